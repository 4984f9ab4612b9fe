/*
 * Shows a single author, given either as a JSON string or as a numeric id. onCreate decodes the
 * arguments, and onViewCreated picks one of three paths: the decoded author, the default author
 * when no id was given, or a remote Fetch whose result arrives through OnSuccess or OnFailure.
 * Every path ends in loadAuthor, which fills in the image and name and wires the click that opens
 * the author page. A failed fetch falls back to the default author.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.Dtos.SubDtos.Author;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.AuthorActivity;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Shows an author's avatar and name, opening the author page on click
 */
public class AuthorFragment extends Fragment implements IRemoteDataReceiver {

    /**
     * Argument keys; each factory sets only one of the two.
     */
    private static final String ARG_PARAM1 = "author";
    private static final String ARG_PARAM2 = "authorId";

    private Author mAuthor;
    /**
     * Stays 0 when no id was supplied, and onViewCreated treats 0 as a request for the default
     * author.
     */
    private long mAuthorId;

    private View rootView;




    public static AuthorFragment newInstance(String authorJson) {
        AuthorFragment fragment = new AuthorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, authorJson);
        fragment.setArguments(args);
        return fragment;
    }
    public static AuthorFragment newInstance(long authorId) {
        AuthorFragment fragment = new AuthorFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM2, authorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String authorJson = getArguments().getString(ARG_PARAM1);
            // Non-empty JSON takes priority. Otherwise the id is read, and Bundle.getLong returns
            // 0 when the key is absent, so the JSON factory given an empty string ends up showing
            // the default author.
            if(!TextUtils.isEmpty(authorJson))
                mAuthor = new Gson().fromJson(getArguments().getString(ARG_PARAM1), Author.class);
            else
                mAuthorId = getArguments().getLong(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_author, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(mAuthor != null)
        {
            loadAuthor(mAuthor);
        }
        else
        {
            if(mAuthorId == 0) {
                loadAuthor(Author.getDefault(getContext()));
            }
            else // remote call
            {
                // The Author built from the id acts as the request, and OnSuccess receives the
                // filled Author back.
                Author author = new Author(getContext(), mAuthorId);
                author.Fetch(this, false, getActivity());
            }
        }

    }

    /**
     * Makes the root view visible, fades its alpha to 1, sets the image and name, and sets the
     * click to serialize this same author for the author page.
     */
    private void loadAuthor(final Author author)
    {
        // show the view
        rootView.findViewById(R.id.root).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.root).animate().alpha(1f);


        if (author.image == null)
        {
            // The cast applies before the division, so a margin_left of 25.5 px becomes 25, then 8
            // px of padding, and the name is lifted by 10 px to sit closer to the padded logo.
            int padding = (int) getResources().getDimension(R.dimen.margin_left) /3 ;

            rootView.findViewById(R.id.authorImage).setPadding(padding, padding, padding, padding);
            rootView.findViewById(R.id.authorText).setTranslationY(-padding -2);
            ((ImageView) rootView.findViewById(R.id.authorImage)).setImageResource(R.drawable.logo_new);
        }
        else
        {
            ArrayList<ImageViewmodel> images = new ArrayList<>();
            // The author's single image is wrapped in a one-element list because
            // BitmapHelper.loadImage takes a list of ImageViewmodel.
            images.add(new ImageViewmodel(author.image, 2));
            BitmapHelper.loadImage(getContext(), ((ImageView) rootView.findViewById(R.id.authorImage)),
                    images, null, null, false );
        }


        ((TextView) rootView.findViewById(R.id.authorText)).setText(author.fullName);

        rootView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator.VibratePhoneVeryShort(getContext());
                // The author goes back out as JSON under the "author" key, mirroring how this
                // fragment receives it.
                Navigator.ChangeActivitySlide(getActivity(), AuthorActivity.class, "author",
                        new Gson().toJson(author), false, true, false);
            }
        });


    }

    @Override
    public void OnSuccess(Object data) {
        // Results of any other type are ignored, which leaves the root view as the layout defines
        // it.
        if(data instanceof Author)
        {
            Author author = ((Author) data);
            loadAuthor(author);
        }
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {
        // On any failure the default author is shown, so the view is never left unfilled.
        loadAuthor(Author.getDefault(getContext()));
    }

    @Override
    public boolean isIrrelevant() {
        // Reports itself irrelevant once it has no context, meaning it is detached.
        return (getContext() == null);
    }
}
