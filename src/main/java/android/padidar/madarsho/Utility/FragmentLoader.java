/*
 * Wraps support-library fragment transactions that replace the contents of a container view. The
 * overloads differ in whether the transaction goes on the back stack, which animations it uses and
 * whether it runs after a delay through a Handler. Any exception while building or committing is
 * caught and dropped, so a failed load leaves the current fragment in place and the caller gets no
 * signal.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.os.Handler;
import android.padidar.madarsho.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentLoader {

    public static void LoadFragment(FragmentManager fragmentManager, Fragment fragment, int id, boolean shouldAnimate, Context context) {
        FragmentTransaction fragTransaction;
        try {
            fragTransaction = fragmentManager.beginTransaction();
            if (shouldAnimate) {
                // Only enter and exit animations are set; popping the back stack plays no custom
                // animation.
                fragTransaction.setCustomAnimations(R.anim.enter, R.anim.slide_right);
            }

            // The back stack entry is named after the fragment's simple class name, and pressing
            // back returns to the fragment that was replaced.
            fragTransaction.replace(id, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName());
            fragTransaction.commit();
        } catch (Exception ex) {
            return;
        }
    }

    public static void LoadFragmentNoBackStack(FragmentManager fragmentManager, Fragment fragment, int id, boolean shouldAnimate, Context context) {
        FragmentTransaction fragTransaction;
        try {
            fragTransaction = fragmentManager.beginTransaction();
            if (shouldAnimate) {
                fragTransaction.setCustomAnimations(R.anim.enter, R.anim.slide_right);
            }
            // Without a back stack entry, back navigation skips this fragment.
            fragTransaction.replace(id, fragment);
            fragTransaction.commit();
        } catch (Exception ex) {
            return;
        }
    }

    public static void LoadFragment(FragmentManager fragmentManager, Fragment fragment, int id, int enterAnimation, int exitAnimation, Context context) {
        FragmentTransaction fragTransaction;
        try {
            fragTransaction = fragmentManager.beginTransaction();

            fragTransaction.setCustomAnimations(enterAnimation, exitAnimation);


            fragTransaction.replace(id, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName());
            fragTransaction.commit();
        } catch (Exception ex) {
            return;
        }
    }

    public static void LoadFragment(final FragmentManager fragmentManager, final Fragment fragment, final int id, final int enterAnimation, final int exitAnimation, int delay, final Context context) {
        // A Handler made with no Looper binds to the calling thread's looper, so this must be
        // called from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The load runs delay milliseconds later whatever the host's state is by then; an
                // exception raised then is caught inside the called overload.
                LoadFragment(fragmentManager, fragment, id, enterAnimation, exitAnimation, context);
            }
        }, delay);
    }
}
