/*
 * A fragment that builds, in code, a frame with a progress wheel centred in it; it holds no state
 * and loads nothing itself.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * What the main screen shows while its landing page loads: a progress wheel.
 */
public class InitialLoading extends Fragment {

    /**
     * Factory used in place of the constructor; it passes no arguments.
     */
    public static InitialLoading newInstance() {
        return new InitialLoading();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change.
     */
    public InitialLoading() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
