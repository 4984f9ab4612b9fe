/*
 * Requests the sections of one content tab through the content client, as a RemoteData2 subclass
 * whose cache key ends with the tab id.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Network.NetworkManager;

import java.util.ArrayList;

public class CategoryFromTabId extends RemoteData2<CategoryFromTabId>{
    private long tabId;

    public ArrayList<MadarshoSection> sections;

    public CategoryFromTabId(Context context, long tabId) {
        super(context);
        this.tabId = tabId;

        // setCall reads tabId, so it must run after the assignment; called earlier, the request
        // would be built with tabId 0.
        setCall();
    }

    @Override
    public void setCall() {
        mCall = NetworkManager.with(mContext).contentClient().GetCategoryFromTabId(tabId);
    }

    @Override
    public String getKey() {
        // The tab id is appended to the base key, so each tab gets its own cache entry.
        return super.getKey() + tabId;
    }
}
