/*
 * Loads the content tabs half a second after the view is created, picks the tab whose id was
 * passed in, and lists its sections through SectionsAdapter, as a grid or not according to the
 * grid argument. The result arrives in OnSuccess. If the chosen tab's name contains the heart
 * character, onResume refetches whenever the "likeChanged" preference has been set to "yes".
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.SectionsAdapter;
import android.padidar.madarsho.Dtos.MadarshoData;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoTab;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.UnicodeHelper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.TimerTask;

public class MadarshoTabFragment extends Fragment implements IRemoteDataReceiver {

    /**
     * Short argument keys; newInstance writes both, onCreate reads the tab id and OnSuccess reads
     * the grid flag.
     */
    private static final String WANTED_TAB_ID = "wti";
    private long wantedTabId;

    private static final String IS_A_GRID = "iag";

    View progress;
    View nothingText;
    RecyclerView recyclerView;
    boolean lock;
    boolean isExpanded = true;
    boolean isHeart;

    public MadarshoTabFragment() {
        // Required empty public constructor
    }

    public static MadarshoTabFragment newInstance(long wantedTabId, boolean isAGrid) {
        MadarshoTabFragment fragment = new MadarshoTabFragment();
        Bundle args = new Bundle();

        args.putLong(WANTED_TAB_ID, wantedTabId);
        args.putBoolean(IS_A_GRID, isAGrid);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments wantedTabId stays 0, and OnSuccess then matches only a tab whose
            // id is 0.
            wantedTabId = getArguments().getLong(WANTED_TAB_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_madarsho_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progress = view.findViewById(R.id.progress);
        nothingText = view.findViewById(R.id.nothingText);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loading
        new Handler().postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        MadarshoData madarshoData = new MadarshoData(getContext(), wantedTabId);
                        // newInstance never writes "online", so this reads false unless the key is
                        // added elsewhere.
                        madarshoData.Fetch(MadarshoTabFragment.this, getArguments().getBoolean("online"), getActivity());
                    }
                }
                , 500);
    }

    @Override
    public void OnSuccess(Object object) {
        if (object instanceof MadarshoData) {

            progress.setVisibility(View.INVISIBLE);

            MadarshoData madarshoData = (MadarshoData) object;
            MadarshoTab myTab = null;

            nothingText.setVisibility(View.INVISIBLE);

            // Loop on tabs and find wanted tab
            for (MadarshoTab tab : madarshoData.tabs) {
                if (tab.id == wantedTabId) {
                    myTab = tab;
                    break;
                }
            }

            // If the tab is missing, progress and nothingText both stay hidden and the list keeps
            // its previous adapter.
            if (myTab == null) {
                return;
            }

            // Remember whether this is the Heart tab
            if (!TextUtils.isEmpty(myTab.name) && myTab.name.contains(UnicodeHelper.getHeart())) {
                isHeart = true;
            }

            // Set the right sections into list
            if (myTab.sections != null && myTab.sections.size() != 0) {
                nothingText.setVisibility(View.INVISIBLE);
                SectionsAdapter adapter = new SectionsAdapter(getActivity(), myTab.sections, myTab.id, getArguments().getBoolean(IS_A_GRID));
                recyclerView.setAdapter(adapter);
            } else {
                // Clearing the adapter removes sections left from an earlier load.
                recyclerView.setAdapter(null);
                nothingText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Failures are ignored, so the progress view stays visible.
     */
    @Override
    public void OnFailure(Object object, String error) {

    }

    @Override
    public boolean isIrrelevant() {
        // Always false, so this receiver never reports itself stale, even after detaching.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHeart) {
            String likeChanged = SharedPreferencesHelper.GetString(getContext(), "parent", "likeChanged", "no");
            // The flag is reset before refetching, so one change triggers one reload, made with
            // true in the slot onViewCreated fills from "online".
            if (likeChanged.equals("yes")) {
                SharedPreferencesHelper.SetString(getContext(), "parent", "likeChanged", "no");
                MadarshoData madarshoData = new MadarshoData(getContext(), wantedTabId);
                madarshoData.Fetch(MadarshoTabFragment.this, true, getActivity());
            }
        }
    }
}
