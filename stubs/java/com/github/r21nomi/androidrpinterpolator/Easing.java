/*
 * Stand-in for com.github.r21nomi.androidrpinterpolator's Easing, which no registry serves: the
 * easing curves the app names (Robert Penner's equations), as functions of the time fraction.
 */
package com.github.r21nomi.androidrpinterpolator;

public enum Easing {
    SINE_OUT, SINE_IN_OUT, EXPO_OUT, EXPO_IN_OUT, BOUNCE_OUT;

    /** The eased progress for t in [0, 1]. */
    public float ease(float t) {
        switch (this) {
            case SINE_OUT:
                return (float) Math.sin(t * Math.PI / 2);
            case SINE_IN_OUT:
                return (float) (-(Math.cos(Math.PI * t) - 1) / 2);
            case EXPO_OUT:
                return t >= 1 ? 1 : (float) (1 - Math.pow(2, -10 * t));
            case EXPO_IN_OUT:
                if (t <= 0 || t >= 1) return t <= 0 ? 0 : 1;
                return (float) (t < 0.5 ? Math.pow(2, 20 * t - 10) / 2 : (2 - Math.pow(2, -20 * t + 10)) / 2);
            default:
                return bounceOut(t);
        }
    }

    private static float bounceOut(float t) {
        final float n = 7.5625f, d = 2.75f;
        if (t < 1 / d) return n * t * t;
        if (t < 2 / d) return n * (t -= 1.5f / d) * t + 0.75f;
        if (t < 2.5 / d) return n * (t -= 2.25f / d) * t + 0.9375f;
        return n * (t -= 2.625f / d) * t + 0.984375f;
    }
}
