/*
 * Runs a text search through the search client and holds article, topic and video hits with a
 * status flag for each, cached per query text under the c-parent name.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Dtos.SubDtos.SolarSearchResultItem;
import android.padidar.madarsho.Network.NetworkManager;

import java.util.ArrayList;

import retrofit2.Response;

public class SolarSearchResult extends RemoteData2<SolarSearchResult> {
    public String textToSearch;

    public SolarSearchResult(Context context, String textToSearch) {
        super(context);
        this.textToSearch = textToSearch;

        setCall();
    }

    @Override
    public Boolean onSuccessfullReq(Response<SolarSearchResult> response) {
        if(response.body()!=null) {
            // Copies the query onto the parsed body so the returned result still carries it; a
            // null body is passed on untouched.
            response.body().textToSearch = textToSearch;
        }
        return true;
    }

    public ArrayList<SolarSearchResultItem> articles;
    public boolean articleStatus;
    public ArrayList<SolarSearchResultItem> topics;
    public boolean topicStatus;
    public ArrayList<SolarSearchResultItem> videos;
    public boolean videoStatus;

    @Override
    public String getKey() {
        // The raw query text is appended to the base key, so each distinct query has its own cache
        // entry.
        return super.getKey() + textToSearch;
    }

    @Override
    public void setCall() {
        parentName = "c-parent";
        mCall = NetworkManager.with(mContext).searchClient().Search(textToSearch);
    }
}
