/*
 * Starts a new activity from a given activity or context, optionally with string extras, a slide
 * or fade transition, and finishing the caller. Each method builds an explicit Intent for the
 * target class and calls startActivity. It then applies any transition with
 * overridePendingTransition right after the start, and calls finish() last. The two slide variants
 * catch and ignore every exception, while the Bundle-based overloads throw when the key and value
 * arrays differ in length.
 */
package android.padidar.madarsho.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.padidar.madarsho.R;

public class Navigator {

    /**
     * Puts one string extra under extraName. If both isLeft and isRight are true the left slide
     * wins, and if neither is set the default transition stays. An exception anywhere, including
     * in startActivity, is swallowed, so the caller cannot tell whether anything started.
     */
    public static void ChangeActivitySlide(Activity oldActivity, Class<?> newActivity, String extraName,
                                           String extra, boolean isFinish, boolean isRight, boolean isLeft) {
        try {
            Intent i = new Intent(oldActivity, newActivity);
            i.putExtra(extraName, extra);
            oldActivity.startActivity(i);
            if (isLeft) {
                oldActivity.overridePendingTransition(R.anim.enter, R.anim.slide_left);
            } else if (isRight) {
                oldActivity.overridePendingTransition(R.anim.enter, R.anim.slide_right);

            }
            if (isFinish) oldActivity.finish();
        } catch (Exception ignored) {

        }
    }

    public static void ChangeActivitySlideMultipleArgs(Activity oldActivity, Class<?> newActivity, String[] keys,
                                                        String[] values, boolean isFinish, boolean isRight, boolean isLeft) {
        try {
            Intent i = new Intent(oldActivity, newActivity);
            // If either array is null, the intent goes out with no extras. The loop runs over
            // keys, so values must be at least as long; a shorter values array throws here, before
            // startActivity, and the catch swallows it, so no activity starts. Values past
            // keys.length are ignored.
            if(keys!=null && values!=null) {
                for (int itr = 0; itr < keys.length; itr++) {
                    i.putExtra(keys[itr], values[itr]);
                }
            }
            oldActivity.startActivity(i);
            if (isLeft) {
                oldActivity.overridePendingTransition(R.anim.enter, R.anim.slide_left);
            } else if (isRight) {
                oldActivity.overridePendingTransition(R.anim.enter, R.anim.slide_right);

            }
            if (isFinish) oldActivity.finish();
        } catch (Exception ignored) {

        }
    }

    /**
     * No extras and no transition. finish() comes after startActivity, so an exception thrown
     * there leaves the caller open.
     */
    public static void ChangeActivity(Activity oldActivity, Class<?> newActivity, boolean isFinish){
        Intent intent = new Intent(oldActivity, newActivity);
        oldActivity.startActivity(intent);
        if(isFinish)oldActivity.finish();
    }


    public static void ChangeActivity(Context oldActivity, Class<?> newActivity){
        Intent intent = new Intent(oldActivity, newActivity);
        oldActivity.startActivity(intent);
    }

    public static void ChangeActivity(Context oldActivity, Class<?> newActivity, String keys[], String values[]) throws Exception {
        // A null in either array turns both into empty arrays, so the target still starts, with an
        // empty extras Bundle.
        if(keys==null || values==null) {
            keys = new String[0];
            values = new String[0];
        }

        if(keys.length != values.length)throw new Exception("Keys and Values should have the same length");


        Intent intent = new Intent(oldActivity, newActivity);
        Bundle bund = new Bundle();
        for(int itr = 0; itr < keys.length; itr++){
            bund.putString(keys[itr], values[itr]);
        }

        intent.putExtras(bund);
        oldActivity.startActivity(intent);
    }


    /**
     * fade_in animates the incoming activity and fade_out the outgoing one.
     */
    public static void ChangeActivityFade(Activity oldActivity, Class<?> newActivity, boolean isFinish){
        Intent intent = new Intent(oldActivity, newActivity);
        oldActivity.startActivity(intent);
        oldActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if(isFinish)oldActivity.finish();
    }

    /**
     * Same checks and Bundle filling as the Context overload, plus an optional finish(); a length
     * mismatch throws before any Intent is built.
     */
    public static void ChangeActivity(Activity oldActivity, Class<?> newActivity, String keys[], String values[], boolean isFinish) throws Exception {
        if(keys==null || values==null) {
            keys = new String[0];
            values = new String[0];
        }

        if(keys.length != values.length)throw new Exception("Keys and Values should have the same length");


        Intent intent = new Intent(oldActivity, newActivity);
        Bundle bund = new Bundle();
        for(int itr = 0; itr < keys.length; itr++){
            bund.putString(keys[itr], values[itr]);
        }

        intent.putExtras(bund);
        oldActivity.startActivity(intent);
        if(isFinish) oldActivity.finish();
    }

}
