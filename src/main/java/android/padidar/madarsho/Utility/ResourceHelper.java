/*
 * Reads the integer resource testint and maps it to a label: 1 to 5 give the five strings below,
 * e.g. 3 gives "h530dp", and any other value returns "none".
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.padidar.madarsho.R;

public class ResourceHelper {

    public static String getResourceString(Context context){
        String stringToResturn = "none";
        int testInt = context.getResources().getInteger(R.integer.testint);
        switch (testInt){
            case 1:
                stringToResturn = "h300dp";
                break;
            case 2:
                stringToResturn = "h480dp";
                break;
            case 3:
                stringToResturn = "h530dp";
                break;
            case 4:
                stringToResturn = "h530dp-xxhdpi";
                break;
            case 5:
                stringToResturn = "sw600dp";
                break;
        }

       return stringToResturn;
    }
}
