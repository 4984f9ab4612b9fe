/*
 * Profile page fragment that shows and edits the current user's name, surname, birthday, phone,
 * province and city, and runs a change-password dialog. Fields are filled from the ThisUser
 * singleton in onViewCreated, while province and city lists come from an Iran object that is
 * rebuilt on each resume and answers through the IRemoteDataReceiver callbacks. A SabtTapped
 * event, received only between onResume and onPause, builds a UserChange and hands it to
 * Sinker.sync with this fragment as receiver. OnSuccess and OnFailure then branch on the type of
 * the returned data to finish a profile save, continue a password change, or fill the spinners.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.LocationAdapter;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.DatePickerDialog;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.Iran;
import android.padidar.madarsho.Dtos.Location;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Events.SabtTapped;
import android.padidar.madarsho.Events.SabtedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DialogMaker;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.Sinker;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.padidar.madarsho.ViewModels.LoginResponse;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.BaseKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own date-set listener for the birthday picker and as the receiver for login, sync
 * and location-loading results, so every asynchronous reply funnels back into OnSuccess or
 * OnFailure here.
 */
public class ProfileDemographic extends Fragment implements DatePickerDialog.OnDateSetListener, IRemoteDataReceiver {

    View rootView;
    /**
     * Stays null until the change-password button is first tapped; afterwards OnSuccess uses
     * whether it is showing to tell a password-change result from an ordinary profile save.
     */
    Dialog changePasswordDialog;
    /**
     * Written from a background thread once the picker is built and read on the UI thread by the
     * birthday touch listener, so it is volatile and stays null until that build finishes.
     */
    volatile DatePickerDialog datePickerDialog;
    /**
     * Null until the user picks a date; only then is a birthday sent on save or copied into the
     * in-memory user.
     */
    PersianCalendar mSelectedDate;

    /**
     * Replaced with a fresh instance on every resume and persisted in onPause; its provinces and
     * cities lists are read whenever a spinner selection is matched by name.
     */
    Iran iran;
    /**
     * Reused list backing the province spinner; cleared and refilled with a placeholder entry
     * first each time provinces arrive.
     */
    ArrayList<Location> provinces;
    ArrayList<Location> cities;
    Spinner provinceSpinner;
    ArrayAdapter provinceAdapter;
    Spinner citySpinner;
    ArrayAdapter cityAdapter;
    /**
     * Null while the placeholder or dash row is selected; city matching and the city list filter
     * both compare against its id.
     */
    Location selectedProvince;
    Location selectedCity;

    /**
     * Creates the fragment with an empty arguments Bundle; nothing in this class reads those
     * arguments.
     */
    public static ProfileDemographic newInstance() {
        ProfileDemographic fragment = new ProfileDemographic();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_purple_profile_demographic, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Every listener below looks views up through rootView, so this setup depends on
        // onCreateView having stored the inflated layout.
        super.onViewCreated(view, savedInstanceState);
        //-----------------------------------------------------------------------------------name
        AppCompatEditText edt = (AppCompatEditText) rootView.findViewById(R.id.nameEditText);
        // Pre-fills the field from the logged-in user; the same field is read back when saving and
        // again when a save succeeds.
        edt.setText(ThisUser.getInstance().user.firstName);
        ((AppCompatEditText) rootView.findViewById(R.id.nameEditText)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Swaps the side icon between a dark and a grey variant to show focus; the
                // surname, birthday and phone fields repeat this pattern with their own icons.
                if (hasFocus)
                    ((ImageView) rootView.findViewById(R.id.nameImage)).setImageResource(R.drawable.ic_account_box_darkgrey_24dp);
                else
                    ((ImageView) rootView.findViewById(R.id.nameImage)).setImageResource(R.drawable.ic_account_box_grey_24dp);
            }
        });
        //-----------------------------------------------------------------------------------surname
        edt = (AppCompatEditText) rootView.findViewById(R.id.surnameEditText);
        edt.setText(ThisUser.getInstance().user.lastName);
        ((AppCompatEditText) rootView.findViewById(R.id.surnameEditText)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    ((ImageView) rootView.findViewById(R.id.surnameImage)).setImageResource(R.drawable.ic_account_box_darkgrey_24dp);
                else
                    ((ImageView) rootView.findViewById(R.id.surnameImage)).setImageResource(R.drawable.ic_account_box_grey_24dp);
            }
        });
        //-----------------------------------------------------------------------------------birthday
        ((AppCompatEditText) rootView.findViewById(R.id.birthdayEditText)).setInputType(InputType.TYPE_NULL);
        // Input type is set to none just above so no keyboard appears; a finger lift on the field
        // opens the picker instead of typing.
        rootView.findViewById(R.id.birthdayEditText).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Reads the volatile field once into a local so the null check and the show call
                // see the same instance, even while the background build may still be assigning
                // it.
                DatePickerDialog dialog = datePickerDialog;
                // Until the background task has stored a picker, taps are ignored rather than
                // failing.
                if (event.getAction() == MotionEvent.ACTION_UP && dialog != null) {
                    dialog.show(getActivity().getFragmentManager(), "tag1");
                }
                // Returning false lets the normal touch handling continue, so the field still
                // gains focus and its icon turns dark.
                return false;
            }
        });
        // A stored birthday string is shown in the display format; with no stored birthday the
        // field keeps whatever the layout supplies.
        if (!TextUtils.isEmpty(ThisUser.getInstance().user.birthday)) {
            ((AppCompatEditText) rootView.findViewById(R.id.birthdayEditText)).setText(ThisUser.getInstance().user.getBirthday().toMadarshoString());
        }
        ((AppCompatEditText) rootView.findViewById(R.id.birthdayEditText)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    ((ImageView) rootView.findViewById(R.id.birthdayImage)).setImageResource(R.drawable.ic_today_darkgrey_24dp);
                else
                    ((ImageView) rootView.findViewById(R.id.birthdayImage)).setImageResource(R.drawable.ic_today_grey_24dp);
            }
        });
        // Builds the date picker off the UI thread and publishes it through the volatile field
        // when done, so the view appears without waiting for the selectable-day calculation.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Both branches below restrict selectable days starting from this date derived
                // from today, so only the initial highlighted date differs between them.
                PersianCalendar minimumBirthday = TodayHelper.getToday().addPersianDateToClone(1, -17);
                DatePickerDialog picker;
                // With no birthday on record the picker opens on the computed date; otherwise it
                // opens on the user's saved birthday.
                if (TextUtils.isEmpty(ThisUser.getInstance().user.birthday)) {
                    picker = DatePickerDialog.newInstance(ProfileDemographic.this,
                            minimumBirthday.getPersianYear(),
                            minimumBirthday.getPersianMonth(),
                            minimumBirthday.getPersianDay(),
                            "روز تولد شما");
                    picker.setSelectableDays(PregnancyHelper.getSelectableDays(minimumBirthday.getPersianYear(), minimumBirthday.getPersianMonth(), minimumBirthday.getPersianDay(), -10950));
                }
                else {
                    PersianCalendar defaultDate = ThisUser.getInstance().user.getBirthday();
                    picker = DatePickerDialog.newInstance(ProfileDemographic.this,
                            defaultDate.getPersianYear(), defaultDate.getPersianMonth(),
                            defaultDate.getPersianDay(),
                            "روز تولد شما");
                    picker.setSelectableDays(PregnancyHelper.getSelectableDays(minimumBirthday.getPersianYear(), minimumBirthday.getPersianMonth(), minimumBirthday.getPersianDay(), -10950));
                }
                // Moving focus to a separate layout on dismiss takes focus off the birthday field,
                // which turns its icon back to grey through the focus listener.
                picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rootView.findViewById(R.id.focusableLayout).requestFocus();
                    }
                });
                // Assigned last, after the dismiss listener is attached, so the touch handler
                // never sees a half-configured picker.
                datePickerDialog = picker;
            }
        });
        //-----------------------------------------------------------------------------------phone
        if (!TextUtils.isEmpty(ThisUser.getInstance().user.phone)) {
            ((AppCompatEditText) rootView.findViewById(R.id.phoneEditText)).setText(ThisUser.getInstance().user.phone);
            ((AppCompatEditText) rootView.findViewById(R.id.phoneEditText)).setKeyListener(new BaseKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_NULL;
                }
            });
        }
        ((AppCompatEditText) rootView.findViewById(R.id.phoneEditText)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    ((ImageView) rootView.findViewById(R.id.phoneImage)).setImageResource(R.drawable.ic_phone_android_darkgrey_24dp);
                else
                    ((ImageView) rootView.findViewById(R.id.phoneImage)).setImageResource(R.drawable.ic_phone_android_grey_24dp);
            }
        });

        //-----------------------------------------------------------------------------------province & city
        provinceSpinner = (Spinner) rootView.findViewById(R.id.provinceSpinner);
        citySpinner = (Spinner) rootView.findViewById(R.id.citySpinner);
        // Selecting a real province records it, reveals the city spinner fully transparent and
        // asks Iran for its cities; the reply arrives in OnSuccess as Iran data and fades the
        // spinner in.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The view can be null when the spinner reports a selection before a row view
                // exists, so nothing is done then.
                if (view != null) {
                    TextView tv = view.findViewById(R.id.textView);
                    tv.setMaxLines(1);
                    String text = tv.getText().toString();
                    // The dash and the placeholder header both mean no province, which clears the
                    // choice and hides the city list.
                    if (text.equals("-") || text.equals("استان")) {
                        selectedProvince = null;
                        citySpinner.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // Rows carry only display text, so the province is recovered by matching
                        // its name against the loaded list; the first match wins.
                        for (Location loc : iran.provinces) {
                            if (loc.name.equals(text)) {
                                selectedProvince = loc;
                                citySpinner.setVisibility(View.VISIBLE);
                                citySpinner.setAlpha(0f);
                                iran.getCities(getContext(), ProfileDemographic.this, loc.id);
                                break;
                            }
                        }
                        // When the adapter's removeDash reports true, the selection index is moved
                        // back by one so the same province row stays selected after the list
                        // changes.
                        if (((LocationAdapter) provinceAdapter).removeDash())
                            provinceSpinner.setSelection(provinceSpinner.getSelectedItemPosition() - 1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // City rows are matched by name and by parent id, because the same city name can appear
        // under more than one province.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (view != null) {
                    TextView tv = view.findViewById(R.id.textView);
                    if (tv != null) {
                        String text = tv.getText().toString();
                        // The dash and the placeholder header clear the city choice, which lets a
                        // save mark a previously stored city as removed.
                        if (text.equals("-") || text.equals("شهر"))
                            selectedCity = null;
                        else
                            for (Location loc : iran.cities) {
                                // The loop has no break, so if several cities match, the last one
                                // in the list is kept.
                                if (loc.name.equals(text) && loc.pid != null && loc.pid.equals(selectedProvince.id)) {
                                    selectedCity = loc;
                                }
                            }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //----------------------------------------------------------------------------------------change pass
        rootView.findViewById(R.id.changePassword).setOnClickListener(new View.OnClickListener() {
            // Builds and shows a new change-password dialog on each tap and replaces the field, so
            // later callbacks act on the most recent dialog.
            @Override
            public void onClick(View view) {
                // Horizontal offset that centres the dialog: for example a 1080 px screen and an
                // 800 px dialog give (1080 - 800) / 2 = 140.
                int toMove = (DisplayManager.displayWidth(getActivity()) - (int) getResources().getDimension(R.dimen.changepasswordwidth)) / 2;
                changePasswordDialog = DialogMaker.createDialogActual(getActivity(),
                        1,
                        null,
                        R.layout.change_password_dialog,
                        Gravity.CENTER,
                        toMove, 0,
                        false, (int) getResources().getDimension(R.dimen.changepasswordwidth), (int) getResources().getDimension(R.dimen.changepasswordheight));

                ((TextInputLayout) changePasswordDialog.findViewById(R.id.oldPasswordInputLayout)).setTypeface(TypefaceFactory.getMobileNormalTypeface(getContext()));
                ((TextInputLayout) changePasswordDialog.findViewById(R.id.newPasswordInputLayout)).setTypeface(TypefaceFactory.getMobileNormalTypeface(getContext()));

                // The confirm button takes a green background for pregnant users and a purple one
                // otherwise.
                if (ThisUser.getInstance().isPregnant())
                    changePasswordDialog.findViewById(R.id.ok).setBackgroundResource(R.drawable.roundedgebuttongreen5);
                else
                    changePasswordDialog.findViewById(R.id.ok).setBackgroundResource(R.drawable.roundedgebuttonpurple);

                final EditText oldPassword = changePasswordDialog.findViewById(R.id.oldPasswordEditText);
                final EditText newPassword = changePasswordDialog.findViewById(R.id.newPasswordEditText);
                oldPassword.setGravity(Gravity.START);
                newPassword.setGravity(Gravity.START);
                final TextView errorTextView = changePasswordDialog.findViewById(R.id.newPasswordErrorText);
                final TextView okTextView = changePasswordDialog.findViewById(R.id.okText);
                // Shown before the click listeners are attached; each lookup below goes through
                // the dialog's own view tree.
                changePasswordDialog.show();
                changePasswordDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A visible progress indicator means a request is already in flight, so
                        // repeated taps are ignored until it is hidden again.
                        if (changePasswordDialog.findViewById(R.id.progress).getVisibility() != View.VISIBLE) {
                            if (oldPassword.getText().toString().length() == 0) {
                                YoYo.with(Techniques.Wobble).playOn(view);
                                Toaster.Toast("لطفا کلمه عبور فعلی خود را وارد نمایید", getContext(), true);
                            } else {
                                // passwordValidity returns an empty string for an acceptable
                                // password, so an empty error text is the signal to proceed.
                                errorTextView.setText(passwordValidity(newPassword.getText().toString()));
                                if (errorTextView.getText().length() == 0) {
                                    // The keyboard is hidden and the button label made transparent
                                    // so the progress indicator shows in its place.
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    okTextView.setTextColor(Color.TRANSPARENT);
                                    changePasswordDialog.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                                    // verify the current password by logging in before changing it
                                    String identity = ThisUser.getInstance().user.mail;
                                    // The phone number is preferred as the login identity when
                                    // present; otherwise the mail address is used.
                                    if (!TextUtils.isEmpty(ThisUser.getInstance().user.phone))
                                        identity = ThisUser.getInstance().user.phone;
                                    // A successful login comes back as a LoginResponse in
                                    // OnSuccess, which then sends the new password; a failure with
                                    // a login message is handled in OnFailure.
                                    SecurityService.getInstance().MadarshoLogin(getContext(), ProfileDemographic.this, identity, oldPassword.getText().toString());
                                } else {
                                    YoYo.with(Techniques.Wobble).playOn(view);
                                }
                            }
                        }
                    }
                });
                changePasswordDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changePasswordDialog.dismiss();
                    }
                });
                // Holding the eye icon shows the old password in plain text and lifting the finger
                // masks it again; returning true consumes the whole gesture.
                changePasswordDialog.findViewById(R.id.oldPasswordEye).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch ( event.getAction() ) {
                            case MotionEvent.ACTION_DOWN: {
                                ((EditText) changePasswordDialog.findViewById(R.id.oldPasswordEditText)).setTransformationMethod(null);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                ((EditText) changePasswordDialog.findViewById(R.id.oldPasswordEditText)).setTransformationMethod(new PasswordTransformationMethod());
                                break;
                            }
                        }
                        return true;
                    }
                });
                // Same press-to-reveal behaviour for the new password field.
                changePasswordDialog.findViewById(R.id.newPasswordEye).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch ( event.getAction() ) {
                            case MotionEvent.ACTION_DOWN: {
                                ((EditText) changePasswordDialog.findViewById(R.id.newPasswordEditText)).setTransformationMethod(null);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                ((EditText) changePasswordDialog.findViewById(R.id.newPasswordEditText)).setTransformationMethod(new PasswordTransformationMethod());
                                break;
                            }
                        }
                        return true;
                    }
                });

            }
        });
    }

    /**
     * Stores the picked date for the next save and shows it formatted in the birthday field; no
     * data is sent here.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        mSelectedDate = new PersianCalendar();
        mSelectedDate.setPersianDate(year, monthOfYear, dayOfMonth);
        ((EditText) rootView.findViewById(R.id.birthdayEditText)).setText(mSelectedDate.toMadarshoString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register call in onResume, so SabtTapped events reach
        // only the fragment on screen.
        EventBus.getDefault().unregister(this);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // Persists the location data that onResume reloads after a short delay.
        iran.saveToSp(getContext());
        FirebaseLogger.ExitedArea(getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Iran object is created on each resume, so lists from a previous visit are not
        // reused directly.
        iran = new Iran();
        final Handler h = new Handler();
        // Loading is deferred by 150 ms through a Handler on the current thread; the result
        // returns through OnSuccess and fills the province spinner.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                iran.loadFromSp(getContext(), ProfileDemographic.this);
            }
        }, 150);
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getContext(), this.getClass().getSimpleName());
    }
    //--------------------------------------------------------------
    @Subscribe
    public void onEvent(SabtTapped event) {
        // Several profile pages may listen for the same event, so this page saves only when its
        // pager position is 1.
        if (ProfileFragment.getViewPagerPosition() == 1) {
            // The change holds new values in added and, when a stored location has been cleared,
            // the old ids in removed.
            UserChange change = new UserChange(getContext());
            User newUser = new User(getContext());
            change.added = newUser;
            newUser.firstName = ((AppCompatEditText) rootView.findViewById(R.id.nameEditText)).getText().toString();
            newUser.lastName = ((AppCompatEditText) rootView.findViewById(R.id.surnameEditText)).getText().toString();
            newUser.phone = ((AppCompatEditText) rootView.findViewById(R.id.phoneEditText)).getText().toString();
            // An unchanged phone is left out of the change by setting it to null.
            if (ThisUser.getInstance().user.phone != null && ThisUser.getInstance().user.phone.equals(newUser.phone))
                newUser.phone = null;
            if (mSelectedDate != null)
                newUser.birthday = mSelectedDate.toString();
            // With no city chosen but one on record, the stored id goes into removed; removed is
            // created on demand and shared with the province branch below.
            if (selectedCity != null)
                newUser.cityId = selectedCity.id;
            else if (ThisUser.getInstance().user.cityId != null) {
                if (change.removed == null)
                    change.removed = new User(getContext());
                change.removed.cityId = ThisUser.getInstance().user.cityId;
            }
            if (selectedProvince != null)
                newUser.provinceId = selectedProvince.id;
            else if (ThisUser.getInstance().user.provinceId != null) {
                if (change.removed == null)
                    change.removed = new User(getContext());
                change.removed.provinceId = ThisUser.getInstance().user.provinceId;
            }
            // The result comes back to OnSuccess or OnFailure with UserChange data.
            Sinker.sync(getContext(), change, ProfileDemographic.this);
        }
    }
    //--------------------------------------------------------------
    @Override
    public void OnSuccess(final Object data) {
        // A detached fragment has no activity, so late results are dropped; otherwise work is
        // moved to the UI thread because views are touched.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A UserChange result finishes either a password change, when the dialog is
                    // showing, or a profile save.
                    if (data instanceof UserChange) {
                        new ActionView(ActionEnum.ChangeProfileDemographic, null, null).Log();
                        if (changePasswordDialog != null && changePasswordDialog.isShowing()) {
                            Toaster.Toast("کلمه عبور تغییر کرد", getContext(), true);
                            // Only after the server accepts the change is the new password copied
                            // into the stored user and saved.
                            ThisUser.getInstance().user.pass = ((EditText) changePasswordDialog.findViewById(R.id.newPasswordEditText)).getText().toString();
                            ThisUser.save(getContext());
                            changePasswordDialog.findViewById(R.id.progress).setVisibility(View.GONE);
                            ((TextView) changePasswordDialog.findViewById(R.id.okText)).setTextColor(Color.WHITE);
                            final Handler h = new Handler();
                            // The dialog stays open for 1800 ms after success so the confirmation
                            // is visible before it closes.
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    changePasswordDialog.dismiss();
                                }
                            }, 1800);
                        }
                        else {
                            // The in-memory user is updated from the form only after a successful
                            // sync, so a failed save leaves it unchanged.
                            ThisUser.getInstance().user.firstName = ((AppCompatEditText) rootView.findViewById(R.id.nameEditText)).getText().toString();
                            ThisUser.getInstance().user.lastName = ((AppCompatEditText) rootView.findViewById(R.id.surnameEditText)).getText().toString();
                            ThisUser.getInstance().user.phone = ((AppCompatEditText) rootView.findViewById(R.id.phoneEditText)).getText().toString();
                            if (mSelectedDate != null)
                                ThisUser.getInstance().user.birthday = mSelectedDate.toString();
                            if (selectedCity != null)
                                ThisUser.getInstance().user.cityId = selectedCity.id;
                            if (selectedProvince != null)
                                ThisUser.getInstance().user.provinceId = selectedProvince.id;
                            Toaster.Toast("ثبت شد", getContext(), true);
                            // SabtedEvent tells other listeners that the save finished.
                            EventBus.getDefault().post(new SabtedEvent());
                        }
                    }
                    else if (data instanceof LoginResponse) {
                        // The login check passed, so a second change carrying only the new
                        // password is synced; its success arrives as UserChange while the dialog
                        // is still showing.
                        UserChange change = new UserChange(getContext());
                        User newUser = new User(getContext());
                        change.added = newUser;
                        newUser.pass = ((EditText) changePasswordDialog.findViewById(R.id.newPasswordEditText)).getText().toString();
                        Sinker.sync(getContext(), change, ProfileDemographic.this);
                    }
                    else if (data instanceof Iran) {
                        // A visible city spinner means this Iran reply answers a province
                        // selection; otherwise it is the initial load for the province spinner.
                        if (citySpinner.getVisibility() == View.VISIBLE) {
                            citySpinner.animate().alpha(1f);
                            if (cities == null)
                                cities = new ArrayList<>();
                            else
                                cities.clear();
                            // Index 0 is always a placeholder with id -1, so real cities start at
                            // index 1.
                            cities.add(new Location(-1l, "شهر"));
                            if (iran.cities != null)
                                for (Location iterator : iran.cities) {
                                    if (iterator.pid.equals(selectedProvince.id))
                                        cities.add(iterator);
                                }
                            cityAdapter = new LocationAdapter(getActivity(),
                                    android.R.id.text1, cities);
                            citySpinner.setAdapter(cityAdapter);
                            citySpinner.animate().alpha(1f);
                            // Walks the loaded cities, counting only those of the selected
                            // province, until the stored city is reached, so the count lines up
                            // with the adapter where index 0 is the placeholder.
                            if(ThisUser.getInstance().user.cityId != null && iran.cities != null)
                            {
                                int position = 0;
                                for (Location iterator : iran.cities) {
                                    if (iterator.pid != selectedProvince.id)
                                        continue;
                                    position++;
                                    if (iterator.id == ThisUser.getInstance().user.cityId)
                                        break;
                                }
                                citySpinner.setSelection(position, true);
                            }
                        }
                        else {
                            // Reveals the province spinner with a 200 ms fade once its data has
                            // arrived.
                            rootView.findViewById(R.id.provinceSpinner).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.provinceSpinner).animate().alpha(1f).setDuration(200);
                            if (provinces == null)
                                provinces = new ArrayList<>();
                            else
                                provinces.clear();
                            // The placeholder at index 0 shifts every real province one place down
                            // in the adapter.
                            provinces.add(new Location(-1l, "استان"));
                            if (iran.provinces != null)
                                provinces.addAll(iran.provinces);
                            provinceAdapter = new LocationAdapter(getActivity(),
                                    android.R.id.text1, provinces);
                            provinceAdapter.setDropDownViewResource(R.layout.location_spinner);
                            provinceSpinner.setAdapter(provinceAdapter);
                            // Position counts provinces up to and including the first match,
                            // giving the adapter index past the placeholder: a match in the second
                            // list entry yields 2; with no match it ends at the list size, the
                            // last province.
                            if (ThisUser.getInstance().user.provinceId != null && iran.provinces != null) {
                                int position = 0;
                                for (Location iterator : iran.provinces) {
                                    position++;
                                    if (iterator.id == ThisUser.getInstance().user.provinceId)
                                        break;
                                }
                                provinceSpinner.setSelection(position, true);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void OnFailure(Object data, String error) {
        // A login failure resets the password dialog's progress state so the user can retry; other
        // UserChange failures only show an error message.
        if (error != null && error.contains("login failed")) {
            Toaster.Toast("کلمه عبور فعلی نادرست است", getContext(), true);
            changePasswordDialog.findViewById(R.id.progress).setVisibility(View.GONE);
            ((TextView) changePasswordDialog.findViewById(R.id.okText)).setTextColor(Color.WHITE);
        }
        else if (data instanceof UserChange)
            Toaster.Toast("خطا در ثبت اطلاعات", getContext(), true);
        // Posted for every failure, including failed location loads, so listeners can stop
        // waiting.
        SabtedEvent sabted = new SabtedEvent(false);
        EventBus.getDefault().post(sabted);
    }

    /**
     * Returns an error message for an empty password or one shorter than 6 characters and an empty
     * string otherwise; for example a 5-character password gets the length message, a 6-character
     * one passes.
     */
    private static String passwordValidity(String pass) {
        if(TextUtils.isEmpty(pass))
            return "لطفا کلمه عبور جدید را وارد کنید";
        else {
            if (pass.length() < 6)
                return "کلمه عبور باید شش کاراکتر یا بیشتر باشد";
            else
                return "";
        }
    }

    /**
     * Always reports false to the IRemoteDataReceiver contract.
     */
    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
