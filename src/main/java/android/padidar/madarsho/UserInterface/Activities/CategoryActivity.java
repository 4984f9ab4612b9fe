/*
 * Shows one content tab as swipeable section pages: the tab id and a section name to preselect
 * come as intent extras, the tab data is fetched asynchronously, and this activity receives it as
 * its own IRemoteDataReceiver. OnSuccess builds the section list with an "all topics" section at
 * index 0 that lists every real section, and refreshViewPager turns the list into fragment pages
 * in reverse order. While resumed, the activity listens on EventBus for events that send the user
 * to phone verification, to LMP entry or to another section, the last either by switching page or
 * by loading that section's contents and opening it in a new screen.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Dtos.MadarshoData;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoContentFromCategoryId;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoTab;
import android.padidar.madarsho.Events.GoToSectionEvent;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Fragments.MadarshoCategoryFragment;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.UnicodeHelper;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategoryActivity extends AppCompatActivity implements IRemoteDataReceiver {

    AppBarLayout appBarLayout;
    SmartTabLayout smartTabLayout;
    ViewPager viewPager;
    TextView title;

    /**
     * Index 0 holds the all-topics section; pager position p shows sections.get(size - 1 - p).
     */
    ArrayList<MadarshoSection> sections;
    long wantedTabId;
    String selectedSectionName;
    /**
     * Set to true when a category fetch finishes either way, so the delayed wait dialog stays
     * hidden; nothing in this class sets it back to false.
     */
    boolean isDone;
    MadarshoSection firstSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setTitle("");
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.headerText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.stickySmartTab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        title = (TextView) findViewById(R.id.headerText);
        // The tab id arrives as a string extra and is parsed here; a missing or non-numeric value
        // throws.
        wantedTabId = Long.parseLong(getIntent().getExtras().getString("wantedTabId"));
        selectedSectionName = getIntent().getExtras().getString("selectedSectionName");
        new ActionView(ActionEnum.ViewAnonymousCategory, selectedSectionName, null).Log();

        // The result comes back to this activity's OnSuccess.
        new MadarshoData(this, wantedTabId).Fetch(this, false,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onPostResume, so events are handled only
        // while the screen is in front; EventBus throws if the same subscriber is registered
        // twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        EventBus.getDefault().register(this);
    }
    @Subscribe
    public void onEvent(UnverifiedEvent e) {
        Navigator.ChangeActivitySlide(this, VerifyPhoneActivity.class, null, null, true, false, true);
    }
    @Subscribe
    public void onEvent(NoFirstDataEvent e) {
        Navigator.ChangeActivitySlide(this, FillLmpActivity.class, null, null, true, false, true);
    }

    @Subscribe
    public void onEvent(final GoToSectionEvent e) {
        if (e.index != -1) {
            // The event index counts real sections before all-topics was prepended, so it sits at
            // list index index + 1 and pager position size - 1 - (index + 1). Example: five
            // entries and index 0 give position 3.
            viewPager.setCurrentItem(sections.size() - 1 - e.index - 1, true);
        } else {
            final Dialog waitDialog = DialogMaker.createStandardDialog(this, R.layout.wait_dialog);
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
            // The wait dialog appears only if the fetch has not finished within one second, so
            // quick replies show no dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDone) {
                        waitDialog.show();
                    }
                }
            }, 1000);

            new MadarshoContentFromCategoryId(getApplicationContext(), e.section.drupalCategoryId).Fetch(new IRemoteDataReceiver() {
                @Override
                public void OnSuccess(Object data) {
                    if (data instanceof MadarshoContentFromCategoryId) {
                        isDone = true;
                        MadarshoContentFromCategoryId madarshoContentFromCategoryId = (MadarshoContentFromCategoryId) data;
                        // The fetched contents are written onto the event's section, which is then
                        // passed as JSON to CategoryUnloadedActivity.
                        e.section.contents = madarshoContentFromCategoryId.contents;
                        Navigator.ChangeActivitySlide(CategoryActivity.this, CategoryUnloadedActivity.class, "section", new Gson().toJson(e.section), false, true, false);
                    }
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }

                @Override
                public void OnFailure(Object data, String errorMessage) {
                    isDone = true;
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // Both outcomes set isDone and dismiss the dialog if it is up; failure adds an
                    // error toast.
                    Toaster.Toast("خطا در لود کردن اطلاعات", getApplicationContext(), true);
                }

                @Override
                public boolean isIrrelevant() {
                    // The fetch result is treated as unwanted once the application context is
                    // gone.
                    return getApplicationContext() == null;
                }
            }, false,this);

        }

    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so the previous screen in the back stack is shown.
        finish();
    }

    @Override
    public void OnSuccess(Object data) {
        if (data instanceof MadarshoData) {
            boolean isHeart = false;
            MadarshoData madarshoData = (MadarshoData) data;
            // If no tab has wantedTabId, sections stays empty, the title is left unset and the
            // pager gets only the all-topics page.
            sections = new ArrayList<>();
            for (MadarshoTab tab : madarshoData.tabs) {
                if (tab.id != wantedTabId) {
                    continue;
                }
                sections = tab.sections;
                // A tab named with the heart character gets its title from a string resource, and
                // every page is told it belongs to the heart tab.
                if (tab.name.equals(UnicodeHelper.getHeart())) {
                    isHeart = true;
                    title.setText(getResources().getString(R.string.heart_text));
                } else {
                    title.setText(tab.name);
                }

                break;
            }
            firstSection = new MadarshoSection();
            firstSection.name = "تمامی موضوعات";
            firstSection.contents = new ArrayList<>();
            firstSection.tabId = wantedTabId;
            // Each all-topics item points at a real section: title is its name, id its category id
            // and text its zero-based position as a string, which becomes text + 1 once
            // firstSection is inserted at index 0.
            int counter = 0;
            for (MadarshoSection item : sections) {
                MadarshoMegaItem megaItem = new MadarshoMegaItem();
                megaItem.title = item.name;
                megaItem.id = item.drupalCategoryId;
                megaItem.text = String.valueOf(counter++);
                firstSection.contents.add(megaItem);
            }
            // sections is the tab's own list here, so the insert changes that list in place.
            sections.add(0, firstSection);
            refreshViewPager(0, isHeart);

        }
    }

    private void refreshViewPager(int selectedSectionIndex, boolean isHeart) {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        // Pages are added from the last section to the first, so all-topics ends up at the highest
        // position.
        for (int i = sections.size() - 1; i >= 0; i--) {

            MadarshoSection section = sections.get(i);
            Bundle bundle = new Bundle();

            bundle.putString("section", new Gson().toJson(section));
            // Matching is by name, so any section named like firstSection is flagged as all-topics
            // too.
            if (section.name.equals(firstSection.name)) {
                bundle.putBoolean("isAllSections", true);
            }
            if (isHeart) {
                bundle.putBoolean("isHeart", true);
            }
            creator.add(section.name, MadarshoCategoryFragment.class, bundle);

            // Picks the first page whose name equals the requested one. Example: five entries and
            // a match at i = 2 give position 5 - 1 - 2 = 2.
            if (section.name.equals(selectedSectionName) && selectedSectionIndex == 0) {
                selectedSectionIndex = sections.size() - 1 - i;
            }
        }

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), creator.create());

        viewPager.setAdapter(adapter);
        // With no match, position 0 shows the last section of the list, not all-topics.
        viewPager.setCurrentItem(selectedSectionIndex);
        smartTabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Expands the app bar each time a new page is selected.
                appBarLayout.setExpanded(true, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {

    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
