/*
 * Wraps a Firebase RemoteMessage; the messaging service builds one for every incoming message.
 */
package android.padidar.madarsho.Events;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessageReceived{
	public RemoteMessage remoteMessage;

	public FirebaseMessageReceived() {
	}

	public FirebaseMessageReceived(RemoteMessage rm) {
		remoteMessage = rm;
	}
}
