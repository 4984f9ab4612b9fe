/*
 * Lists navigation menu items and turns a tap on a row into an EventBus event. onBindViewHolder
 * fills a recycled row's icon and text from the item. It also gives the row a click listener that
 * posts MenuItemTappedEvent on the default bus, so registered subscribers do the navigation.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.padidar.madarsho.Events.MenuItemTappedEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.ViewModels.NavigationMenuItem;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The drawer's menu: an icon and a label a row; a tap posts MenuItemTappedEvent with the item.
 */
public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder> {

    private final ArrayList<NavigationMenuItem> mItems;

    public NavigationMenuAdapter(Context context, ArrayList<NavigationMenuItem> items) {
        mItems = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
            text = (TextView) v.findViewById(R.id.text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_navigation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // item is final so the listener can capture it. Because the listener is set again on every
        // bind, a recycled row posts the item it shows now, not one it showed earlier.
        final NavigationMenuItem item = mItems.get(position);
        // item.icon is a drawable resource id.
        holder.icon.setImageResource(item.icon);
        holder.text.setText(item.text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MenuItemTappedEvent(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
