/*
 * A diagnostic screen. It starts a user fetch when its view is created, then, once the fetch
 * succeeds, writes out the screen size, density, elapsed time, available memory and dpi. The
 * fetched data itself is ignored; the fetch only sets when the text appears and how long it took.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.app.ActivityManager;
import android.os.Bundle;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.DisplayManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Receives the User fetch result through the IRemoteDataReceiver callbacks.
 */
public class DisplayFragment extends Fragment implements IRemoteDataReceiver {


    /**
     * Kept so OnSuccess, which runs after onCreateView returns, can reach the text view.
     */
    View v;
    String mode;
    /**
     * Set when the fragment object is constructed, so "Fetch Duration" counts from construction,
     * not from the start of the fetch.
     */
    final long initialTime = System.currentTimeMillis();

    public static DisplayFragment newInstance() {
        DisplayFragment fragment = new DisplayFragment();
        new Bundle();

        return fragment;
    }

    public DisplayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_display, container, false);
        User user = new User(getContext());

        // Passes this fragment as the receiver, so the result comes back through OnSuccess or
        // OnFailure.
        user.Fetch(this, false, getActivity());

        return v;
    }

    @Override
    public void OnSuccess(Object data) {

        int height = DisplayManager.displayHeight(getActivity());
        int width = DisplayManager.displayWidth(getActivity());

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        FragmentActivity activity = getActivity();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(FragmentActivity.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Long division by 1048576 (2^20) gives mebibytes. For example, 2147483648 bytes becomes
        // 2048.0.
        double availableMegs = mi.availMem / 1048576L;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        String dpi = xdpi + " === " + ydpi;

        // Each size appears as pixels and then pixels divided by density. For example, a height of
        // 1920 at density 3.0 shows "1920 === 640.0". The last line shows the x and y dpi joined
        // by " === ".
        String specString = "Height: "+height+" === "+(height/DisplayManager.getDensity())+"\n" +
                "Width: "+width+" === "+(width/DisplayManager.getDensity())+"\n\n" +
                "Density: "+DisplayManager.getDensity() + "\n" +
                "Fetch Duration : "+ (System.currentTimeMillis() - initialTime) +
                "\n" + "Available ram : "+availableMegs +
                "\n" + "Percentage : "+dpi;

        ((TextView) v.findViewById(R.id.displayTextView)).setText(specString);

    }

    /**
     * On failure nothing is shown, so the text view keeps its layout contents.
     */
    @Override
    public void OnFailure(Object data, String status) {

    }

    /**
     * Always false.
     */
    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
