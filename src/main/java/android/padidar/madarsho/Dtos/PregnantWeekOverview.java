/*
 * Fetches one pregnancy week's summary, with size, embryo images, articles and symptom and
 * prenatal-care ids, from the madarsho client, cached per week for 259200000. Two helpers resolve
 * the week against the fixed data held by ApplicationData: the next milestone and the
 * prenatal-care items named by id.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.PregnantMilestone;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.ApplicationData;

import java.util.ArrayList;

import retrofit2.Response;

public class PregnantWeekOverview extends RemoteData2 {
    public Content size;
    public int weekNumber;
    public String embryoImage;
    public String embryoImageThumbnail;
    public Content featuredArticle;
    public ArrayList<Content> articles;
    public ArrayList<Long> symptomIds;
    public ArrayList<Long> prenatalCareIds;
    public PregnantMilestone getMilestone() {
        if(ApplicationData.getInstance().getFixedApplicationData()!=null&&ApplicationData.getInstance().getFixedApplicationData().pregnantFixedContent.milestones!=null){
            for (PregnantMilestone pm:ApplicationData.getInstance().getFixedApplicationData().pregnantFixedContent.milestones
            ) {
                // Returns the first milestone in list order whose week is at or after this week:
                // with weeks [8, 12, 20] and weekNumber 10 it returns the week-12 milestone; past
                // the last one it returns null.
                if(pm.week >= weekNumber)
                {
                    return pm;
                }
            }
        }
        return null;
    }
    /**
     * Leaves weekNumber at 0, so both the request and the cache key are for week 0.
     */
    public PregnantWeekOverview(Context context) {
        super(context);
        SetCachingTime(259200000L);
        setCall();
    }

    public PregnantWeekOverview(Context context, int weekNumber) {
        super(context);
        SetCachingTime(259200000L);
        this.weekNumber = weekNumber;

        setCall();
    }
    /**
     * Stamps the requested week on the parsed body before reporting success.
     */
    @Override
    public Boolean onSuccessfullReq(Response response) {
        ((PregnantWeekOverview) response.body()).weekNumber = weekNumber;
        return true;
    }
    @Override
    public void setCall() {
        mCall = NetworkManager.with(mContext).madarshoClient().PregnantWeekOverview(weekNumber, 20);
    }

    @Override
    public String getKey() {
        // Does not use super.getKey; week 14 is stored as "PregnantWeekOverview14".
        return "PregnantWeekOverview" + weekNumber;
    }

    public ArrayList<Content> getPrenatalCares(Context context) {
        ArrayList<Content> listToReturn = new ArrayList<>();
        if (prenatalCareIds != null && ApplicationData.getInstance().getFixedApplicationData(context).prenatalCares!=null) {
            // Output follows the order of prenatalCareIds; an id with no matching care is skipped
            // and a repeated id adds the item again.
            for (long prId : prenatalCareIds) {
                for (Content pc : ApplicationData.getInstance().getFixedApplicationData(context).prenatalCares) {
                    if (pc.id == prId) {
                        listToReturn.add(pc);
                        break;
                    }
                }
            }
        }
        // Callers get null rather than an empty list when nothing matched.
        if (listToReturn.size() == 0)
            listToReturn = null;
        return listToReturn;
    }
}
