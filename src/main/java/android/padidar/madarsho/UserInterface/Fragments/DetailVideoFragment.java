/*
 * Shows a video item. onViewCreated reads the item and a hide-home flag from the arguments, then
 * loads the image, section link and title. The body text is filled in 200 ms later. Tapping the
 * image opens ContentVideoActivity, and the top share button shares the item's web link. Unlike
 * the slideshow screen, the author and footer child fragments are added right away.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.CategoryActivity;
import android.padidar.madarsho.UserInterface.Activities.CategoryUnloadedActivity;
import android.padidar.madarsho.UserInterface.Activities.ContentVideoActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.IntentHelper;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.TextLinker;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 */
public class DetailVideoFragment extends Fragment {


    MadarshoMegaItem mVideo;
    /**
     * Boxed, but always set from getBoolean, which gives false when the key is absent.
     */
    Boolean mShouldHideHome;

    public DetailVideoFragment() {
        // Required empty public constructor
    }

    /**
     * The "video" and "hideHome" keys must match the reads in onViewCreated.
     */
    public static DetailVideoFragment newInstance(MadarshoMegaItem content, boolean shouldHideHome) {
        DetailVideoFragment fragment = new DetailVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("video", content);
        args.putBoolean("hideHome", shouldHideHome);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail_video, container, false);
    }

    @Override
    public void onViewCreated(final View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mVideo = getArguments().getParcelable("video");
        mShouldHideHome = getArguments().getBoolean("hideHome");
        // Same image loader call as the QnA screen, but with the last flag set to true.
        BitmapHelper.loadImage(getContext(), (ImageView) v.findViewById(R.id.image), mVideo.images, null, null, true);

        if (mVideo.section != null) {
            v.findViewById(R.id.sectionText).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.sectionText)).setText(mVideo.section.name);
            v.findViewById(R.id.sectionText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same three-way rule as the slideshow screen: a negative category id goes
                    // back, tab 0 opens the unloaded category screen with the section as JSON, and
                    // any other tab opens CategoryActivity.
                    if (mVideo.section.drupalCategoryId < 0)
                        getActivity().onBackPressed();
                    else if (mVideo.section.tabId == 0)
                        Navigator.ChangeActivitySlide(getActivity(), CategoryUnloadedActivity.class, "section", new Gson().toJson(mVideo.section), false, true, false);
                    else
                        Navigator.ChangeActivitySlideMultipleArgs(getActivity(), CategoryActivity.class,
                                new String[]{"wantedTabId", "selectedSectionName"},
                                new String[]{String.valueOf(mVideo.section.tabId), String.valueOf(mVideo.section.name)},
                                false, false, true);
                }
            });
        } else {
            // With no section the link is removed from the layout entirely.
            v.findViewById(R.id.sectionText).setVisibility(View.GONE);
        }

        ((TextView)v.findViewById(R.id.header)).setText(mVideo.title);

        Handler uiHandler = new Handler();
        // Runs 200 ms later on the thread that created the Handler. It looks up the text view
        // through the captured root view v.
        uiHandler.postDelayed(new TimerTask() {
            @Override
            public void run() {
                // Items with links go through TextLinker with the activity; other items are shown
                // as plain parsed HTML.
                if (mVideo.hasLink()) {
                    TextLinker.setTextViewHTML(getActivity(), (TextView) v.findViewById(R.id.text), mVideo.text, null);
                } else {
                    ((TextView) v.findViewById(R.id.text)).setText(Html.fromHtml(mVideo.text));
                }
            }
        }, 200);

        v.findViewById(R.id.imageHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item's video field as a string extra under "video".
                Navigator.ChangeActivitySlide(getActivity(),
                        ContentVideoActivity.class,
                        "video",
                        mVideo.video,
                        false,
                        false, true);
            }
        });
        // Added in the same call, so the author fragment appears together with the rest of the
        // view.
        FragmentLoader
                .LoadFragment(getChildFragmentManager(),
                        AuthorFragment.newInstance(mVideo.authorId),
                        R.id.authorContainer, false, getContext());

        v.findViewById(R.id.shareButtonTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is the web base address followed by the item's relative url. It
                // is passed twice, as both the text and the link, along with the fixed label
                // "anon-header".
                String webLink = NetworkingConstants.getBaseAddressForWeb() + mVideo.url;
                IntentHelper.shareLink(getActivity(),
                        webLink,
                        webLink,
                        "anon-header");
            }
        });

        FragmentLoader
                .LoadFragmentNoBackStack(getChildFragmentManager(),
                        FooterFragment.newInstance(mVideo, mShouldHideHome),
                        R.id.footerContainer, false, getContext());
    }
}
