/*
 * Shows one content item in a detail fragment, with toolbar buttons for home, back, share and
 * like. The item comes from the "content" parcelable extra or, if that is absent, is fetched by
 * the "contentId" extra before loadContent runs. loadContent mounts the fragment and logs a view.
 * After a delay it asks the server whether the user has liked the item, and that answer sets
 * hasLiked and disableLikeButton, which the like button's click handler reads to choose Like or
 * Unlike. While resumed, the activity listens on the default EventBus for DetailPageSelected,
 * which swaps the current item and runs the like check again.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Dtos.MegaItemsFromIdsOrTitles;
import android.padidar.madarsho.Events.DetailPageSelected;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.Network.NetworkingConstants;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Fragments.DetailFragment;
import android.padidar.madarsho.Utility.Encourager;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.IntentHelper;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TokenHelper;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentDetailActivity extends AppCompatActivity {

    /**
     * The item on screen. It is set from the intent, from the fetch result or from a
     * DetailPageSelected event, and the share and like handlers read its id and url when clicked.
     */
    MadarshoMegaItem content;
    /**
     * Set true only by a successful HasLiked or Like response and false by a non-success check or
     * a successful Unlike; it decides which request a tap sends.
     */
    boolean hasLiked;
    /**
     * Starts false, so a tap before the delayed like check finishes sends Like. It becomes true
     * only when the check cannot reach the server.
     */
    boolean disableLikeButton;
    /**
     * Chooses the home button's target and is passed to DetailFragment.
     */
    boolean mShouldHideHome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        Encourager.addToRegister(this.getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.contentprimarydark));
        // True only when the extra "hideHome" is exactly the string "true"; a missing extra or any
        // other value gives false.
        mShouldHideHome=getIntent().getExtras().getString("hideHome")!=null&&getIntent().getExtras().getString("hideHome").equals("true");
        // With home hidden, the home button opens MainActivity with no extra; otherwise it opens
        // ContentActivity tagged with callingActivity=contentDetailActivity.
        if (mShouldHideHome){
            findViewById(R.id.home_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.ChangeActivitySlide(ContentDetailActivity.this,MainActivity.class,null,null,false,true,false);
                }
            });
        }else{
            findViewById(R.id.home_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.ChangeActivitySlide(ContentDetailActivity.this,ContentActivity.class,"callingActivity","contentDetailActivity",false,true,false);
                }
            });

        }

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  ContentDetailActivity.this.onBackPressed();
            }
        });

        // A long press skips the normal back step and jumps to ContentActivity, the same target
        // the home button uses when home is not hidden.
        findViewById(R.id.back_button).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Navigator.ChangeActivitySlide(ContentDetailActivity.this,ContentActivity.class,"callingActivity","contentDetailActivity",false,true,false);
                return true;
            }
        });

        // The parcelable extra wins; the id path runs only when it is absent.
        content= getIntent().getExtras().getParcelable("content");
        if (content!=null)
        loadContent();
        else{
            try {
                // The extra must be a decimal string. A missing or non-numeric value throws, the
                // empty catch swallows it, and the progress view stays visible with no fragment
                // loaded.
                long contentId = Long.parseLong(getIntent().getExtras().getString("contentId"));
                ArrayList<Long> Ids = new ArrayList<>();
                Ids.add(contentId);
                new MegaItemsFromIdsOrTitles(getApplicationContext(), Ids, null).Fetch(new IRemoteDataReceiver() {
                    @Override
                    public void OnSuccess(Object output) {
                        if (output instanceof MegaItemsFromIdsOrTitles) {
                            MegaItemsFromIdsOrTitles megaItemsFromIdsOrTitles = (MegaItemsFromIdsOrTitles) output;
                            // Only a result of exactly one item is shown; zero or several items,
                            // or a failure, leave the screen on the progress view.
                            if (megaItemsFromIdsOrTitles.contents != null && megaItemsFromIdsOrTitles.contents.size() == 1) {
                                content = megaItemsFromIdsOrTitles.contents.get(0);
                                loadContent();
                            }
                        }
                    }

                    @Override
                    public void OnFailure(Object output, String message) {

                    }

                    @Override
                    public boolean isIrrelevant() {
                        return false;
                    }
                }, false, this);
            }catch (Exception e){

            }
        }


    }

    private void checkLike() {

        // The call has no body, so the answer is in the status: any success status means liked,
        // and any other status means not liked.
        NetworkManager.with(getApplicationContext()).contentClient().HasLiked(TokenHelper.getLittleToken(), content.id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    hasLiked = true;
                    ((ImageView) findViewById(R.id.like_button)).setImageResource(R.drawable.ic_favorite_darkred_24dp);
                } else {
                    hasLiked = false;
                    ((ImageView) findViewById(R.id.like_button)).setImageResource(R.drawable.ic_favorite_white_24dp);
                }
                    // After either answer, the button is shown fully opaque and taps are enabled.
                    findViewById(R.id.like_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.like_button).setAlpha(1.0f);
                    disableLikeButton=false;
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // If the server cannot be reached, the button is shown at half alpha and taps only
                // play a wobble.
                findViewById(R.id.like_button).setVisibility(View.VISIBLE);
                findViewById(R.id.like_button).setAlpha(.5f);
                disableLikeButton=true;
            }
        });
    }

    private void loadContent() {
        // Hides the loading indicator before the fragment is mounted.
        findViewById(R.id.progress).setVisibility(View.GONE);
        new ActionView(ActionEnum.ViewAnonymousContent, String.valueOf(content.id), null).Log();
        FragmentLoader.LoadFragmentNoBackStack(getSupportFragmentManager(), DetailFragment.newInstance(content,mShouldHideHome), R.id.detailContainer, false, getApplicationContext());
        // The like check runs 800 ms after the fragment is loaded. The Handler is created on the
        // calling thread, the main thread here, and the TimerTask serves only as its Runnable.
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
               checkLike();
            }
        }, 800);


        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared link is the web base address followed by the item's relative url,
                // read when clicked so it follows the current item.
                String url = NetworkingConstants.getBaseAddressForWeb() + content.url;
                IntentHelper.shareLink(ContentDetailActivity.this, url, url, "anon-toolbar");
            }
        });

        findViewById(R.id.like_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, a tap only wobbles and sends no request.
                if (disableLikeButton){
                    YoYo.with(Techniques.Wobble).playOn(v);
                    return;
                }
                YoYo.with(Techniques.StandUp).playOn(v);
                // hasLiked picks Unlike or Like. The flag and icon flip only on a success
                // response; an error status or a network failure shows a toast and keeps the old
                // state.
                if (hasLiked) {
                    NetworkManager.with(getApplicationContext()).contentClient().Unlike(TokenHelper.getLittleToken(), content.id).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                hasLiked = false;
                                ((ImageView) findViewById(R.id.like_button)).setImageResource(R.drawable.ic_favorite_white_24dp);
                                // Records in the "parent" preferences that a like changed; the
                                // same write follows a successful Like.
                                SharedPreferencesHelper.SetString(getApplicationContext(), "parent", "likeChanged", "yes");
                            } else {
                                Toaster.Toast("خطایی پیش آمد", getApplicationContext(), true);
                            }



                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toaster.Toast("خطا در برقراری ارتباط با سرور", getApplicationContext(), true);
                        }
                    });
                } else {
                    NetworkManager.with(getApplicationContext()).contentClient().Like(TokenHelper.getLittleToken(), content.id).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                hasLiked = true;
                                ((ImageView) findViewById(R.id.like_button)).setImageResource(R.drawable.ic_favorite_darkred_24dp);
                                SharedPreferencesHelper.SetString(getApplicationContext(), "parent", "likeChanged", "yes");
                            } else {
                                Toaster.Toast("خطایی پیش آمد", getApplicationContext(), true);
                            }

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toaster.Toast("خطا در برقراری ارتباط با سرور", getApplicationContext(), true);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onPostResume, so events arrive only while the activity is
        // resumed and each register has a matching unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(DetailPageSelected e) {
        // The new item is checked again for likes; the share and like handlers read content when
        // clicked, so they act on this item.
        content = e.item;
        checkLike();
    }
}
