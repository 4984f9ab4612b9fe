/*
 * Builds a tabbed pager with four child fragments for one entity mode. The mode arrives as the
 * "entity" argument and is forwarded to every page in one shared bundle, under the same key.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.padidar.madarsho.R;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class JsonSecondLevel extends Fragment
{

    /**
     * This is "user" or "data" as chosen on the start screen, or null when no arguments were set.
     */
    private String mode;

    public static JsonSecondLevel newInstance(String mode) {
        JsonSecondLevel fragment = new JsonSecondLevel();
        Bundle args = new Bundle();
        args.putString("entity",mode);
        fragment.setArguments(args);
        return fragment;
    }

    public JsonSecondLevel() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getString("entity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView= inflater.inflate(R.layout.fragment_json_second_level, container, false);


        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.stickySmartTab);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The same bundle instance goes to all four pages, so each page reads the same "entity"
        // value.
        Bundle bundle = new Bundle();
        bundle.putString("entity",mode);
        viewPagerTab.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.ttcPink));
        // 0xff000000 is opaque black in ARGB.
        viewPagerTab.setDefaultTabTextColor(0xff000000);

        // Child fragments go through getChildFragmentManager so the pages belong to this fragment
        // rather than to the activity. Tab order is the order of the add calls.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add("JSON", JsonThirdLevel.class,bundle)
                .add("Remaining",RemainingFragment.class,bundle)
                .add("Spec",DisplayFragment.class,bundle)
                .add("TestFragment",TestFragment.class,bundle)
                .create());
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        return rootView;
    }
}
