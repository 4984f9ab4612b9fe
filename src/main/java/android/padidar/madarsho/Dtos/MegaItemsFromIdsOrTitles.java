/*
 * Fetches content items by a list of titles or a list of ids, cached for twenty times the base
 * default period under a key built from the JSON of a list.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MegaItemsFromIdsOrTitles extends RemoteData2<MegaItemsFromIdsOrTitles> {
    public ArrayList<Long> ids;
    public ArrayList<String> titles;
    public ArrayList<MadarshoMegaItem> contents;
    public MegaItemsFromIdsOrTitles(Context context, ArrayList<Long> ids, ArrayList<String> titles) {
        super(context);
        this.ids = ids;
        this.titles = titles;
        SetCachingTime(20L * defaultCacheTime);
        setCall();
    }


    @Override
    public void setCall() {
        parentName = "c-parent";
        // Titles take precedence when both lists are given; with neither, mCall is not assigned
        // here.
        if (titles != null) {
            mCall = NetworkManager.with(mContext).contentClient().GetContentFromTitles(titles);
        } else if (ids != null) {
            mCall = NetworkManager.with(mContext).contentClient().GetContentFromIds(ids);
        }
    }

    @Override
    public String getKey() {
        // getKey checks ids first, the reverse of setCall, so with both lists set the key comes
        // from the ids while the request uses the titles; ids [4, 9] give the base key followed by
        // "[4,9]".
        if (ids != null) {
            return super.getKey() + new Gson().toJson(ids);
        } else if (titles != null) {
            // The whole JSON of the title list is used, so each title list has its own cache entry.
            String json = new Gson().toJson(titles);
            return super.getKey() + json;
        } else {
            return super.getKey();
        }
    }
}
