/*
 * Shows a pregnancy-week summary. Shortly after the view is created, it asks a
 * PregnantWeekOverview model for the week stored in its arguments. When the result reaches
 * OnSuccess, it fills the milestone, size and article sections, hides any whose data is missing,
 * and fades the content in. The "view more" buttons and images open WebActivity with the matching
 * URL.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.RelatedArticlesAdapter;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.Dtos.PregnantWeekOverview;
import android.padidar.madarsho.Dtos.SubDtos.PregnantMilestone;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.Navigator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class WeekOverviewFragment extends Fragment implements IRemoteDataReceiver {

    /**
     * Inflated in onCreateView; the delayed fetch and every later step look their views up through
     * it.
     */
    View rootView;

    public WeekOverviewFragment() {
    }

    /**
     * The week number travels in the argument bundle under "weekNumber", which Introduce reads
     * back. A fragment built without this method has no arguments to read.
     */
    public static WeekOverviewFragment newInstance(int weekNumber) {
        WeekOverviewFragment fragment = new WeekOverviewFragment();
        Bundle args = new Bundle();
        args.putInt("weekNumber", weekNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_week_overview, container, false);

        // The Handler binds to the thread running onCreateView, which is the main thread.
        // Introduce therefore runs there about 380 ms after the view is returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Introduce();
            }
        }, 380);

        return rootView;

    }

    public void Introduce() {

        PregnantWeekOverview patientInfo;

        // Only pregnant users trigger a fetch. For anyone else nothing is requested, OnSuccess
        // never runs, and the views stay as inflated.
        if (ThisUser.getInstance().isPregnant()) {
            patientInfo = new PregnantWeekOverview(getContext(),getArguments().getInt("weekNumber"));
            // Results come back through this fragment's OnSuccess.
            patientInfo.Fetch(this,false,getActivity());
        }

    }

    @Override
    public void OnSuccess(Object data) {

        // The progress view is hidden before the context check, so it disappears even if the
        // fragment was detached before the data arrived.
        rootView.findViewById(R.id.giantProgress).setVisibility(View.INVISIBLE);

        // A null context means the fragment is no longer attached. Assign needs a context for
        // image loading and the adapter, so it is skipped.
        if (getContext() == null)
            return;

        if (data instanceof PregnantWeekOverview)
            Assign((PregnantWeekOverview)data);

    }

    @Override
    public void OnFailure(Object data, String message) {

    }

    public void Assign(final PregnantWeekOverview pregnantWeekOverview) {


        // Both headers fade to full opacity over 1500 ms, even if their sections are set GONE
        // below.
        rootView.findViewById(R.id.sizeHeader).animate().alpha(1).setDuration(1500);
        rootView.findViewById(R.id.articleHeader).animate().alpha(1).setDuration(1500);

        // Each section follows the same rule: when its data exists, show the container and fill
        // it; otherwise set it GONE so it takes no space.
        if (pregnantWeekOverview.getMilestone() != null){

            rootView.findViewById(R.id.milestoneContainer).setVisibility(View.VISIBLE);

            PregnantMilestone milestone = pregnantWeekOverview.getMilestone();

            ((TextView)rootView.findViewById(R.id.milestoneHeader)).setText(milestone.title);
               ((FarsiTextView)rootView.findViewById(R.id.milestoneText)).setHtmlText(milestone.text);

        } else
            rootView.findViewById(R.id.milestoneContainer).setVisibility(View.GONE);

        if (pregnantWeekOverview.featuredArticle != null) {

            rootView.findViewById(R.id.articlesContainer).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.articleHeader)).setText(pregnantWeekOverview.featuredArticle.title);
            ((FarsiTextView) rootView.findViewById(R.id.articleText)).setHtmlText(pregnantWeekOverview.featuredArticle.text);

            rootView.findViewById(R.id.articleViewMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.ChangeActivitySlide(getActivity(), WebActivity.class, "url", pregnantWeekOverview.featuredArticle.url, false, true, false);
                }
            });

            // With at least one image, the picture is loaded and the header text turns white. With
            // none, the header keeps its layout colour.
            if (pregnantWeekOverview.featuredArticle.images != null && pregnantWeekOverview.featuredArticle.images.size() != 0) {
                BitmapHelper.loadImage(getContext(), (ImageView) rootView.findViewById(R.id.articleImage), pregnantWeekOverview.featuredArticle.images, null, null, true);
                ((TextView) rootView.findViewById(R.id.articleHeader)).setTextColor(Color.WHITE);
            }
        } else
            rootView.findViewById(R.id.articlesContainer).setVisibility(View.GONE);


        if (pregnantWeekOverview.size != null) {

            rootView.findViewById(R.id.sizeContainer).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.sizeHeader)).setText(pregnantWeekOverview.size.title);
            ((FarsiTextView) rootView.findViewById(R.id.sizeText)).setHtmlText(pregnantWeekOverview.size.text);

            rootView.findViewById(R.id.sizeViewMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.ChangeActivitySlide(getActivity(), WebActivity.class, "url", pregnantWeekOverview.size.url, false, true, false);
                }
            });

            // Both size images are loaded from the same list, selected by the keys "header" and
            // "fruit".
            BitmapHelper.loadImage(getContext(), (ImageView) rootView.findViewById(R.id.sizeImage), pregnantWeekOverview.size.images, "header", null, true);
            BitmapHelper.loadImage(getContext(), (ImageView) rootView.findViewById(R.id.sizeImage2), pregnantWeekOverview.size.images, "fruit", null, true);
        }
        else
            rootView.findViewById(R.id.sizeContainer).setVisibility(View.GONE);

        // This check runs after the featuredArticle block and uses the same articlesContainer, so
        // the container is hidden only when both the articles list and the featured article are null.
        if (pregnantWeekOverview.articles != null) {

            rootView.findViewById(R.id.articlesContainer).setVisibility(View.VISIBLE);

            // The adapter receives the activity. Nested scrolling is turned off so the list does
            // not take part in its parent's nested scrolling.
            RelatedArticlesAdapter adapter = new RelatedArticlesAdapter(getActivity(),pregnantWeekOverview.articles);
            ((RecyclerView)rootView.findViewById(R.id.relatedArticlesRecycler)).setLayoutManager(new LinearLayoutManager(getContext()));
            ((RecyclerView)rootView.findViewById(R.id.relatedArticlesRecycler)).setNestedScrollingEnabled(false);
            ((RecyclerView)rootView.findViewById(R.id.relatedArticlesRecycler)).setAdapter(adapter);
        }
        else if (pregnantWeekOverview.featuredArticle == null)
            rootView.findViewById(R.id.articlesContainer).setVisibility(View.GONE);

        // The whole content block fades in with the default animation duration once every section
        // is set.
        rootView.findViewById(R.id.everything).animate().alpha(1);

        // These listeners are set whether or not size and featuredArticle exist. When size is
        // null, a tap on its image dereferences null.
        rootView.findViewById(R.id.sizeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(getActivity(), WebActivity.class, "url", pregnantWeekOverview.size.url, false, true, false);
            }
        });
        rootView.findViewById(R.id.articleImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap checks featuredArticle for null before opening its URL.
                if (pregnantWeekOverview.featuredArticle != null)
                    Navigator.ChangeActivitySlide(getActivity(), WebActivity.class, "url", pregnantWeekOverview.featuredArticle.url, false, true, false);
            }
        });
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }


}
