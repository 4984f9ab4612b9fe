package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.ResourceHelper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Developer tab: which resource qualifier set the device gets, and the entity the tab was made for.
 */
public class TestFragment extends Fragment {

    public TestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_display, container, false);
        // With no arguments, the text shows "Entity: null".
        String mode = getArguments() == null ? null : getArguments().getString("entity");
        ((TextView) rootView.findViewById(R.id.displayTextView))
                .setText("Resources: " + ResourceHelper.getResourceString(getContext()) + "\nEntity: " + mode);
        return rootView;
    }
}
