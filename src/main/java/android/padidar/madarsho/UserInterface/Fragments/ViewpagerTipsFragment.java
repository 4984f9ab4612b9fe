/*
 * Shows one tip on a view-pager page. On view creation it asks a Tips model to fetch, passing
 * itself as the receiver. OnSuccess then picks a tip by the user's state, renders it as HTML and
 * removes link underlines. A tap anywhere on the page posts a ViewmoreEvent on the default
 * EventBus.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.CustomComponents.URLSpanNoUnderline;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.Tips;
import android.padidar.madarsho.Events.ViewmoreEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.Toaster;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

public class ViewpagerTipsFragment extends Fragment implements IRemoteDataReceiver {

    /**
     * Set in onCreateView and read by the click setup and by OnSuccess, which therefore must not
     * run before the view is inflated.
     */
    View rootView;

    public ViewpagerTipsFragment() {
    }

    public static ViewpagerTipsFragment newInstance(int sectionNumber) {
        ViewpagerTipsFragment fragment = new ViewpagerTipsFragment();
        Bundle args = new Bundle();
        // The section number is stored in the argument bundle under key "a"; the framework keeps
        // these arguments when the fragment is re-created.
        args.putInt("a", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_viewpager_tips, container, false);

        Introduce();

        Assign();

        return rootView;

    }

    private void Introduce() {

        Tips model = new Tips();
        // The result comes back through this fragment's OnSuccess.
        model.Fetch(getContext(), this, false);
    }

    private void Assign() {

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ViewmoreEvent("tips"));
            }
        });

    }

    @Override
    public void OnSuccess(Object data) {

        if (data instanceof Tips){
            FarsiTextView tv = rootView.findViewById(R.id.textView);
            Tips datum = (Tips) data;

            if (datum == null || datum.tips == null || datum.tips.size() == 0)
                Toaster.Toast("no tips",getContext(),false);
            else {
                if (ThisUser.getInstance(getContext()).isPregnant())
                    tv.setHtmlText(datum.tips.get(0).text);
                else if (ThisUser.getInstance().isTtc() || ThisUser.getInstance().isNone()){

                    // Worked case: with tips for days 3, 10 and 20 and phaseDay 12, the day-20 tip
                    // is shown. With phaseDay 25 no tip qualifies, and the fallback below shows
                    // the last tip. Tips with a null day are skipped.
                    int day = ThisUser.getInstance().user.getTtcSituation().phaseDay;

                    // show the first tip for the current phase day or later
                    for (Content tip : datum.tips){
                        if (tip.day != null && tip.day >= day){
                            tv.setHtmlText(tip.text);
                            break;
                        }
                    }
                    // The fallback is detected by the view's text still being empty, so it also
                    // fires when the matched tip renders as empty text.
                    if (TextUtils.isEmpty(tv.getText()))
                        tv.setHtmlText(datum.tips.get(datum.tips.size() - 1).text);
                }
                else
                    SecurityService.getInstance().Logout(getActivity());

                // Runs after every branch, including the logout branch, on whatever text the view
                // then holds.
                stripUnderlines((FarsiTextView)rootView.findViewById(R.id.textView));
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


    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            // Start and end are read before removal, because a removed span no longer reports its
            // position.
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            // The replacement covers exactly the old span's range with the same URL.
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
}
