package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.Events.BackArrowTapped;
import android.padidar.madarsho.Events.MenuItemTappedEvent2;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.WebActivity;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.Navigator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The landing page of a male user: the videos of MaleArticlesFragment. Of the drawer's menu,
 * home reloads them and website opens the site; back leaves the app.
 */
public class MaleLandingFragment extends Fragment {

    public static MaleLandingFragment newInstance() {
        return new MaleLandingFragment();
    }

    public MaleLandingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_male_landing, container, false);
        // Runs on every view creation, so coming back to this fragment reloads the list.
        loadArticles();
        return rootView;
    }

    private void loadArticles() {
        // The child manager ties the list's lifetime to this fragment. With no back stack, back
        // does not step through reloads.
        FragmentLoader.LoadFragmentNoBackStack(getChildFragmentManager(), MaleArticlesFragment.newInstance(),
                R.id.maleArticlesContainer, false, getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so menu and back events reach this fragment
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, so no event arrives during teardown.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(MenuItemTappedEvent2 e) {
        // Other menu items are ignored here.
        if (e.item.icon == R.drawable.home_18dp)
            loadArticles();
        else if (e.item.icon == R.drawable.ic_web_black_24dp)
            Navigator.ChangeActivitySlide(getActivity(), WebActivity.class, "url", null, false, true, false);
    }

    /** There is nothing to collapse here, so back leaves the app for the home screen. */
    @Subscribe
    public void onEvent(BackArrowTapped e) {
        // true sends the task back even when this activity is not its root.
        getActivity().moveTaskToBack(true);
    }
}
