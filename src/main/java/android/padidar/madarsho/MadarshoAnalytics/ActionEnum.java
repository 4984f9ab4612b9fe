/*
 * Kinds of user action the analytics logger reports. ActionView sends each one as its ordinal plus
 * one, so FirstOpen is 1, Login is 8 and ViewSocialMedia is 37. Inserting or reordering constants
 * changes the ids of every constant after the change.
 */
package android.padidar.madarsho.MadarshoAnalytics;

public enum ActionEnum {
    FirstOpen,
    AppOpen,
    CantResolve,
    RegisterPregnant,
    RegisterTtc,
    RegisterNone,
    InvalidRegisteration,
    Login,
    ForgotPass,
    VerifyPhone,
    InvalidLogin,
    ViewSection,
    Get401,
    EnterWeight,
    EnterSymptom,
    EnterPrenatalCare,
    RemoveWeight,
    RemoveSymptom,
    RemovePrenatalCare,
    ViewedUrl,
    AddedPhoto,
    ChangedPhoto,
    ViewProfileDemographic,
    ViewProfileHealth,
    ChangeProfileHealth,
    ChangeProfileDemographic,
    ShareApp,
    ShareLink,
    Logout,
    InvalidRegisterationComplete,
    FailedToSync,
    WentToBazaar,
    NoUpdate,
    Search,
    ViewAnonymousContent,
    ViewAnonymousCategory,
    ViewSocialMedia
}
