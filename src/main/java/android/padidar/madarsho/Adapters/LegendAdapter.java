/*
 * Lists legend entries in a RecyclerView. onCreateViewHolder inflates a row and keeps its colour
 * square and label, and onBindViewHolder fills them from the entry at that position. The entry's
 * colour is resolved through the context given to the constructor.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.padidar.madarsho.R;
import android.padidar.madarsho.ViewModels.LegendViewModel;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The calendar legend's rows: a square of the mark's colour and what it means.
 */
public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<LegendViewModel> mLegends;

    public LegendAdapter(Context context, ArrayList<LegendViewModel> legends) {
        mContext = context;
        // The list is read at bind time, so rows show later changes to it only after the adapter
        // is notified.
        mLegends = legends;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View color;
        final TextView text;

        ViewHolder(View v) {
            super(v);
            color = v.findViewById(R.id.color);
            text = (TextView) v.findViewById(R.id.text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_legend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LegendViewModel legend = mLegends.get(position);
        // legend.color is a colour resource id, not a colour value, so it goes through
        // ContextCompat.getColor first.
        holder.color.setBackgroundColor(ContextCompat.getColor(mContext, legend.color));
        holder.text.setText(legend.text);
    }

    @Override
    public int getItemCount() {
        return mLegends.size();
    }
}
