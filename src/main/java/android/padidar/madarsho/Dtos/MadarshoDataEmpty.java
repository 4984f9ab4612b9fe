/*
 * Fetches the list of empty tabs from the content client and makes sure it holds a tab whose name
 * contains "درباره", appending one named "درباره ما" with id -1 when none does.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoTab;
import android.padidar.madarsho.Network.NetworkManager;

import java.util.ArrayList;

import retrofit2.Response;

public class MadarshoDataEmpty extends RemoteData2<MadarshoDataEmpty> {
    public MadarshoDataEmpty(Context context) {
        super(context);
    }

    @Override
    public Boolean onSuccessfullReq(Response<MadarshoDataEmpty> response) {
        // make sure an "about us" tab is present
        boolean found = false;
        // A null list is treated like one with no match and replaced by a new list, so success
        // always leaves at least one tab.
        if(response.body().emptyTabs!=null){
            for (MadarshoTab cit:response.body().emptyTabs){
                // Matching uses contains, so any tab name that includes the word counts as a
                // match.
                if(cit.name.contains("درباره"))
                {
                    found =true;
                    break;
                }
            }
        }
        if(!found){
            if(response.body().emptyTabs==null){
                response.body().emptyTabs = new ArrayList<>();
            }
            response.body().emptyTabs.add(new MadarshoTab("درباره ما",-1L));
        }
        return true;
    }

    @Override
    public void setCall() {
        parentName = "c-parent";
        mCall = NetworkManager.with(mContext).contentClient().GetMadarshoDataEmpty();
    }
    public ArrayList<MadarshoTab> emptyTabs;

}
