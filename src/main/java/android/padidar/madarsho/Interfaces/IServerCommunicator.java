/*
 * Outcome callback for a server call, with a user-facing message on error.
 */
package android.padidar.madarsho.Interfaces;

public interface IServerCommunicator {
    void OnSuccess();
    void OnError(String userMessage);
}
