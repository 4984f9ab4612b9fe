/*
 * Loads one category's mega items in pages of 20, asking for items after the last loaded content
 * id. The constructor builds the first call. Whenever the paging position moves, the call must be
 * rebuilt, and setmLastLoadedContentId does that.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;

import java.util.ArrayList;

public class MadarshoContentFromCategoryId extends RemoteData2<MadarshoContentFromCategoryId> {

    private static final int Count = 20;

    public long mCategoryId;

    /**
     * Stays 0 until setmLastLoadedContentId is called, so the first call asks with 0.
     */
    public long mLastLoadedContentId;

    public ArrayList<MadarshoMegaItem> contents;

    public MadarshoContentFromCategoryId(Context context, long catagoryId) {
        super(context);
        mCategoryId = catagoryId;
        setCall();
    }

    @Override
    public void setCall() {
        mCall = NetworkManager.with(mContext).contentClient().GetContentFromCategoryId(mCategoryId, mLastLoadedContentId, Count);
    }

    public void setmLastLoadedContentId(long lastLoadedContentId) {
        this.mLastLoadedContentId = lastLoadedContentId;
        setCall();
    }

    @Override
    public String getKey() {
        // The key holds only the category id, so every page of one category shares a single key.
        return super.getKey() + mCategoryId;
    }
}
