/*
 * Shows one question-and-answer item: the item is packed into the fragment's arguments by
 * newInstance and read back in onViewCreated. The image, header and HTML answer are then filled
 * in, and the answer text is animated 100 ms later.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.r21nomi.androidrpinterpolator.Easing;
import com.github.r21nomi.androidrpinterpolator.RPInterpolator;

import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 */
public class DetailQnAFragment extends Fragment {


    /**
     * Set only in onViewCreated, from the arguments, so it is null before the view exists.
     */
    MadarshoMegaItem mQnA;

    public DetailQnAFragment() {
        // Required empty public constructor
    }

    /**
     * The "article" key must match the one read in onViewCreated; the arguments bundle lets the
     * item be read back when the view is built.
     */
    public static DetailQnAFragment newInstance(MadarshoMegaItem content) {
        DetailQnAFragment fragment = new DetailQnAFragment();
        Bundle args = new Bundle();
        args.putParcelable("article", content);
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
        return inflater.inflate(R.layout.fragment_detail_qna, container, false);
    }

    @Override
    public void onViewCreated(final View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Assumes newInstance was used; with no arguments getArguments() is null and this line
        // throws.
        mQnA = getArguments().getParcelable("article");
        // Loads the item's images into the image view; the last flag is false here, while the
        // video screen passes true.
        BitmapHelper.loadImage(getContext(), (ImageView) v.findViewById(R.id.image), mQnA.images, null, null, false);

        ((TextView)v.findViewById(R.id.header)).setText(mQnA.title);
        ((TextView)v.findViewById(R.id.text)).setText(Html.fromHtml(mQnA.a));

        // slide the text into place after a short delay
        Handler uiHandler = new Handler();
        // TimerTask is only used as a Runnable here; the Handler runs it on the thread that
        // created the Handler.
        uiHandler.postDelayed(new TimerTask() {
            @Override
            public void run() {
                // translationY(0) moves the text back to its laid-out position from whatever
                // offset it starts at, over 700 ms with sine in-out easing; the animation starts
                // without an explicit start() call.
                v.findViewById(R.id.text).animate().translationY(0).setInterpolator(new RPInterpolator(Easing.SINE_IN_OUT)).setDuration(700);
            }
        }, 100);
    }
}
