/*
 * Fetches the list of video content, with no caching time set in this class. The call's second
 * argument depends on the stored user: it is 1 when isMale is true and 0 otherwise.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.ThisUser;

import java.util.ArrayList;

public class Videos extends RemoteData2<Videos> {
    public ArrayList<Content> videos;

    public Videos(Context context){
        super(context);
    }

    @Override
    public void setCall(){
        if (ThisUser.getInstance(mContext).isMale())
            mCall = NetworkManager.with(mContext).madarshoClient().GetVideos(20,1);
        else
            mCall = NetworkManager.with(mContext).madarshoClient().GetVideos(20,0);
    }
}
