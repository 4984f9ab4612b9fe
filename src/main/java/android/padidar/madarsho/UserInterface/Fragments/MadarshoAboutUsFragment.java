/*
 * Inflates the shared fragment_display layout and puts the about_us string resource into its text
 * view.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.R;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The magazine's about tab: a short text about the app.
 */
public class MadarshoAboutUsFragment extends Fragment {

    /**
     * Public no-argument constructor the framework needs to recreate the fragment.
     */
    public MadarshoAboutUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_display, container, false);
        ((TextView) rootView.findViewById(R.id.displayTextView)).setText(R.string.about_us);
        return rootView;
    }
}
