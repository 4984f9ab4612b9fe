/*
 * Stand-in for com.github.r21nomi.androidrpinterpolator's RPInterpolator, which no registry
 * serves: an Android Interpolator that follows one of the Easing curves.
 */
package com.github.r21nomi.androidrpinterpolator;

import android.view.animation.Interpolator;

public class RPInterpolator implements Interpolator {

    private final Easing easing;

    public RPInterpolator(Easing easing) {
        this.easing = easing;
    }

    @Override
    public float getInterpolation(float input) {
        return easing.ease(input);
    }
}
