/*
 * Shows one toggle button per symptom for the date selected in PageState. The list holds the given
 * symptoms plus any symptom the user checked on that date that the given list lacks. Each bind
 * checks the user's records again and styles the button orange when the symptom is checked on the
 * selected date and grey otherwise. A tap changes the record only when the selected date is today,
 * passing a UserSymptom flagged true or false to ThisUser.addRemoveUserSymptom and then redrawing
 * the list. On any other date the button wobbles instead.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.UserSymptom;
import android.padidar.madarsho.Interfaces.IServerCommunicator;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.TodayHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

public class TodaySymptomsAdapter extends RecyclerView.Adapter<TodaySymptomsAdapter.ViewHolder> implements IServerCommunicator {
    /**
     * Built once in the constructor: the extra symptoms come first, followed by the given list in
     * its own order.
     */
    private final ArrayList<Content> mDataset = new ArrayList<>();
    private final Context ctx;


    @Override
    public void OnSuccess() {

    }

    @Override
    public void OnError(String error) {
    }

    /**
     * myDataset must not be null. Example: if the user checked symptoms 3 and 7 on the selected
     * date and the list holds 7 and 9, the rows are 3, 7, 9, with 3 looked up by id from
     * ApplicationData.
     */
    public TodaySymptomsAdapter(Context context, ArrayList<Content> myDataset) {
        // symptoms checked on the selected date but missing from the given list come first
        if (ThisUser.getInstance(context).user != null && ThisUser.getInstance().user.symptoms != null) {
            for (UserSymptom u : ThisUser.getInstance(context).user.symptoms)
                if (u.isThisChecked(PageState.getInstance().getHorizontalSelectedDate())) {
                    boolean found = false;
                    for (Content c : myDataset)
                        if (u.symptomId == c.id) {
                            found = true;
                            break;
                        }
                    if (!found)
                        mDataset.add(ApplicationData.getInstance().getSymptom(context, u.symptomId));
                }
        }
        // Entries are copied one at a time, so later changes to the caller's list don't reach this
        // adapter.
        for (Content c : myDataset)
            mDataset.add(c);
        // Only the application context is kept for the click listeners.
        ctx = context.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_today_symptoms, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        boolean isChecked = false;

        final Content symptom = this.mDataset.get(position);

        // Checked state is worked out again on every bind from the current records, so
        // notifyDataSetChanged after a tap is enough to restyle every row.
        if (ThisUser.getInstance().user.symptoms != null)
            for (UserSymptom u : ThisUser.getInstance().user.symptoms) {
                if (u.symptomId == symptom.id)
                    if (u.isThisChecked(PageState.getInstance().getHorizontalSelectedDate())) {
                        isChecked = true;
                        break;
                    }
            }

        if (isChecked) {
            holder.button.setBackgroundResource(R.drawable.roundedgebuttonorange);
            holder.button.setTextColor(Color.WHITE);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes are allowed only when the selected date equals
                    // TodayHelper.getToday().
                    if (PageState.getInstance().getHorizontalSelectedDate().equals(TodayHelper.getToday())) {
                        // false asks addRemoveUserSymptom to clear the mark for the selected date.
                        ThisUser.getInstance().addRemoveUserSymptom(ctx, new UserSymptom(PageState.getInstance().getHorizontalSelectedDate(), symptom, false));
                        notifyDataSetChanged();
                    } else {
                        // The wobble shows that the tap had no effect because the selected day
                        // isn't today.
                        YoYo.with(Techniques.Wobble).playOn(holder.button);
                    }
                }
            });
        } else {
            holder.button.setBackgroundResource(R.drawable.roundedgebuttonlightgreystroke);
            holder.button.setTextColor(Color.parseColor("#9E9E9E"));
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PageState.getInstance().getHorizontalSelectedDate().equals(TodayHelper.getToday())) {
                        // true asks addRemoveUserSymptom to set the mark for the selected date.
                        ThisUser.getInstance().addRemoveUserSymptom(ctx, new UserSymptom(PageState.getInstance().getHorizontalSelectedDate(), symptom, true));
                        notifyDataSetChanged();
                    } else {
                        YoYo.with(Techniques.Wobble).playOn(holder.button);
                    }
                }
            });

        }
        // The label comes from the symptom's title in both states.
        holder.button.setText(symptom.title);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Button button;

        public ViewHolder(View v) {
            super(v);
            button = (Button) v.findViewById(R.id.button);
        }
    }
}
