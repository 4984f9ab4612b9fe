/*
 * Runs the signed-in user's home screen. It picks a theme and a landing fragment from the user's
 * state (pregnant, ttc or none, or male). It builds a right-hand navigation drawer with a profile
 * header, a menu list, and share, logout and update entries, and it handles choosing or taking a
 * profile picture. Navigation between the landing pages and the profile fragment is tracked in the
 * static currentState, which onBackPressed reads to choose between posting a BackArrowTapped event
 * and animating back to the landing page through showWhiteShadow. EventBus delivers events only
 * between onPostResume and onPause. Picker results come into onActivityResult, and results from
 * helpers arrive through the IRemoteDataReceiver callbacks.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.padidar.madarsho.Adapters.NavigationMenuAdapter;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Dtos.Tips;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Events.BackArrowTapped;
import android.padidar.madarsho.Events.MenuItemTappedEvent;
import android.padidar.madarsho.Events.MenuItemTappedEvent2;
import android.padidar.madarsho.Events.NoFirstDataEvent;
import android.padidar.madarsho.Events.UnverifiedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.MadarshoAnalytics.MadarshoAnalyticsLogger;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisDevice;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Fragments.InitialLoading;
import android.padidar.madarsho.UserInterface.Fragments.MaleLandingFragment;
import android.padidar.madarsho.UserInterface.Fragments.PregnantLandingFragment;
import android.padidar.madarsho.UserInterface.Fragments.ProfileFragment;
import android.padidar.madarsho.UserInterface.Fragments.TtcLandingFragment;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.Utility.CultureHelper;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.Encourager;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.IntentHelper;
import android.padidar.madarsho.Utility.MyAnimator;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.PermissionHelper;
import android.padidar.madarsho.Utility.SharedPreferencesHelper;
import android.padidar.madarsho.Utility.ShowCaseHelper;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.VersionHelper;
import android.padidar.madarsho.ViewModels.NavigationMenuItem;
import android.padidar.madarsho.ViewModels.SyncEvent;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the navigation-item listener only to close the drawer. Implements IRemoteDataReceiver
 * so that BitmapHelper and User.Fetch can be handed this activity and report back through
 * OnSuccess, OnFailure and isIrrelevant.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,IRemoteDataReceiver {

    /**
     * Values for currentState. Only PROFILE is ever compared, in onBackPressed; the other values
     * just record which fragment was last put into R.id.container.
     */
    static final int INITIAL        = 0;
    static final int PROFILE        = 1;
    static final int PREGNANT       = 2;
    static final int TTC            = 3;
    static final int MALE           = 4;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    static final int PICK_IMAGE     = 1366;
    static final int TAKE_PICTURE   = 1367;

    /**
     * Static, so every instance of this activity shares it, including the new one started by
     * resetTheme, until Introduce sets it back to INITIAL.
     */
    static int currentState;
    /**
     * Set just before the camera intent starts and read when its result returns. Because it is
     * static, it is still set if this instance is recreated while the camera app is in front.
     */
    private static Uri imageUri;
    /**
     * True while a showWhiteShadow animation runs. Further calls return false until a posted
     * runnable clears it, after 300 ms when showing or 580 ms when hiding.
     */
    boolean whiteShadowIsLocked;
    /**
     * Set to false in onPostResume and to true in onPause; returned by isIrrelevant.
     */
    boolean isIrrelevant=false;

    static {
        //Allows vector drawables to be loaded from resources through AppCompat
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved page state is loaded before anything else, so the fragments loaded further down
        // see the stored values.
        PageState.getInstance().loadFromSp(getApplicationContext());
        // Without a loaded user there is nothing to theme or show, so the session is ended.
        // super.onCreate is still called before returning because Android requires it in every
        // onCreate.
        if(ThisUser.getInstance(this) == null || ThisUser.getInstance(this).user == null) {
            SecurityService.getInstance().Logout(this);
            super.onCreate(savedInstanceState);
            return;
        }
        // The theme must be set before super.onCreate and setContentView for the inflated views to
        // use it. Users in the none state share the ttc theme, and if no branch matches, the
        // manifest theme stays.
        if(ThisUser.getInstance().isPregnant())
            setTheme(R.style.pregnant);
        else if(ThisUser.getInstance().isTtc() || ThisUser.getInstance().isNone())
            setTheme(R.style.ttc);
        else if(ThisUser.getInstance().isMale())
            setTheme(R.style.neutral);
        super.onCreate(savedInstanceState);
        MyAnimator.init(this);
        setContentView(R.layout.activity_purple_main);
        Introduce();

        // Two seconds after creation, the user is asked to rate the app if Encourager says it is
        // time. The delay lets the landing page appear first.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if(Encourager.shouldEncourageToStar(getApplicationContext())) {
                            final Dialog encouragementDialog=DialogMaker.createDialog(
                                    MainActivity.this,
                                    1,
                                    null,
                                    R.layout.encouragement_dialog,
                                    Gravity.CENTER,
                                    0.08,
                                    0,
                                    false,
                                    0.86,
                                    0.6
                            );
                            // Declining and accepting both call setAlreadyEncouragedStar, so
                            // either answer records the same flag.
                            encouragementDialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Encourager.setAlreadyEncouragedStar(getApplicationContext());
                                    encouragementDialog.dismiss();
                                }
                            });

                            encouragementDialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Encourager.setAlreadyEncouragedStar(getApplicationContext());
                                    encouragementDialog.dismiss();
                                    // Opens this package's page in the store app through its URI
                                    // scheme, limited to that app's package. If the app is not
                                    // installed, startActivity throws and the catch shows an error
                                    // toast instead of crashing. The log line runs only after a
                                    // successful start.
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("bazaar://details?id="+getPackageName()));
                                        intent.setPackage("com.farsitel.bazaar");
                                        startActivity(intent);
                                        new ActionView(ActionEnum.WentToBazaar,"1.0.7",null).Log();
                                    }catch (Exception e){
                                        Toaster.Toast("خطا در باز کردن اپلیکیشن بازار", getApplicationContext(),true);
                                    }
                                }
                            });
                            encouragementDialog.show();
                            // Counted each time the dialog is shown, whichever button is pressed
                            // later.
                            Encourager.addToStar(getApplicationContext());
                        }
                    }
                },
                2000
        );

    }

    /**
     * Order matters here. InitialLoading goes into the container first, then Assign replaces it
     * with the landing fragment for the user's state, and only after that is the FCM token
     * handled.
     */
    private void Introduce(){
        currentState=INITIAL;
        FragmentLoader.LoadFragment(getSupportFragmentManager(), InitialLoading.newInstance(),R.id.container,false,getApplicationContext());

        /** ASSIGNS **/
        Assign();

        /** EXECUTES **/
        HandleFcmToken();
    }

    /**
     * Wires the drawer and the top bar, loads the landing fragment for the user's state, and
     * schedules attention animations on the profile button.
     */
    private void Assign(){
        HandleToolbar();
        // Checks the states in the same order as the theme choice in onCreate, so the fragment
        // matches the theme. A user in none of the states is logged out.
        if(ThisUser.getInstance().isPregnant())
            loadPregnantLandingPage();
        else if(ThisUser.getInstance().isNone() || ThisUser.getInstance().isTtc())
            loadTtcLanginPage();
        else if(ThisUser.getInstance().isMale())
            loadMaleLandingPage();
        else
            SecurityService.getInstance().Logout(this);
        // The back arrow does not navigate by itself. It posts BackArrowTapped on EventBus, and
        // any subscribers, such as the loaded fragment, act on it.
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackArrowTapped());
            }
        });
        findViewById(R.id.profileButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ContentActivity with the extra pair callingActivity/mainActivity.
                // Navigator defines what the three boolean flags mean.
                Navigator.ChangeActivitySlide(MainActivity.this, ContentActivity.class,"callingActivity","mainActivity",false,true, false);
            }
        });

        // Attention animations play at 3.5 s, 10 s and 17 s. Each one checks alpha first, so none
        // plays while showWhiteShadow has faded the button to 0 on the profile page. Any exception
        // while scheduling them is ignored.
        try {
            final View profileButton = findViewById(R.id.profileButton);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(profileButton.getAlpha()==1)
                        YoYo.with( Techniques.Tada).playOn(profileButton);
                }
            }, 3500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(profileButton.getAlpha()==1)
                        YoYo.with( Techniques.RotateInUpLeft).playOn(findViewById(R.id.profileButton));
                }
            }, 10000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(profileButton.getAlpha()==1)
                        YoYo.with( Techniques.Tada).playOn(profileButton);
                }
            }, 17000);
        }catch (Exception ex){}

        // Shows the tutorial showcase over the profile button on first use only. The flag is
        // stored as true before the showcase appears, so every later launch skips it.
        if(SharedPreferencesHelper.GetString(getApplicationContext(),"t-parent","showcase","false").equals("false")) {
            SharedPreferencesHelper.SetString(getApplicationContext(),"t-parent","showcase","true");
            ShowCaseHelper.ShowShowCase(MainActivity.this,ContextCompat.getColor(getApplicationContext(), R.color.madarshoGreenOverlay),R.id.profileButton,getResources().getString(R.string.tutorial_text));
        }
    }

    /**
     * Registers the FCM token at most once. It only tries when no token is stored and the failure
     * flag is not "true". For example, if the first launch gets an empty token,
     * FirebaseTokenFailed becomes "true" and this method does nothing from then on. A non-empty
     * token is stored and sent with addDevice, after which prevToken is non-null and the whole
     * block is skipped.
     */
    private void HandleFcmToken() {
        String prevToken = SharedPreferencesHelper.GetString(MainActivity.this, "parent", "FirebaseToken", null);
        if (prevToken == null && (SharedPreferencesHelper.GetString(MainActivity.this, "parent", "FirebaseTokenFailed", null) == null ||
                !SharedPreferencesHelper.GetString(MainActivity.this, "parent", "FirebaseTokenFailed", null).equals("true"))) {
            String fireBaseToken = FirebaseInstanceId.getInstance().getToken();
            // TextUtils.isEmpty treats a null token and an empty token alike, and both count as a
            // failure.
            if (TextUtils.isEmpty(fireBaseToken)) {
                SharedPreferencesHelper.SetString(MainActivity.this, "parent", "FirebaseTokenFailed", "true");
            } else {
                SharedPreferencesHelper.SetString(MainActivity.this, "parent", "FirebaseToken", fireBaseToken);
                // The token is put on the shared device object before addDevice runs, so the
                // registration carries it.
                ThisDevice.getInstance(this).device.fcmToken = fireBaseToken;
                ThisDevice.getInstance(this).addDevice(this);
            }
        }
    }

    /**
     * Builds the drawer in this order: toggle button, header name and status, header buttons, menu
     * list, profile picture, share entry, then update entry.
     */
    private void HandleToolbar(){
                NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(this);

                final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                assert drawer != null;
                // The custom button opens or closes a drawer on the right edge, depending on
                // whether it is already open.
                View navigButton=findViewById(R.id.navig);
                navigButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawer.isDrawerOpen(Gravity.RIGHT))
                            drawer.closeDrawer(Gravity.RIGHT);
                        else
                            drawer.openDrawer(Gravity.RIGHT);
                    }
                });

                // The header name falls back step by step. Both parts give "first last"; only one
                // part gives that part; no name gives the e-mail, then the phone, then a dash. For
                // example, an empty first name with last name X shows X.
                if(TextUtils.isEmpty(ThisUser.getInstance().user.firstName) && TextUtils.isEmpty(ThisUser.getInstance().user.lastName)) {
                    if (!TextUtils.isEmpty(ThisUser.getInstance().user.mail))
                        ((TextView)navigationView.findViewById(R.id.nameTextView)).setText(ThisUser.getInstance().user.mail);
                    else if(!TextUtils.isEmpty(ThisUser.getInstance().user.phone))
                        ((TextView)navigationView.findViewById(R.id.nameTextView)).setText(ThisUser.getInstance().user.phone);
                    else ((TextView)navigationView.findViewById(R.id.nameTextView)).setText("-");
                }
                else if(TextUtils.isEmpty(ThisUser.getInstance().user.firstName))
                    ((TextView)navigationView.findViewById(R.id.nameTextView)).setText(ThisUser.getInstance().user.lastName);
                else if(TextUtils.isEmpty(ThisUser.getInstance().user.lastName))
                    ((TextView)navigationView.findViewById(R.id.nameTextView)).setText(ThisUser.getInstance().user.firstName);
                else ((TextView)navigationView.findViewById(R.id.nameTextView)).setText(ThisUser.getInstance().user.firstName+" "+ThisUser.getInstance().user.lastName);
                if(ThisUser.getInstance().user == null)
                    SecurityService.getInstance().Logout(this);
                else {
                    // The status line shows the pregnancy week, or the ttc phase for ttc and none
                    // users. Male users get no status text here.
                    if(ThisUser.getInstance().isPregnant())
                        ((TextView)navigationView.findViewById(R.id.statusTextView)).setText("هفته "+ThisUser.getInstance().user.getPregnancyWeek()+" بارداری");
                    else if(ThisUser.getInstance().isTtc() || ThisUser.getInstance().isNone())
                        ((TextView)navigationView.findViewById(R.id.statusTextView)).setText("فاز "+ThisUser.getInstance().user.getTtcSituation().phase+" قاعدگی");
                    // Each drawer button first calls onBackPressed, which closes the open drawer,
                    // and then acts 250 ms later so the close animation can play before the next
                    // fragment or dialog appears.
                    navigationView.findViewById(R.id.profileButtonNavigation).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Set before the fragment loads, so a later back press
                                            // takes the profile branch of onBackPressed.
                                            currentState=PROFILE;
                                            FragmentLoader.LoadFragment(getSupportFragmentManager(),
                                                    ProfileFragment.newInstance(),
                                                    R.id.container,
                                                    R.anim.fade_in,
                                                    R.anim.fade_out_fast,getApplicationContext());
                                        }
                                    },
                                    250
                            );
                        }
                    });
                    navigationView.findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Logout asks for confirmation first. The OK button's
                                            // background follows the user's state to match the
                                            // theme.
                                            final Dialog areYouSure = DialogMaker.createStandardDialog(MainActivity.this,R.layout.are_you_sure);
                                            if(ThisUser.getInstance().isPregnant())
                                                areYouSure.findViewById(R.id.ok).setBackgroundResource(R.drawable.roundedgebuttongreen5);
                                            else areYouSure.findViewById(R.id.ok).setBackgroundResource(R.drawable.roundedgebuttonpurple);
                                            areYouSure.show();
                                            areYouSure.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    areYouSure.dismiss();
                                                    // The logout action is logged before Logout runs,
                                                    // while the session still exists.
                                                    new ActionView(ActionEnum.Logout,null,null).Log();
                                                    SecurityService.getInstance().Logout(MainActivity.this);
                                                }
                                            });
                                            areYouSure.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    areYouSure.dismiss();
                                                }
                                            });
                                        }
                                    },
                                    250
                            );
                        }
                    });
                    navigationView.findViewById(R.id.profilePicture).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The read-permission check runs before the camera-or-gallery dialog
                            // opens.
                            PermissionHelper.checkForReadPermission(MainActivity.this);
                            onBackPressed();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            final Dialog cameraOrGallery = DialogMaker.createStandardDialog(MainActivity.this,R.layout.camera_or_gallery);
                                            cameraOrGallery.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    cameraOrGallery.dismiss();
                                                    // Offers a chooser built on ACTION_GET_CONTENT, with
                                                    // the media-store ACTION_PICK added as an initial
                                                    // intent, so both content providers and gallery apps
                                                    // are listed. The result returns to onActivityResult
                                                    // with PICK_IMAGE.
                                                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                                    getIntent.setType("image/*");
                                                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                    pickIntent.setType("image/*");
                                                    Intent chooserIntent = Intent.createChooser(getIntent, "عکس پروفایل خود را انتخاب کنید");
                                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });
                                                    startActivityForResult(chooserIntent, PICK_IMAGE);

                                                }
                                            });
                                            cameraOrGallery.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    cameraOrGallery.dismiss();
                                                    // The camera writes the full image straight into the
                                                    // profile image file. The file is exposed through
                                                    // FileProvider because plain file URIs cannot be
                                                    // handed to another app on current Android. imageUri
                                                    // is kept for the TAKE_PICTURE branch of
                                                    // onActivityResult.
                                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    File photo = new File(BitmapHelper.getProfileImagePath());
                                                    imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", photo);
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                                    startActivityForResult(intent, TAKE_PICTURE);
                                                }
                                            });
                                            cameraOrGallery.show();
                                        }
                                    },
                                    250
                            );
                        }
                    });
                    // Male users get two entries. Everyone else gets eight, or nine when isNone is
                    // false, since the medical-care entry is added only then. MenuItemTappedEvent
                    // later tells the profile entry apart by its icon.
                    ArrayList<NavigationMenuItem> navigationMenuItems=new ArrayList<>();
                    if(ThisUser.getInstance().isMale()) {
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.home_18dp, "صفحه نخست"));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.ic_web_black_24dp, "وبسایت"));
                    }
                    else {
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.home_18dp, "صفحه نخست"));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.mag1, getResources().getString(R.string.anonynmous_content)));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.ic_person_black_24dp, getResources().getString(R.string.profile)));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.calendar, "تقویم"));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.symbols_tip, "نکات"));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.tools, "ابزارها"));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.articles, "مقالات"));
                        if(!ThisUser.getInstance().isNone())
                            navigationMenuItems.add(new NavigationMenuItem(R.drawable.medical_care_symbol, "مراقبت\u200cهای پزشکی"));
                        navigationMenuItems.add(new NavigationMenuItem(R.drawable.symbols_symptom, "عوارض شایع"));
                    }

                    NavigationMenuAdapter adapter = new NavigationMenuAdapter(this, navigationMenuItems);
                    ((RecyclerView) navigationView.findViewById(R.id.navigationRecycler)).setLayoutManager(new LinearLayoutManager(this));
                    ((RecyclerView) navigationView.findViewById(R.id.navigationRecycler)).setAdapter(adapter);
                    // When a saved profile image exists, the header view is sized to match its
                    // parent and its padding and colour filter are cleared, so the photo fills the
                    // frame.
                    File profileImage = BitmapHelper.getProfileFile(this);
                    if(profileImage != null) {
                        final ImageView profilePic = (ImageView) navigationView.findViewById(R.id.profilePictureImage);
                        profilePic.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        profilePic.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        profilePic.setPadding(0, 0, 0, 0);
                        profilePic.clearColorFilter();
                        profilePic.invalidate();
                        // Both Glide caches are skipped, so a new picture saved to the same file
                        // is not served from an older cached copy.
                        Glide.with(this)
                                .load(profileImage)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .listener(new RequestListener<File, GlideDrawable>() {
                                    // Both callbacks return false, which leaves Glide's default
                                    // handling in place: it still sets the image, or applies its
                                    // error handling on failure.
                                    @Override
                                    public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }

                                })
                                .into(profilePic);
                    }
                    navigationView.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.this.onBackPressed();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            IntentHelper.shareApp(MainActivity.this);
                                        }
                                    },
                                    250
                            );
                        }
                    });
                    // When checkVersion returns 1, the update entry stays hidden. For any other
                    // value it is shown, tinted for the user's state, and opens an update dialog.
                    if(VersionHelper.checkVersion(this) == 1){
                        navigationView.findViewById(R.id.updateFrame).setVisibility(View.INVISIBLE);
                        navigationView.findViewById(R.id.updateText).setVisibility(View.INVISIBLE);
                        navigationView.findViewById(R.id.updateImage).setVisibility(View.INVISIBLE);
                    }else {
                        if(ThisUser.getInstance().isPregnant())
                            navigationView.findViewById(R.id.updateFrame).setBackgroundColor(Color.parseColor("#E4FBFF"));
                        else navigationView.findViewById(R.id.updateFrame).setBackgroundColor(Color.parseColor("#E2DAEF"));
                        navigationView.findViewById(R.id.updateFrame).setVisibility(View.VISIBLE);
                        navigationView.findViewById(R.id.updateText).setVisibility(View.VISIBLE);
                        navigationView.findViewById(R.id.updateImage).setVisibility(View.VISIBLE);
                        navigationView.findViewById(R.id.updateFrame).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The dialog shows only the first three characters
                                                // of the constants' last-version string, for example
                                                // "abcdef" becomes "abc", together with the
                                                // constants' new-version message.
                                                final Dialog updateDialog = DialogMaker.createDialog(
                                                        MainActivity.this,
                                                        1,
                                                        null,
                                                        R.layout.update_app,
                                                        Gravity.CENTER,
                                                        0.08,
                                                        0,
                                                        false,
                                                        0.86,
                                                        0.6
                                                );
                                                ((TextView)updateDialog.findViewById(R.id.versionText)).setText(
                                                        ApplicationData.getInstance().getConstants(getApplicationContext()).applicationLastVersion.substring(0,3)
                                                );
                                                ((TextView)updateDialog.findViewById(R.id.updateText)).setText(
                                                        ApplicationData.getInstance().getConstants(getApplicationContext()).getNewVersionMessage()
                                                );
                                                updateDialog.show();
                                                updateDialog.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        updateDialog.dismiss();
                                                        // Same store-opening path as the rating prompt in
                                                        // onCreate. A missing store app ends in the catch
                                                        // and shows a toast instead of crashing.
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setData(Uri.parse("bazaar://details?id="+getPackageName()));
                                                            intent.setPackage("com.farsitel.bazaar");
                                                            startActivity(intent);
                                                            new ActionView(ActionEnum.WentToBazaar,"1.0.7",null).Log();
                                                        }catch (Exception e){
                                                            Toaster.Toast("خطا در باز کردن اپلیکیشن بازار", getApplicationContext(),true);
                                                        }
                                                    }
                                                });
                                                updateDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        updateDialog.dismiss();
                                                    }
                                                });
                                            }
                                        },
                                        250
                                );
                            }
                        });
                    }
                }
                
    }

    /**
     * Each landing loader sets currentState before replacing the fragment in R.id.container, so
     * onBackPressed sees the new state.
     */
    private void loadPregnantLandingPage(){
        currentState=PREGNANT;
        FragmentLoader.LoadFragment(getSupportFragmentManager(), PregnantLandingFragment.newInstance(),R.id.container,false,getApplicationContext());
    }

    public void loadTtcLanginPage(){
        currentState=TTC;
        FragmentLoader.LoadFragment(getSupportFragmentManager(), TtcLandingFragment.newInstance(),R.id.container,false,getApplicationContext());
    }

    public void loadMaleLandingPage(){
        currentState=MALE;
        FragmentLoader.LoadFragment(getSupportFragmentManager(), MaleLandingFragment.newInstance(),R.id.container,false,getApplicationContext());
    }

    /**
     * Back presses are handled in this order. An open drawer is closed. On any page other than the
     * profile, BackArrowTapped is posted. On the profile page the white shadow is hidden, and if
     * showWhiteShadow accepted the call, the landing page reloads after a short delay. While that
     * animation is locked, the press is ignored.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END))
            drawer.closeDrawer(GravityCompat.END);
        else if(currentState!=PROFILE)
            EventBus.getDefault().post(new BackArrowTapped());
        else if(showWhiteShadow(false)) {
            // The pregnant page waits 350 ms and the others 150 ms, so the hide animation (150 to
            // 200 ms) has run before the fragment is swapped.
            if (ThisUser.getInstance().isPregnant())
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadPregnantLandingPage();
                            }
                        },
                        350
                );
            else new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (ThisUser.getInstance().isMale())
                                loadMaleLandingPage();
                            else loadTtcLanginPage();
                        }
                    },
                    150
            );
        }
    }

    /**
     * Returning false keeps the options menu from being shown, even though onCreateOptionsMenu
     * inflates it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.purple_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action. Other items go to the superclass.
        if (id == R.id.action_settings)
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Navigation
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer entries are handled through the RecyclerView adapter and MenuItemTappedEvent.
        // This listener only closes the drawer and reports the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * Clears saved page state and the pregnant milestone dates, then finishes this activity and
     * starts it again with its own intent. onCreate then picks the theme and landing page anew
     * from the current user. Always returns false.
     */
    public boolean resetTheme(){
        PageState.getInstance().reset(this);
        if(ApplicationData.getInstance() != null && ApplicationData.getInstance().getFixedApplicationData() != null)
            ApplicationData.getInstance().getFixedApplicationData().resetPregnantMilestoneDates();
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        return false;
    }

    /**
     * Shows or hides the white overlay used on the profile page and slides the back arrow in or
     * out. Returns false and does nothing while an earlier call still holds the lock; otherwise
     * returns true.
     */
    public boolean showWhiteShadow(boolean shouldShow){
        if(whiteShadowIsLocked)
            return false;
        whiteShadowIsLocked=true;
        if(shouldShow) {
            // Showing fades the profile button to 0 over 150 ms, which also stops the attention
            // animations in Assign. The back arrow slides to offset 0 and the shadow fades in over
            // 300 ms.
            findViewById(R.id.profileButton).animate().alpha(0).setDuration(150);
            findViewById(R.id.backArrow).animate().translationX(0).setDuration(300);
            findViewById(R.id.whiteShadow).animate().alpha(1f).setDuration(300);
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            whiteShadowIsLocked = false;
                        }
                    },
                    300
            );
        }
        else{
            // Hiding fades the profile button back in only after 380 ms, once the shadow (150 ms)
            // and the arrow (200 ms) have finished. The alpha check skips this if the button is
            // already fully visible.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if(findViewById(R.id.profileButton).getAlpha()<1)
                                findViewById(R.id.profileButton).animate().alpha(1f).setDuration(200);
                        }
                    },
                    380
            );
            // Moves the arrow 70 dp off to the left. For example, with a density of 2.0 that is
            // -140 px.
            findViewById(R.id.backArrow).animate().translationX(-70* DisplayManager.getDensity()).setDuration(200);
            findViewById(R.id.whiteShadow).animate().alpha(0).setDuration(150);
            // The lock is held for 580 ms, which covers the 380 ms delay plus the 200 ms button
            // fade.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            whiteShadowIsLocked = false;
                        }
                    },
                    580
            );
        }
        return true;
    }

    @Override
    protected void onPostResume() {
        // Registration is tied to the resumed period, so subscribers get no events while paused.
        // Pairing it with the unregister in onPause avoids the exception EventBus throws when a
        // subscriber is registered twice.
        super.onPostResume();
        isIrrelevant=false;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // Page state and the user are saved on every pause. Errors there are swallowed, so
        // unregistering and saving analytics still happen.
        super.onPause();
        try {
            PageState.getInstance().saveToSp(this);
            ThisUser.save(this);
        }catch(Exception ex){}
        EventBus.getDefault().unregister(this);
        isIrrelevant = true;
        MadarshoAnalyticsLogger.GetInstance().SaveToSp(getApplicationContext());
    }

    /**
     * EventBus delivers on the posting thread by default, so the UI work is moved to the main
     * thread. Only type "sync" is handled here, matched case-sensitively. The other SyncEvent
     * subscriber, OnEvent further down, receives the same events and handles the user and constant
     * types.
     */
    @Subscribe
    public void onEvent(final SyncEvent e){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(e.type.equals("sync")) {
                    findViewById(R.id.syncProgress).setVisibility(View.VISIBLE);
                    // Flashes the sync indicator for 900 ms, then hides it.
                    YoYo.with( Techniques.Flash).duration(900).playOn(findViewById(R.id.syncProgress));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.syncProgress).setVisibility(View.GONE);
                        }
                    }, 900);
                }
            }
        });
    }

    /**
     * Closes the drawer, then 250 ms later acts on the item. The profile item, matched by icon,
     * clicks the header's profile button; any other item is re-posted as MenuItemTappedEvent2.
     * Re-posting under a different type keeps this subscriber from receiving its own event again.
     */
    @Subscribe
    public void onEvent(final MenuItemTappedEvent e){
        onBackPressed();
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if(e.item.icon== R.drawable.ic_person_black_24dp)
                            findViewById(R.id.profileButtonNavigation).performClick();
                        else EventBus.getDefault().post(new MenuItemTappedEvent2(e));
                    }
                },
                250
        );
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NavigationView navigationView = ((NavigationView)((DrawerLayout) findViewById(R.id.drawer_layout)).findViewById(R.id.nav_view));
        if(resultCode == RESULT_OK){
            if(requestCode == PICK_IMAGE){
                // A spinner replaces the picture while BitmapHelper saves the chosen image. This
                // activity is also passed as the receiver, and OnSuccess with a File brings the
                // picture back.
                new ActionView(ActionEnum.AddedPhoto,"gallery",null).Log();
                navigationView.findViewById(R.id.profileProgress).setVisibility(View.VISIBLE);
                navigationView.findViewById(R.id.profilePictureImage).setVisibility(View.INVISIBLE);
                if(data != null)
                    BitmapHelper.SaveIntentAsImage(MainActivity.this, this,data);
            }
            else if (requestCode == TAKE_PICTURE) {
                new ActionView(ActionEnum.AddedPhoto,"camera",null).Log();
                try {
                    // notifyChange tells observers of the URI that the camera has written new
                    // content to it.
                    getContentResolver().notifyChange(imageUri, null);
                    final ImageView profilePic = (ImageView) navigationView.findViewById(R.id.profilePictureImage);
                    profilePic.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    profilePic.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    profilePic.setPadding(0, 0, 0, 0);
                    profilePic.clearColorFilter();
                    profilePic.invalidate();
                    // Loaded without caches for the same reason as in HandleToolbar: the file at
                    // this URI is overwritten on each capture.
                    Glide.with(this)
                            .load(imageUri)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(profilePic);
                    // Stores a file path for the image by replacing the FileProvider segment
                    // external_files in the URI path with the external storage directory. For
                    // example, "/external_files/p.jpg" with directory D becomes "/" + D +
                    // "/p.jpg".
                    SharedPreferencesHelper.SetString(this, "parent2", "profileImage", imageUri.getPath().replace("external_files", Environment.getExternalStorageDirectory().toString()));
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            navigationView.findViewById(R.id.profileProgress).setVisibility(View.INVISIBLE);
            navigationView.findViewById(R.id.profilePictureImage).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only File results are used. The image is loaded on the UI thread without caches, then the
     * spinner is hidden and the picture shown. Any other data type, including whatever the
     * User.Fetch in OnEvent returns, is ignored here.
     */
    @Override
    public void OnSuccess(final Object data) {
        if(data instanceof File) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    File profileImage = (File)data;
                    NavigationView navigationView = ((NavigationView)((DrawerLayout) findViewById(R.id.drawer_layout)).findViewById(R.id.nav_view));
                    final ImageView profilePic = (ImageView) navigationView.findViewById(R.id.profilePictureImage);
                    profilePic.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    profilePic.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    profilePic.setPadding(0, 0, 0, 0);
                    profilePic.clearColorFilter();
                    profilePic.invalidate();
                    Glide.with(MainActivity.this)
                            .load(profileImage)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(profilePic);
                    navigationView.findViewById(R.id.profileProgress).setVisibility(View.INVISIBLE);
                    navigationView.findViewById(R.id.profilePictureImage).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Failures cause no change in the UI.
     */
    @Override
    public void OnFailure(Object data, String errorMessage) {
    }

    /**
     * Users flagged as unverified are sent to VerifyPhoneActivity. Navigator defines the meaning
     * of the flags.
     */
    @Subscribe
    public void onEvent(UnverifiedEvent e){
        Navigator.ChangeActivitySlide(this, VerifyPhoneActivity.class, null, null, true, false, true);
    }

    /**
     * A NoFirstDataEvent sends the user to FillLmpActivity, using the same Navigator flags as the
     * unverified case.
     */
    @Subscribe
    public void onEvent(NoFirstDataEvent e){
        Navigator.ChangeActivitySlide(this, FillLmpActivity.class, null, null, true, false, true);
    }

    @Subscribe
    public void OnEvent(SyncEvent e){
        if(e.type.toLowerCase().equals("user")) {
            PageState.getInstance().reset(this);
            new Tips().InvalidateCache(this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fetch is posted from the main thread because a Handler created there
                    // runs its delayed task on the main looper.
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    new User(MainActivity.this).Fetch(MainActivity.this, true,MainActivity.this);
                                }
                            },
                            1000
                    );
                }
            });
        }else if(e.type.toLowerCase().equals("constant"))
            SecurityService.getInstance().Logout(this);
    }

    /**
     * Reports the flag kept by onPostResume and onPause: true from a pause until the next resume.
     */
    @Override
    public boolean isIrrelevant() {
        return isIrrelevant;
    }

    @Override
    protected void attachBaseContext(Context newBase)   {
        // Wraps the base context in the "fa" locale before any resources are resolved, so layouts
        // and strings use it. ChangeCulture then applies the same locale to this activity.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        CultureHelper.ChangeCulture(this,"fa");
    }
}
