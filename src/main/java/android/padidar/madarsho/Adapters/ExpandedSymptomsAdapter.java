/*
 * Builds its own list from the caller's items: a placeholder at index 0 that renders as a header,
 * then the selected symptom, then the other symptoms in their original order. Position 0 gets view
 * type 0 and the header layout, and nothing is bound to it. Every other position shows a title and
 * optional HTML text, plus a view-more link to WebActivity when the item has a url.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.Utility.Navigator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandedSymptomsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is a separate list built in the constructor, so the caller's list is never reordered or
     * modified.
     */
    private final ArrayList<Content> mDataset = new ArrayList<>();
    private final Activity ctx;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title2;
        public final TextView text;
        public final View viewMore;

        public ViewHolder(View v) {
            super(v);
            title2 = (TextView) v.findViewById(R.id.title2);
            text = (TextView) v.findViewById(R.id.expandedSymptomsTextView);
            viewMore = v.findViewById(R.id.viewMore);
        }
    }

    public ExpandedSymptomsAdapter(Activity context, ArrayList<Content> argDataset, long selectedSymptomId) {
        // An empty placeholder that fills position 0 so list indexes line up with adapter
        // positions; it is never bound.
        mDataset.add(new Content());

        // Only the first item whose id matches is moved to the top. If nothing matches, the list
        // is just the header followed by all items in order.
        for (Content symptom : argDataset)
            if (symptom.id == selectedSymptomId) {
                mDataset.add(symptom);
                break;
            }


        // Skips every item with the selected id. If several items share that id, only the first
        // appears at the top and the others are left out of the list.
        for (Content symptom : argDataset) {
            if (symptom.id != selectedSymptomId) {
                mDataset.add(symptom);
            }
        }

        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_expanded_symptoms_header, parent, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_expanded_symptoms, parent, false);
            holder = new ViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        // The header holder fails this check, so position 0 is never bound.
        if (holder2 instanceof ViewHolder) {
            final Content symptom = mDataset.get(position);
            ViewHolder holder = (ViewHolder) holder2;
            // An empty url hides the link. A recycled holder may keep an older listener, but that
            // listener sits on a hidden view.
            if (TextUtils.isEmpty(symptom.url))
                holder.viewMore.setVisibility(View.GONE);
            else {
                holder.viewMore.setVisibility(View.VISIBLE);
                holder.viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.ChangeActivitySlide(ctx, WebActivity.class, "url", symptom.url, false, true, false);
                    }
                });
            }
            holder.title2.setText(symptom.title);
            if (TextUtils.isEmpty(symptom.text))
                holder.text.setVisibility(View.GONE);
            else {
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(Html.fromHtml(symptom.text));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type and every other position is the symptom type;
        // onCreateViewHolder picks the layout from this value.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
