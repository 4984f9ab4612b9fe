/*
 * Health tab of the profile, where two toggle buttons swap a child fragment in fragmentContainer
 * between ProfileHealthTtc and ProfileHealthPregnant. Each click also restyles both buttons, their
 * texts and their icons to mark the selected one. When the view is created it clicks the button
 * that matches the user's pregnancy state, so the first child and its styling go through the same
 * click handler. Resume and pause are logged under the class's simple name.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ProfileHealth extends Fragment {

    View rootView;

    /**
     * The fragment takes no parameters, so it gets an empty argument Bundle.
     */
    public static ProfileHealth newInstance() {

        ProfileHealth fragment = new ProfileHealth();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseLogger.EnteredArea(getContext(), this.getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();

        FirebaseLogger.ExitedArea(getContext(), this.getClass().getSimpleName());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_profile_health, container, false);

        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Selecting TTC makes its button purple with white text and its icon the default TTC icon.
        // The pregnant button turns grey, with green text and a green icon.
        rootView.findViewById(R.id.ttcButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                rootView.findViewById(R.id.ttcButton).setBackgroundResource(R.drawable.roundedgebuttonpurple);

                rootView.findViewById(R.id.pregnantButton).setBackgroundResource(R.drawable.roundedgebuttongrey3);

                ((TextView) rootView.findViewById(R.id.ttcText)).setTextColor(Color.WHITE);

                ((TextView) rootView.findViewById(R.id.pregnantText)).setTextColor(ContextCompat.getColor(getContext(), R.color.siamakGreen));

                // Each click loads a new child instance, even when TTC is already showing. The
                // child fragment manager nests it inside this fragment.
                FragmentLoader.LoadFragment(getChildFragmentManager(), ProfileHealthTtc.newInstance(), R.id.fragmentContainer, R.anim.slide_up, R.anim.slide_down, getContext());

                ((ImageView) rootView.findViewById(R.id.pregnantIcon)).setImageResource(R.drawable.pregnant_32dp_siamakgreen);

                ((ImageView) rootView.findViewById(R.id.ttcIcon)).setImageResource(R.drawable.ttc_24_24);

            }

        });

        // Mirrors the TTC handler: the pregnant button turns green with white text and a white
        // icon, and TTC turns grey with purple text and icon.
        rootView.findViewById(R.id.pregnantButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                rootView.findViewById(R.id.ttcButton).setBackgroundResource(R.drawable.roundedgebuttongrey3);

                rootView.findViewById(R.id.pregnantButton).setBackgroundResource(R.drawable.roundedgebuttongreen5);

                ((TextView) rootView.findViewById(R.id.ttcText)).setTextColor(ContextCompat.getColor(getContext(), R.color.lightPurple));

                ((TextView) rootView.findViewById(R.id.pregnantText)).setTextColor(Color.WHITE);

                ((ImageView) rootView.findViewById(R.id.pregnantIcon)).setImageResource(R.drawable.pregnant_32dp_white);

                ((ImageView) rootView.findViewById(R.id.ttcIcon)).setImageResource(R.drawable.ttc_24_24_purple);

                FragmentLoader.LoadFragment(getChildFragmentManager(), ProfileHealthPregnant.newInstance(), R.id.fragmentContainer, R.anim.slide_up, R.anim.slide_down, getContext());

            }

        });

        // performClick runs the listener at once, so both listeners must be set before this point
        // for the first child to load.
        if (ThisUser.getInstance(getContext()).isPregnant()) {

            rootView.findViewById(R.id.pregnantButton).performClick();

        } else {

            rootView.findViewById(R.id.ttcButton).performClick();

        }

    }

}
