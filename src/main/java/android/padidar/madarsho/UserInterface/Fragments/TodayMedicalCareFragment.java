/*
 * Shows the prenatal-care items for the user's pregnancy week, or for her TTC phase, in a
 * horizontal list laid out in reverse. It reloads them when a DateSelectedEvent arrives. Introduce
 * records the current week or phase in alreadyLoadedWeek or alreadyLoadedPhase and starts a fetch.
 * OnSuccess builds a TodayPrenatalAdapter tagged "prenatalCare" and hides the progress view. The
 * fragment is registered with the EventBus only while resumed. onEvent plays a brief shrink
 * animation, then fetches for PageState's selected week or phase, and it also starts its own fetch
 * when the picked date maps to a different week or phase than the one last loaded.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.padidar.madarsho.Adapters.TodayPrenatalAdapter;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
import android.padidar.madarsho.Events.DateSelectedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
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

public class TodayMedicalCareFragment extends Fragment implements IRemoteDataReceiver {

    View rootView;
    TodayPrenatalAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Holds the week or phase of the last fetch started, so a date in the same week or phase does
     * not fetch again; only the field matching the user's state is set, and the other stays 0.
     */
    int alreadyLoadedWeek, alreadyLoadedPhase;

    public TodayMedicalCareFragment() {}

    public static TodayMedicalCareFragment newInstance() {
        TodayMedicalCareFragment fragment = new TodayMedicalCareFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_symptoms_today, container, false);

        Introduce();
        Assign();

        return rootView;
    }

    private void Introduce() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // With reverseLayout set to true, the first item is placed at the end of the horizontal
        // axis instead of the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, true));

        if (ThisUser.getInstance().isPregnant()) {
            alreadyLoadedWeek = ThisUser.getInstance().user.getPregnancyWeek();
            new PregnantWeekOverview(getContext(), alreadyLoadedWeek).Fetch(
                    this, false, getActivity());
        } else {
            alreadyLoadedPhase = ThisUser.getInstance().user.getTtcSituation().phase;
            new TtcWeekOverview(getContext(),
                    alreadyLoadedPhase).Fetch(this, false, getActivity());
        }
    }

    private void Assign() {
        // Animates any vertical offset on the list back to 0.
        recyclerView.animate().translationY(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so events are delivered only
        // while resumed; registering the same subscriber twice makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(DateSelectedEvent e) {
        // Shrinks the list to 97% over 100 ms; the listener attached here runs the reload once the
        // shrink ends.
        recyclerView.animate().
                scaleY(0.97f).scaleX(0.97f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the listener matters because a view's animator keeps it across
                // animate() calls; otherwise the end of this 250 ms restore would run
                // onAnimationEnd again and loop.
                recyclerView.animate().scaleY(1).scaleX(1).setDuration(250).setListener(null);

                // This fetch uses PageState's selection and runs whatever alreadyLoadedWeek or
                // alreadyLoadedPhase hold.
                if (ThisUser.getInstance().isPregnant())
                    new PregnantWeekOverview(getContext(), PageState.getInstance().selectedWeek).Fetch(
                            TodayMedicalCareFragment.this, false, getActivity());
                else
                    new TtcWeekOverview(getContext(), PageState.getInstance().selectedPhase).Fetch(
                            TodayMedicalCareFragment.this, false, getActivity());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        if (ThisUser.getInstance().isPregnant()) {

            // This week less the pregnancy week of the picked date, which is counted from the last
            // period as getPregnancyWeek counts today's. Example: 20 days earlier in week 12 gives
            // 2 or 3, so week 10 or 9; a future date gives a negative difference and a later week.
            int differenceInWeek = ThisUser.getInstance().user.getPregnancyWeek() - (int) (((e.datePersianCalendar.getTimeInMillis() -
                    ThisUser.getInstance().user.getLastPeriod().getTimeInMillis()) + 7200000) / 1000 / 60 / 60 / 24 / 7);

            // The current week minus differenceInWeek reduces to the picked date's whole weeks
            // since the last period; the list fades in and refetches only when that differs from
            // the loaded week.
            if (alreadyLoadedWeek != ThisUser.getInstance().user.getPregnancyWeek() - differenceInWeek) {
                YoYo.with(Techniques.FadeIn).playOn(recyclerView);
                alreadyLoadedWeek = ThisUser.getInstance().user.getPregnancyWeek() - differenceInWeek;
                new PregnantWeekOverview(getContext(), alreadyLoadedWeek).Fetch(this, false, getActivity());
            }
        } else if (ThisUser.getInstance().isTtc() || ThisUser.getInstance().isNone()) {
            // The phase is derived from the picked date. Users who are neither pregnant, TTC nor
            // in the none state get no refetch from this branch.
            int phase = ThisUser.getInstance().user.getTtcSituationFromDate(e.datePersianCalendar).phase;
            if (alreadyLoadedPhase != phase) {
                alreadyLoadedPhase = phase;
                new TtcWeekOverview(getContext(), alreadyLoadedPhase).Fetch(this, false, getActivity());
            }
        }
    }

    @Override
    public void OnSuccess(Object response) {
        // A result that arrives after the fragment is detached, when getContext returns null, is
        // ignored. The pregnant overview needs a Context to build its care list, while the TTC one
        // does not.
        if (getContext() != null) {
            if (response instanceof TtcWeekOverview) {
                TtcWeekOverview ttcWeekOverview = (TtcWeekOverview) response;
                adapter = new TodayPrenatalAdapter(getContext(),
                        ttcWeekOverview.getPrenatalCares(),
                        "prenatalCare");

                recyclerView.setAdapter(adapter);
            } else if (response instanceof PregnantWeekOverview) {
                PregnantWeekOverview pregnantWeekOverview = (PregnantWeekOverview) response;
                adapter = new TodayPrenatalAdapter(getContext(),
                        pregnantWeekOverview.getPrenatalCares(getContext()),
                        "prenatalCare");

                recyclerView.setAdapter(adapter);
            }

            // Any result, including one of an unexpected type, hides the spinner; INVISIBLE keeps
            // its layout space, unlike GONE.
            rootView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Failures are ignored, so the progress view stays visible and the previous adapter remains.
     */
    @Override
    public void OnFailure(Object response, String message) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
