/*
 * Keeps the fixed pregnant, ttc and none content plus symptom and prenatal-care lists, fetched
 * from the madarsho client and cached for 604800000, seven times the Constant period. Both a fresh
 * response and a cache load hand the object to ApplicationData. Milestone dates are derived lazily
 * from the current user's last period and kept in a static list until reset.
 */
package android.padidar.madarsho.Dtos;

import android.app.Activity;
import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.PregnantFixedContent;
import android.padidar.madarsho.Dtos.SubDtos.PregnantMilestone;
import android.padidar.madarsho.Dtos.SubDtos.TtcFixedContent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;

import java.util.Calendar;
import java.util.ArrayList;

import retrofit2.Response;

public class FixedApplicationData extends RemoteData2 {
    /**
     * Static, so one list is shared by every instance; Gson skips static and transient fields, so
     * it is never stored with the object.
     */
    private static transient ArrayList<PersianCalendar> pregnantMilestoneDates;
    public PregnantFixedContent pregnantFixedContent;
    public TtcFixedContent ttcFixedContent;
    public TtcFixedContent noneFixedContent;
    public ArrayList<Content> symptoms;
    public ArrayList<Content> prenatalCares;

    public FixedApplicationData(Context context) {
        super(context);
        SetCachingTime(604800000L);
    }
    public void resetPregnantMilestoneDates(){
        // Forces the next getPregnantMiletoneDates call to rebuild the list from the current
        // milestones and last period.
        pregnantMilestoneDates = null;
    }
    public ArrayList<PersianCalendar> getPregnantMiletoneDates(){
        if(pregnantMilestoneDates==null){
            pregnantMilestoneDates = new ArrayList<>();
            // The empty list is already stored when this returns, so later calls keep returning it
            // even after content arrives, until resetPregnantMilestoneDates is called.
            if(pregnantFixedContent==null||pregnantFixedContent.milestones==null)return pregnantMilestoneDates;
            for (PregnantMilestone item:pregnantFixedContent.milestones
            ) {
                // One date per milestone, in milestone order, via addPersianDateToClone on the
                // user's last period: a milestone at week 6 adds 42 days of year.
                pregnantMilestoneDates.add(ThisUser.getInstance().user.getLastPeriod().addPersianDateToClone(Calendar.DAY_OF_YEAR, item.week*7));
            }
        }
        return pregnantMilestoneDates;
    }

    @Override
    public Boolean onSuccessfullReq(Response response) {
        FixedApplicationData fad = (FixedApplicationData) response.body();
        // Publishes the parsed body to ApplicationData and reports success.
        ApplicationData.getInstance().setFixedApplicationData(fad);
        return true;
    }

    @Override
    public void setCall() {
        mCall = NetworkManager.with(mContext).madarshoClient().FixedApplicationData();
    }


    @Override
    public void LoadFromCache(IRemoteDataReceiver remoteDataReceiver, Activity activity) {
        // Publishes the stored copy before the base cache load reports to the receiver, as
        // Constant does.
        ApplicationData.getInstance().setFixedApplicationData((FixedApplicationData)super.LoadFromSp());
        super.LoadFromCache(remoteDataReceiver, activity);
    }
}
