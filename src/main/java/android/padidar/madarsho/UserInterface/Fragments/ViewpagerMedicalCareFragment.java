/*
 * Inflates the milestone page layout, fills its header with the "title" argument and its body with
 * the "text" argument as HTML, and sets the view-more caption to a fixed Persian label. A tap on
 * the page posts a ViewmoreEvent carrying "medicalCare" on the default EventBus.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.Events.ViewmoreEvent;
import android.padidar.madarsho.R;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Medical care page in the pager: the care's title and text from the "title" and "text"
 * arguments; a tap opens the medical care list.
 */
public class ViewpagerMedicalCareFragment extends Fragment {

    public ViewpagerMedicalCareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purple_viewpager_milestone, container, false);
        Bundle args = getArguments();
        // Without arguments the header and body keep the layout's content; the caption and tap
        // handler are set either way.
        if (args != null) {
            ((TextView) rootView.findViewById(R.id.headerText)).setText(args.getString("title"));
            ((FarsiTextView) rootView.findViewById(R.id.textView)).setHtmlText(args.getString("text"));
        }
        ((TextView) rootView.findViewById(R.id.viewMoreText)).setText("مراقبت‌های پزشکی");
        // The listener sits on the root view, so a tap on any part of the page that does not take
        // the tap itself fires the event.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewmoreEvent("medicalCare"));
            }
        });
        return rootView;
    }
}
