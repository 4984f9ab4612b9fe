/*
 * Holds the signed-in user's profile, loaded from the Info endpoint and cached for one day. Both a
 * successful response and a cache load install the object as ThisUser's user and post events when
 * first data is missing or the account is unverified. Registration is a separate request. Most
 * other methods derive values from lastPeriod, cycle, height and the weights: the pregnancy week,
 * the day of the week, the TTC situation, the ovulation day and the BMI categories. The
 * collections are stored as HashSets and handed out as new ArrayList copies, in no defined order.
 */
package android.padidar.madarsho.Dtos;

import android.app.Activity;
import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Dtos.SubDtos.UserSymptom;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.Network.ErrorUtils;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.ParcleableUser;
import android.padidar.madarsho.ViewModels.TtcSituation;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class User extends RemoteData2<User> {

    public Long id;
    public String mail;
    public String phone, pass, firstName, lastName, nationalCode, birthCertifiedId, birthday;
    public Long cityId, provinceId;
    public Integer status;
    public Integer cycle;
    public String lastPeriod;
    public Float prePregnancyWeight;
    public Integer height;
    public HashSet<String> periods;
    /**
     * Being transient, Gson leaves it out of serialization. getPregnancyWeek fills it on first use
     * and then reuses it.
     */
    public transient Integer pregnancyWeek;
    public HashSet<UserWeight> weights;
    public HashSet<UserSymptom> symptoms;
    public HashSet<UserPrenatalCare> prenatalCares;
    public Integer terms;
    public Integer isVerified;
    public Integer newsletter;

    /* USER RELATED METHODS                 */

    public User(Context context) {
        super(context);
        this.SetCachingTime(86400000L);
    }

    /**
     * Returns a fresh list, so changes to it never reach the set. A null set gives an empty list,
     * not null.
     */
    public ArrayList<UserWeight> getUserWeights() {
        return this.weights != null ? new ArrayList<>(this.weights) : new ArrayList<UserWeight>();
    }

    public ArrayList<String> getPeriodsArrayList() {
        return this.periods != null ? new ArrayList<>(this.periods) : new ArrayList<String>();
    }

    public ArrayList<UserSymptom> getSymptoms() {
        return this.symptoms != null ? new ArrayList<>(this.symptoms) : new ArrayList<UserSymptom>();
    }

    public ArrayList<UserPrenatalCare> getPrenatals() {
        return this.prenatalCares != null ? new ArrayList<>(this.prenatalCares) : new ArrayList<UserPrenatalCare>();
    }

    @Override
    public Boolean onSuccessfullReq(Response<User> response) {
        //a successful response may still have an empty body
        if (response.body() != null) {
            // Replaces the shared user before the checks below, so the singleton holds the new
            // data even when an event is posted.
            ThisUser.getInstance(mContext).user = response.body();
            // A missing last period or height counts as success but posts NoFirstDataEvent.
            // Verification is not checked in this branch.
            if (ThisUser.getInstance(mContext).user.getLastPeriod() == null || ThisUser.getInstance(mContext).user.height == null) {
                EventBus.getDefault().post(new NoFirstDataEvent());
                return true;
            }

            // A null isVerified is treated as verified. Only 0 posts UnverifiedEvent, and that
            // path falls through to return false.
            if (ThisUser.getInstance(mContext).user.isVerified != null && ThisUser.getInstance(mContext).user.isVerified == 0) {
                EventBus.getDefault().post(new UnverifiedEvent());
            } else {
                if (ThisUser.getInstance().isPregnant()) FirebaseLogger.IsPregnant(mContext);
                else if (ThisUser.getInstance().isTtc()) FirebaseLogger.IsTtc(mContext);
                else if (ThisUser.getInstance().isNone()) FirebaseLogger.IsNone(mContext);

                return true;
            }
        }

        // Reached when the body is empty or the user is unverified.
        return false;
    }

    @Override
    public void LoadFromCache(IRemoteDataReceiver remoteDataReceiver, Activity activity) {
        User userFromSp = (User) super.LoadFromSp();
        if (userFromSp != null) {
            ThisUser.getInstance(mContext).user = userFromSp;

            // The order here differs from onSuccessfullReq: verification is checked first. An
            // unverified cached user never reaches super.LoadFromCache, and a null cached user
            // triggers nothing at all.
            if (userFromSp.isVerified != null && userFromSp.isVerified == 0) {
                EventBus.getDefault().post(new UnverifiedEvent());
            } else if (userFromSp.getLastPeriod() == null || userFromSp.height == null) {
                EventBus.getDefault().post(new NoFirstDataEvent());
                super.LoadFromCache(remoteDataReceiver, activity);
            } else super.LoadFromCache(remoteDataReceiver, activity);
        }
    }

    @Override
    public void setCall() {
        this.mCall = NetworkManager.with(mContext).madarshoClient().Info();
    }

    /**
     * Checks the server message for known fragments in order and returns a fixed message for the
     * first one that matches. An empty message gives "...", and an unmatched message is returned
     * unchanged.
     */
    private String TrimMessage(String message) {
        if (TextUtils.isEmpty(message)) return "...";
        if (message.contains("mobile pattern."))
            return "به نظر می رسد شماره موبایل اشتباهی وارد شده است";

        if (message.contains("تکراری"))
            return "شماره موبایل وارد شده تکراری است";

        if (message.contains("sended"))
            return "اطلاعات به صورت کامل وارد نشده است";

        if (message.contains("252") || message.contains("قبل از امروز"))
            return "به نظر می رسد تاریخ یا ساعت سیستم شما اشتباه است. لطفا با تاریخ و ساعت معتبر مجددا سعی کنید";

        return message;
    }

    /**
     * Serializes the user to a JSON tree and drops pass and nationalCode before the text is used
     * in the analytics log.
     */
    private String toLoggableJson() {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(this).getAsJsonObject();
        json.remove("pass");
        json.remove("nationalCode");
        return gson.toJson(json);
    }

    public void Register(final Context context, final IRemoteDataReceiver remoteDataReceiver) {
        NetworkManager.with(context).madarshoClient().Register(this, "padidar").
                enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            remoteDataReceiver.OnSuccess(null);
                        } else {

                            // Any exception while parsing the error, showing the toast or logging
                            // is swallowed. OnFailure is still called afterwards.
                            try {
                                String error = (ErrorUtils.parseError(response)).message();

                                Toaster.ToastLong(TrimMessage(error), context, true);
                                new ActionView(ActionEnum.InvalidRegisterationComplete, toLoggableJson(), error).Log();
                            } catch (Exception ex) {
                            }
                            remoteDataReceiver.OnFailure(null, "Register user - " + response.code() + "?");
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        if (t != null && t.getMessage() != null) {
                            // A message containing "resolve" is taken to mean no connection: a
                            // toast is shown and the failure is reported without detail.
                            if (t.getMessage().contains("resolve")) {
                                Toaster.Toast("لطفا به اینترنت وصل شوید", context, true);
                                remoteDataReceiver.OnFailure(null, String.format(""));
                            } else
                                remoteDataReceiver.OnFailure(null, String.format("Register user - %s!", t.getMessage()));
                        } else
                            remoteDataReceiver.OnFailure(null,
                                    String.format("Register user"));
                    }
                });
    }

    /**
     * Returns the weight with the newest date; on equal dates the first one found is kept. With no
     * weights it falls back to prePregnancyWeight, and to 60 if that is null.
     */
    public Float getLastWeight() {
        Float weight = null;

        if (this.weights != null && this.weights.size() > 0) {
            float currentDateTime = -1;

            for (UserWeight uw : this.getUserWeights()) {
                if (uw.getDate().getTimeInMillis() > currentDateTime) {
                    currentDateTime = uw.getDate().getTimeInMillis();
                    weight = uw.weight;
                }
            }
        } else if (this.prePregnancyWeight == null) weight = 60F;
        else weight = this.prePregnancyWeight;

        return weight;
    }

    public PersianCalendar getLastPeriod() {
        if (TextUtils.isEmpty(this.lastPeriod)) return null;
        else return new PersianCalendar(this.lastPeriod);
    }

    public ArrayList<PersianCalendar> getPeriods() {
        ArrayList<PersianCalendar> periodsDate = new ArrayList<>();
        // Unlike getPeriodsArrayList, a null set gives null here, not an empty list.
        if (this.periods == null) periodsDate = null;
        else {
            for (String period : periods) {
                periodsDate.add(new PersianCalendar(period));
            }
        }

        return periodsDate;
    }

    /**
     * Requires a non-null lastPeriod and cycle. Each date is cycle days after the previous one;
     * with cycle 28 the dates are the last period plus 0, 28, 56 and 84 days.
     */
    public ArrayList<PersianCalendar> getPeriodDays() {
        ArrayList<PersianCalendar> listToReturn = new ArrayList<>();
        PersianCalendar periodDay1 = this.getLastPeriod();
        PersianCalendar periodDay2 = periodDay1.addPersianDateToClone(Calendar.DAY_OF_YEAR, this.cycle);
        PersianCalendar periodDay3 = periodDay2.addPersianDateToClone(Calendar.DAY_OF_YEAR, this.cycle);
        PersianCalendar periodDay4 = periodDay3.addPersianDateToClone(Calendar.DAY_OF_YEAR, this.cycle);

        listToReturn.add(periodDay1);
        listToReturn.add(periodDay2);
        listToReturn.add(periodDay3);
        listToReturn.add(periodDay4);

        return listToReturn;
    }

    public int getPregnancyWeek() {
        if (this.pregnancyWeek == null) {
            PersianCalendar lastPeriod = this.getLastPeriod();

            // Without a last period the week defaults to 4.
            if (lastPeriod == null) this.pregnancyWeek = 4;
            else {
                // Adds 2 hours to the elapsed time and floors it to whole weeks. For example, 20
                // days 23 hours becomes 21 days 1 hour, which is week 3. Because the field is
                // cached, later calls do not move forward as time passes.
                this.pregnancyWeek = (int) (((System.currentTimeMillis() - lastPeriod.getTimeInMillis()) + 7200000) / 1000 / 60 / 60 / 24 / 7);
            }
        }
        return pregnancyWeek;
    }

    public void addToPeriods(PersianCalendar mSelectedDate) {
        if (mSelectedDate == null) mSelectedDate = new PersianCalendar();
        boolean flag = false;
        // Reads and changes the singleton's user, not this object.
        if (ThisUser.getInstance().user.periods == null)
            ThisUser.getInstance().user.periods = new HashSet<>();
        for (String l : ThisUser.getInstance().user.periods) {
            PersianCalendar pc = new PersianCalendar(l);
            PersianCalendar pc2 = new PersianCalendar(mSelectedDate.getTimeInMillis());
            // Builds a calendar from each stored string and compares it with the selected date.
            // The date's string form is added only when no stored entry is equal.
            if (pc.equals(pc2)) flag = true;
        }

        if (!flag) ThisUser.getInstance().user.periods.add(mSelectedDate.toString());
    }

    public TtcSituation getTtcSituation() {
        // Status 1 has no TTC situation.
        if (this.status == 1) return null;

        // 2 hour offset added before converting to days
        int dayDiff = (int) (((TodayHelper.getToday().getTimeInMillis() - this.getLastPeriod().getTimeInMillis()) + 7200000) / 1000 / 60 / 60 / 24);
        // A date before the last period is reported as situation 4, day 1.
        if (dayDiff < 0) return new TtcSituation(4, 1);
        // Zero means today is the estimated ovulation day, the one getOvulationDay gives; values
        // from -3 to -1 are the days just before it, and positive values are the days after.
        int diffFromOvulDay = dayDiff - this.cycle - ApplicationData.getInstance().getConstants(mContext).ovulationDayDistanceFromNextPeriod + 1;

        TtcSituation s;

        // Example: suppose cycle plus the distance constant is 15, so diffFromOvulDay is dayDiff
        // minus 14. Then dayDiff 14 gives (3,1), dayDiff 12 gives (2,2), dayDiff 17 gives (4,3)
        // and dayDiff 5 gives (1,5).
        if (diffFromOvulDay == 0) s = new TtcSituation(3, 1);
        else if (diffFromOvulDay > 0) s = new TtcSituation(4, diffFromOvulDay);
        else if (diffFromOvulDay > -4) s = new TtcSituation(2, -diffFromOvulDay);
        else s = new TtcSituation(1, dayDiff);

        return s;
    }

    public TtcSituation getTtcSituationFromDate(PersianCalendar date) {
        if (this.status == 1) return null;

        // 2 hour offset added before converting to days
        int dayDiff = (int) (((date.getTimeInMillis() - this.getLastPeriod().getTimeInMillis()) + 7200000) / 1000 / 60 / 60 / 24);
        if (dayDiff < 0) return new TtcSituation(4, 1);
        int diffFromOvulDay = dayDiff - this.cycle - ApplicationData.getInstance().getConstants(mContext).ovulationDayDistanceFromNextPeriod + 1;

        TtcSituation s;

        if (diffFromOvulDay == 0) s = new TtcSituation(3, 1);
        else if (diffFromOvulDay > 0) s = new TtcSituation(4, diffFromOvulDay);
        else if (diffFromOvulDay > -4) s = new TtcSituation(2, -diffFromOvulDay);
        else s = new TtcSituation(1, dayDiff);

        return s;
    }

    public int getDayOfWeek() {
        // Gives 1 to 7 within the current week, with the same 2-hour offset. For example, 9
        // elapsed days gives 9 % 7 + 1 = 3.
        return (int) (((System.currentTimeMillis() - this.getLastPeriod().getTimeInMillis()) + 7200000) / 1000 / 60 / 60 / 24 % 7) + 1;
    }

    public boolean wasOverweight() {
        // The "was" checks return false when the height or pre-pregnancy weight is null.
        return (!wasNormal() && getPrePregnancyBmi() != null && getPrePregnancyBmi() <= 29.90);
    }

    public boolean wasObese() {
        // Holds only when the BMI is above the overweight range.
        return (getPrePregnancyBmi() != null && getPrePregnancyBmi() > 29.90);
    }

    public boolean wasUnderweight() {
        return (getPrePregnancyBmi() != null && getPrePregnancyBmi() <= 18.50);
    }

    public boolean wasNormal() {
        // Normal means above 18.50 and at most 24.90.
        return (getPrePregnancyBmi() != null && !wasUnderweight() && (getPrePregnancyBmi() <= 24.90));
    }

    public Float getPrePregnancyBmi() {
        if (this.height != null && this.prePregnancyWeight != null) {
            // Height is divided in twice and multiplied by 10000, so it is in centimetres. For
            // example, 60 kg at 160 cm gives 23.4375.
            return (this.prePregnancyWeight / this.height / this.height) * 100 * 100;
        }
        return null;
    }

    public Float getBmi() {
        Float weight = this.getLastWeight();
        Float bmi = null;

        if (this.height != null && weight != null) {
            // Cuts the decimal text to at most 5 characters, so 23.4375 becomes 23.43.
            String bmiStr = String.valueOf((weight / this.height / this.height) * 100 * 100);
            bmi = Float.parseFloat(bmiStr.substring(0, Math.min(5, bmiStr.length())));
        }

        return bmi;
    }

    /**
     * The four checks split the BMI into ranges: up to 18.50, up to 24.90, up to 29.90, and above
     * 29.90. A null BMI fails every check.
     */
    public boolean isOverweight(Float bmi) {
        return bmi != null && (bmi <= 29.90) && (bmi > 24.90);
    }

    public boolean isUnderweight(Float bmi) {
        return bmi != null && (bmi <= 18.50);
    }

    public boolean isNormal(Float bmi) {
        return bmi != null && (bmi <= 24.90) && (bmi > 18.50);
    }

    public boolean isObese(Float bmi) {
        return bmi != null && (bmi > 29.90);
    }

    public PersianCalendar getBirthday() {
        // An empty birthday gives null.
        return !TextUtils.isEmpty(birthday) ? new PersianCalendar(birthday) : null;
    }

    public PersianCalendar getOvulationDay() {
        // Counts cycle plus the distance constant minus 1 days from the last period. This is the
        // day on which getTtcSituation reports diffFromOvulDay 0.
        return this.getLastPeriod().addPersianDateToClone(Calendar.DAY_OF_YEAR, this.cycle + ApplicationData.getInstance().getConstants(this.mContext).ovulationDayDistanceFromNextPeriod - 1);
    }

    /**
     * Copies only the listed fields; id, height, nationalCode and the collections keep their
     * defaults. A null input gives a new User with no fields copied.
     */
    public static User getUserFromParcelable(Context context, ParcleableUser user) {
        User regularUser = new User(context);

        if (user != null) {
            regularUser.mail = user.mail;
            regularUser.pass = user.pass;
            regularUser.phone = user.phone;
            regularUser.birthCertifiedId = user.birthCertifiedId;
            regularUser.birthday = user.birthday;
            regularUser.cityId = user.cityId;
            regularUser.cycle = user.cycle;
            regularUser.firstName = user.firstName;
            regularUser.lastName = user.lastName;
            regularUser.status = user.status;
            regularUser.terms = user.terms;
            regularUser.lastPeriod = user.lastPeriod;
            regularUser.provinceId = user.provinceId;
            regularUser.prePregnancyWeight = user.prePregnancyWeight;
            regularUser.isVerified = user.isVerified;
            regularUser.newsletter = user.newsletter;
        }

        return regularUser;
    }
}
