/*
 * Lets the user set an estimated due date, either directly or by choosing a last-period date that
 * is moved forward by totalPregnancyDays, and saves it when a SabtTapped event arrives while the
 * profile pager is on page 0. onViewCreated seeds mDueDate from the current user, and both date
 * pickers report back through onDateSet, where isDueDate tells which one was open. onEvent turns
 * mDueDate back into a last-period date, puts it into the event's UserChange and hands it to
 * Sinker.sync. OnSuccess runs twice in a row: first for the synced UserChange, which starts a User
 * fetch, then for the fetched User, which picks the next screen. The EventBus subscription exists
 * only between onResume and onPause.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.DatePickerDialog;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Events.SabtTapped;
import android.padidar.madarsho.Events.SabtedEvent;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.SecurityService;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Activities.FillLmpActivity;
import android.padidar.madarsho.UserInterface.Activities.MainActivity;
import android.padidar.madarsho.Utility.Navigator;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.Sinker;
import android.padidar.madarsho.Utility.Toaster;
import android.padidar.madarsho.Utility.TodayHelper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileHealthPregnant extends Fragment implements DatePickerDialog.OnDateSetListener, IRemoteDataReceiver {

    /**
     * Set by each picker's click handler just before its dialog opens, so the shared onDateSet
     * callback knows whether the chosen day is a due date or a last-period date.
     */
    boolean isDueDate;
    /**
     * Always holds a due date, even when the user entered a last-period date; null means nothing
     * is chosen, and onEvent then refuses to sync.
     */
    PersianCalendar mDueDate;
    View rootView;
    /**
     * Static, so it is shared by every instance of this fragment and overwritten each time a view
     * is created.
     */
    static int oldStatus;

    public static ProfileHealthPregnant newInstance() {
        ProfileHealthPregnant fragment = new ProfileHealthPregnant();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purple_profile_health_pregnant, container, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oldStatus = ThisUser.getInstance().user.status;
        if(ThisUser.getInstance().isPregnant())
        {
            isDueDate = true;
            // getDueDate can return null, and today is used instead so the label and the next
            // picker both have a date to show.
            mDueDate = ThisUser.getInstance().getDueDate(getContext());
            if(mDueDate == null)
                mDueDate = TodayHelper.getToday();
            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText(mDueDate.toMadarshoString());
        }
        else
        {
            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText("?");
        }
        rootView.findViewById(R.id.getDueDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDueDate = true;
                DatePickerDialog datePickerDialog;
                if(mDueDate == null)
                {
                    // With no due date yet, the picker opens on today.
                    datePickerDialog = DatePickerDialog.newInstance(ProfileHealthPregnant.this, TodayHelper.getToday().getPersianYear(), TodayHelper.getToday().getPersianMonth(), TodayHelper.getToday().getPersianDay(), "تاریخ تخمینی زایمان");
                }
                else
                {
                    datePickerDialog = DatePickerDialog.newInstance(ProfileHealthPregnant.this, mDueDate.getPersianYear(), mDueDate.getPersianMonth(), mDueDate.getPersianDay(), "تاریخ تخمینی زایمان");
                }
                // Passes today's date and a count of totalPregnancyDays - 28 to PregnancyHelper to
                // limit the selectable days; if the constant were 280, the count would be 252.
                datePickerDialog.setSelectableDays(PregnancyHelper.getSelectableDays(TodayHelper.getToday().getPersianYear(), TodayHelper.getToday().getPersianMonth(), TodayHelper.getToday().getPersianDay(), ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays - 28));
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(getActivity().getFragmentManager(), "tag1");
                }
            }
        });
        rootView.findViewById(R.id.getLmp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDueDate = false;
                // The last-period picker opens 28 days before today.
                PersianCalendar startDate = TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -28);
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ProfileHealthPregnant.this, startDate.getPersianYear(), startDate.getPersianMonth(), startDate.getPersianDay(), "آخرین تاریخ قاعدگی");
                // Uses the negated count, -(totalPregnancyDays - 28), counted from that start
                // date, so the range runs back from it, unlike the forward count used for the
                // due-date picker.
                datePickerDialog.setSelectableDays(PregnancyHelper.getSelectableDays(startDate.getPersianYear(), startDate.getPersianMonth(), startDate.getPersianDay(), -ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays + 28));
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(getActivity().getFragmentManager(), "tag1");
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Both dialogs call back here, so isDueDate is the only thing that separates the two kinds
        // of input.
        if (isDueDate) {
            mDueDate = new PersianCalendar();
            mDueDate.setPersianDate(year, monthOfYear, dayOfMonth);

            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText(mDueDate.toMadarshoString());
        } else {
            PersianCalendar mLmp = new PersianCalendar();
            mLmp.setPersianDate(year, monthOfYear, dayOfMonth);
            // Due date = last period + totalPregnancyDays; for example, with a constant of 280, a
            // last period chosen on day 10 of the year gives a due date 280 days later.
            mDueDate = mLmp.addPersianDateToClone(Calendar.DAY_OF_YEAR, ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays);
            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText(mDueDate.toMadarshoString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so SabtTapped reaches this fragment only while
        // it is resumed and is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(SabtTapped e) {

        // Taps are ignored unless the profile pager is at position 0.
        if (ProfileFragment.getViewPagerPosition() == 0) {
            // Reuses any UserChange and User already on the event and creates them only when they
            // are missing.
            if (e.userChange == null)
                e.userChange = new UserChange(getContext());

            if (e.userChange.added == null)
                e.userChange.added = new User(getContext());

            e.userChange.added.status = 1;

            // Replaces the periods with a fresh set, dropping any periods already on the added
            // User, so the set holds at most one entry.
            e.userChange.added.periods = new HashSet<>();
            if (mDueDate != null) {
                // Reverses onDateSet: last period = due date - totalPregnancyDays, stored in the
                // calendar's string form.
                String lastPeriodString = mDueDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, -ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays).toString();
                e.userChange.added.lastPeriod = lastPeriodString;
                e.userChange.added.periods.add(lastPeriodString);
                // The result comes back through OnSuccess or OnFailure on this fragment.
                Sinker.sync(getContext(), e.userChange, this);
            } else {
                Toaster.Toast("لطفا تاریخ تقریبی زایمان را مشخص فرمایید", getContext(), true);
                // Posts SabtedEvent(false) after a 200 ms delay to report that nothing was saved.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new SabtedEvent(false));
                    }
                }, 200);
            }
        }
    }

    @Override
    public void OnSuccess(Object data) {
        if (data instanceof UserChange) {
            // After the change syncs, the tap is logged and a fresh User is fetched; that fetch
            // calls OnSuccess again with a User.
            new ActionView(ActionEnum.ChangeProfileHealth, null, null).Log();

            new User(getContext()).Fetch(ProfileHealthPregnant.this, true, getActivity());
        }
        if (data instanceof User) {
            // The next step depends on the host activity: MainActivity resets its theme,
            // FillLmpActivity shows a toast and logs out, and any other host slides to
            // MainActivity.
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).resetTheme();
            else if (getActivity() instanceof FillLmpActivity) {
                Toaster.Toast("اطلاعات شما ثبت شد. لطفا دوباره وارد شوید", getContext(), true);
                SecurityService.getInstance().Logout(getActivity());
            } else {
                Navigator.ChangeActivitySlide(getActivity(), MainActivity.class, null, null, true, false, true);
            }
        }
    }

    @Override
    public void OnFailure(Object data, String errorMessage) {
        // The toast is shown only when a UserChange failed, but SabtedEvent(false) is posted for
        // any failure, including a failed User fetch.
        if (data instanceof UserChange)
            Toaster.Toast("خطا در ثبت اطلاعات", getContext(), true);
        EventBus.getDefault().post(new SabtedEvent(false));
    }

    @Override
    public boolean isIrrelevant()
    {
        return false;
    }

}
