/*
 * Shows a legend for one Persian calendar day: colored labels for that day's period, symptoms,
 * prenatal care and ovulation, a milestone star with its title for a pregnant user, and a line
 * with the pregnancy week or the cycle day. The day travels through the arguments as three ints
 * and is rebuilt in onCreate. getLegends and getStateText then compare it against the user data in
 * ThisUser and the content looked up through ApplicationData. getLegends writes into views, so it
 * needs them bound first.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.Adapters.LegendAdapter;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.Dtos.SubDtos.Content;
import android.padidar.madarsho.Dtos.SubDtos.PregnantMilestone;
import android.padidar.madarsho.Dtos.SubDtos.UserPrenatalCare;
import android.padidar.madarsho.Dtos.SubDtos.UserSymptom;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.ViewModels.LegendViewModel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class LegendFragment extends Fragment {
    /**
     * Held per instance, so each fragment keeps the day it was created for.
     */
    PersianCalendar mSelectedDay;

    View rootView;
    TextView milestoneText;
    TextView stateText;
    RecyclerView recyclerView;
    LegendAdapter adapter;

    /**
     * Only the Persian year, month and day are stored, so any time of day in selectedDay is
     * dropped; onCreate reads the same three keys back.
     */
    public static LegendFragment newInstance(PersianCalendar selectedDay) {
        LegendFragment fragment = new LegendFragment();
        Bundle args = new Bundle();
        args.putInt("day", selectedDay.getPersianDay());
        args.putInt("month", selectedDay.getPersianMonth());
        args.putInt("year", selectedDay.getPersianYear());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so the day is ready before onCreateView, where getLegends and
        // getStateText first read it; setPersianDate takes year, month, day in that order.
        mSelectedDay = new PersianCalendar();
        mSelectedDay.setPersianDate(getArguments().getInt("year"), getArguments().getInt("month"), getArguments().getInt("day"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(
                R.layout.fragment_purple_legend, container, false);

        // Introduce must run before Assign: it binds stateText, which getStateText writes, and it
        // calls getLegends, which needs rootView and milestoneText already set.
        Introduce();
        Assign();

        return rootView;
    }

    void Introduce() {
       milestoneText = (TextView) rootView.findViewById(R.id.milestoneText);
        stateText = (TextView) rootView.findViewById(R.id.stateText);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // Two horizontal rows, laid out in reverse so items start from the far end; the gap
        // strategy lets items move between rows to fill holes.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        staggeredGridLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager );
        adapter = new LegendAdapter(getContext(), getLegends());
        recyclerView.setAdapter(adapter);
    }

    void Assign() {
        getStateText();
    }

    /**
     * Labels are added in a fixed order: period, then each matching symptom, then each matching
     * prenatal care, then ovulation, and each null list is skipped. A pregnant user never gets the
     * ovulation label. Instead the milestone star is shown or hidden, and nothing is added to the
     * list.
     */
    public ArrayList<LegendViewModel> getLegends ()
    {
        ArrayList<LegendViewModel> listToReturn = new ArrayList<>();

        // Period days
        if (ThisUser.getInstance().user.periods != null) {
            for (String dateString : ThisUser.getInstance().user.periods) {
                // Each stored period string is parsed and compared as a calendar, so one label is
                // added per matching entry; a duplicated date gives two labels.
                PersianCalendar persianCalendar = new PersianCalendar(dateString);
                // Selected day is a period day
                if (persianCalendar.equals(mSelectedDay)) {
                    listToReturn.add(new LegendViewModel(R.color.ttcPink, "پریود"));
                }
            }
        }

        // Symptoms on the selected day
        if (ThisUser.getInstance().user.symptoms != null)
        {
            for (UserSymptom userSymptom: ThisUser.getInstance().user.symptoms)
            {
                if (userSymptom.getDates().contains(mSelectedDay))
                {
                    Content symptom = ApplicationData.getInstance().getSymptom(getContext(), userSymptom.symptomId);
                    if (symptom!=null) {
                        listToReturn.add(new LegendViewModel(R.color.orange, symptom.title));
                    }
                }
            }
        }

        // Prenatal care days
        if (ThisUser.getInstance().user.prenatalCares != null)  {
            // Prenatal dates are compared as text, so they must match the string form of
            // mSelectedDay exactly.
            String stringDate = mSelectedDay.toString();
            for (UserPrenatalCare prenatal: ThisUser.getInstance().user.prenatalCares)
            {
                if(prenatal.date.equals(stringDate)) {
                    Content symptom = ApplicationData.getInstance().getPrenatal(getContext(), prenatal.prenatalCareId);
                    if (symptom!=null) {
                        listToReturn.add(new LegendViewModel(R.color.prenatalGreen, symptom.title));
                    }
                }
            }
        }

        // Pregnant milestone day
        if (ThisUser.getInstance().isPregnant()) {
            final PersianCalendar modifiedDay = mSelectedDay;

            boolean found = false;
            for (PregnantMilestone x : ApplicationData.getInstance().getFixedApplicationData(getContext()).pregnantFixedContent.milestones) {
                // A milestone falls week × 7 days after the last period; week 12 is 84 days after
                // it. The clone leaves the last period itself unchanged.
                PersianCalendar milestoneDate = ThisUser.getInstance().user.getLastPeriod().addPersianDateToClone(Calendar.DAY_OF_YEAR, x.week.intValue() * 7);
                // Selected day is a milestone day
                if (milestoneDate.equals(modifiedDay)) {
                    found = true;

                    rootView.findViewById(R.id.milestoneStar).setVisibility(View.VISIBLE);
                    milestoneText.setText(x.title);
                    break;
                }
            }

            // On non-milestone days the star is hidden, and milestoneText is left as the layout
            // set it.
            if (!found) {
                rootView.findViewById(R.id.milestoneStar).setVisibility(View.INVISIBLE);
            }
        }

        // Ovulation day
        else if (ThisUser.getInstance().user.getOvulationDay().equals(mSelectedDay)) {
            listToReturn.add(new LegendViewModel(R.color.blue2, getResources().getString(R.string.ovulationday)));
        }

        return listToReturn;
    }

    public void getStateText ()
    {
        if (ThisUser.getInstance().isPregnant())
        {
            long l1 = mSelectedDay.getTimeInMillis() - ThisUser.getInstance().user.getLastPeriod().getTimeInMillis();
            // Two hours are added before truncating to whole days, so a gap just under a whole
            // number of days, such as 83 days 23 hours, still counts as 84.
            l1 += (2 * 60 * 60 * 1000);

            long seconds = l1 / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;

            // Example: 86 days after the last period gives weeks 12 and weekDays 2 + 1 = 3, so the
            // label reads week 12, day 3.
            int weeks = (int)(days / 7);
            int weekDays = (int)(days % 7);
            weekDays += 1;

            // Only weeks 1 to 40 get a label; the first six days after the last period, earlier
            // days and anything later show "-".
            if (weeks > 0 && weeks < 41) {
                stateText.setText("هفته " + weeks + " بارداری، روز " + weekDays);
            }
            else {
                stateText.setText("-");
            }
        }
        else {
            long l1 = mSelectedDay.getTimeInMillis() - ThisUser.getInstance().user.getLastPeriod().getTimeInMillis();
            l1 += (2 * 60 * 60 * 1000);

            long seconds = l1 / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // The last period day itself counts as day 1, and five days later is day 6.
            days += 1;

            // Shown only for days 1 through cycle - 1; the day numbered cycle or later, or any day
            // before the last period, leaves the label blank.
            if (days < ThisUser.getInstance().user.cycle && days > 0) {
                stateText.setText("روز " + days + " از دوره ماهانه");
            }
            else {
                stateText.setText("");
            }
        }
    }

}
