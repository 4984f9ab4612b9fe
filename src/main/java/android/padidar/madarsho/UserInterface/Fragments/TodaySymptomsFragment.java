/*
 * Shows the symptom list for the user's pregnancy week or cycle phase and refreshes it when
 * another date is picked. On view creation it chooses a week (pregnant users) or a phase (other
 * users) and asks a PregnantWeekOverview or TtcWeekOverview to fetch, passing itself as the
 * receiver. OnSuccess turns the returned symptom ids into a TodaySymptomsAdapter for the
 * horizontal list. While resumed it listens for DateSelectedEvent, works out the week or phase for
 * that date, and fetches again only when it differs from the one last requested.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.padidar.madarsho.Adapters.TodaySymptomsAdapter;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
import android.padidar.madarsho.Events.DateSelectedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TodaySymptomsFragment extends Fragment implements IRemoteDataReceiver {

    View rootView;
    RecyclerView recyclerView;
    TodaySymptomsAdapter adapter;

    /**
     * Week or phase of the last fetch started; onEvent compares against these so picking another
     * date in the same week or phase does not fetch again.
     */
    int alreadyLoadedWeek;
    int alreadyLoadedPhase;

    public static TodaySymptomsFragment newInstance() {

        Bundle args = new Bundle();

        TodaySymptomsFragment fragment = new TodaySymptomsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_symptoms_today, container, false);
        Introduce();
        Assign();
        return rootView;
    }

    private void Introduce() {
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        if (ThisUser.getInstance().isPregnant()) {
            alreadyLoadedWeek = ThisUser.getInstance().user.getPregnancyWeek();
            new PregnantWeekOverview(getContext(), alreadyLoadedWeek).Fetch(this, false, getActivity());
        } else if (ThisUser.getInstance().isTtc()) {
            alreadyLoadedPhase = ThisUser.getInstance().user.getTtcSituation().phase;
            new TtcWeekOverview(getContext(), alreadyLoadedPhase).Fetch(this, false, getActivity());
        } else if (ThisUser.getInstance().isNone()) {
            alreadyLoadedPhase = ThisUser.getInstance().user.getTtcSituation().phase;
            new TtcWeekOverview(getContext(), alreadyLoadedPhase).Fetch(this, false, getActivity());
        }
    }

    private void Assign() {
        rootView.findViewById(R.id.recycler).animate().translationY(0).setDuration(200);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(final DateSelectedEvent e) {
        // Shrinks the list to 97% over 100 ms, then grows it back over 250 ms and sets the adapter
        // again, so the list redraws from whatever adapter the latest OnSuccess stored. The
        // listener is cleared on the grow animation so its end does not run this callback again.
        recyclerView.animate().scaleY(.97f).scaleX(.97f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                recyclerView.animate().scaleY(1f).scaleX(1f).setDuration(250).setListener(null);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        if (ThisUser.getInstance().isPregnant()) {

            //Calculate differenceInWeek from today's week and the picked date's week
            int differenceInWeek = ThisUser.getInstance().user.getPregnancyWeek() -
                    (int) (((e.datePersianCalendar.getTimeInMillis() - ThisUser.getInstance().user.getLastPeriod().getTimeInMillis()) + 7200000) / 1000 / 60 / 60 / 24 / 7);
            // Current week minus differenceInWeek is simply the whole weeks from the last period
            // to the picked date, with two hours (7200000 ms) added before integer division
            // truncates. Example: a date 10 days after the last period gives (10 days + 2 h) / 7
            // days = 1; with a current week of 20 the difference is 19 and week 1 is fetched.
            if (alreadyLoadedWeek != ThisUser.getInstance().user.getPregnancyWeek() - differenceInWeek) {
                alreadyLoadedWeek = ThisUser.getInstance().user.getPregnancyWeek() - differenceInWeek;
                new PregnantWeekOverview(getContext(), alreadyLoadedWeek).Fetch(this, false, getActivity());
            }
        } else if (ThisUser.getInstance().isTtc() || ThisUser.getInstance().isNone()) {
            int phase =
                    ThisUser.getInstance().user.getTtcSituationFromDate(e.datePersianCalendar).phase;
            if (alreadyLoadedPhase != phase) {
                alreadyLoadedPhase = phase;
                new TtcWeekOverview(getContext(), alreadyLoadedPhase).Fetch(this, false, getActivity());
            }
        }

    }

    @Override
    public void OnSuccess(Object data) {
        // A response that arrives after the fragment is detached is dropped, leaving the adapter
        // and progress view unchanged.
        if (getContext() == null) return;
        if (data instanceof PregnantWeekOverview) {
            // Only pregnancy results fade the list in; both kinds replace the adapter.
            YoYo.with(Techniques.FadeIn).playOn(recyclerView);
            adapter = new TodaySymptomsAdapter(getContext(),
                    ApplicationData.getInstance().getSymptoms(((PregnantWeekOverview) data).symptomIds));
            recyclerView.setAdapter(adapter);
        } else if (data instanceof TtcWeekOverview) {
            adapter = new TodaySymptomsAdapter(getContext(),
                    ApplicationData.getInstance().getSymptoms(((TtcWeekOverview) data).symptomIds));
            recyclerView.setAdapter(adapter);
        }

        rootView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }


}
