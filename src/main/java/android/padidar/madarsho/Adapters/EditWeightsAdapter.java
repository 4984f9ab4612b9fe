/*
 * Lists user weight records newest first, each with a checkbox that mirrors a shared selection
 * kept in the PageState singleton. Toggling a checkbox adds or removes the record there and posts
 * UserWeightCheckboxChanged on the default EventBus, so other subscribers can react. In "ttc" mode
 * the two text columns swap roles: weekText shows the weight and weightText shows the BMI from
 * getBmi(2). In other modes weightText shows the weight and weekText shows the week in Farsi
 * digits. The constructor sorts the caller's list in place, so the caller sees the new order too.
 */
package android.padidar.madarsho.Adapters;

import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Events.UserWeightCheckboxChanged;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Utility.NumberHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class EditWeightsAdapter extends RecyclerView.Adapter<EditWeightsAdapter.ViewHolder> {

    private final ArrayList<UserWeight> mDataset;
    /**
     * Must be non-null, because onBindViewHolder calls mode.equals("ttc") on it.
     */
    final String mode;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView weightText;
        public final TextView weekText;
        public final TextView dateText;
        public final CheckBox checkbox;

        public ViewHolder(View v) {
            super(v);
            weightText = (TextView) v.findViewById(R.id.weightText);
            weekText = (TextView) v.findViewById(R.id.weekText);
            dateText = (TextView) v.findViewById(R.id.dateText);
            checkbox = (CheckBox) v.findViewById(R.id.checkbox);
        }
    }

    public EditWeightsAdapter(final ArrayList<UserWeight> myDataset, String mode) {
        mDataset = myDataset;
        // Sorts in place, newest first. Dashes are stripped and the remaining digits are parsed as
        // a long, and o2 minus o1 puts larger values first. For zero-padded year-month-day strings
        // this matches calendar order. Every date must be non-null and contain only digits apart
        // from dashes, or the sort throws.
        Collections.sort(mDataset, new Comparator<UserWeight>() {
            @Override
            public int compare(UserWeight o1, UserWeight o2) {
                return (int) (Long.parseLong(o2.date.replace("-", "")) - Long.parseLong(o1.date.replace("-", "")));
            }


        });
        this.mode = mode;
    }

    @Override
    public EditWeightsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_edit_weights, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final EditWeightsAdapter.ViewHolder holder, final int position) {
        final UserWeight userWeight = mDataset.get(position);
        if (mode.equals("ttc")) {
            // The weight is shown with '/' as the decimal mark, and a trailing "/0" is dropped.
            // For example, a value printed as 65.0 becomes 65/0 and then 65, while 65.5 becomes
            // 65/5.
            holder.weekText.setText(String.valueOf(userWeight.weight).replace(",", "/").replace(".", "/").replace("/0", ""));
            holder.weightText.setText(String.valueOf(userWeight.getBmi(2)));
            String dateString = userWeight.getDate().getPersianDay() + " " + userWeight.getDate().getPersianMonthName() + " " + userWeight.getDate().getPersianYear();
            holder.dateText.setText(dateString);
            // The old listener is removed before setChecked restores the state. Otherwise
            // restoring a recycled row's state would fire the previous row's listener, change the
            // shared selection and post a spurious event.
            holder.checkbox.setOnCheckedChangeListener(null);
            // The box is checked only when the shared selection exists and contains this record; a
            // null selection means every box starts unchecked.
            holder.checkbox.setChecked(PageState.getInstance().selectedUserWeights != null && PageState.getInstance().selectedUserWeights.contains(userWeight));
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        PageState.getInstance().addToSelectedUserWeights(userWeight);
                    else
                        PageState.getInstance().removeFromSelectedUserWeights(userWeight);
                    // Posted after every toggle in both directions, and only after the selection
                    // has been updated, so subscribers read the new state.
                    EventBus.getDefault().post(new UserWeightCheckboxChanged());
                }
            });
        }else {
            holder.weightText.setText(String.valueOf(userWeight.weight).replace(",", "/").replace(".", "/").replace("/0", ""));
            // intValue drops any fractional part of the week before it is turned into Farsi
            // digits.
            holder.weekText.setText(NumberHelper.getFarsiNumberString(userWeight.getWeek().intValue()));
            String dateString = userWeight.getDate().getPersianDay() + " " + userWeight.getDate().getPersianMonthName() + " " + userWeight.getDate().getPersianYear();
            holder.dateText.setText(dateString);
            holder.checkbox.setOnCheckedChangeListener(null);
            holder.checkbox.setChecked(PageState.getInstance().selectedUserWeights != null && PageState.getInstance().selectedUserWeights.contains(userWeight));
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        PageState.getInstance().addToSelectedUserWeights(userWeight);
                    else
                        PageState.getInstance().removeFromSelectedUserWeights(userWeight);
                    EventBus.getDefault().post(new UserWeightCheckboxChanged());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
