/*
 * Fills a pager card with the baby size description from the "text" argument and a fruit image
 * from the "images" argument. The view-more text shows the selected week from PageState. Tapping
 * the card posts a ViewmoreEvent with the key "size". An empty description shows the no-data text
 * and loads no image.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Events.ViewmoreEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ViewpagerSizeFragment extends Fragment {

    View rootView;

    public ViewpagerSizeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_purple_viewpager_size;
        rootView = inflater.inflate(layout, container, false);
        Assign();
        return rootView;
    }

    public void Assign() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewmoreEvent("size"));
            }
        });
        String viewMoreString = "بارداری شما در هفته " + (PageState.getInstance().selectedWeek);
        ((TextView) rootView.findViewById(R.id.viewMoreText)).setText(viewMoreString);

        // Requires the arguments Bundle; a missing or empty "text" entry takes the no-data branch.
        String descriptionContent = getArguments().getString("text");

        if (TextUtils.isEmpty(descriptionContent)) {
            rootView.findViewById(R.id.noDataText).setVisibility(View.VISIBLE);
        } else {

            ((FarsiTextView) rootView.findViewById(R.id.textView)).setHtmlText(descriptionContent);

            ArrayList<ImageViewmodel> images = getArguments().getParcelableArrayList("images");
            // The image is loaded only when at least two image models are passed; with fewer, the
            // image view and its progress indicator are left as inflated.
            if (images != null && images.size() >= 2)
                BitmapHelper.loadImage(getContext(), (ImageView) rootView.findViewById(R.id.image), images, "fruit",
                        rootView.findViewById(R.id.imageProgress), false);
        }
    }

}
