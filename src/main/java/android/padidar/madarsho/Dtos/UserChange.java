/*
 * Builds a change payload in which added or removed is a User that carries only one prenatal care
 * or one symptom, and every other field is left at its default. The context is transient, so Gson
 * leaves it out.
 */
package android.padidar.madarsho.Dtos;

import android.content.Context;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Dtos.SubDtos.UserSymptom;

import java.util.HashSet;

public class UserChange {
    public User added;
    public User removed;

    public String macAddress;
    public final transient Context mContext;

    public UserChange(Context context) {
        this.mContext = context;
    }

    public UserChange(Context context, String status, UserPrenatalCare userPrenatalCare) {
        this.mContext = context;

        // Any status other than "added" or "removed" leaves both fields null, and a null status
        // throws on equals.
        if (status.equals("added")) {
            this.added = new User(this.mContext);
            this.added.prenatalCares = new HashSet<>();
            this.added.prenatalCares.add(userPrenatalCare);
        } else if (status.equals("removed")) {
            this.removed = new User(this.mContext);
            this.removed.prenatalCares = new HashSet<>();
            this.removed.prenatalCares.add(userPrenatalCare);
        }
    }

    /**
     * Uses the same status rules as the prenatal care constructor, but fills the symptoms set
     * instead.
     */
    public UserChange(Context context, String status, UserSymptom userSymptom) {
        this.mContext = context;

        if (status.equals("added")) {
            this.added = new User(this.mContext);
            this.added.symptoms = new HashSet<>();
            this.added.symptoms.add(userSymptom);
        } else if (status.equals("removed")) {
            this.removed = new User(this.mContext);
            this.removed.symptoms = new HashSet<>();
            this.removed.symptoms.add(userSymptom);
        }
    }
}
