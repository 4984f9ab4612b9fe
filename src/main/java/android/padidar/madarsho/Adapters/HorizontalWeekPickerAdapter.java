/*
 * Shows pregnancy week numbers as a horizontal row of tappable circles, with blank cells padding
 * both ends. The constructor copies the given weeks between two runs of -1 placeholders, whose
 * length comes from an integer resource, and reads the user's current week for the today marker.
 * The selected week lives in the shared PageState singleton. Tapping a week posts a
 * WeekSelectedEvent, stores the week there and rebinds all rows, and each bind compares its week
 * with that stored value to enlarge and tint it. Placeholder and unselected cells are reset
 * explicitly because rows are recycled.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.padidar.madarsho.Events.WeekSelectedEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HorizontalWeekPickerAdapter extends RecyclerView.Adapter<HorizontalWeekPickerAdapter.ViewHolder> {

    /**
     * These two fields are static, so every instance shares them, and building any new adapter
     * overwrites them.
     */
    private static int pregnantGreen;
    private static int userWeekNumber;
    /**
     * A padded copy of the weeks; the caller's list is neither kept nor modified.
     */
    private final ArrayList<Integer> mDataset;

    public HorizontalWeekPickerAdapter(Context context, ArrayList<Integer> myDataset)
    {
        mDataset = new ArrayList<>();


        // Number of -1 cells added on each side. If the resource were 3, weeks 1 to 40 would give
        // 3 + 40 + 3 = 46 items.
        int extraweeks = context.getResources().getInteger(R.integer.weeknumbers);

        // empty placeholder cells (-1) pad both ends of the list
        for(int i = 0; i < extraweeks; i++)
            mDataset.add(-1);

        mDataset.addAll(myDataset);

        for(int i = 0; i < extraweeks; i++)
            mDataset.add(-1);


        pregnantGreen = ContextCompat.getColor(context,R.color.pregnantGreenLight);
        // Read once at construction, so the today marker follows the week the user had when this
        // adapter was built.
        userWeekNumber = ThisUser.getInstance().user.getPregnancyWeek();
    }

    @Override
    public HorizontalWeekPickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_week_layout_2, parent, false);
        HorizontalWeekPickerAdapter.ViewHolder vh = new HorizontalWeekPickerAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int _position) {

        // Either a real week number or -1 for a padding cell.
        final int weekNumber = mDataset.get(_position);

        // Blank padding cells get no background or text and no click listener, and any listener,
        // today marker, scale and alpha left by an earlier real week are cleared.
        if(weekNumber == -1){
            holder.oval.setBackgroundResource(0);
            holder.weeknumber.setText("");
            holder.root.setOnClickListener(null);
            holder.today.setVisibility(View.GONE);
            holder.root.animate().cancel();
            holder.root.setScaleX(1.0f);
            holder.root.setScaleY(1.0f);
            holder.root.setAlpha(1.0f);
        }
        else{

            holder.weeknumber.setText(String.valueOf(weekNumber));

            if(weekNumber == userWeekNumber)
                holder.today.setVisibility(View.VISIBLE);
            else
                holder.today.setVisibility(View.GONE);


            // weekNumber is final, so the listener captures this row's week. The listener is
            // replaced on every bind, so a recycled row reports the week it currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new WeekSelectedEvent(weekNumber, true));
                    // The week is stored before notifyDataSetChanged so the rebound rows compare
                    // against the new selection.
                    PageState.getInstance().selectedWeek = weekNumber;
                    HorizontalWeekPickerAdapter.this.notifyDataSetChanged();
                }
            });

            // The selected week scales to 1.19 with an overshoot and gets the highlighted oval and
            // green text. Other weeks are reset to scale 1, 70% alpha and white text, so a
            // recycled row drops any earlier highlight.
            if (weekNumber == PageState.getInstance().selectedWeek) {
                holder.root.animate().scaleX(1.19f).scaleY(1.19f).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(250);
                holder.oval.setBackgroundResource(R.drawable.ovalshapehighlightedgreen);
                holder.weeknumber.setTextColor(pregnantGreen);
                holder.root.setAlpha(1.0f);
            }
            else {
                if(weekNumber == -1){
                    holder.oval.setBackgroundResource(0);
                }
                else{
                    holder.oval.setBackgroundResource(R.drawable.ovalshapelightgreen);
                }
                holder.root.setScaleX(1.0f);
                holder.root.setScaleY(1.0f);
                holder.root.setAlpha(0.7f);
                holder.weeknumber.setTextColor(Color.WHITE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Caches the week label, circle background, root and today marker of one inflated cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView weeknumber;
        public final View oval;
        public final View root;
        public final View today;

        public ViewHolder(View v) {
            super(v);
            weeknumber = (TextView) v.findViewById(R.id.weekNumber);
            oval = v.findViewById(R.id.oval);
            root = v.findViewById(R.id.root);
            today = v.findViewById(R.id.todayCircle);
        }
    }
}
