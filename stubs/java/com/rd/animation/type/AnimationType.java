/*
 * Stand-in for com.rd PageIndicatorView's AnimationType, which no registry serves: the ways the
 * selected dot may move. The stand-in indicator draws each the same way.
 */
package com.rd.animation.type;

public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP
}
