/*
 * Carries a payload of any type together with a message and online and success flags.
 */
package android.padidar.madarsho.ViewModels;

public class FetchResult {
    public Object data;
    public String message;
    public boolean isOnline;
    public boolean isOnSuccess;
}
