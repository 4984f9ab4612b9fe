/*
 * Collects a status and a last-period date during registration and hands both to the hosting
 * RegisterSecondLevel activity each time the fragment pauses. When the view is built, a default
 * date is shown in dateText. Tapping enterDate opens a Persian date picker, and its callback,
 * onDateSet, overwrites that same calendar object and refreshes the text. The checkbox switches
 * selectedStatus between 2 and 3. onPause passes both values to the host, so this fragment only
 * works inside a RegisterSecondLevel.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.MyCalendarView.date.DatePickerDialog;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Activities.RegisterSecondLevel;
import android.padidar.madarsho.Utility.PregnancyHelper;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.ParcleableUser;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class RegisterTtcLmpFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    View rootView;
    PersianCalendar selectedDate;
    DatePickerDialog datePickerDialog;
    /**
     * Stays -1 until the checkbox is first toggled, then becomes 2 when checked and 3 when
     * unchecked; onPause passes whichever value it holds, including -1.
     */
    int selectedStatus;

    public RegisterTtcLmpFragment() {
        selectedStatus = -1;
    }

    /**
     * The user parcel stored under "user" is required, because Assign reads its cycle field when
     * it first builds the date picker.
     */
    public static RegisterTtcLmpFragment newInstance(ParcleableUser parcleableUser) {
        RegisterTtcLmpFragment fragment = new RegisterTtcLmpFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", parcleableUser);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purple_register_ttc_lmp, container, false);

        Introduce();
        Assign();

        return rootView;
    }

    private void Introduce() {
        // This is only the default shown before any pick: today moved by addPersianDateToClone(0,
        // 6). onDateSet later changes this same object instead of replacing it.
        selectedDate = TodayHelper.getToday().addPersianDateToClone(0, 6);
        TextView dateText = (TextView) rootView.findViewById(R.id.dateText);
        dateText.setText(selectedDate.toMadarshoString());
    }

    private void Assign() {
        rootView.findViewById(R.id.enterDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersianCalendar lmpDate = TodayHelper.getToday();
                // The dialog is built on the first tap and reused afterwards, so its selectable
                // days are fixed from today's date and the user's cycle as they were at that first
                // tap.
                if (datePickerDialog == null) {
                    datePickerDialog = DatePickerDialog.newInstance(RegisterTtcLmpFragment.this,
                            lmpDate.getPersianYear(), lmpDate.getPersianMonth(), lmpDate.getPersianDay(),
                            "تاریخ آخرین قاعدگی");
                    // The cycle is negated before being passed to getSelectableDays together with
                    // today's year, month and day.
                    datePickerDialog.setSelectableDays(PregnancyHelper.
                            getSelectableDays(lmpDate.getPersianYear(), lmpDate.getPersianMonth(),
                                    lmpDate.getPersianDay(), -getArguments().<ParcleableUser>getParcelable("user").cycle));
                }
                // Showing a dialog fragment that is already added fails, so a second quick tap
                // while the picker is open does nothing.
                if (!datePickerDialog.isAdded())
                    datePickerDialog.show(getActivity().getFragmentManager(), "tag1");
            }
        });

        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    selectedStatus = 2;
                else
                    selectedStatus = 3;
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Updating the existing calendar in place is what makes the picked date reach the host,
        // because onPause hands over this object.
        selectedDate.setPersianDate(year, monthOfYear, dayOfMonth);
        TextView dateText = (TextView) rootView.findViewById(R.id.dateText);
        dateText.setText(selectedDate.toMadarshoString());
    }

    @Override
    public void onPause() {
        // Runs on every pause, so the host always gets the latest choice; the casts throw
        // ClassCastException if the hosting activity is of another type.
        super.onPause();

        ((RegisterSecondLevel) getActivity()).setStatus(selectedStatus);
        ((RegisterSecondLevel) getActivity()).setLastPeriod(selectedDate);
    }

}
