/*
 * Shows a scrolling list of evenly spaced numbers, one per row, with optional blank cells at each
 * end and an optional "-" entry near the top. The constructor turns the range, step and padding
 * into a fixed item count and a shifted start value. onBindViewHolder then works out each row's
 * number from its position, blanks the padding positions and formats the text. It also applies the
 * caller's margin, colour and gravity to each row. A caller that sets the public height field to 0
 * gets it filled in with the measured row height on the next bind.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.DisplayManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.ViewHolder> {

    private final Context ctx;

    /**
     * Holds the caller's start minus the leading blank slots and the "-" slot, so that position *
     * step + start reaches the caller's start exactly at the first real row.
     */
    final Integer start;
    final Integer end;
    final Float step;
    final Integer margin;
    final boolean isFloat;
    final boolean isHorizontal;
    final boolean hasNone;
    public Integer gravity;
    public Integer height;
    final Integer howManyInvalidsAfter;
    final Integer howManyInvalidsBefore;
    public Integer textColor = Color.WHITE;
    int itemCount;

    /**
     * The margin is in dp and is scaled by screen density when bound; null gravity, textColor or
     * margin leave the layout's own values in place.
     */
    public NumberAdapter(Context context, int start, int end, float step,
                         int howManyInvalidsBefore, int howManyInvalidsAfter,
                         boolean hasNone, Integer gravity, Integer textColor, boolean isHorizontal, Integer margin) {
        ctx = context.getApplicationContext();
        this.margin = margin;
        this.isHorizontal = isHorizontal;
        // Any step other than 1 switches binding to decimal formatting, even a whole step such as
        // 2.
        isFloat = step != 1;
        this.howManyInvalidsAfter = howManyInvalidsAfter;
        this.howManyInvalidsBefore = howManyInvalidsBefore;
        this.start = start - howManyInvalidsBefore - (hasNone ? 1 : 0);
        this.end = end - howManyInvalidsAfter;
        this.step = step;
        this.gravity = gravity;
        this.textColor = textColor;
        this.hasNone = hasNone;
        // Uses the constructor parameters, not the shifted fields. Example: start 1, end 10, step
        // 1, two blanks before and after, no "-" gives (10 - 1) / 1 + 2 + 2 = 13 rows.
        itemCount = (int) ((end - start) / step) + howManyInvalidsAfter + howManyInvalidsBefore;
        itemCount += hasNone? 1: 0;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v;
        if (isHorizontal) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_integer, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_integer_horizontal, parent, false);

        }

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With the example above the shifted start is -1, so position 2 gives 2 * 1 - 1 = 1.
        Float mNumber = (position * step + start);

        // Only padding counts of 1 or 2 are blanked here; any other count leaves those slots
        // showing computed numbers.
        if (howManyInvalidsBefore == 2) {
            if (position == 0 || position == 1) {
                mNumber = (float) -1;
            }
        } else if (howManyInvalidsBefore == 1) {
            if (position == 0) {
                mNumber = (float) -1;
            }
        }

        if (howManyInvalidsAfter == 2) {
            if (position == getItemCount() - 1 || position == getItemCount() - 2) {
                mNumber = (float) -1;
            }
        } else if (howManyInvalidsAfter == 1) {
            if (position == getItemCount() - 1) {
                mNumber = (float) -1;
            }
        }

        // Measures the first bound row only once: after that height is no longer 0, so later binds
        // skip the measurement.
        if (height != null && height == 0) {
            holder.root.measure(0, 0);
            height = holder.root.getMeasuredHeight();
        }

        // Horizontal lists pad left and right, vertical ones top and bottom. The cast requires the
        // text view's parent to be a FrameLayout.
        if (margin != null) {
            if (isHorizontal) {
                ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).leftMargin =
                        (int) (margin * DisplayManager.getDensity(ctx));
                ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).rightMargin =
                        (int) (margin * DisplayManager.getDensity(ctx));

            } else {
                ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).bottomMargin =
                        (int) (margin * DisplayManager.getDensity(ctx));
                ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).topMargin =
                        (int) (margin * DisplayManager.getDensity(ctx));
            }
        }

        // White is the default, so a white or null colour keeps the layout's own text colour.
        if (textColor != null && textColor != Color.WHITE)
            holder.textView.setTextColor(textColor);

        // Checked before the -1 test, so the "-" slot at position 1 shows "-" even when that
        // position is also blanked as padding.
        if (hasNone && position == 1){
            holder.textView.setText("-");
        }
        else if (mNumber == -1) {
            holder.textView.setText(" ");
        } else {
            // The decimal point becomes "/" and a trailing "/0" is dropped, so 2.5 shows "2/5" and
            // 3.0 shows "3".
            if (isFloat)
                holder.textView.setText(String.valueOf(mNumber).replace(".", "/").replace("/0", ""));
            else holder.textView.setText(String.valueOf(mNumber.intValue()));
        }

        if (gravity != null) {
            ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).gravity = gravity;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final View root;

        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            textView = (TextView) v.findViewById(R.id.textView);
        }
    }
}
