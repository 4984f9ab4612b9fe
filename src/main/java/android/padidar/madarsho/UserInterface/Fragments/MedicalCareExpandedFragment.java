/*
 * Shows the medical-care items for the current user's week in a list. When the view is built it
 * asks the user singleton whether she is pregnant, builds either a pregnancy or a
 * trying-to-conceive week overview, and fetches it with this fragment as the receiver. OnSuccess
 * hides the progress view, then either puts an adapter over the returned items into the recycler
 * or shows the empty-state view. While the fragment is resumed it listens on the EventBus and
 * hands each ConfirmedEvent to the adapter built in OnSuccess.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.Adapters.ExpandedMedicalCareAdapter;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
import android.padidar.madarsho.Events.ConfirmedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MedicalCareExpandedFragment extends Fragment implements IRemoteDataReceiver {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Stays null until OnSuccess gets a non-null list, so it only exists after a successful fetch.
     */
    ExpandedMedicalCareAdapter adapter;

    /**
     * The fragment takes no parameters, so it gets an empty argument Bundle.
     */
    public static MedicalCareExpandedFragment newInstance() {

        MedicalCareExpandedFragment fragment = new MedicalCareExpandedFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_medical_care_expanded, container, false);

        // The fetch starts here, before the view is returned, so the progress view stays visible
        // until OnSuccess or OnFailure hides it.
        Introduce();

        Assign();

        return rootView;

    }

    private void Introduce() {

        recyclerView = rootView.findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The week number is used for pregnancy; the TTC phase is used otherwise.
        if (ThisUser.getInstance().isPregnant()) {

            new PregnantWeekOverview(getContext(), ThisUser.getInstance().user.getPregnancyWeek()).Fetch(this, false, getActivity());

        } else {

            new TtcWeekOverview(getContext(), ThisUser.getInstance().user.getTtcSituation().phase).Fetch(this, false, getActivity());

        }

    }

    private void Assign() {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering in onPause pairs with registering in onResume, so ConfirmedEvents posted
        // while paused are not delivered here.
        EventBus.getDefault().unregister(this);

        FirebaseLogger.ExitedArea(getContext(), this.getClass().getSimpleName());

    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        FirebaseLogger.EnteredArea(getContext(), this.getClass().getSimpleName());

    }

    @Subscribe
    public void onEvent(ConfirmedEvent e) {

        adapter.confirmed(e);

    }

    @Override
    public void OnSuccess(Object data) {

        // The fetch can finish after the fragment has detached; in that case the views are left
        // alone.
        if (getContext() != null) {

            rootView.findViewById(R.id.progress).setVisibility(View.GONE);

            if (data instanceof TtcWeekOverview) {

                ArrayList<Content> prenatalCares = ((TtcWeekOverview) data).getPrenatalCares();

                // A null list shows the empty-state view, but an empty non-null list builds an
                // adapter with zero rows and keeps that view hidden.
                if (prenatalCares != null)  {

                    adapter = new ExpandedMedicalCareAdapter(getActivity(), prenatalCares, getChildFragmentManager());

                    recyclerView.setAdapter(adapter);

                } else {

                    rootView.findViewById(R.id.noPrenatalCares).setVisibility(View.VISIBLE);

                }

            } else if (data instanceof PregnantWeekOverview) {

                // Unlike the TTC overview, the pregnancy overview needs a Context to build its
                // list.
                ArrayList<Content> prenatalCares = ((PregnantWeekOverview) data).getPrenatalCares(getContext());

                if (prenatalCares != null)  {

                    adapter = new ExpandedMedicalCareAdapter(getActivity(), prenatalCares, getChildFragmentManager());

                    recyclerView.setAdapter(adapter);

                } else {

                    rootView.findViewById(R.id.noPrenatalCares).setVisibility(View.VISIBLE);

                }

            }

        }

    }

    /**
     * On failure only the spinner is hidden, so the list stays empty and no empty-state view
     * appears.
     */
    @Override
    public void OnFailure(Object data, String errorMessage) {

        rootView.findViewById(R.id.progress).setVisibility(View.GONE);

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

}
