/*
 * Receives success, or failure with a message, along with the object that produced it, and answers
 * isIrrelevant when asked.
 */
package android.padidar.madarsho.Interfaces;

public interface IRemoteDataReceiver {
    void OnFailure(Object source, String message);
    void OnSuccess(Object source);
    boolean isIrrelevant();
}
