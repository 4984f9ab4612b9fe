/*
 * onCreateView builds the layout in code: a title, a PurpleSimpleDayPickerView and an OK button.
 * The list asks this dialog, as its controller, for the first and last day, the selected day, and
 * which days are out of range or highlighted. Taps come back through onDayOfMonthSelected, which
 * replaces mSelectedDay, and OK hands that day to the listener. Use newInstance, and call
 * setSelectableDays before the view is created, since the list reads these fields.
 */
package android.padidar.madarsho.CustomComponents.MyCalendarView.date;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;

/**
 * Picks a Persian day: a title, the list of months (only the selectable days can be tapped when
 * setSelectableDays was called) and an OK button that hands the selected day to the listener.
 */
public class DatePickerDialog extends DialogFragment implements PurpleDatePickerController {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mCallBack;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private String mTitle;
    private PurpleMonthAdapter.CalendarDay mSelectedDay;
    private HashSet<PersianCalendar> mSelectableDays;
    /**
     * Bounds of the listed months; newInstance puts them 100 years either side of the selected
     * day.
     */
    private PersianCalendar mFirstDay, mLastDay;
    private PurpleSimpleDayPickerView mDayPickerView;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, String title) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mTitle = title;
        PersianCalendar selected = new PersianCalendar();
        selected.setPersianDate(year, monthOfYear, dayOfMonth);
        dialog.mSelectedDay = new PurpleMonthAdapter.CalendarDay(selected);
        dialog.mFirstDay = selected.addPersianDateToClone(PersianCalendar.YEAR, -100);
        dialog.mLastDay = selected.addPersianDateToClone(PersianCalendar.YEAR, 100);
        return dialog;
    }

    /** Only these days can be picked; the months listed run from the first of them to the last. */
    public void setSelectableDays(PersianCalendar[] days) {
        mSelectableDays = new HashSet<PersianCalendar>();
        for (PersianCalendar day : days) {
            mSelectableDays.add(day);
            // The size check lets the first day replace the 100-year defaults; later days only
            // widen the range. Days in months 2, 0 and 5 list months 0 to 5. An empty array keeps
            // the defaults but puts every day out of range.
            if (mSelectableDays.size() == 1 || day.before(mFirstDay)) mFirstDay = day;
            if (mSelectableDays.size() == 1 || day.after(mLastDay)) mLastDay = day;
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only newInstance sets mSelectedDay. A dialog made any other way, such as one the
        // framework recreates with the no-argument constructor, closes itself at once.
        if (mSelectedDay == null) {
            dismiss();
            return null;
        }
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(getActivity());
        title.setText(mTitle);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.parseColor("#7B1FA2"));
        title.setPadding(16, 24, 16, 24);
        title.setTypeface(TypefaceFactory.getMobileBoldTypeface(getActivity()));
        root.addView(title);

        mDayPickerView = new PurpleSimpleDayPickerView(getActivity(), this);
        float density = getResources().getDisplayMetrics().density;
        root.addView(mDayPickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (320 * density)));
        // No animation and no re-selection, and forceScroll moves the list even if the month is
        // already first. A selected day outside the listed months makes goTo return false, leaving
        // the list at its top.
        mDayPickerView.goTo(mSelectedDay, false, false, true);

        Button ok = new Button(getActivity());
        ok.setText("تایید");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null)
                    mCallBack.onDateSet(DatePickerDialog.this, mSelectedDay.year, mSelectedDay.month, mSelectedDay.day);
                dismiss();
            }
        });
        root.addView(ok);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        PersianCalendar selected = new PersianCalendar();
        selected.setPersianDate(year, month, day);
        mSelectedDay = new PurpleMonthAdapter.CalendarDay(selected);
        // invalidateViews makes the list rebind its month views, so the old month drops its
        // selection and the new one shows it.
        if (mDayPickerView != null) mDayPickerView.invalidateViews();
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        if (mSelectableDays == null) return false;
        PersianCalendar date = new PersianCalendar();
        date.setPersianDate(year, month, day);
        // Membership is tested with a freshly built PersianCalendar, so it relies on
        // PersianCalendar's equals and hashCode for days built by setPersianDate.
        return !mSelectableDays.contains(date);
    }

    @Override
    public boolean isHighlighted(int year, int month, int day) {
        // Without selectable days nothing is highlighted; with them, exactly those days are.
        return mSelectableDays != null && !isOutOfRange(year, month, day);
    }

    @Override
    public PersianCalendar getFirstDay() {
        return mFirstDay;
    }

    @Override
    public PersianCalendar getLastDay() {
        return mLastDay;
    }

    @Override
    public PurpleMonthAdapter.CalendarDay getSelectedDay() {
        return mSelectedDay;
    }
}
