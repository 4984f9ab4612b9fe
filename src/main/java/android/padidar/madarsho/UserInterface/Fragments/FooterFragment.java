/*
 * Shows the footer under an article, with social links, a share button and a horizontal list of
 * related articles. The article comes in as a parcelable argument and is read in onCreate. After
 * the view exists, onViewCreated wires the buttons and hides the related area. It then starts two
 * independent loads: one runs at once from the current tab's data, and one runs after one second
 * by category id. Each load fills the same RecyclerView, so whichever callback arrives last sets
 * the adapter.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.MadarshoArticleAdapter;
import android.padidar.madarsho.Dtos.MadarshoData;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoContentFromCategoryId;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoTab;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.CurrentTabId;
import android.padidar.madarsho.Utility.IntentHelper;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.TimerTask;

public class FooterFragment extends Fragment {
    /**
     * The article this footer belongs to. The share button and both related-article loads read it
     * without a null check, so the fragment has to be created through newInstance with non-null
     * content.
     */
    private MadarshoMegaItem mContent;
    /**
     * Handed unchanged to every MadarshoArticleAdapter built here.
     */
    private boolean mShouldHideHome;

    /**
     * shouldHideHome is a boxed Boolean that putBoolean unboxes, so passing null throws a
     * NullPointerException here.
     */
    public static FooterFragment newInstance(MadarshoMegaItem content,Boolean shouldHideHome) {
        FooterFragment fragment = new FooterFragment();
        Bundle args = new Bundle();
        args.putParcelable("content", content);
        args.putBoolean("hideHome",shouldHideHome);
        fragment.setArguments(args);

        return fragment;
    }

    public FooterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment was built by newInstance; with the empty
        // constructor alone both fields keep their defaults.
        if (getArguments() != null) {
            mContent = getArguments().getParcelable("content");
            mShouldHideHome = getArguments().getBoolean("hideHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view= inflater.inflate(R.layout.fragment_footer, container, false);
        return view;
    }

    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {

        // After 800 ms the footer root is faded to full opacity. Any exception from the lookup or
        // the animation is caught and ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    view.findViewById(R.id.footerRoot).animate().alpha(1);
                }catch (Exception e){
                }
            }
        },800);



        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.telegramImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.goToTelegram(getActivity());
            }
        });

        view.findViewById(R.id.instagramImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.goToInstagram(getActivity());
            }
        });

        view.findViewById(R.id.twitterImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.goToTwitter(getActivity());
            }
        });

        view.findViewById(R.id.shareButtonTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is the web base address with the article url appended directly, with no
                // separator added. The same string is passed as both text arguments.
                String link = (NetworkingConstants.getBaseAddressForWeb() + mContent.url);
                IntentHelper.shareLink(getActivity(), link, link, "anon-footer");
            }
        });


        final RecyclerView relatedRecycler = (RecyclerView) view.findViewById(R.id.relatedRecycler);
        // A horizontal list with reverseLayout set to true, so items are laid out starting from
        // the opposite edge.
        relatedRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));

        // The heading and the list start fully transparent and the heading starts GONE. The
        // heading becomes VISIBLE only when one of the loads below finds articles, so with no
        // results it stays collapsed.
        view.findViewById(R.id.relatedText).setAlpha(0);
        relatedRecycler.setAlpha(0);
        view.findViewById(R.id.relatedText).setVisibility(View.GONE);

        // After 800 ms the heading and list fade to full opacity. TimerTask is only used here as a
        // Runnable, and no Timer is involved.
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                view.findViewById(R.id.relatedText).animate().alpha(1);
                relatedRecycler.animate().alpha(1);
            }
        },800);

        // After 1000 ms this loads articles by the section's category id. It is skipped when there
        // is no section or the id is -1. Exceptions from starting the fetch are caught and
        // dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContent.section != null && mContent.section.drupalCategoryId != -1) {
                        MadarshoContentFromCategoryId contentFromCategoryId = new MadarshoContentFromCategoryId(getContext(), mContent.section.drupalCategoryId);
                        contentFromCategoryId.Fetch(new IRemoteDataReceiver() {
                                                        @Override
                                                        public void OnSuccess(Object data) {
                                                            if (data instanceof MadarshoContentFromCategoryId) {
                                                                MadarshoContentFromCategoryId response = (MadarshoContentFromCategoryId) data;

                                                                // An empty result leaves whatever the tab-data load
                                                                // already showed. A non-empty one passes the current
                                                                // article id and true to the adapter along with the
                                                                // hide-home flag.
                                                                if (response.contents.size() > 0) {
                                                                    view.findViewById(R.id.relatedText).setVisibility(View.VISIBLE);
                                                                    MadarshoArticleAdapter articleAdapter =
                                                                            new MadarshoArticleAdapter(getActivity(), response.contents, mContent.section, mContent.id,true,mShouldHideHome);
                                                                    // This replaces any adapter the tab-data load set
                                                                    // earlier.
                                                                    relatedRecycler.setAdapter(articleAdapter);
                                                                }
                                                            }
                                                        }

                                                        // Failures are ignored, so the heading stays hidden
                                                        // unless the other load succeeds.
                                                        @Override
                                                        public void OnFailure(Object data, String message) {

                                                        }

                                                        @Override
                                                        public boolean isIrrelevant() {
                                                            return false;
                                                        }
                                                    }
                                , true, getActivity());

                    }
                }catch (Exception e){
                }
            }
        },1000);
        // This starts with no delay. It fetches the data for the current tab, finds the tab whose
        // id matches, then finds the section with the same category id as the article.
        if (mContent.section != null) {
            MadarshoData madarshoData = new MadarshoData(getContext(), CurrentTabId.getCurrentTabId());
            madarshoData.Fetch(new IRemoteDataReceiver() {
                @Override
                public void OnSuccess(Object data) {
                    if (data instanceof MadarshoData) {
                        MadarshoData response = (MadarshoData) data;

                        for(MadarshoTab tab : response.tabs) {

                            if (tab.id == CurrentTabId.getCurrentTabId()) {
                                if (tab.sections != null && tab.sections.size() != 0) {

                                    for (MadarshoSection section : tab.sections) {

                                        // The break leaves only the section loop at the first
                                        // matching section that has contents. The outer tab loop
                                        // still runs to the end.
                                        if (section.drupalCategoryId == mContent.section.drupalCategoryId) {
                                            if (section.contents != null && section.contents.size() != 0) {
                                                view.findViewById(R.id.relatedText).setVisibility(View.VISIBLE);
                                                MadarshoArticleAdapter articleAdapter =
                                                        new MadarshoArticleAdapter(getActivity(), section.contents, section, mContent.id,true,mShouldHideHome);
                                                relatedRecycler.setAdapter(articleAdapter);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }


                @Override
                public void OnFailure(Object data, String message) {

                }

                @Override
                public boolean isIrrelevant() {
                    return false;
                }
            }, false, getActivity());
        }

    }
}
