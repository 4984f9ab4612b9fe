/*
 * Backs a spinner of Location names from the given list and draws its own rows; getCount and both
 * view methods read itemList directly instead of the superclass's storage. Entries named with
 * either of the two placeholder names show grey in the closed spinner and as " - " in the
 * drop-down list. removeDash drops a leading placeholder entry.
 */
package android.padidar.madarsho.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.padidar.madarsho.Dtos.Location;
import android.padidar.madarsho.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class LocationAdapter extends ArrayAdapter {
    private final Activity context;
    private final List<Location> itemList;
    public LocationAdapter(Activity context, int textViewResourceId, List<Location> itemList) {
        // Only the context and layout id go to the superclass; the items stay in itemList, which
        // is why getCount is overridden.
        super(context, textViewResourceId);
        this.context=context;
        this.itemList=itemList;
    }


    @Override
    public View getView(int i,View convertView,ViewGroup parent)
    {
        // A new row is inflated on every call, and convertView is not reused.
        View row=context.getLayoutInflater().inflate(R.layout.location_spinner2, parent,false);
        TextView text=(TextView)row.findViewById(R.id.textView);

        if(itemList.get(i).name.equals("استان") || itemList.get(i).name.equals("شهر"))
            text.setTextColor(Color.parseColor("#B2B2B2"));
        else
            text.setTextColor(Color.parseColor("#555555"));

        text.setText(itemList.get(i).name);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row=context.getLayoutInflater().inflate(R.layout.location_spinner, parent,false);
        TextView text=(TextView)row.findViewById(R.id.textView);

        // Placeholder entries appear as a dash in the open list, while real names are shown as
        // they are.
        if(itemList.get(position).name.equals("استان") || itemList.get(position).name.equals("شهر"))
            text.setText(" - ");
        else
            text.setText(itemList.get(position).name);

        return row;
    }

    @Override
    public int getCount(){
        return itemList.size();
    }

    /**
     * Needs a non-empty list. It removes the entry and refreshes only when the first name is the
     * first placeholder, and returns whether it did so.
     */
    public boolean removeDash(){
        if(itemList.get(0).name.equals("استان")){
            itemList.remove(0);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
