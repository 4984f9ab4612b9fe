/*
 * Loads the tabs for a given tab id from the content client, or the liked list when the id is 117,
 * and moves the first section of type 3 in each tab to the front. A server error naming an invalid
 * wantedTabId wipes the c-parent preferences group and sends the user to ContentActivity. Cache
 * entries are keyed by the tab id alone.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoTab;
import android.padidar.madarsho.Network.ErrorUtils;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.UserInterface.Activities.ContentActivity;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.TokenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

import retrofit2.Response;

public class MadarshoData extends RemoteData2<MadarshoData> {
    private long wantedTabId;
    /**
     * Transient, so Gson leaves it out of the stored copy; it is set only in the constructor from
     * wantedTabId.
     */
    private transient boolean isHeart;

    public ArrayList<MadarshoTab> tabs;

    public MadarshoData(Context context, long wantedTabId) {
        super(context);
        this.wantedTabId = wantedTabId;
        this.isHeart = wantedTabId == 117L;

        setCall();
    }

    @Override
    public Boolean onSuccessfullReq(Response<MadarshoData> response) {
        // Copies the requested tab id onto the parsed object, which otherwise carries only what
        // the JSON held.
        response.body().wantedTabId = wantedTabId;
        // move the first section of type 3 to the top of each tab
        for (MadarshoTab ci:response.body().tabs
             ) {
            int ind = -1;
            int i = 0;
            if(ci.sections!=null){
                for (MadarshoSection cs: ci.sections) {
                    if (cs.type== 3){
                        ind = i;
                        break;
                    }
                    i++;
                }
            }
            // An ind of 0 means the section is already first and -1 means none was found; both
            // leave the list alone. For types [1, 2, 3, 3], ind is 2 and the order becomes [3, 1,
            // 2, 3].
            if(ind>0){
                MadarshoSection bn = ci.sections.get(ind);
                ci.sections.remove(ind);
                ci.sections.add(0,bn);
            }
        }
        return true;
    }

    @Override
    public Boolean onUnsuccessfulReq(Response<MadarshoData> response) {
        String errText = ErrorUtils.parseError(response).message();
        Boolean toContinue = true;
        if(!TextUtils.isEmpty(errText)){
            // Only this message text changes the outcome; any other error, or an empty message,
            // returns true.
            if(errText.contains("Invalid wantedTabId")){
                // Clears the whole c-parent group before switching to ContentActivity with the
                // extra callingActivity set to "activity"; a navigation exception is only printed,
                // and false is still returned.
                SharedPreferencesHelper.ClearParent(mContext, "c-parent");
                try {
                    Navigator.ChangeActivity(mContext, ContentActivity.class, new String[]{"callingActivity"},
                            new String[]{"activity"});

                } catch (Exception e) {
                    e.printStackTrace();
                }
                toContinue = false;
            }
        }
        return toContinue;
    }

    @Override
    public void setCall() {
        parentName = "c-parent";
        if (isHeart) {
            // The liked list is requested with TokenHelper.getLittleToken instead of a tab id.
            mCall = NetworkManager.with(mContext).contentClient().GetLiked(TokenHelper.getLittleToken());
        } else {
            mCall = NetworkManager.with(mContext).contentClient().GetMadarshoData(wantedTabId);
        }
    }

    @Override
    public String getKey() {
        // Does not use super.getKey, so the key is just the prefix and the id, for example
        // "MadarshoData42".
        return "MadarshoData" + wantedTabId;
    }
}
