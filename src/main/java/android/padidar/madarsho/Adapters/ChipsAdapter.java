/*
 * Shows each string from a list as a tappable term. A tap copies the term into the supplied
 * EditText and fires the GO editor action on it, so the field's own editor-action handling runs as
 * if the user had typed and submitted that query. If the EditText is null, taps do nothing.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.padidar.madarsho.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ViewHolder> {

    private final ArrayList<String> mDataset;
    private final Context ctx;
    /**
     * May be null; the click handler checks for this and then does nothing.
     */
    private final EditText mEditText;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView term;

        public ViewHolder(View v) {
            super(v);
            term = (TextView) v.findViewById(R.id.term);
        }
    }


    public ChipsAdapter(Context context, ArrayList<String> ds, EditText editText) {
        mDataset = ds;
        ctx = context;
        mEditText = editText;
    }

    @Override
    public ChipsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_purple_chips_items, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {

        final String term = mDataset.get(position);

        // The text is set on every bind, and a new listener capturing this row's term replaces any
        // earlier one on the recycled holder.
        h.term.setText(term);

        h.term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText != null) {
                    mEditText.setText(term); // Set the query text and simulate a query entry
                    // Runs after setText, so any editor-action listener on the field reads the new
                    // term when GO is dispatched.
                    mEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
                    mEditText.setCursorVisible(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
