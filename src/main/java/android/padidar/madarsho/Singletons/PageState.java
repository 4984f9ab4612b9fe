/*
 * Holds UI selections (symptom, week, phase, user weights, dates and seen tip ids) in one
 * process-wide instance and saves it to shared preferences as Gson JSON under a single key. reset
 * clears most fields and saves at once. loadFromSp copies only some fields from the stored copy
 * into the live instance. Gson skips the transient horizontal date, so it is never stored; after
 * loadFromSp it is null and its getter falls back to a new calendar.
 */
package android.padidar.madarsho.Singletons;

import android.content.Context;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;

public class PageState {

    private static PageState INSTANCE;

    public long selectedSymptomId;
    public int selectedWeek;
    public int selectedPhase;

    public ArrayList<UserWeight> selectedUserWeights;

    public boolean shouldResetLmp;
    public PersianCalendar ttcSelectedDate;
    private transient PersianCalendar horizontalSelectedDate;

    private HashSet<Long> seenTips;

    /**
     * -1 marks no selected symptom; selectedWeek is always 0 here, so it is taken from the current
     * user's pregnancy week, and any exception (for example, no user yet) leaves it 0.
     */
    private PageState() {
        selectedSymptomId = -1;

        try {
            if (selectedWeek <= 0)
                selectedWeek = ThisUser.getInstance().user.getPregnancyWeek();
        }
        catch (Exception ignored){}
    }

    public void setHorizontalSelectedDate(PersianCalendar date) {
        if (date != null)
            horizontalSelectedDate = date;
    }

    /**
     * Returns a copy in HashSet order, so callers cannot change the stored set through it.
     */
    public ArrayList<Long> getSeenTips() {
        return seenTips == null ? new ArrayList<>() : new ArrayList<>(seenTips);
    }

    /**
     * Ids already seen collapse into one entry.
     */
    public void addToSeenTips(ArrayList<Long> t) {
        if (seenTips == null)
            seenTips = new HashSet<>();
        seenTips.addAll(t);
    }

    public PersianCalendar getHorizontalSelectedDate() {
        if (horizontalSelectedDate == null) {
            horizontalSelectedDate = new PersianCalendar();
        }

        return horizontalSelectedDate;
    }

    public static PageState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PageState();
        }

        return INSTANCE;
    }

    /**
     * selectedSymptomId, shouldResetLmp and ttcSelectedDate are left as they were.
     */
    public void reset(Context context) {
        selectedWeek = 0;
        selectedPhase = 0;
        horizontalSelectedDate = null;

        selectedUserWeights = null;
        seenTips = null;
        saveToSp(context);
    }

    public void addToSelectedUserWeights(UserWeight userWeight) {
        if (selectedUserWeights == null)
            selectedUserWeights = new ArrayList<>();
        selectedUserWeights.add(userWeight);
    }

    /**
     * Removes only the last element equal to uw: with [a, b, a] and uw equal to a, index 2 goes
     * and the first a stays.
     */
    public void removeFromSelectedUserWeights(UserWeight uw) {
        if (selectedUserWeights != null) {
            int counter = 0;
            int removingIndex = -1;
            for (UserWeight userWeight : selectedUserWeights) {
                if (userWeight.equals(uw))
                    removingIndex = counter;

                counter++;
            }

            if (removingIndex != -1)
                selectedUserWeights.remove(removingIndex);
        }
    }

    public void addToSeenTips(Content tip) {
        if (seenTips == null)
            seenTips = new HashSet<>();
        seenTips.add(tip.id);
    }

    private String getKey() {
        return "PageState";
    }

    public void saveToSp(Context context) {
        SharedPreferencesHelper.SetString(context, "parent", getKey(), new Gson().toJson(this));
    }

    /**
     * When the key is absent, nothing changes; on success selectedUserWeights becomes empty rather
     * than the stored list, and fields not copied here keep their current values.
     */
    public void loadFromSp(Context context) {
        String json = SharedPreferencesHelper.GetString(context, "parent", getKey(), null);

        if (json != null) {
            try {
                PageState ps = new Gson().fromJson(json, PageState.class);
                this.seenTips = ps.seenTips;
                this.selectedUserWeights = new ArrayList<>();
                this.horizontalSelectedDate = ps.horizontalSelectedDate;
                this.selectedPhase = ps.selectedPhase;
                this.selectedWeek = ps.selectedWeek;
            }
            catch (Exception e){
                // Stored state is unreadable; overwrite it with a fresh default state
                SharedPreferencesHelper.SetString(context, "parent", getKey(), new Gson().toJson(new PageState()));
            }
        }
    }
}
