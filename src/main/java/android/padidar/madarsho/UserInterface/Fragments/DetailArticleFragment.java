/*
 * Shows one article page: a copy of the article in the arguments fills the section link, titles,
 * body and header image, and child fragments fill the footer and author areas. When the body holds
 * <img> tags, a pull parser appends each tag's source to the images. The body is then split at
 * each "<img" into pieces appended after the original, and each piece is laid out as a text view
 * followed by an image view. Links in the body report back to this fragment as a data receiver,
 * and OnSuccess then fetches the linked item by id and opens it in a new detail activity.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.FarsiTextView2;
import android.padidar.madarsho.Dtos.MegaItemsFromIdsOrTitles;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.CategoryActivity;
import android.padidar.madarsho.UserInterface.Activities.CategoryUnloadedActivity;
import android.padidar.madarsho.UserInterface.Activities.ContentDetailActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.IntentHelper;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.TextLinker;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DetailArticleFragment extends Fragment implements IRemoteDataReceiver {

    /**
     * Working copy built in onViewCreated; its texts and images lists grow during layout, while
     * index 0 of texts keeps the full original body.
     */
    MadarshoMegaItem mArticle;
    Boolean mShouldHideHome;

    /**
     * The bundle keys "article" and "hideHome" are also written directly by DetailFragment when it
     * builds pages, so both places must use the same keys.
     */
    public static DetailArticleFragment newInstance(MadarshoMegaItem content,boolean shouldHideHome) {
        DetailArticleFragment fragment = new DetailArticleFragment();
        Bundle args = new Bundle();
        args.putParcelable("article",content);
        args.putBoolean("hideHome",shouldHideHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_article, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A copy, so the pieces added below do not pile up in the arguments each time the view
        // is made again.
        mArticle = new Gson().fromJson(new Gson().toJson(getArguments().<MadarshoMegaItem>getParcelable("article")), MadarshoMegaItem.class);
        mShouldHideHome = getArguments().getBoolean("hideHome");

        FragmentLoader.LoadFragmentNoBackStack(getChildFragmentManager(), FooterFragment.newInstance(mArticle,mShouldHideHome), R.id.footerContainer, false, getContext());

        boolean hasDefaultImage = false;
        boolean hasAppImage = false;

        if (mArticle.section != null) {
            view.findViewById(R.id.sectionText).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.sectionText)).setText(mArticle.section.name);
            view.findViewById(R.id.sectionText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // A negative category id sends the user back instead of opening a category
                    // screen.
                    if (mArticle.section.drupalCategoryId<0)
                        getActivity().onBackPressed();
                    else {
                        // A tab id of 0 opens the unloaded category screen with the section as
                        // JSON; any other tab id opens the tab screen by tab id and section name.
                        if (mArticle.section.tabId==0) {
                            Navigator.ChangeActivitySlide(getActivity(), CategoryUnloadedActivity.class,"section", new Gson().toJson(mArticle.section), false, true, false);
                        }
                        else
                            Navigator.ChangeActivitySlideMultipleArgs(getActivity(), CategoryActivity.class,new String[] {"wantedTabId","selectedSectionName"},new String[] {String.valueOf(mArticle.section.tabId),String.valueOf(mArticle.section.name)},  false, false, true);
                    }
                }
            });
        } else {
            view.findViewById(R.id.sectionText).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.header)).setText(mArticle.title);
        if (TextUtils.isEmpty(mArticle.surtitle))
            view.findViewById(R.id.surtitle).setVisibility(View.GONE);
        else
            ((TextView) view.findViewById(R.id.surtitle)).setText(mArticle.surtitle);
        if (TextUtils.isEmpty(mArticle.subtitle))
            view.findViewById(R.id.subtitle).setVisibility(View.GONE);
        else
            ((TextView) view.findViewById(R.id.subtitle)).setText(mArticle.subtitle);

        // Only the first text is treated as the body, so texts must hold at least one entry.
        String text = mArticle.texts.get(0);
        if (text.contains("<img")) {
            view.findViewById(R.id.text).setVisibility(View.GONE);
            // Image count before any inline images are appended; inline image k, counted from 1,
            // lands at firstInlineImage + k - 1. With 2 article images and 3 tags, the inline ones
            // sit at indexes 2, 3 and 4.
            int firstInlineImage = mArticle.images.size();
            XmlPullParserFactory xmlFactoryObject = null;
            try {
                xmlFactoryObject = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                XmlPullParser parser = xmlFactoryObject.newPullParser();

                // StandardCharsets needs API 19, so on older systems nothing is parsed, no inline
                // images are added and each text piece is shown without an image.
                if (Build.VERSION.SDK_INT >= 19) {
                    InputStream stream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
                    parser.setInput(stream, null);
                    int event = parser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        String name = parser.getName();
                        switch (event) {
                            case XmlPullParser.END_TAG:
                                // Each img end tag adds one entry of type 2 whose URL is the web
                                // base address, a slash and the tag's src attribute.
                                if (name.equals("img")) {
                                    mArticle.images.add(new ImageViewmodel(NetworkingConstants.getBaseAddressForWeb() + "/" + parser.getAttributeValue(null, "src"), 2));
                                }
                                break;
                            default:
                                break;
                        }
                        event = parser.next();
                    }

                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String textOriginal = mArticle.texts.get(0);
            // Example: "a<img src=x/>b<img src=y/>c" splits into "a", " src=x/>b" and " src=y/>c".
            // The first piece is kept whole and the others lose everything up to and including the
            // first "/>", so "a", "b" and "c" follow the original body.
            String[] parts = textOriginal.split("<img");
            int counter = 0;
            for (String part : parts) {
                try {
                    if (counter == 0)
                        mArticle.texts.add(part);
                    else
                        mArticle.texts.add(part.substring(part.indexOf("/>") + 2));
                } catch (Exception ex) {
                    mArticle.texts.add(part);
                }
                counter++;
            }
            LinearLayout textLinear = view.findViewById(R.id.textLinear);
            // The loop starts at 1 to skip the original body at index 0. The text at index i is
            // followed by the i-th inline image, which comes after the article's own images.
            for (int i = 1; i < mArticle.texts.size(); i++) {
                FarsiTextView2 mTextView = new FarsiTextView2(getContext());
                LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Side margins of 18 and a top margin of 24, scaled by screen density so they act
                // as dp.
                tLayoutParams.setMargins((int) (18 * DisplayManager.getDensity()), (int) (24 * DisplayManager.getDensity()), (int) (18 * DisplayManager.getDensity()), 0);
                mTextView.setLayoutParams(tLayoutParams);
                // Pieces with an href go through TextLinker with this fragment as receiver, so a
                // tapped link can reach OnSuccess.
                if (mArticle.texts.get(i).contains("href"))
                    TextLinker.setTextViewHTML(getActivity(), mTextView, mArticle.texts.get(i), this);
                else
                    mTextView.setHtmlText(mArticle.texts.get(i));
                textLinear.addView(mTextView);
                // The image view is added before the image index is read. If there is no i-th
                // inline image, the exception removes that view again, leaving the text piece with
                // no image under it.
                try {
                    ImageView mImageView = new ImageView(getContext());
                    // Full width, with the height taken from the content_height_big dimension.
                    LinearLayout.LayoutParams iLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.content_height_big));
                    mImageView.setLayoutParams(iLayoutParams);
                    textLinear.addView(mImageView);
                    ArrayList<ImageViewmodel> mImages = new ArrayList<>();
                    mImages.add(new ImageViewmodel(mArticle.images.get(firstInlineImage + i - 1).url, 2));
                    BitmapHelper.loadImageNoPreview(getContext(), mImageView, mImages, null, null, true);
                } catch (Exception ex) {
                    textLinear.removeViewAt(textLinear.getChildCount() - 1);
                }

            }

        } else {
            // With no inline images the whole body goes into the single layout text view. hasLink
            // picks the linker, while otherwise Html.fromHtml renders the markup.
            view.findViewById(R.id.text).setVisibility(View.VISIBLE);
            if (mArticle.hasLink())
                TextLinker.setTextViewHTML(getActivity(), (TextView) view.findViewById(R.id.text), text, this);
            else
                ((TextView) view.findViewById(R.id.text)).setText(Html.fromHtml(text));
        }
        // the first matching image decides which header image is shown
        if (mArticle.images!=null){
            // The scan also sees any inline images appended above, and the loop stops at the first
            // match of either kind.
            for (ImageViewmodel imageViewmodel:mArticle.images){
                if (imageViewmodel.url!=null && imageViewmodel.url.startsWith("https://content-site.example/sites/default/files/004")){
                    hasDefaultImage=true;
                    break;
                }else if (imageViewmodel.url!=null && imageViewmodel.url.equals("https://m.content-site.example/android_app.png")){
                    hasAppImage=true;
                    break;
                }
            }
        }
        // A match on the first pattern shows a bundled drawable. A match on the second hides both
        // the header image and the top share button, and with no match the article's images are
        // loaded as usual.
        if (hasDefaultImage){
            Glide.with(this).load(R.drawable.image4).into((ImageView)view.findViewById(R.id.image));
        }
        else if (hasAppImage){
            view.findViewById(R.id.image).setVisibility(View.GONE);
            view.findViewById(R.id.shareButtonTop).setVisibility(View.GONE);

        }
        else
            BitmapHelper.loadImage(getContext(), (ImageView)view.findViewById(R.id.image), mArticle.images, null, null,false);
        FragmentLoader.LoadFragment(getChildFragmentManager(), AuthorFragment.newInstance(mArticle.authorId), R.id.authorContainer, false, getContext());
        view.findViewById(R.id.shareButtonTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared link is the web base address followed by the article's relative url.
                String url = NetworkingConstants.getBaseAddressForWeb() + mArticle.url;
                IntentHelper.shareLink(getActivity(), url, url, "anon-header");
            }
        });

    }

    @Override
    public void OnSuccess(Object data) {
        // Reached through TextLinker with a linked item's id, so data must be a Long. The wait
        // dialog cannot be cancelled, which blocks the screen until one of the callbacks below
        // dismisses it.
        final Dialog waitDialog = DialogMaker.createStandardDialog(getActivity(),R.layout.wait_dialog);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        ArrayList<Long> ids = new ArrayList<>();
        ids.add((Long)data);
        new MegaItemsFromIdsOrTitles(getActivity(), ids,null).Fetch(new IRemoteDataReceiver() {
            @Override
            public void OnSuccess(Object data) {
                waitDialog.dismiss();
                MegaItemsFromIdsOrTitles megaItems = (MegaItemsFromIdsOrTitles) data;
                // A null or empty result shows the error toast instead of opening anything;
                // otherwise only the first item returned is opened.
                if (megaItems.contents!=null && megaItems.contents.size()>0) {
                    MadarshoMegaItem megaItem = megaItems.contents.get(0);
                    Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                    intent.putExtra("content",megaItem);
                    getActivity().startActivity(intent);
                }
                else
                    Toaster.Toast("خطا در لود کردن مطلب", getActivity(), true);
            }

            @Override
            public void OnFailure(Object data, String message) {
                waitDialog.dismiss();
                Toaster.Toast("خطا در لود کردن مطلب", getActivity(), true);
            }

            @Override
            public boolean isIrrelevant() {
                return false;
            }
        }, true, getActivity());
    }

    @Override
    public void OnFailure(Object data, String message) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
