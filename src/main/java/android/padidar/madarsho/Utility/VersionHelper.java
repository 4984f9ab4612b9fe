/*
 * Classifies the app's own version against the minimum supported version and the latest version,
 * using Maven's ComparableVersion ordering.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import org.apache.maven.artifact.versioning.ComparableVersion;
import android.padidar.madarsho.Singletons.ApplicationData;

public class VersionHelper {

    /**
     * Result codes: UPDATE means the current version is already the latest or newer, OUTDATE means
     * it is still supported but behind, and OUTSUPPORT means it is below the minimum.
     */
    public static final int UPDATE = 1;
    public static final int OUTDATE = 2;
    public static final int OUTSUPPORT = 3;

    /**
     * The current version is the literal "1.0.7". The minimum and latest versions come from
     * ApplicationData's constants for the given context.
     */
    public static int checkVersion(Context c){
        return checkVersion("1.0.7", ApplicationData.getInstance().getConstants(c).applicationMinVersion, ApplicationData.getInstance().getConstants(c).applicationLastVersion);
    }

    public static int checkVersion(String currentVersionString, String minSupportVersionString, String lastVersionString) {

        ComparableVersion currentVersion = new ComparableVersion(currentVersionString);
        ComparableVersion okVersion = new ComparableVersion(minSupportVersionString);
        ComparableVersion updateVersion = new ComparableVersion(lastVersionString);

        if (updateVersion.compareTo(currentVersion) <= 0) {
            return UPDATE;
        } else if (okVersion.compareTo(currentVersion) <= 0) {
            // still supported, but a newer version exists
        } else {
            return OUTSUPPORT;
        }

        return OUTDATE;
    }

    /**
     * Returns true only if all six sample cases give their expected codes.
     */
    private static boolean testCheckVersion(){
        return  checkVersion("1.0.0", "0.9.8", "1.0.0") == UPDATE &&
                checkVersion("1.0.0", "1.9.8", "2.0.0") == OUTSUPPORT &&
                checkVersion("1.0.1.1", "0.9.8", "1.0.0.1") == UPDATE &&
                checkVersion("1.0.9", "0.9.8", "1.2.0") == OUTDATE &&
                checkVersion("0.9.4", "1.0.0.1", "1.0.2") == OUTSUPPORT &&
                checkVersion("0.9.4", "0.9.2", "1.1.1") == OUTDATE;
    }
}
