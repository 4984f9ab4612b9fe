/*
 * Holds app-wide cycle and pregnancy limits and version strings fetched from the madarsho client,
 * cached with a period of 86400000. Each loaded copy is published to the ApplicationData
 * singleton: the stored copy when read from cache, the parsed body when a response arrives.
 */
package android.padidar.madarsho.Dtos;

import android.app.Activity;
import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.text.TextUtils;

import retrofit2.Response;

public class Constant extends RemoteData2{
    public int maxCycle;
    public int minCycle;
    public int totalPregnancyDays;
    public int ovulationDayDistanceFromNextPeriod;
    public String applicationMinVersion;
    public String applicationLastVersion;
    public String newVerisonMessage;

    public String getNewVersionMessage() {
        // Falls back to a fixed Persian download prompt when the server sent a null or empty
        // message.
        return TextUtils.isEmpty(newVerisonMessage) ? "نسخه جدید مادرشو را از کافه بازار دانلود کنید" : newVerisonMessage;
    }

    public Constant(Context context) {
        super(context);
        SetCachingTime(86400000L);
        // Uses the same parent name that MadarshoData passes to
        // SharedPreferencesHelper.ClearParent.
        parentName = "c-parent";
    }

    @Override
    public void LoadFromCache(IRemoteDataReceiver remoteDataReceiver, Activity activity) {
        // Publishes the stored copy before the base cache load reports to the receiver, so
        // ApplicationData already holds it by then; whatever LoadFromSp returns, including null,
        // is passed to setConstants.
        ApplicationData.getInstance().setConstants((Constant)super.LoadFromSp());
        super.LoadFromCache(remoteDataReceiver, activity);
    }

    @Override
    public void setCall() {
        mCall = NetworkManager.with(mContext).madarshoClient().Constants("padidar");
    }

    @Override
    public Boolean onSuccessfullReq(Response response) {
        Constant toReturn = (Constant) response.body();
        // A null body leaves the previously published constants in place; the method returns true
        // either way.
        if(toReturn!=null) {
            ApplicationData.getInstance().setConstants(toReturn);
        }
        return true;
    }



}
