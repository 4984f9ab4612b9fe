/*
 * Requests the content items of one author through the content client, cached per author id for
 * 259200000.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;

import java.util.ArrayList;

public class MadarshoAuthorWorks extends RemoteData2<MadarshoAuthorWorks> {
    public long authorId;
    public ArrayList<MadarshoMegaItem> contents;

    public MadarshoAuthorWorks(Context context, long authorId) {
        super(context);
        this.authorId = authorId;

        // setCall also sets the caching time, and it must follow the authorId assignment or the
        // request would use id 0.
        setCall();
    }

    @Override
    public void setCall() {
        SetCachingTime(259200000L);
        mCall = NetworkManager.with(mContext).contentClient().GetAuthorWorks(authorId);
    }

    @Override
    public String getKey() {
        return super.getKey() + authorId;
    }
}
