/*
 * Shows one toggle button per prenatal care item for the date selected in PageState. A button is
 * drawn as done when the user's recorded prenatal cares include that item on the selected date or
 * on any earlier date. Tapping it removes or adds the record through ThisUser and then redraws the
 * whole list, because each bind works the state out again. The adapter keeps the list it is given,
 * and its IServerCommunicator callbacks do nothing.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Interfaces.IServerCommunicator;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

public class TodayPrenatalAdapter extends RecyclerView.Adapter<TodayPrenatalAdapter.ViewHolder> implements IServerCommunicator {
    /**
     * The caller's own list object, not a copy; a null list is replaced with an empty one.
     */
    private final ArrayList<Content> mDataset;
    private final Context ctx;


    @Override
    public void OnSuccess() {

    }

    @Override
    public void OnError(String error) {
    }

    public TodayPrenatalAdapter(Context context, ArrayList<Content> myDataset, String active) {
        if (myDataset == null)
            this.mDataset = new ArrayList<>();
        else
            this.mDataset = myDataset;
        // Only the application context is kept, so the click listeners don't hold on to the
        // Activity that was passed in.
        ctx = context.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_today_symptoms, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        boolean isChecked = false;

        final Content prenatal = this.mDataset.get(position);

        // checked when done on the selected date or on any earlier date
        if (ThisUser.getInstance(null).user.prenatalCares != null)
            for (UserPrenatalCare p : ThisUser.getInstance().user.prenatalCares) {
                // The date strings are compared first. Failing that, a record whose date parses to
                // an earlier time also counts, so a record from two days before the selected date
                // keeps the button checked.
                if (prenatal.id == p.prenatalCareId)
                    if (p.date.equals(PageState.getInstance().getHorizontalSelectedDate().toString()) || (new PersianCalendar(p.date).getTimeInMillis() < PageState.getInstance().getHorizontalSelectedDate().getTimeInMillis())) {
                        isChecked = true;
                        break;
                    }
            }

        if (isChecked) {
            holder.button.setBackgroundResource(R.drawable.roundedgebuttonprenatalgreen);
            holder.button.setTextColor(Color.WHITE);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is by care id alone, not by date. The full refresh lets every row
                    // work out its state again.
                    ThisUser.getInstance(null).removeFromPrenatalCares(prenatal.id, ctx);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.button.setBackgroundResource(R.drawable.roundedgebuttonlightgreystroke);
            holder.button.setTextColor(Color.parseColor("#9E9E9E"));
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new record is stamped with the selected date rather than today, so other
                    // days can be marked too.
                    ThisUser.getInstance(null).addToPrenatalCares(new UserPrenatalCare(PageState.getInstance().getHorizontalSelectedDate(), prenatal.id), ctx);
                    notifyDataSetChanged();
                }
            });

        }
        // The label is set on every bind, whichever state the button is in.
        holder.button.setText(prenatal.title);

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
