/*
 * Holds a user's registration details. It is built from a User DTO, passed through Parcels between
 * components, and saved as Gson JSON in shared preferences so registration can resume later. The
 * Parcel path carries only the nine string fields. The JSON path keeps every public instance
 * field, numeric ones included.
 */
package android.padidar.madarsho.ViewModels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;

import com.google.gson.Gson;

public class ParcleableUser implements Parcelable {
    public String mail;
    public String pass;
    public String firstName;
    public String lastName;
    public String birthday;
    public String nationalCode;
    public String birthCertifiedId;
    public String phone;

    public String lastPeriod;
    public Long provinceId;
    public Long cityId;
    public Integer isVerified;
    public Integer status;

    public Integer cycle;
    public Integer height;
    public Float prePregnancyWeight;

    public Integer newsletter;
    public Integer terms;

    /**
     * Copies every field from the DTO. A null user leaves every field null.
     */
    public ParcleableUser(User user) {
        if (user != null) {
            this.mail = user.mail;
            this.pass = user.pass;
            this.status = user.status;
            this.firstName = user.firstName;
            this.lastName = user.lastName;
            this.birthday = user.birthday;
            this.nationalCode = user.nationalCode;
            this.birthCertifiedId = user.birthCertifiedId;
            this.provinceId = user.provinceId;
            this.cityId = user.cityId;
            this.phone = user.phone;
            this.isVerified = user.isVerified;
            this.cycle = user.cycle;
            this.height = user.height;
            this.newsletter = user.newsletter;
            this.terms = user.terms;
            this.prePregnancyWeight = user.prePregnancyWeight;
            this.lastPeriod = user.lastPeriod;
        }
    }

    public ParcleableUser() {
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them. The Long, Integer and Float
     * fields are not part of the parcel, so they come back null.
     */
    public ParcleableUser(Parcel in) {
        this.mail = in.readString();
        this.pass = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.birthday = in.readString();
        this.nationalCode = in.readString();
        this.birthCertifiedId = in.readString();
        this.phone = in.readString();
        this.lastPeriod = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mail);
        parcel.writeString(this.pass);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.birthday);
        parcel.writeString(this.nationalCode);
        parcel.writeString(this.birthCertifiedId);
        parcel.writeString(this.phone);
        parcel.writeString(this.lastPeriod);
    }

    public static final Creator<ParcleableUser> CREATOR = new Creator<ParcleableUser>() {
        @Override
        public ParcleableUser createFromParcel(Parcel in) {
            return new ParcleableUser(in);
        }

        @Override
        public ParcleableUser[] newArray(int size) {
            return new ParcleableUser[size];
        }
    };

    /**
     * Preferences key under which the JSON is stored, inside the preferences named "parent2".
     */
    private final static String REGISTERING_USER_STRING = "registeringUser";

    /**
     * The string "null" serves as the default meaning nothing is stored. Gson writes a null user
     * as "null" too, so storing null also reads back as null.
     */
    public static ParcleableUser getRegisteringUser(Context context) {
        ParcleableUser narrowUser = null;

        String potentialRegisteringUserJson = SharedPreferencesHelper.GetString(context, "parent2", REGISTERING_USER_STRING, "null");
        if (!potentialRegisteringUserJson.equals("null")) {
            narrowUser = new Gson().fromJson(potentialRegisteringUserJson, ParcleableUser.class);
        }

        return narrowUser;
    }

    /**
     * A null context skips saving, leaving any earlier saved value in place.
     */
    public static void setRegisteringUser(Context context, ParcleableUser user) {
        if (context != null) {
            SharedPreferencesHelper.SetString(context, "parent2", REGISTERING_USER_STRING, new Gson().toJson(user));
        }
    }
}
