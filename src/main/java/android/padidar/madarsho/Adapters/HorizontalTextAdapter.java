/*
 * Shows a list of strings in a horizontally scrolling RecyclerView and highlights the one entry
 * chosen through select. The list is repeated four times so it can be scrolled around. Every
 * position is reduced modulo the list size, so binding, getItemAt and select all map any repeated
 * position back to the same entry. select stores the chosen index and may post a month-length or
 * day event on the default EventBus, depending on the chosen string. It then rebinds every row so
 * the old and new highlights animate.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.padidar.madarsho.Events.DaySelectedEvent;
import android.padidar.madarsho.Events.MonthSelectedEvent;
import android.padidar.madarsho.R;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HorizontalTextAdapter extends RecyclerView.Adapter<HorizontalTextAdapter.ViewHolder> {
    private final ArrayList<String> mDataset;
    private final int textColor;
    /**
     * Index into mDataset, not an adapter position, of the highlighted entry. It is -1 until
     * select is first called, so no row matches and every row starts shrunk.
     */
    private int selectedPosition;

    public HorizontalTextAdapter(Context context, ArrayList<String> myDataset, int topColor, int textColor) {
        mDataset = myDataset;

        // textColor arrives as a color resource id and is resolved once here to a color int, so
        // binding never has to look it up.
        this.textColor = ContextCompat.getColor(context, textColor);

        selectedPosition = -1;
    }

    @Override
    public HorizontalTextAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_horizontal_strings_items, parent, false);
        HorizontalTextAdapter.ViewHolder vh = new HorizontalTextAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int _position) {
        // With 12 entries there are 48 positions, and position 27 shows entry 27 % 12 = 3. An
        // empty list gives 0 items, so this modulo is never reached with a zero size.
        String date = mDataset.get(_position % mDataset.size());

        holder.textView.setTextColor(textColor);
        holder.textView.setText(date);

        // Every repeated copy of the selected entry grows to full size and opacity, and all other
        // rows shrink and fade to 60%.
        if (_position % mDataset.size() == selectedPosition)
            holder.textView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(170);
        else
            holder.textView.animate().scaleX(0.6f).scaleY(0.6f).alpha(0.6f).setDuration(120);
    }

    @Override
    public int getItemCount() {
        // the list is repeated so it can be scrolled around
        return mDataset.size() * 4;
    }

    /**
     * Maps any of the repeated positions back to its entry, the same way onBindViewHolder does.
     */
    public String getItemAt(int _position) {
        return mDataset.get(_position % mDataset.size());
    }

    /**
     * The position passed in is one past the entry to select, except that 0 selects entry 0. With
     * 12 entries, _pos 14 becomes 13 and then index 1, while _pos 1 and _pos 0 both select index
     * 0.
     */
    public void select(int _pos) {
        if (_pos == 0) {
            _pos = 0;
        } else {
            _pos = _pos - 1;
        }

        selectedPosition = _pos % mDataset.size();

        // A name in the first group posts a MonthSelectedEvent of 30, a name in the second group
        // posts one of 31, and the string "31" posts a DaySelectedEvent of 31. Any other entry
        // posts nothing.
        if (mDataset.get(selectedPosition).equals("مهر") || mDataset.get(selectedPosition).equals("آبان")
                || mDataset.get(selectedPosition).equals("آذر") || mDataset.get(selectedPosition).equals("دی")
                || mDataset.get(selectedPosition).equals("بهمن") || mDataset.get(selectedPosition).equals("اسفند")) {
            EventBus.getDefault().post(new MonthSelectedEvent(30));
        } else
        if (mDataset.get(selectedPosition).equals("فروردین") || mDataset.get(selectedPosition).equals("اردیبهشت")
                || mDataset.get(selectedPosition).equals("خرداد") || mDataset.get(selectedPosition).equals("تیر")
                || mDataset.get(selectedPosition).equals("مرداد") || mDataset.get(selectedPosition).equals("شهریور")) {
            EventBus.getDefault().post(new MonthSelectedEvent(31));
        } else
        if(mDataset.get(selectedPosition).equals("31")) {
            EventBus.getDefault().post(new DaySelectedEvent(31));
        }


        String date = mDataset.get(0);
        date = date.concat("");
        // Rebinds every row so the previous highlight shrinks and the new one grows.
        notifyDataSetChanged();
    }

    /**
     * Holds one row's root and text view, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View root;
        public final TextView textView;

        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            textView = (TextView) v.findViewById(R.id.textView);
        }
    }
}
