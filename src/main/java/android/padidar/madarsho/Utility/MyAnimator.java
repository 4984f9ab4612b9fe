/*
 * Animation helpers for a screen with a tab indicator line, a card that expands and collapses, and
 * text labels that hide while the card is expanded. init must run first, because
 * handleSmartLayoutLine sizes the line from the cached screen width, which stays 0 otherwise.
 * toggleCardViewnHeight drives expand and collapse: expandView or collapseView animates the card's
 * height and bottom margin, and handleTexts moves images and fades labels. Each direction runs
 * only when MainActivity.showWhiteShadow returns true for it. Switching tabs slides the line and
 * then loads that tab's fragment into the second container after a delay.
 */
package android.padidar.madarsho.Utility;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.r21nomi.androidrpinterpolator.Easing;
import com.github.r21nomi.androidrpinterpolator.RPInterpolator;

import java.util.ArrayList;

public class MyAnimator {

    /**
     * Set only by init from DisplayManager's cached values.
     */
    static float density;

    static int screenWidth;
    static int screenHeight;

    public static void init(Activity activity)
    {
        density = DisplayManager.getDensity(activity);
        screenWidth = DisplayManager.displayWidth(activity);
        screenHeight = DisplayManager.displayHeight(activity);
    }

    public static void handleSmartLayoutLine(final Context context, final View line, final int position, final Fragment fragmentToLoad, final FragmentManager fragmentManager, int howManyTabs, String title, final TextView titleTextView, final View secondFragment)
    {
        // One tab's share of the width: the screen width minus the margin on both sides,
        // truncated, then divided by the tab count, e.g. (1080 - 2 x 24) / 3 = 344.
        final int swipeLineWidth = (int)((screenWidth - (context.getResources().getDimension(R.dimen.horizontal_line_margin) * 2))) / howManyTabs;
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        layoutParams.width = swipeLineWidth;
        line.setLayoutParams(layoutParams);
        // Position is counted from 1: position 1 leaves the line at 0, and position 3 shifts it by
        // 2 x 344 = 688 px.
        line.animate().translationX((position - 1) * swipeLineWidth).setDuration(95).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the listener matters because a ViewPropertyAnimator keeps its listener
                // for later animate() calls on the same view; left in place, the next animation's
                // end would load the fragment again.
                line.animate().translationX((position - 1) * swipeLineWidth).setDuration(90).setListener(null);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The load starts 180 ms after the slide ends and goes on the back stack
                        // with the enter and fade-out animations.
                        FragmentLoader.LoadFragment(fragmentManager, fragmentToLoad, R.id.secondFragmentContainer, R.anim.enter, R.anim.fade_out, context);
                    }
                }, 180);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // A null title hides the title and sets alpha to 0, so the next non-null title fades in
        // from 0 to 1 over 150 ms.
        if (title == null) {
            titleTextView.setVisibility(View.INVISIBLE);
            titleTextView.setAlpha(0);
        }
        else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.animate().alpha(1).setDuration(150);
            titleTextView.setText(title);
        }
    }
    public static void handleTabs(boolean shouldShow, final View line, int id, final View rootView, String title)
    {
        // Showing scales the container back to full height but does not make the line visible
        // again; hiding also hides the line and, if given, replaces the title text.
        if (shouldShow) {
            rootView.findViewById(id).animate().scaleY(1).setDuration(200);
        }
        else {
            line.setVisibility(View.INVISIBLE);
            rootView.findViewById(id).animate().scaleY(0).setDuration(200);
            if (title != null)
                ((TextView)rootView.findViewById(R.id.title)).setText(title);
        }
    }
    public static void toggleCardViewnHeight(int cardViewExpandedHeight, final CardView cardView, int cardViewMinimumHeight, View bottomButtonContainer, final View smartLayoutLine, FragmentManager fragmentManager, MainActivity purpleMainActivity, final ArrayList<Integer> texts, final ArrayList<Integer> images, View rootView, int marginNormal, int marginExpanded)
    {
        // Direction is chosen by exact equality with the minimum height, so a card at any other
        // height, including one partway through an animation, is collapsed.
        if (cardView.getHeight() == cardViewMinimumHeight) {
            if (purpleMainActivity.showWhiteShadow(true)) {
                bottomButtonContainer.animate().alpha(0);
                expandView(cardView, cardViewExpandedHeight, marginNormal, marginExpanded);
                handleTexts(rootView, texts, images, true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smartLayoutLine.setVisibility(View.VISIBLE);

                    }
                }, 150);
            }
        } else {
            if (purpleMainActivity.showWhiteShadow(false)) {
                smartLayoutLine.setVisibility(View.INVISIBLE);
                bottomButtonContainer.animate().alpha(1);
                collapseView(cardView, cardViewMinimumHeight, marginNormal, marginExpanded);
                handleTexts(rootView, texts, images, false);
            }
        }
    }
    public static void handleTexts(final View rootView, final ArrayList<Integer> ids, ArrayList<Integer> images, final boolean hide)
    {
        // When hiding, images move down 12 dp (36 px at density 3) over 20 ms; when showing, they
        // move back to 0.
        int heightDifference = hide ? (int)(12 * DisplayManager.getDensity()) : 0;
        for (Integer s : images) {
            rootView.findViewById(s).animate().translationY(heightDifference).setDuration(20);
        }
        // Hiding makes the labels transparent at once. Showing waits 120 ms, so the labels
        // reappear once the 120 ms height collapse has ended.
        if (hide)
            for (Integer s : ids) {
                if (hide)
                    rootView.findViewById(s).setAlpha(0);
                else
                    rootView.findViewById(s).setAlpha(1);
            }
        else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (Integer s : ids) {
                        if (hide)
                            rootView.findViewById(s).setAlpha(0);
                        else
                            rootView.findViewById(s).setAlpha(1);
                    }
                }
            }, 120);
        }

    }
    public static void collapseView(final CardView cardView, int cardViewMinimumHeight, final int smallMargin, final int bigMargin) {

        // Starts from the card's measured height and writes each frame into the layout params,
        // which are cast to RelativeLayout.LayoutParams, so the card's parent must be a
        // RelativeLayout.
        ValueAnimator anim = ValueAnimator.ofInt(cardView.getMeasuredHeightAndState(), cardViewMinimumHeight);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                layoutParams.height = val;
                cardView.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(120);
        anim.setInterpolator(new RPInterpolator(Easing.SINE_OUT));
        anim.start();

        // Runs alongside the height animation, moving the bottom margin from the expanded value
        // back to the normal one over 130 ms.
        anim = ValueAnimator.ofInt(bigMargin, smallMargin);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                layoutParams.bottomMargin = val;
                cardView.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(130);
        anim.setInterpolator(new RPInterpolator(Easing.SINE_OUT));
        anim.start();
        // A collapsed card gets 2 dp of elevation, taken from the cached density; expandView sets
        // it to 0.
        cardView.setCardElevation(2f * DisplayManager.getDensity());
    }

    public static void expandView(final CardView cardView, int cardViewExpandedHeight, final int smallMargin, final int bigMargin) {

        // Same frame-by-frame layout update as collapseView, but toward the expanded height with a
        // faster-settling exponential easing.
        ValueAnimator anim = ValueAnimator.ofInt(cardView.getMeasuredHeightAndState(), cardViewExpandedHeight);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                layoutParams.height = val;
                cardView.setLayoutParams(layoutParams);
            }
        });
        anim.setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
        anim.setDuration(110);
        anim.start();

        // The margin grows from the normal value to the expanded one at the same time as the
        // height.
        anim = ValueAnimator.ofInt(smallMargin, bigMargin);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                layoutParams.bottomMargin = val;
                cardView.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(110);
        anim.setInterpolator(new RPInterpolator(Easing.EXPO_OUT));
        anim.start();
        cardView.setCardElevation(0);
    }
}
