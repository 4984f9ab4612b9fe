package android.padidar.madarsho.Notification;

/**
 * Names the six kinds of notification, from milestones and weight to tips and prenatal.
 */
public enum NotificationEnum {
    milestone,
    weight,
    bmi,
    tip,
    symptomTip,
    prenatal
}
