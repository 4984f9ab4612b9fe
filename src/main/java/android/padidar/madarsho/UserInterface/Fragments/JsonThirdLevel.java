/*
 * Shows a JSON dump in a text view. The "entity" argument selects, case-insensitively, either the
 * current user object or the whole ApplicationData singleton, and Gson serializes the chosen
 * object.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

public class JsonThirdLevel extends Fragment {
    /**
     * Read from the "entity" argument. When it is null or matches neither value, the text view
     * keeps whatever the layout sets.
     */
    String mode;

    public static JsonThirdLevel newInstance() {
        JsonThirdLevel fragment = new JsonThirdLevel();
        Bundle args = new Bundle();
        return fragment;
    }
    public JsonThirdLevel() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getString("entity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView= inflater.inflate(R.layout.fragment_json_third_level, container, false);

        if (mode!=null)
        {
            if(mode.toLowerCase().equals("user"))
            {
                String json =(new Gson()).toJson(ThisUser.getInstance().user);
                // A newline goes after every comma, including commas inside string values. For
                // example, {"a":1,"b":2} becomes {"a":1, then a line break, then "b":2}.
                json = json.replace(",",",\n");

                ((TextView)rootView.findViewById(R.id.jsonTextView)).setText(json);
            }else if(mode.toLowerCase().equals("data"))
            {
                String json =(new Gson()).toJson(ApplicationData.getInstance());
                json = json.replace(",",",\n");

                ((TextView)rootView.findViewById(R.id.jsonTextView)).setText(json);
            }
        }

        return rootView;
    }
}
