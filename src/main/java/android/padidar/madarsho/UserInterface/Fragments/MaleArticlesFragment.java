/*
 * Shows a list of videos through ArticlesAdapter. The first load runs when the view is created,
 * and the refresh button and the SwipyRefreshLayout pull gesture both repeat it with the online
 * flag set. loadRecycler shows the progress view and fetches the videos. On success it installs a
 * new adapter and hides the refresh button and progress. On failure it shows the refresh button.
 * In both cases it stops the swipe spinner.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.Adapters.ArticlesAdapter;
import android.padidar.madarsho.Dtos.Videos;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class MaleArticlesFragment extends Fragment {

    View rootView;

    public MaleArticlesFragment() {
        // Required empty public constructor
    }

    public static MaleArticlesFragment newInstance() {
        MaleArticlesFragment fragment = new MaleArticlesFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_male_articles, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first load passes false for online; only user-started reloads pass true.
        loadRecycler(recyclerView, false);

        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button animates on each tap, and each tap starts a new fetch even while
                // another is still running.
                YoYo.with(Techniques.StandUp).playOn(v);
                loadRecycler(recyclerView, true);
            }
        });

        SwipyRefreshLayout swipey = (SwipyRefreshLayout) rootView.findViewById(R.id.swipey);
        swipey.setColorSchemeResources(R.color.blue2, R.color.orange);
        swipey.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadRecycler(recyclerView, true);
            }
        });

    }

    /**
     * rootView must already be set by onCreateView, since every view here is looked up through it.
     */
    private void loadRecycler(final RecyclerView recyclerView, boolean online) {
        final SwipyRefreshLayout swipey = (SwipyRefreshLayout) rootView.findViewById(R.id.swipey);

        // Show progress
        rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        Videos videosData = new Videos(getContext());
        videosData.Fetch(new IRemoteDataReceiver() {
            @Override
            public void OnSuccess(Object object) {
                // Result types other than Videos change nothing, so the progress view stays shown.
                if (object instanceof Videos) {

                    Videos vars = (Videos) object;

                    // A new adapter replaces the old one on each success; the third argument 1 is
                    // passed unchanged to ArticlesAdapter.
                    ArticlesAdapter articlesAdapter = new ArticlesAdapter(getActivity(), vars.videos, 1);
                    recyclerView.setAdapter(articlesAdapter);

                    // Hide Refresh
                    rootView.findViewById(R.id.refresh).setVisibility(View.GONE);
                    rootView.findViewById(R.id.progress).setVisibility(View.GONE);

                    if (swipey.isRefreshing()) {
                        swipey.setRefreshing(false);
                    }
                }
            }

            @Override
            public void OnFailure(Object object, String error) {
                // Progress is not hidden on failure, so it stays visible beside the refresh
                // button.
                rootView.findViewById(R.id.refresh).setVisibility(View.VISIBLE);

                if (swipey.isRefreshing()) {
                    swipey.setRefreshing(false);
                }
            }

            @Override
            public boolean isIrrelevant() {
                // Once detached, getContext() is null and the callback reports itself stale.
                return getContext() == null;
            }
        }, online, getActivity());
    }
}
