/*
 * Shows prenatal care items as collapsible cards, each with a title, an HTML explanation, a link
 * that opens the item's url in WebActivity, and a done button. Whether an item counts as done is
 * worked out at bind time by scanning ThisUser's prenatalCares for a matching prenatalCareId.
 * Tapping done on a finished item removes it through ThisUser and rebinds every row. Tapping it on
 * an unfinished item opens TodayInfoDialogFragmentSmall with a confirmation title, the row
 * position and the item id. confirmed only calls notifyDataSetChanged, so all rows recompute their
 * done state from ThisUser. The expanded or collapsed state lives on each holder, not on the item.
 */
package android.padidar.madarsho.Adapters;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.padidar.madarsho.DialogFragments.TodayInfoDialogFragmentSmall;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Events.ConfirmedEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.Utility.Navigator;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandedMedicalCareAdapter extends RecyclerView.Adapter<ExpandedMedicalCareAdapter.ViewHolder> {

    final ArrayList<Content> mDataset;
    final Activity ctx;
    final FragmentManager fragmentManager;
    /**
     * Holds only the most recent dialog; each tap on an unfinished item replaces it with a new
     * instance.
     */
    TodayInfoDialogFragmentSmall dialog;

    public void confirmed(ConfirmedEvent e) {
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView header;
        final TextView explanation;
        final Button done;
        final ImageView tick;
        final View explanationRelative;
        final View expand;
        final View viewMore;
        final View root;
        /**
         * Starts false and lives on the holder, so when a holder is recycled the flag carries over
         * to whichever item binds to it next.
         */
        boolean isExpanded;

        public ViewHolder(View v) {
            super(v);
            expand = v.findViewById(R.id.expand);
            explanationRelative = v.findViewById(R.id.expandRelative);
            viewMore = v.findViewById(R.id.viewMore);
            header = (TextView) v.findViewById(R.id.headerText);
            explanation = (TextView) v.findViewById(R.id.explanationText);
            done = (Button) v.findViewById(R.id.doneButton);
            root = v.findViewById(R.id.topRelative);
            tick = (ImageView) v.findViewById(R.id.tick);
            isExpanded = false;
        }
    }

    public ExpandedMedicalCareAdapter(Activity context, ArrayList<Content> myDataset, FragmentManager fm) {
        mDataset = myDataset;
        ctx = context;
        fragmentManager = fm;
    }

    @Override
    public ExpandedMedicalCareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_purple_expanded_medical_care, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Content prenatalCare = mDataset.get(position);
        holder.header.setText(prenatalCare.title);

        // Null or empty text clears the view, so a recycled row does not show the previous item's
        // explanation.
        if (!TextUtils.isEmpty(prenatalCare.text))
            holder.explanation.setText(Html.fromHtml(prenatalCare.text));
        else
            holder.explanation.setText("");

        holder.viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(ctx, WebActivity.class, "url", prenatalCare.url, false, true, false);
            }
        });

        // The flag defaults to unchecked. It becomes true only if the user's prenatalCares list is
        // non-null and has an entry with this item's id, and the scan stops at the first match.
        boolean isChecked = false;

        final boolean finalIsChecked;

        if (ThisUser.getInstance().user.prenatalCares != null)
            for (UserPrenatalCare upc : ThisUser.getInstance().user.prenatalCares) {
                if (upc.prenatalCareId == prenatalCare.id) {
                    isChecked = true;
                    break;
                }
            }

        // The result is copied into a final local so the anonymous click listener can capture it.
        // The value is fixed at bind time, and a later rebind installs a fresh listener with the
        // updated value.
        finalIsChecked = isChecked;

        holder.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (finalIsChecked) {

                    // Removes the record and then rebinds all rows, which recomputes isChecked for
                    // each item and repaints the tick and the button.
                    ThisUser.getInstance().removeFromPrenatalCares(prenatalCare.id, ctx);

                    notifyDataSetChanged();

                } else {
                    // The title is a fixed prefix followed by the item title. The position and id
                    // go to the dialog, and its confirmation is handled outside this adapter.
                    dialog = TodayInfoDialogFragmentSmall.newInstance("تایید انجام " + prenatalCare.title, position, prenatalCare.id);
                    if (!dialog.isAdded())
                        dialog.show(fragmentManager, "tag1");
                }
            }
        });

        // Both branches set the tick image and the button colours, so a recycled row never keeps
        // another item's look.
        if (isChecked) {
            holder.tick.setImageResource(R.drawable.symbols_checked);
            holder.done.setTextColor(Color.WHITE);
            holder.done.setBackgroundColor(ContextCompat.getColor(ctx, R.color.sabz2));
        } else {
            holder.tick.setImageResource(R.drawable.symbols_not_checked);
            holder.done.setTextColor(Color.DKGRAY);
            holder.done.setBackgroundColor(Color.parseColor("#E7E7E7"));
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The explanation's height is read before the flag flips; this is the measured
                // height of the explanation text while the row is laid out.
                final int textViewHeight = holder.explanation.getHeight();

                holder.isExpanded = !holder.isExpanded;

                if (holder.isExpanded) {
                    holder.expand.animate().rotation(180).setDuration(200);
                    // Expanding animates the container height from 0 up to the explanation height
                    // plus the tick height over 150 ms, while the arrow rotates to 180 degrees
                    // over 200 ms. For example, with a 300 px explanation and a 48 px tick, the
                    // height grows from 0 to 348.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, textViewHeight + holder.tick.getHeight());
                    final ViewGroup.LayoutParams layoutParams = holder.explanationRelative.getLayoutParams();

                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the new height into the same LayoutParams object
                            // and sets it back on the view, which requests a new layout at that
                            // height.
                            layoutParams.height = (Integer) animation.getAnimatedValue();
                            holder.explanationRelative.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setDuration(150);
                    valueAnimator.start();
                } else {
                    holder.expand.animate().rotation(0).setDuration(200);


                    // Collapsing animates from the container's current height down to 0 over 250
                    // ms, and the arrow rotates back to 0.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(holder.explanationRelative.getHeight(), 0);
                    final ViewGroup.LayoutParams layoutParams = holder.explanationRelative.getLayoutParams();
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            layoutParams.height = (Integer) animation.getAnimatedValue();
                            holder.explanationRelative.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setDuration(250);
                    valueAnimator.start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
