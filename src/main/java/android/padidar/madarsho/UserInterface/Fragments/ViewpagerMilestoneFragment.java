/*
 * Fills a pager card with the next upcoming milestone, counted from the week or phase selected in
 * PageState. Introduce picks the milestone from the fixed application data and hands it to Assign
 * for pregnant users or to AssignTtc for other users. When the milestone list is not loaded yet,
 * Introduce starts a fetch with this fragment as receiver, and OnSuccess runs Introduce once more
 * after the data arrives. Tapping the card posts a ViewmoreEvent with the key "milestone".
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.Dtos.FixedApplicationData;
import android.padidar.madarsho.Dtos.SubDtos.PregnantMilestone;
import android.padidar.madarsho.Dtos.SubDtos.TtcMilestone;
import android.padidar.madarsho.Events.ViewmoreEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class ViewpagerMilestoneFragment extends Fragment implements IRemoteDataReceiver {

    View rootView;

    public ViewpagerMilestoneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_purple_viewpager_milestone;
        rootView = inflater.inflate(layout, container, false);
        Introduce();
        return rootView;
    }

    /**
     * Set by Assign and AssignTtc, so Introduce can tell whether the loop found a later milestone;
     * if not, Introduce calls the assign method with null.
     */
    boolean calledAssign;

    public void Introduce() {
        if (ThisUser.getInstance().isPregnant()) {
            ArrayList<PregnantMilestone> pregnantMilestones = ApplicationData.getInstance().getFixedApplicationData(getContext()).pregnantFixedContent.milestones;
            if (pregnantMilestones != null) {
                // The pregnant milestones are sorted in their natural order so that the first one
                // after the selected week is the nearest one.
                Collections.sort(pregnantMilestones);
                for (PregnantMilestone pregnantMilestone : pregnantMilestones) {
                    // The comparison is strictly greater, so a milestone in the selected week
                    // itself is skipped in favour of a later one.
                    if (pregnantMilestone.week > PageState.getInstance().selectedWeek) {
                        Assign(pregnantMilestone);
                        break;
                    }
                }
                if (!calledAssign)
                    Assign(null);
            } else
                new FixedApplicationData(getContext()).Fetch(this, false, getActivity());
        } else {
            ArrayList<TtcMilestone> ttcMilestones = ApplicationData.getInstance().getFixedApplicationData(getContext()).ttcFixedContent.milestones;
            if (ttcMilestones != null) {
                // This list is not sorted; the first TTC milestone in list order with a higher
                // phase than selectedPhase is used.
                for (TtcMilestone ttcMilestone : ttcMilestones) {
                    if (ttcMilestone.getPhaseInt() > PageState.getInstance().selectedPhase) {
                        AssignTtc(ttcMilestone);
                        break;
                    }
                }
                if (!calledAssign)
                    AssignTtc(null);
            } else
                new FixedApplicationData(getContext()).Fetch(this, false, getActivity());
        }
    }


    /**
     * A null milestone means none is left after the selected week, so the card shows an
     * end-of-pregnancy header and text.
     */
    public void Assign(PregnantMilestone pregnantMilestone) {
        calledAssign = true;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewmoreEvent("milestone"));
            }
        });
        String viewMoreText = "بارداری شما در هفته " + (PageState.getInstance().selectedWeek);
        ((TextView) rootView.findViewById(R.id.viewMoreText)).setText(viewMoreText);
        if (pregnantMilestone != null) {
            // Days left = (milestone week − selected week) × 7 − day of week + 1. For example, a
            // milestone in week 20, selected week 18 and day 3 gives 14 − 3 + 1 = 12 days.
            String milestoneHeader = ((pregnantMilestone.week - PageState.getInstance().selectedWeek) * 7 - ThisUser.getInstance().user.getDayOfWeek() + 1) + " روز مانده تا " + pregnantMilestone.title;
            ((TextView) rootView.findViewById(R.id.headerText)).setText(milestoneHeader);
            ((FarsiTextView) rootView.findViewById(R.id.textView)).setHtmlText(pregnantMilestone.text);
        } else {
            ((TextView) rootView.findViewById(R.id.headerText)).setText("پایان حاملگی");
            ((FarsiTextView) rootView.findViewById(R.id.textView)).setHtmlText(getResources().getString(R.string.end_of_pregnancy));
        }
    }


    /**
     * Sets the click action and the view-more text, which shows the selected pregnancy week.
     */
    public void AssignTtc(TtcMilestone ttcMilestone) {
        calledAssign = true;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewmoreEvent("milestone"));
            }
        });
        String viewMoreText = "بارداری شما در هفته " + (PageState.getInstance().selectedWeek);
        ((TextView) rootView.findViewById(R.id.viewMoreText)).setText(viewMoreText);
    }


    /**
     * Makes sure the data fetch can trigger Introduce only once. The getContext check skips the
     * work if the fragment has detached before the result arrives.
     */
    boolean gotFixedData = false;

    @Override
    public void OnSuccess(Object result) {
        if (getContext() != null && !gotFixedData) {
            gotFixedData = true;
            Introduce();
        }
    }

    /**
     * On failure nothing is updated, and the card stays as it was inflated.
     */
    @Override
    public void OnFailure(Object data, String message) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
