/*
 * A start screen with two buttons that ask the hosting JsonActivity to show either the user or the
 * data view, passing the string "user" or "data".
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.JsonActivity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JsonInitial extends Fragment {
    public static JsonInitial newInstance() {
        JsonInitial fragment = new JsonInitial();

        return fragment;
    }

    public JsonInitial() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView= inflater.inflate(R.layout.fragment_json_initial, container, false);

        Assign(rootView);
        return rootView;
    }

    /**
     * Called from onCreateView before the view is returned. The click handlers cast the host to
     * JsonActivity, so hosting this fragment in any other activity throws ClassCastException on
     * click.
     */
    private void Assign(View rootView) {

        rootView.findViewById(R.id.userButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((JsonActivity)getActivity()).show("user");
            }
        });

        rootView.findViewById(R.id.dataButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((JsonActivity)getActivity()).show("data");
            }
        });



    }
}
