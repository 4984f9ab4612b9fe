/*
 * Fetches tips, shows them in a vertical list, and records which tips the user has seen. Introduce
 * sets up the RecyclerView and a scroll listener, then starts a Tips fetch with this fragment as
 * the receiver. OnSuccess hides the progress view. For users who are not pregnant it keeps only
 * tips whose day has not passed, then installs the adapter and runs a first seen check.
 * checkForSeenTips waits 500 ms, collects the ids of fully visible rows, adds them to PageState
 * and posts a HandleTipsEvent on the default EventBus. onResume and onPause log entering and
 * leaving this area under the class's simple name.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.TipsAdapter;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.Tips;
import android.padidar.madarsho.Events.HandleTipsEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.Toaster;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TipsFragment extends Fragment implements IRemoteDataReceiver{

    View rootView;
    RecyclerView recyclerView;
    TipsAdapter adapter;
    /**
     * Vertical scroll accumulated since the last threshold check; scrolling up adds negative dy
     * and lowers it.
     */
    int totalDy = 0;
    /**
     * Example: scrolls of 40, 40 and 30 pixels reach 110 on the third event, which exceeds 100, so
     * a check runs and the total resets to 0.
     */
    static final int yThreshold = 100;

    public TipsFragment() {}

    public static TipsFragment newInstance() {
        TipsFragment fragment = new TipsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_tips, container, false);
        Introduce();
        return rootView;
    }

    private void Introduce() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalDy += dy;
                if(totalDy > yThreshold){
                    totalDy = 0;
                    checkForSeenTips();
                }
                else if(!recyclerView.canScrollVertically(1))
                    checkForSeenTips();
            }
        });

        // The progress view stays visible until OnSuccess or OnFailure hides it.
        new Tips().Fetch(getContext(), this, false);
    }

    @Override
    public void OnSuccess(Object response) {
        if (getContext() != null) {
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
            if (response instanceof Tips) {
                Tips tips = (Tips) response;
                // An empty or missing tip list shows the noTips view and installs no adapter, so
                // later seen checks do nothing.
                if (tips != null && tips.tips != null && tips.tips.size() != 0) {

                    if (ThisUser.getInstance().isPregnant())
                        adapter = new TipsAdapter(getActivity(), tips.tips);
                    else {
                        ArrayList<Content> newTips = new ArrayList<>();
                        int day = ThisUser.getInstance().user.getTtcSituation().phaseDay;
                        // Keeps tips with no day or a day not before the current phase day.
                        // Example: with phaseDay 10 and tip days null, 5 and 12, the tips with
                        // null and 12 are kept.
                        for (Content item : tips.tips)
                            if(item.day == null || item.day >= day)
                                newTips.add(item);

                        // When every tip is already past, the last tip of the full list is shown
                        // instead; that list is known to be non-empty at this point.
                        if(newTips.size() == 0) {
                            try {
                                newTips.add(tips.tips.get(tips.tips.size() - 1));
                            } catch (Exception e) {
                                rootView.findViewById(R.id.noTips).setVisibility(View.VISIBLE);
                            }
                        }

                        adapter = new TipsAdapter(getActivity(), newTips);
                    }

                    recyclerView.setAdapter(adapter);

                    // Without this first check, tips visible without any scrolling would never be
                    // recorded.
                    checkForSeenTips();
                }
                else
                    rootView.findViewById(R.id.noTips).setVisibility(View.VISIBLE);
            }
        }
    }

    public void checkForSeenTips(){
        if(adapter != null) {
            // Positions are read 500 ms later, as the list is laid out at that moment, not at the
            // time of the scroll event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(adapter != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Both positions are RecyclerView.NO_POSITION (-1) when no row is fully
                        // visible, and getTips receives them unchanged.
                        ArrayList<Long> tipIds = adapter.getTips(layoutManager.findFirstCompletelyVisibleItemPosition(),
                                layoutManager.findLastCompletelyVisibleItemPosition());
                        PageState.getInstance().addToSeenTips(tipIds);
                        EventBus.getDefault().post(new HandleTipsEvent());
                    }
                }
            }, 500);
        }
    }

    /**
     * Hides the spinner and shows the failure message as a toast; the list is left without an
     * adapter.
     */
    @Override
    public void OnFailure(Object response, String message) {
        rootView.findViewById(R.id.progress).setVisibility(View.GONE);
        Toaster.Toast(message ,getContext(), false);
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        FirebaseLogger.ExitedArea(getContext(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseLogger.EnteredArea(getContext(), getClass().getSimpleName());
    }
}
