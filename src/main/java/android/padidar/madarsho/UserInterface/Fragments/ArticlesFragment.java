/*
 * Shows the articles for the user's current week in a pull-to-refresh list. After the view is
 * inflated, a 300 ms delayed task finds the views and starts a fetch: a pregnancy week overview if
 * the user is pregnant, otherwise an overview for the TTC phase. Results come back through the
 * IRemoteDataReceiver callbacks, OnSuccess and OnFailure. Pulling to refresh repeats the same
 * fetch with the flag set to true.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.ArticlesAdapter;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.TtcWeekOverview;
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

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class ArticlesFragment extends Fragment implements IRemoteDataReceiver{

    RecyclerView recyclerView;
    View rootView;
    /**
     * Static, so every instance shares it; each successful fetch replaces it with a new adapter
     * built from the returned articles.
     */
    static ArticlesAdapter adapter;
    SwipyRefreshLayout swipey;

    public static ArticlesFragment newInstance() {
        ArticlesFragment fragment = new ArticlesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ArticlesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as a field because Introduce, Assign and OnSuccess all look up child views through
        // it.
        rootView = inflater.inflate(R.layout.fragment_purple_articles, container, false);

        // set up the views after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Introduce must run before Assign, because Assign attaches the refresh listener
                // to swipey, which Introduce looks up; until this task runs, recyclerView and
                // swipey are still null.
                Introduce();
                Assign();
            }
        }, 300);

        return rootView;
    }

    private void Introduce()
    {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipey = (SwipyRefreshLayout) rootView.findViewById(R.id.swipey);
        swipey.setColorSchemeResources(R.color.ttcPink, R.color.madarshoGreen);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs leaving this screen under the class's simple name; it is paired with EnteredArea in
        // onResume.
        FirebaseLogger.ExitedArea(getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseLogger.EnteredArea(getContext(), this.getClass().getSimpleName());
    }

    /**
     * fetches the week's articles and sets up pull to refresh
     */
    private void Assign()
    {
        if (ThisUser.getInstance().isPregnant())
        {
            // The first load passes false to Fetch and the refresh listener passes true; the two
            // paths are otherwise identical.
            PregnantWeekOverview weekOverview = new PregnantWeekOverview(getContext(), ThisUser.getInstance().user.getPregnancyWeek());
            weekOverview.Fetch(this, false, getActivity());
        }
        else
        {
            // Non-pregnant users get articles keyed by their TTC phase rather than a week number.
            TtcWeekOverview weekOverview = new TtcWeekOverview(getContext(), ThisUser.getInstance().user.getTtcSituation().phase);
            weekOverview.Fetch(this, false, getActivity());
        }

        // Each pull builds a new overview from the user's current week or phase, so a change in
        // user state since the first load is picked up.
        swipey.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (ThisUser.getInstance().isPregnant())
                {
                    PregnantWeekOverview weekOverview = new PregnantWeekOverview(getContext(), ThisUser.getInstance().user.getPregnancyWeek());
                    weekOverview.Fetch(ArticlesFragment.this, true, getActivity());
                }
                else
                {
                    TtcWeekOverview weekOverview = new TtcWeekOverview(getContext(), ThisUser.getInstance().user.getTtcSituation().phase);
                    weekOverview.Fetch(ArticlesFragment.this, true, getActivity());
                }
            }
        });

    }

    @Override
    public void OnSuccess(Object data) {

        // A null context means the fragment is no longer attached, so the result is dropped
        // without touching any views.
        if(getContext() != null) {

            // The spinner is stopped before the type check, so it stops even when data is neither
            // overview type.
            if(swipey.isRefreshing())
                swipey.setRefreshing(false);

            // The branch is chosen by the runtime type of the returned object. Any other type
            // leaves the progress view showing.
            if (data instanceof TtcWeekOverview) {
                rootView.findViewById(R.id.progress).setVisibility(View.GONE);

                if(((TtcWeekOverview) data).articles != null){
                    // The user's status is handed to the adapter together with the article list.
                    adapter = new ArticlesAdapter(getActivity(), ((TtcWeekOverview) data).articles, ThisUser.getInstance().user.status);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    // A null article list shows the empty-state view instead of setting an
                    // adapter.
                    rootView.findViewById(R.id.noArticles).setVisibility(View.VISIBLE);
                }
            }

            else if (data instanceof PregnantWeekOverview) {
                rootView.findViewById(R.id.progress).setVisibility(View.GONE);

                if(((PregnantWeekOverview) data).articles != null){
                    adapter = new ArticlesAdapter(getActivity(), ((PregnantWeekOverview) data).articles, ThisUser.getInstance().user.status);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    rootView.findViewById(R.id.noArticles).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {
        // On failure, only the refresh spinner is stopped; the progress view, the list and the
        // empty-state view are left as they were.
        if(swipey.isRefreshing())
            swipey.setRefreshing(false);
    }

    @Override
    public boolean isIrrelevant() {
        // Returns false unconditionally, unlike AuthorFragment, which bases this on whether a
        // context is present.
        return false;
    }
}
