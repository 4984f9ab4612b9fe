/*
 * Lists the symptoms for the week or phase currently selected in PageState and passes one symptom
 * id from the arguments to the adapter as the selected one. onCreateView only inflates the layout
 * and schedules Introduce for 200 ms later. Introduce configures the RecyclerView and starts a
 * fetch of either a pregnant-week or a TTC overview, depending on whether the user is pregnant,
 * with this fragment as the receiver. OnSuccess resolves the overview's symptomIds through
 * ApplicationData and installs a new ExpandedSymptomsAdapter.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.ExpandedSymptomsAdapter;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SymptomsExpandedFragment extends Fragment implements IRemoteDataReceiver {

    View rootView;
    RecyclerView recyclerView;
    ExpandedSymptomsAdapter adapter;

    public SymptomsExpandedFragment() {
    }

    /**
     * The id is stored as a long under "selectedSymptomId"; OnSuccess reads it back with getLong,
     * which yields 0 if the key is absent.
     */
    public static SymptomsExpandedFragment newInstance(long selectedSymptomId) {
        SymptomsExpandedFragment fragment = new SymptomsExpandedFragment();
        Bundle args = new Bundle();
        args.putLong("selectedSymptomId", selectedSymptomId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_symptoms_expanded, container, false);

        // The Handler is bound to the looper of the thread calling onCreateView, so Introduce runs
        // on that thread 200 ms after the view is returned; until then recyclerView is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Introduce();
            }
        }, 200);

        return rootView;
    }

    private void Introduce() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pregnant users are served by week and everyone else by phase, both taken from PageState
        // rather than from the user's current state.
        if (ThisUser.getInstance().isPregnant())
            new PregnantWeekOverview(getContext(), PageState.getInstance().selectedWeek).Fetch(this,
                    false, getActivity());
        else
            new TtcWeekOverview(getContext(), PageState.getInstance().selectedPhase).Fetch(
                    this, false, getActivity());
    }

    @Override
    public void OnSuccess(Object response) {
        // A result that arrives after the fragment has been detached, when getContext returns
        // null, is dropped without touching the views.
        if (getContext() != null) {
            long selectedSymptomId = getArguments().getLong("selectedSymptomId");

            // Both overview types feed the adapter the same way through their symptomIds; any
            // other response object leaves the list empty.
            if (response instanceof TtcWeekOverview) {
                TtcWeekOverview helpers = (TtcWeekOverview) response;
                adapter = new ExpandedSymptomsAdapter(getActivity(),
                        ApplicationData.getInstance().getSymptoms(helpers.symptomIds), selectedSymptomId);
                recyclerView.setAdapter(adapter);
            } else if (response instanceof PregnantWeekOverview) {
                PregnantWeekOverview helpers = (PregnantWeekOverview) response;
                adapter = new ExpandedSymptomsAdapter(getActivity(),
                        ApplicationData.getInstance().getSymptoms(helpers.symptomIds), selectedSymptomId);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Failures are ignored, so the list simply stays empty.
     */
    @Override
    public void OnFailure(Object response, String message) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
