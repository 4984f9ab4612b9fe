/*
 * Collects the pregnancy start either as a last period date or as an expected delivery date; the
 * two are linked by the constant totalPregnancyDays. onCreateView rebuilds the User from the
 * parcelable argument. 500 ms later SetLmp fills in a default, shows the derived delivery date and
 * wires two buttons that open date-picker dialogs. isDueDate records which button opened the
 * dialog, so onDateSet knows whether the picked date is a delivery date or a period start. onPause
 * hands selectedLastPeriod to the host activity, which must be a RegisterSecondLevel.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.DatePickerDialog;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.UserInterface.Activities.RegisterSecondLevel;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.ParcleableUser;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.TimerTask;

public class RegisterPregnantLmp extends Fragment implements DatePickerDialog.OnDateSetListener {

    public RegisterPregnantLmp() {
    }

    public static RegisterPregnantLmp newInstance(ParcleableUser Puser) {
        RegisterPregnantLmp fragment = new RegisterPregnantLmp();
        Bundle args = new Bundle();
        args.putParcelable("user", Puser);
        fragment.setArguments(args);
        return fragment;
    }

    View rootView;
    User user;
    /**
     * The period start handed to the host in onPause; it stays null until SetLmp runs.
     */
    PersianCalendar selectedLastPeriod;
    boolean isDueDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_register_pregnant_lmp, container, false);
        user = User.getUserFromParcelable(getContext(), (ParcleableUser) getArguments().getParcelable("user"));

        // TimerTask serves here only as a Runnable, and the Handler runs it on the main thread
        // after 500 ms.
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                SetLmp();
            }
        }, 500);

        return rootView;
    }

    private void SetLmp() {
        if (user.getLastPeriod() == null) {
            // With no stored period, the start is today minus totalPregnancyDays, so the delivery
            // date shown is today. Example: with 280 days, the start is 280 days ago.
            selectedLastPeriod = TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays);
            user.lastPeriod = selectedLastPeriod.toString();
            // periods is replaced by a set that holds only the new start.
            user.periods = new HashSet<>();
            user.periods.add(selectedLastPeriod.toString());
            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText(TodayHelper.getToday().toMadarshoString());
        } else {
            // Computes the delivery date as the last period plus totalPregnancyDays, then derives
            // the start back from it by subtracting the same count.
            PersianCalendar dueDate = user.getLastPeriod().addPersianDateToClone(Calendar.DAY_OF_YEAR, ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays);
            selectedLastPeriod = dueDate.addPersianDateToClone(Calendar.DAY_OF_YEAR, -ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays);
            user.lastPeriod = selectedLastPeriod.toString();
            user.periods = new HashSet<>();
            user.periods.add(selectedLastPeriod.toString());
            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText(dueDate.toMadarshoString());
        }

        rootView.findViewById(R.id.getDueDate).animate().alpha(1);
        rootView.findViewById(R.id.getDueDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDueDate = true;
                DatePickerDialog datePickerDialog;
                if (user.getLastPeriod() == null)
                    datePickerDialog = DatePickerDialog.newInstance
                            (RegisterPregnantLmp.this, TodayHelper.getToday().getPersianYear(), TodayHelper.getToday().getPersianMonth(), TodayHelper.getToday().getPersianDay(), "تاریخ تخمینی زایمان");
                else {
                    PersianCalendar temp = user.getLastPeriod().addPersianDateToClone(Calendar.DAY_OF_YEAR, ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays);
                    datePickerDialog = DatePickerDialog.newInstance
                            (RegisterPregnantLmp.this, temp.getPersianYear(), temp.getPersianMonth(), temp.getPersianDay(), "تاریخ تخمینی زایمان");
                }
                // The delivery-date range is built from today with a span of totalPregnancyDays -
                // 28; for example, 280 gives 252.
                datePickerDialog.setSelectableDays(PregnancyHelper.getSelectableDays(TodayHelper.getToday().getPersianYear(), TodayHelper.getToday().getPersianMonth(), TodayHelper.getToday().getPersianDay(), ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays - 28));

                if (!datePickerDialog.isAdded())
                    datePickerDialog.show(getActivity().getFragmentManager(), "tag1");
            }
        });
        rootView.findViewById(R.id.getLmp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDueDate = false;
                // The period picker opens 28 days before today and passes the negative span
                // -totalPregnancyDays + 28 (for example, -252 for 280) to PregnancyHelper.
                PersianCalendar last = TodayHelper.getToday().addPersianDateToClone(Calendar.DAY_OF_YEAR, -28);
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance
                        (RegisterPregnantLmp.this, last.getPersianYear(), last.getPersianMonth(), last.getPersianDay(), "آخرین تاریخ قاعدگی");
                datePickerDialog.setSelectableDays(PregnancyHelper.getSelectableDays(last.getPersianYear(), last.getPersianMonth(), last.getPersianDay(), -ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays + 28));
                if (!datePickerDialog.isAdded())
                    datePickerDialog.show(getActivity().getFragmentManager(), "tag1");

            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        PersianCalendar temp = new PersianCalendar();
        temp.setPersianDate(year, monthOfYear, dayOfMonth);
        // A picked delivery date becomes a period start by subtracting totalPregnancyDays; in both
        // branches the text field ends up showing a delivery date.
        if (isDueDate) {
            selectedLastPeriod = temp.addPersianDateToClone(Calendar.DAY_OF_YEAR, -ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays);
            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText(temp.toMadarshoString());
        } else {
            selectedLastPeriod = temp;
            ((TextView) rootView.findViewById(R.id.getDueDateText)).setText(selectedLastPeriod.addPersianDateToClone(Calendar.DAY_OF_YEAR, ApplicationData.getInstance().getConstants(getContext()).totalPregnancyDays).toMadarshoString());
        }

    }

    @Override
    public void onPause() {
        // The cast below throws ClassCastException if the host is not a RegisterSecondLevel. It
        // passes null if the fragment pauses within the 500 ms before SetLmp has run.
        super.onPause();
        ((RegisterSecondLevel) getActivity()).setLastPeriod(selectedLastPeriod);
    }
}
