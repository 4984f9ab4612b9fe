/*
 * Holds the signed-in user's record as a process-wide singleton that is restored from shared
 * preferences as Gson JSON and written back only when save is called. getInstance(Context) must
 * run first to create the instance; the no-argument getInstance and every status check read that
 * same instance. The symptom and prenatal-care methods change the in-memory user, log an analytics
 * action and pass a UserChange describing the edit to Sinker.sync, with this object as the ignored
 * receiver. resetLastPeriod derives the start of the newest run of consecutive period days and
 * syncs it when it differs from the stored value.
 */
package android.padidar.madarsho.Singletons;

import android.content.Context;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.StartEnd;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Dtos.SubDtos.UserSymptom;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.Sinker;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public class ThisUser implements IRemoteDataReceiver {

    /**
     * Key under which the whole ThisUser object is stored in the "parent" preferences; the
     * constructor and save must use the same key.
     */
    private static String getKey() {
        return "ThisUser";
    }

    public User user;
    private static ThisUser INSTANCE;

    private ThisUser(Context context) {
        // The stored JSON is a serialized ThisUser, not a User, because save serializes the
        // singleton itself, so only its user field is kept; a missing or unparsable string ends
        // with user null through the catch.
        String userString = SharedPreferencesHelper.GetString(context, "parent", getKey(), null);
        if (userString == null) {
            this.user = null;
        }
        try {
            ThisUser tu = new Gson().fromJson(userString, ThisUser.class);
            this.user = tu.user;
        } catch (Exception e) {
            this.user = null;
        }
    }

    /**
     * Does not create the instance, so it returns null until getInstance(Context) has run once.
     */
    public static ThisUser getInstance() {
        return INSTANCE;

    }

    /**
     * When the derived date differs from user.lastPeriod, updates it, flags PageState to reset the
     * LMP and sends a UserChange whose added User carries only the new lastPeriod; sync results
     * are ignored and the current value is returned either way.
     */
    public String resetLastPeriod(Context context) {
        String lastPeriod = getLastPeriodFromPeriods();
        if (!this.user.lastPeriod.equals(lastPeriod)) {
            this.user.lastPeriod = lastPeriod;
            PageState.getInstance().shouldResetLmp = true;
            UserChange uc = new UserChange(context);
            uc.added = new User(context);
            uc.added.lastPeriod = lastPeriod;
            Sinker.sync(context, uc, new IRemoteDataReceiver() {
                @Override
                public void OnSuccess(Object data) {

                }

                @Override
                public void OnFailure(Object data, String errorMessage) {

                }

                @Override
                public boolean isIrrelevant() {
                    return false;
                }
            });
        }
        return this.user.lastPeriod;
    }

    /**
     * Returns the first day of the newest run of consecutive dates in user.periods, or
     * user.lastPeriod when the list is null or empty.
     */
    private String getLastPeriodFromPeriods(){
        String lastPeriod;
        if(this.user.periods==null || this.user.periods.size()==0)
        {
            return this.user.lastPeriod;
        }
        // Sorting a copy leaves user.periods in its own order.
        ArrayList<String> periods = new ArrayList<>(this.user.periods);
        Collections.sort(periods, new Comparator<String>() {
            @Override
            public int compare(String s, String t) {
                // Orders newest first by reading each date with its dashes removed as a number,
                // e.g. "1398-05-12" becomes 13980512, which orders correctly when month and day
                // have a fixed two-digit width.
                return Integer.parseInt(t.replace("-","")) - Integer.parseInt(s.replace("-",""));
            }
        });
        lastPeriod = periods.get(0);

        // walk back from the newest date while the dates are consecutive days
        for (String period:
                periods) {
            if(period.equals(lastPeriod)){
                continue;
            }
            // The Persian day before the current run start; the next older date extends the run
            // only if it equals this day, otherwise the walk stops. Example: sorted 1398-05-12,
            // 1398-05-11, 1398-05-10, 1398-04-30 gives 1398-05-10, and repeats of the current
            // start are skipped by the continue above.
            String seven = new PersianCalendar(lastPeriod).addPersianDateToClone(Calendar.DAY_OF_YEAR, -1).toString();
            if(seven.equals(period)){
                lastPeriod = period;
            }
            else{
                break;
            }
        }
        return lastPeriod;
    }

    public void reset() {
        // Clears only the in-memory user; the stored copy stays until save overwrites it.
        this.user = null;
    }

    /**
     * Lazily builds the instance from preferences on first call; later calls return it and ignore
     * the context.
     */
    public static ThisUser getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ThisUser(context);
        }

        return INSTANCE;
    }

    public boolean isPregnant() {
        // A missing user or status counts as not pregnant; status 1 means pregnant.
        if (getInstance().user == null || getInstance().user.status == null) {
            return false;
        }

        return getInstance().user.status.equals(Integer.valueOf(1));
    }

    public boolean isTtc() {
        // Unlike isPregnant, also answers false when cycle is null, even with status 2.
        if (getInstance().user == null || getInstance().user.status == null || getInstance().user.cycle == null) {
            return false;
        }

        return getInstance().user.status.equals(Integer.valueOf(2));
    }

    public boolean isNone() {
        // Same cycle requirement as isTtc, for status 3.
        if (getInstance().user == null || getInstance().user.status == null || getInstance().user.cycle == null) {
            return false;
        }

        return getInstance().user.status.equals(Integer.valueOf(3));
    }

    public static void save(Context context) {
        // Serializes the singleton itself, so the JSON wraps user in an outer object that the
        // constructor unwraps.
        SharedPreferencesHelper.SetString(context, "parent", getKey(), new Gson().toJson(getInstance(context)));
    }

    /**
     * Merges a symptom event described by the first start/end pair of the incoming symptom: an
     * unknown symptomId is added whole; for a known one, a start without end opens an interval and
     * an end without start closes the first open interval, or is stored as is if none is open. A
     * pair with an end is logged and synced as removed, any other as added.
     */
    public void addRemoveUserSymptom(Context context, UserSymptom userSymptom) {

        if (getInstance().user.symptoms == null) {
            getInstance().user.symptoms = new HashSet<>();
        }

        boolean flag = false;
        UserSymptom wantedUserSymptom = null;
        // The incoming startEndDates must hold at least one entry, since only index 0 is read.
        StartEnd myStartEnd = userSymptom.startEndDates.get(0);
        for (UserSymptom symptom : getInstance().user.symptoms) {
            if (symptom.symptomId == userSymptom.symptomId) {
                flag = true;
                wantedUserSymptom = symptom;
                break;
            }
        }
        if (!flag) {
            getInstance().user.symptoms.add(userSymptom);
        } else {
            // The clone keeps the pre-edit state so the set entry equal to it can be removed
            // before the edited object is re-added; a pair with both or neither date changes no
            // interval but still reaches the sync below.
            UserSymptom oldWantedUserSymptom = wantedUserSymptom.getClone();
            if (myStartEnd.hasStart() && !myStartEnd.hasEnd()) {
                wantedUserSymptom.startEndDates.add(myStartEnd);
            } else if (!myStartEnd.hasStart() && myStartEnd.hasEnd()) {
                boolean foundUnfinished = false;
                for (StartEnd startEnd : wantedUserSymptom.startEndDates) {
                    if (startEnd.hasStart() && !startEnd.hasEnd()) {
                        foundUnfinished = true;
                        startEnd.end = myStartEnd.end;
                        break;
                    }
                }
                if (!foundUnfinished) {
                    wantedUserSymptom.startEndDates.add(myStartEnd);
                }
            }

            getInstance().user.symptoms.remove(oldWantedUserSymptom);
            getInstance().user.symptoms.add(wantedUserSymptom);
            /*
             *purge start ends that have no start
            */
            for (UserSymptom symptom:getInstance().user.symptoms)
            {
                // Drops every interval with an empty start, such as an unmatched end stored above;
                // this pass runs over all symptoms, but only when the symptom already existed.
                ArrayList<StartEnd> startEnds = new ArrayList<>();
                for (StartEnd startEnd : symptom.startEndDates) {
                    if (TextUtils.isEmpty(startEnd.start)) {
                        startEnds.add(startEnd);
                    }
                }
                symptom.startEndDates.removeAll(startEnds);
            }
        }
        String mode;
        // The mode follows the incoming pair alone, so closing an interval is reported as a
        // removal.
        if (myStartEnd.hasEnd()) {
            mode = "removed";
            new ActionView(ActionEnum.RemoveSymptom, null, null).Log();
        } else {
            mode = "added";
            new ActionView(ActionEnum.EnterSymptom, null, null).Log();
        }
        UserChange userChange = new UserChange(context, mode, userSymptom);
        Sinker.sync(context, userChange, this);
    }

    public void addToPrenatalCares(UserPrenatalCare userPrenatalCare, Context context) {
        // The set is created on first use; the care is logged and synced even if the set already
        // held an equal entry.
        if (getInstance().user.prenatalCares == null) {
            getInstance().user.prenatalCares = new HashSet<>();
        }
        new ActionView(ActionEnum.EnterPrenatalCare, null, null).Log();
        this.user.prenatalCares.add(userPrenatalCare);
        Sinker.sync(context, new UserChange(context, "added", userPrenatalCare), this);
    }

    /**
     * Removes only the first care whose prenatalCareId matches and syncs it as removed; the action
     * is logged even when nothing matches, but then nothing is synced.
     */
    public void removeFromPrenatalCares(long id, Context context) {
        if (getInstance().user.prenatalCares == null) {
            return;
        }
        new ActionView(ActionEnum.RemovePrenatalCare, null, null).Log();
        Iterator<UserPrenatalCare> iterator = getInstance().user.prenatalCares.iterator();
        while (iterator.hasNext()) {
            UserPrenatalCare element = iterator.next();
            if (element.prenatalCareId == id) {
                // Removing through the iterator keeps the loop valid while the set shrinks.
                iterator.remove();
                Sinker.sync(context, new UserChange(context, "removed", element), this);
                break;
            }
        }
    }

    /**
     * Sync callbacks for this object's edits do nothing.
     */
    @Override
    public void OnSuccess(Object data) {

    }

    @Override
    public void OnFailure(Object data, String errorMessage) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    public PersianCalendar getDueDate(Context context) {
        // Returns null when the user has no last period to read.
        PersianCalendar lmp = this.user.getLastPeriod();
        if (lmp == null) {
            return null;
        }
        // Due date is the last period plus the configured total pregnancy days.
        return lmp.addPersianDateToClone(Calendar.DAY_OF_YEAR, ApplicationData.getInstance().getConstants(context).totalPregnancyDays);
    }

    public boolean isMale() {
        if (getInstance().user == null || getInstance().user.status == null) {
            return false;
        }

        // Status 4 is the only value this check accepts, and a missing user or status gives false.
        return getInstance().user.status.intValue() == 4;
    }
}
