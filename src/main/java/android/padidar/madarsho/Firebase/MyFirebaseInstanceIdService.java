/*
 * Subclasses the Firebase instance ID service without overriding anything, so inherited behaviour
 * applies.
 */
package android.padidar.madarsho.Firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
}
