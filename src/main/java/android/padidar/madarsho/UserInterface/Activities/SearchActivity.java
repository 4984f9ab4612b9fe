/*
 * Runs a search screen: a submitted query is logged, saved to local search history and sent as a
 * remote search. The titles of the articles, videos and topics it returns are fetched as full
 * content items and shown in a two-column grid. Both fetches report back through this activity's
 * IRemoteDataReceiver callbacks, which tell the two results apart by type. Past terms appear as
 * chips in a card that opens when the field gains focus. While resumed, the activity also handles
 * section events from the default EventBus, loading a section's content before moving to it.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.ChipsAdapter;
import android.padidar.madarsho.Adapters.MadarshoArticleAdapter;
import android.padidar.madarsho.CustomComponents.RtlGridLayoutManager;
import android.padidar.madarsho.Dtos.MegaItemsFromIdsOrTitles;
import android.padidar.madarsho.Dtos.SolarSearchResult;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoContentFromCategoryId;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Dtos.SubDtos.SolarSearchResultItem;
import android.padidar.madarsho.Events.GoToSectionEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.LocalSearchHistory;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.Toaster;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends AppCompatActivity implements IRemoteDataReceiver {
    RecyclerView recyclerView;
    /**
     * Replaced by a fresh ChipsAdapter each time the search field gains focus.
     */
    ChipsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.contentprimarydark));

        final EditText searchEditText = findViewById(R.id.searchEditText);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                      searchEditText.setCursorVisible(true);
            }
        });
        final RecyclerView recycler2 = findViewById(R.id.recycler2);
        final View searchCard = findViewById(R.id.searchCard);
        // Horizontal with reverseLayout set to true, so the first chip sits at the far end of the
        // row.
        recycler2.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,true));
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    searchCard.setVisibility(View.VISIBLE);
                    // Rebuilding the adapter on every focus gain makes the chips show the current
                    // history, including terms added by searches made earlier on this screen.
                    adapter = new ChipsAdapter(getApplicationContext(), LocalSearchHistory.getTerms(getApplicationContext()),searchEditText);
                    recycler2.setAdapter(adapter);

                }
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A search hides the history card, so pressing delete to edit the query brings it
                // back.
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    if(searchCard.getVisibility() != View.VISIBLE){
                        searchCard.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the key unconsumed, so the EditText still deletes the
                // character.
                return false;
            }
        });
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Focusing the field here also fires the focus listener above, so the history card is
        // visible when the screen opens.
        searchEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action 2 starts a search. Any other action returns false so the
                // default handling still runs.
                if(actionId == 2){
                    String query = searchEditText.getText().toString();
                    // Empty input is ignored. The action is still consumed below, so nothing else
                    // handles it.
                    if(!TextUtils.isEmpty(query)){
                        new ActionView(ActionEnum.Search,query,null).Log();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        // Dims the current results to 0.3 alpha while the new search runs. The
                        // second branch of OnSuccess restores it to 1.0.
                        findViewById(R.id.recycler).animate().alpha(0.3f).setDuration(200);
                        findViewById(R.id.progress).setVisibility(View.VISIBLE);
                        // The term is added in memory here. It is written out by saveTerms in
                        // onPause.
                        LocalSearchHistory.addTerm(getApplicationContext(),query);
                        // This activity is passed as both the context argument and the receiver,
                        // so the result arrives in OnSuccess below.
                        new SolarSearchResult(getApplicationContext(),query).Fetch(SearchActivity.this,false,SearchActivity.this);
                        // The history card is hidden only after the search has started. The
                        // delete-key listener can show it again.
                        searchCard.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new RtlGridLayoutManager(getApplicationContext(),2));

    }

    @Override
    public void OnSuccess(Object result) {
        // Two result types arrive here in order: the search result first, then the content items
        // that the first branch requests.
        if(result instanceof SolarSearchResult){
            SolarSearchResult solarSearchResult = (SolarSearchResult) result;
            // Collects titles, not numeric ids, in a fixed order of articles, then videos, then
            // topics, with no removal of duplicates. For example, 2 articles, null videos and 1
            // topic give a list of 3 titles.
            ArrayList<String> ids = new ArrayList<>();
            if(solarSearchResult.articles != null){
                for (SolarSearchResultItem solarSearchResultItem : solarSearchResult.articles) {
                    ids.add(solarSearchResultItem.title);
                }
            }if(solarSearchResult.videos != null){
                for (SolarSearchResultItem solarSearchResultItem : solarSearchResult.videos) {
                    ids.add(solarSearchResultItem.title);
                }
            }
            if(solarSearchResult.topics != null){
                for (SolarSearchResultItem solarSearchResultItem : solarSearchResult.topics) {
                    ids.add(solarSearchResultItem.title);
                }
            }
            // The empty message is decided from the title count first. The second fetch still runs
            // with an empty list, and its own count decides again.
            if(ids.size()==0){
                findViewById(R.id.nothingText).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.nothingText).setVisibility(View.INVISIBLE);
            }
            // Chains the second request with this activity as the receiver. Its result comes back
            // through the else branch.
            new MegaItemsFromIdsOrTitles(getApplicationContext(),null,ids).Fetch(this,false,this);
        }else if(result instanceof MegaItemsFromIdsOrTitles ){
            findViewById(R.id.recycler).animate().alpha(1.0f).setDuration(200);
            MegaItemsFromIdsOrTitles megaItemsFromIdsOrTitles = (MegaItemsFromIdsOrTitles) result;
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            if(megaItemsFromIdsOrTitles.contents.size()==0){
                findViewById(R.id.nothingText).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.nothingText).setVisibility(View.INVISIBLE);
            }
            // A section is built in code to label the results. It is handed to the adapter
            // together with the fetched contents.
            MadarshoSection searchSection = new MadarshoSection();
            searchSection.name = "جستجو";
            searchSection.drupalCategoryId = -2;
            MadarshoArticleAdapter madarshoArticleAdapter = new MadarshoArticleAdapter(this,megaItemsFromIdsOrTitles.contents,searchSection,null,true,false);
            recyclerView.setAdapter(madarshoArticleAdapter);
        }
    }

    @Override
    public void OnFailure(Object result, String message) {
        // Failure of either fetch ends the same way: the spinner is hidden and the nothing-found
        // text is shown.
        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        findViewById(R.id.nothingText).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isIrrelevant() {
        // Reports false unconditionally, so this activity never marks itself as irrelevant to its
        // fetches.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the terms collected by addTerm whenever the screen leaves the foreground.
        LocalSearchHistory.saveTerms(getApplicationContext());
        // Pairs with the register call in onPostResume, so section events are handled only while
        // this screen is resumed.
        EventBus.getDefault().unregister(this);

    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        EventBus.getDefault().register(this);
    }
    /**
     * Shared between the delayed dialog check and the fetch callbacks in onEvent.
     */
    boolean isDone = false;
    @Subscribe
    public void onEvent(final GoToSectionEvent e) {
        // The wait dialog cannot be dismissed by the user. Only the fetch callbacks close it.
        final Dialog waitDialog = DialogMaker.createStandardDialog(this, R.layout.wait_dialog);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        //if it takes too much,show the progress
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both the success and failure paths set isDone, so a delayed check still pending
                // does not show the dialog once the fetch has finished.
                if (!isDone) {
                    waitDialog.show();
                }
            }
        }, 1000);
        // Loads the contents of the tapped section by its category id before navigating.
        new MadarshoContentFromCategoryId(getApplicationContext(), e.section.drupalCategoryId).Fetch(new IRemoteDataReceiver() {
            @Override
            public void OnSuccess(Object result) {
                if (result instanceof MadarshoContentFromCategoryId) {
                    isDone = true;
                    final MadarshoContentFromCategoryId contentFromCategory = (MadarshoContentFromCategoryId) result;
                    // The loaded contents are attached to the event's section. The section is then
                    // serialized with Gson and passed to CategoryUnloadedActivity under the key
                    // "section".
                    e.section.contents = contentFromCategory.contents;
                    Navigator.ChangeActivitySlide(SearchActivity.this,
                            CategoryUnloadedActivity.class, "section", new Gson().toJson(e.section), false, true, false);
                }
                // Runs for any result type, so the dialog closes even when the result is not of
                // the expected type.
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void OnFailure(Object result, String message) {
                isDone = true;
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toaster.Toast("خطا در لود کردن اطلاعات", getApplicationContext(), true);
            }

            @Override
            public boolean isIrrelevant() {
                // The fetch is treated as irrelevant only when the application context is null.
                return getApplicationContext() == null;
            }
        }, false, this);
    }

}
