/*
 * Shows one randomly chosen symptom, picked from the ids passed in the "symptomIds" argument, with
 * its title and text. Users who are not pregnant get a purple view-more text and chevron. Tapping
 * the card posts a ViewmoreEvent with the key "symptoms", and the chosen symptom's id is stored in
 * PageState.selectedSymptomId.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Events.ViewmoreEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DisplayManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class ViewpagerPregnantSymptomsFragment extends Fragment {

    View rootView;

    public ViewpagerPregnantSymptomsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_purple_viewpager_pregnant_symptoms;

        rootView = inflater.inflate(layout, container, false);
        Assign();
        return rootView;
    }

    /**
     * Needs the arguments Bundle set by whoever creates the fragment, because getArguments() is
     * dereferenced directly.
     */
    public void Assign() {
        if (!ThisUser.getInstance().isPregnant()) {
            ((TextView) rootView.findViewById(R.id.viewMoreText)).setTextColor(ContextCompat.getColor(getContext(), R.color.lightPurple));
            ((ImageView) rootView.findViewById(R.id.viewMoreChevron)).setImageResource(R.drawable.ic_expand_more_purple_18dp);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewmoreEvent("symptoms"));
            }
        });
        long[] symptomIds = getArguments().getLongArray("symptomIds");
        if (symptomIds != null && symptomIds.length > 0) {
            // show one random symptom
            int randomIndex = new Random().nextInt(symptomIds.length);
            Content symptom = ApplicationData.getInstance().getSymptom(getContext(), symptomIds[randomIndex]);
            // If the symptom id is not found, the progress indicator stays visible and the image
            // and view-more stay hidden.
            if (symptom != null) {
                rootView.findViewById(R.id.progress).setVisibility(View.GONE);
                rootView.findViewById(R.id.image).animate().alpha(1);
                rootView.findViewById(R.id.viewMore).animate().alpha(1);
                PageState.getInstance().selectedSymptomId = symptom.id;
                ((FarsiTextView) rootView.findViewById(R.id.headerText)).setHtmlText(symptom.title);
                // A symptom with no text has its header moved down 12 dp so it fills the space the
                // text would have used.
                if (TextUtils.isEmpty(symptom.text))
                    rootView.findViewById(R.id.headerText).animate().translationY(12 * DisplayManager.getDensity());
                else
                    ((FarsiTextView) rootView.findViewById(R.id.textView)).setHtmlText(symptom.text);
            }
        }
    }
}
