/*
 * Reads the "entity" argument, picks the current user or the application data singleton, turns it
 * into a JSON tree with Gson keeping nulls, and lists, one per line, the names of the top-level
 * fields whose value is null. Any other or missing argument leaves the layout's text as inflated.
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

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.util.Map;

/**
 * Developer tab: the fields of the selected entity ("user" or "data") that are still empty.
 */
public class RemainingFragment extends Fragment {

    public RemainingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_display, container, false);
        // Arguments are optional; with none, mode is null and nothing is listed.
        String mode = getArguments() == null ? null : getArguments().getString("entity");
        // The match ignores case, so "User" picks the user as well.
        Object entity = "user".equalsIgnoreCase(mode) ? ThisUser.getInstance().user
                : "data".equalsIgnoreCase(mode) ? ApplicationData.getInstance() : null;
        if (entity != null) {
            StringBuilder empty = new StringBuilder();
            // serializeNulls keeps null fields in the tree; without it they would be left out and
            // the list would always be empty.
            JsonElement json = new GsonBuilder().serializeNulls().create().toJsonTree(entity);
            // Only top-level fields are checked: a nested object with null members is not listed,
            // and an empty string or list counts as filled.
            for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet())
                if (field.getValue().isJsonNull()) empty.append(field.getKey()).append('\n');
            ((TextView) rootView.findViewById(R.id.displayTextView)).setText(empty.toString());
        }
        return rootView;
    }
}
