/*
 * Keeps the user's notification preferences in one lazily created instance, stored as Gson JSON
 * under "NotificationSetting" in the "parent" preferences. Each static toggle or setter changes
 * the shared instance and saves it right away. getNotificationStartingTime turns the stored hour
 * and minute into the next wall-clock time at or after now.
 */
package android.padidar.madarsho.Notification;

import android.content.Context;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

import com.google.gson.Gson;

import java.util.Calendar;

public class NotificationSetting {



    private static NotificationSetting INSTANCE  = null;


    /**
     * Frequency fields act as on/off flags: the toggles only write 0 or 1, and 1 is the default.
     */
    public int symptomTipsFrqncy;
    public int prenatalFrqncy;

    public  int addWeightFrqncy;
    public int tipOfTheDayFrqncy;
    public int milestoneFrqncy;

    /**
     * Daily notification time on a 24-hour clock, compared against HOUR_OF_DAY; defaults to 12:00.
     */
    public int notificationHour;
    public int notifiactionMinute;

    private NotificationSetting() {
        this.symptomTipsFrqncy = 1;
        this.prenatalFrqncy = 1;
        this.addWeightFrqncy = 1;
        this.tipOfTheDayFrqncy = 1;
        this.milestoneFrqncy = 1;
        this.notificationHour = 12;
        this.notifiactionMinute = 0;
    }


    /**
     * The context is used only on the first call; later calls return the cached instance without
     * reading preferences. With nothing stored, the defaults are written back at once.
     */
    public static NotificationSetting getInstance(Context context) {
        if (NotificationSetting.INSTANCE == null) {
            String lastSetting = SharedPreferencesHelper.GetString(context, "parent", "NotificationSetting", null);
            if (lastSetting==null){
                NotificationSetting.INSTANCE = new NotificationSetting();
                SharedPreferencesHelper.SetString(context, "parent", "NotificationSetting", new Gson().toJson(INSTANCE));
            }
            else
            NotificationSetting.INSTANCE = new Gson().fromJson(lastSetting ,NotificationSetting.class);
        }
        return NotificationSetting.INSTANCE;
    }


    /**
     * Serializes the shared instance rather than this object; they are the same when this object
     * came from getInstance.
     */
    public void Save(Context context){
        SharedPreferencesHelper.SetString(context, "parent", "NotificationSetting", new Gson().toJson(getInstance(context)));
    }


    public static void toggleMilestoneFrequency(Context context){
         // A value of 0 becomes 1, and any other value becomes 0.
         NotificationSetting.getInstance(context).milestoneFrqncy = NotificationSetting.getInstance(context).milestoneFrqncy == 0 ? 1 : 0;
        NotificationSetting.getInstance(context).Save(context);
    }

    public static void toggleSymptomTipsFrequency(Context context){
        NotificationSetting.getInstance(context).symptomTipsFrqncy = NotificationSetting.getInstance(context).symptomTipsFrqncy == 0 ? 1 : 0;
        NotificationSetting.getInstance(context).Save(context);
    }

    public static void togglePrenatalFrequency(Context context){
        NotificationSetting.getInstance(context).prenatalFrqncy = NotificationSetting.getInstance(context).prenatalFrqncy == 0 ? 1 : 0;
        NotificationSetting.getInstance(context).Save(context);
    }

    public static void toggleAddWeightFrequency(Context context){
        NotificationSetting.getInstance(context).addWeightFrqncy = NotificationSetting.getInstance(context).addWeightFrqncy == 0 ? 1 : 0;
        NotificationSetting.getInstance(context).Save(context);
    }

    public static void toggleTipOfTheDayFrequency(Context context){
        NotificationSetting.getInstance(context).tipOfTheDayFrqncy = NotificationSetting.getInstance(context).tipOfTheDayFrqncy == 0 ? 1 : 0;
        NotificationSetting.getInstance(context).Save(context);
    }



    /**
     * Hour and minute are stored as given, with no range check.
     */
    public static void setNotificationHourAndMinute(Context context,int hour,int minute){
         NotificationSetting.getInstance(context).notificationHour=hour;
         NotificationSetting.getInstance(context).notifiactionMinute=minute;
         NotificationSetting.getInstance(context).Save(context);

    }



    /**
     * Returns epoch milliseconds for the next occurrence of the set hour and minute.
     */
    public static long getNotificationStartingTime(Context context){

        long milis= System.currentTimeMillis();
        Calendar c= Calendar.getInstance();
        int hour= c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int hourDifference = getInstance(context).notificationHour - hour;
        int minuteDifference = getInstance(context).notifiactionMinute - min;
        // Borrowing an hour: at 14:30 with the time set to 12:00, minutes -30 become 30 and hours
        // 12-14-1=-3 become 21, so the result is 21h30m ahead, 12:00 the next day.
        if (minuteDifference < 0) {
            minuteDifference = 60 + minuteDifference;
            hourDifference -= 1;
        }
        if (hourDifference < 0) {
            hourDifference = 24 + hourDifference;
        }
        // Seconds of the current time carry over, so at 14:30:45 the result is 12:00:45. If the
        // set time equals the current minute, the result is now. The largest offset, 23h59m, fits
        // in int arithmetic.
        return milis + hourDifference * 60 * 60 * 1000 + minuteDifference * 60 * 1000;
    }
}
