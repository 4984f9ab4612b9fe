/*
 * Fetches the week overview for the current phase and caches it for three days, under a key that
 * depends on the phase. setCall picks the endpoint from the stored user's status: status 2 uses
 * the TTC endpoint and status 3 uses the "none" endpoint. When a request succeeds,
 * onSuccessfullReq writes the requesting object's phase onto the parsed body. getPrenatalCares
 * then turns the returned prenatalCareIds into Content objects by looking them up in the shared
 * fixed application data.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;

import java.util.ArrayList;

import retrofit2.Response;

public class TtcWeekOverview extends RemoteData2<TtcWeekOverview> {
    public ArrayList<Long> prenatalCareIds;
    public ArrayList<Long> symptomIds;
    public ArrayList<Content> articles;
    public int phase;

    public TtcWeekOverview(Context context,int phase) {
        super(context);
        //cache files for 3 days
        this.SetCachingTime(259200000L);
        this.phase = phase;
        setCall();
    }

    /**
     * Leaves phase at its default of 0, so setCall and getKey both use phase 0.
     */
    public TtcWeekOverview(Context context){
        super(context);
        SetCachingTime(259200000L);
        setCall();
    }

    @Override
    public Boolean onSuccessfullReq(Response<TtcWeekOverview> response){
        // Assumes the body is present. Without this copy, the parsed object keeps whatever phase
        // came with the response.
        response.body().phase = phase;
        return true;
    }

    @Override
    public void setCall() {
        // If the status is neither 2 nor 3, mCall is not assigned here.
        if (ThisUser.getInstance(mContext).user.status.equals(2)) {
            mCall = NetworkManager.with(mContext).madarshoClient().TtcWeekOverview(this.phase, 20);
        }
        else if (ThisUser.getInstance(mContext).user.status.equals(3)) {
            mCall = NetworkManager.with(mContext).madarshoClient().NoneWeekOverview(this.phase, 20);
        }
    }

    @Override
    public String getKey() {
        // Each phase gets its own cache entry, so data for one phase never overwrites another,
        // e.g. "TtcWeekOverview5".
        return "TtcWeekOverview"+this.phase;
    }

    public ArrayList<Content> getPrenatalCares() {
        ArrayList<Content> listToReturn = new ArrayList<>();
        // Works through the ids in their stored order and takes the first Content with a matching
        // id. Ids with no match are skipped, and a repeated id adds the same Content twice.
        if (this.prenatalCareIds != null && ApplicationData.getInstance().getFixedApplicationData() != null && ApplicationData.getInstance().getFixedApplicationData().prenatalCares != null) {
            for (long id : this.prenatalCareIds) {
                for (Content prenatalCare : ApplicationData.getInstance().getFixedApplicationData().prenatalCares) {
                    if (prenatalCare.id == id) {
                        listToReturn.add(prenatalCare);
                        break;
                    }
                }
            }
        }
        // An empty result becomes null, so callers must check for null rather than for an empty
        // list.
        if (listToReturn.size() == 0) listToReturn = null;
        return listToReturn;
    }
}
