/*
 * Hosts the main content screen. loadData fetches a MadarshoDataEmpty, and on success each of its
 * tabs becomes a ViewPager page linked to a SmartTabLayout, with CurrentTabId kept in step with
 * the selected page. On a failed fetch it shows a toast and slides a retry button into view, and
 * tapping that button calls loadData again. While resumed it listens on EventBus for events that
 * send the user to phone verification, to first-data entry or to logout, and it may open a dialog
 * urging registration. The settings button and that dialog lead to MainActivity or to Splash,
 * depending on whether an access token is stored.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.RegisterAdapter;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Dtos.MadarshoDataEmpty;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoTab;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.CurrentTabId;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.UserInterface.Fragments.MadarshoAboutUsFragment;
import android.padidar.madarsho.UserInterface.Fragments.MadarshoTabFragment;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.Encourager;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.ShowCaseHelper;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.UnicodeHelper;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own IRemoteDataReceiver, so OnSuccess and OnFailure below are the callbacks
 * for the fetch started in loadData.
 */
public class ContentActivity extends AppCompatActivity implements IRemoteDataReceiver {

    View progress;


    SmartTabLayout smartTabLayout;

    View settingsButton;

    /**
     * Set only by a successful fetch and never cleared. The delayed runnable in OnFailure reads it
     * so that the retry button stays hidden once data has arrived.
     */
    public boolean gotTheData;

    AppBarLayout appBarLayout;


    ViewPager viewPager;

    /**
     * Kept as a field so that onPause can cancel the delayed registration prompt. OnFailure posts
     * on a separate new Handler, so onPause does not cancel that callback.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stub_content_consumption);
        setTitle("");


loadData();

        settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With a stored token the user goes to MainActivity. Without one, Splash opens
                // with the extra "callingActivity" set to "content".
                if (SecurityService.getInstance().GetAccessToken(getApplicationContext()) != null) {
                    Navigator.ChangeActivitySlide(ContentActivity.this, MainActivity.class, null, null, false, true, false);

                } else {
                    Navigator.ChangeActivitySlide(ContentActivity.this, Splash.class, "callingActivity", "content", false, true, false);

                }
            }
        });


        smartTabLayout = (SmartTabLayout) findViewById(R.id.stickySmartTab);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        progress = findViewById(R.id.progress);


        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);


        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivityFade(ContentActivity.this,SearchActivity.class,false);
            }
        });

        // Both flags are stored as the strings "true" and "false". On the first launch only
        // hasSeenApp0 is set. On the second launch hasSeenApp1 is set and the showcase points at
        // the settings button. From the third launch on, neither branch runs.
        if(SharedPreferencesHelper.GetString(getApplicationContext(),"t-parent","hasSeenApp0","false").equals("false")){
            SharedPreferencesHelper.SetString(getApplicationContext(),"t-parent","hasSeenApp0","true");
        }
        else  if (SharedPreferencesHelper.GetString(getApplicationContext(), "t-parent", "hasSeenApp1", "false").equals("false")) {
            SharedPreferencesHelper.SetString(getApplicationContext(), "t-parent", "hasSeenApp1", "true");

            ShowCaseHelper.ShowShowCase(this, ContextCompat.getColor(getApplicationContext(), R.color.contentprimaryaccentDarkOverlay), R.id.settings_button, getResources().getString(R.string.use_the_app));
        }


        findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A translationY of 0 means the button is showing. The check lets only one tap
                // reload while the button is in view; once it has moved down, further taps do
                // nothing until OnFailure brings it back.
                if (findViewById(R.id.retryButton).getTranslationY() == 0) {
                    // Moves the button down by 60 density-independent pixels, for example 180 px
                    // at a density of 3.
                    findViewById(R.id.retryButton).animate().translationY(DisplayManager.getDensity(getApplicationContext()) * 60);
                    loadData();

                }
            }
        });


    }

    /**
     * Called from onCreate and from the retry button, so each call starts a new fetch with this
     * activity as the receiver.
     */
    private void loadData(){
        // Window.setStatusBarColor exists only from API level 21, so older devices keep their
        // default status bar colour.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.contentprimarydark));
        }


        findViewById(R.id.root).setVisibility(View.VISIBLE);
        new MadarshoDataEmpty(this).Fetch(this, false, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onPostResume, so events are delivered only while the
        // activity is resumed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

        // Saves the analytics buffered so far to shared preferences each time the screen is
        // paused.
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registering here and not in onCreate matches the unregister in onPause. Otherwise a
        // second resume would register the same subscriber again.
        EventBus.getDefault().register(this);

        try {
            // The 800ms delay lets the screen settle before the dialog can open; onPause drops it
            // if the screen is left first. Any exception thrown while the Runnable is being posted
            // is swallowed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Encourager decides whether the prompt is due. addToRegister below runs after
                    // the dialog is shown.
                    if (Encourager.shouldEncourageToRegister(getApplicationContext())) {
                        ArrayList<String> ids=new ArrayList<String>();
                        ids.add("https://cafebazaar.ir/media/upload/screenshot/android.padidar.madarsho0.jpg");
                        ids.add("https://cafebazaar.ir/media/upload/screenshot/android.padidar.madarsho3.jpg");
                        ids.add("https://cafebazaar.ir/media/upload/screenshot/android.padidar.madarsho4.jpg");
                        ids.add("https://cafebazaar.ir/media/upload/screenshot/android.padidar.madarsho1.jpg");
                        ids.add("https://cafebazaar.ir/media/upload/screenshot/android.padidar.madarsho2.jpg");

                        final Dialog d = DialogMaker.createDialog(ContentActivity.this, 1, null, R.layout.register_dialog, Gravity.CENTER, 0.08, 0, false, 0.86, 0.8);
                        // All three of these views do the same thing: close the dialog and act as
                        // if the settings button had been tapped.
                        d.findViewById(R.id.registerImage).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                settingsButton.performClick();
                            }
                        });
                        d.findViewById(R.id.RegisterButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                settingsButton.performClick();

                            }
                        });
                        d.findViewById(R.id.registerText).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                settingsButton.performClick();


                            }
                        });

                        RecyclerView rv = (RecyclerView) d.findViewById(R.id.registerRecycler);
                        // The third argument turns on reverse layout, so the first of the five
                        // image addresses sits at the right end of the horizontal list.
                        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true));
                        rv.setAdapter(new RegisterAdapter(getApplicationContext(), ids));
                        d.show();
                        Encourager.addToRegister(getApplicationContext());

                    }
                }
            }, 800);
        }catch (Exception ex){

        }
    }

    @Subscribe
    public void onEvent(UnverifiedEvent event) {
        // Both events replace this screen with another activity. They arrive only while the
        // activity is registered, between onPostResume and onPause.
        Navigator.ChangeActivitySlide(this, VerifyPhoneActivity.class, null, null, true, false, true);

    }

    @Subscribe
    public void onEvent(NoFirstDataEvent event) {
        Navigator.ChangeActivitySlide(this, FillLmpActivity.class, null, null, true, false, true);

    }


    @Override
    public void OnSuccess(Object data) {
        try {

            if (data instanceof MadarshoDataEmpty) {
                gotTheData = true;
                // The progress view is made invisible, not gone, so it keeps its space in the
                // layout.
                progress.setVisibility(View.INVISIBLE);


                final FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);

                final MadarshoDataEmpty madarshoDataEmpty = (MadarshoDataEmpty) data;
                // Tabs are added in reverse order; the last page is the first tab
                for (int i = madarshoDataEmpty.emptyTabs.size() - 1; i >= 0; i--) {
                    MadarshoTab tab = madarshoDataEmpty.emptyTabs.get(i);
                    Bundle bundle = new Bundle();
                    bundle.putLong("wti", tab.id);
                    bundle.putBoolean("iag",false);

                    // The tab named with the heart character is the only one whose bundle gets
                    // "online" = true. Its page title is left empty below.
                    if(tab.name.equals(UnicodeHelper.getHeart())){
                        bundle.putBoolean("online",true);
                    }
                    // Tabs whose name contains this fixed text get MadarshoAboutUsFragment with no
                    // arguments, so the bundle built above is not used for them.
                    if (tab.name.contains("درباره"))
                        creator.add(tab.name, MadarshoAboutUsFragment.class);
                    else if(tab.name.equals(UnicodeHelper.getHeart()))
                        creator.add("",MadarshoTabFragment.class,bundle);
                    else
                        creator.add(tab.name, MadarshoTabFragment.class,bundle);
                }


                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                        getSupportFragmentManager(), creator.create());
                viewPager.setAdapter(adapter);

                // With 4 tabs, pages 0 to 3 hold emptyTabs[3] to emptyTabs[0]. Selecting page 3
                // therefore shows emptyTabs[0], which is the tab recorded in CurrentTabId on the
                // next line.
                viewPager.setCurrentItem(madarshoDataEmpty.emptyTabs.size() - 1);

                CurrentTabId.setCurrentTabId(madarshoDataEmpty.emptyTabs.get(0).id);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Maps the page position back to the list index as size − 1 − position.
                        // With 4 tabs, page 1 gives index 2. The app bar is also expanded again on
                        // every page change.
                        CurrentTabId.setCurrentTabId(madarshoDataEmpty.emptyTabs.get(madarshoDataEmpty.emptyTabs.size() - 1 - position).id);
                        appBarLayout.setExpanded(true, true);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // With more than 3 tabs, each tab takes its own width. With 3 or fewer, the tabs
                // share the width evenly.
                if (madarshoDataEmpty.emptyTabs.size() > 3) {
                    smartTabLayout.setDistributeEvenly(false);
                } else {
                    smartTabLayout.setDistributeEvenly(true);
                }

                // Must follow setAdapter, because the tab layout builds its tabs from the pager's
                // adapter.
                smartTabLayout.setViewPager(viewPager);

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void OnFailure(Object data, String failureMessage) {
        // Every failure (connection, DNS, timeout or a server error) hides the progress view and
        // offers the retry button.
        if (failureMessage != null) {
            // The toast and the retry handling below run only when a failure message is supplied;
            // a null message does nothing.
            Toaster.Toast("خطا در برقراری ارتباط با سرور", getApplicationContext(), true);

            findViewById(R.id.root).setVisibility(View.VISIBLE);
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);

            // The 250 ms delay lets the screen settle before the retry button slides back to
            // translationY 0. The button returns only if no successful result has arrived in the
            // meantime.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!gotTheData) {
                        findViewById(R.id.retryButton).animate().translationY(0);
                    }
                }
            }, 250);
        }
    }

    @Override
    public boolean isIrrelevant() {
        // Returns false unconditionally.
        return false;
    }

    /**
     * Holds null until onCreate has looked up the view.
     */
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped for the "fa" locale before the activity is attached, so
        // resources resolve in that locale from the start.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this, "fa");
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning false keeps the options menu from being shown.
        return false;
    }


    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }


    @Subscribe
    public void OnEvent(SyncEvent syncEvent) {
        // The type comparison ignores case. Any other type of sync event is ignored.
        if (syncEvent.type.toLowerCase().equals("constant")) {
            SecurityService.getInstance().Logout(this);
        }
    }

}
