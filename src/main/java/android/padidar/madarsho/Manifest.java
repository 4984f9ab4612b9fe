/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package android.padidar.madarsho;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "android.padidar.madarsho.permission.C2D_MESSAGE";
  }
}
