/*
 * Shows one content section as a two-column right-to-left grid, then adds to it from the server
 * after an 800 ms delay. The section arrives in the arguments as JSON and seeds mItems. Each later
 * step appends to that list and then rebuilds the adapter over the whole of it. With isAllSections
 * the fragment fetches the sections of the section's tab and adds one placeholder item per section
 * name not already shown. Otherwise it fetches the articles of the section's category and takes
 * them in OnSuccess, skipping ids already present. nothingText is shown when the list ends up
 * empty.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.MadarshoArticleAdapter;
import android.padidar.madarsho.CustomComponents.RtlGridLayoutManager;
import android.padidar.madarsho.Dtos.CategoryFromTabId;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoContentFromCategoryId;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MadarshoCategoryFragment extends Fragment implements IRemoteDataReceiver {

    /**
     * Read from the "section" argument in onViewCreated; its tabId or drupalCategoryId decides
     * what the delayed fetch asks for.
     */
    MadarshoSection mSection;
    /**
     * Shared by the initial seed and both fetch callbacks; items are only ever added, and each
     * successful fetch wraps the whole list in a new adapter.
     */
    ArrayList<MadarshoMegaItem> mItems = new ArrayList<>();
    RecyclerView.Adapter mAdapter;
    View nothingText;
    RecyclerView recyclerView;

    public MadarshoCategoryFragment() {
        // Required empty public constructor
    }

    public static MadarshoCategoryFragment newInstance(MadarshoSection section, boolean isAllSections) {
        MadarshoCategoryFragment fragment = new MadarshoCategoryFragment();
        Bundle args = new Bundle();

        // Stored as Gson JSON, the same form the string overload takes, so onViewCreated reads
        // both back the same way.
        args.putString("section", new Gson().toJson(section));
        // The flag is written only when true; an absent key reads back as false, so both cases
        // behave alike.
        if (isAllSections) {
            args.putBoolean("isAllSections", true);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For callers that already hold the section as JSON text, which must parse as a
     * MadarshoSection.
     */
    public static MadarshoCategoryFragment newInstance(String section, boolean isAllSections) {
        MadarshoCategoryFragment fragment = new MadarshoCategoryFragment();
        Bundle args = new Bundle();

        args.putString("section", section);
        if (isAllSections) {
            args.putBoolean("isAllSections", true);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_madarsho_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSection= new Gson().fromJson(getArguments().getString("section"), MadarshoSection.class);

        this.mItems = new ArrayList<>();
        // Null or empty contents leave the list empty until a fetch adds to it.
        if (mSection.contents != null && mSection.contents.size() != 0) {
            mItems.addAll(mSection.contents);
        }

        nothingText = view.findViewById(R.id.nothingText);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new RtlGridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MadarshoArticleAdapter(getActivity(), this.mItems, mSection, null, true, false);
        recyclerView.setAdapter(mAdapter);

        // Adding whole tab sections if wanted to
        // Fetching
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getArguments().getBoolean("isAllSections")) {
                    CategoryFromTabId categoryFromTabId = new CategoryFromTabId(getContext(), mSection.tabId);
                    categoryFromTabId.Fetch(new IRemoteDataReceiver() {
                        @Override
                        public void OnSuccess(Object object) {
                            if (object instanceof CategoryFromTabId) {

                                CategoryFromTabId tab = (CategoryFromTabId) object;
                                if (tab.sections != null) {

                                    for (MadarshoSection section: tab.sections) {
                                        boolean found = false;
                                        for (MadarshoMegaItem item: mItems) {
                                            // Matching is by title against the section name, so a
                                            // section is skipped if any item, article or
                                            // placeholder, already carries that name.
                                            if (item.title.equals(section.name)) {
                                                found = true;
                                                break;
                                            }
                                        }

                                        if (!found) {
                                            MadarshoMegaItem megaItem = new MadarshoMegaItem();
                                            megaItem.title = section.name;
                                            megaItem.id = section.drupalCategoryId;
                                            // Placeholder items carry only a title, the section's
                                            // category id and the text "-1", with no other
                                            // content.
                                            megaItem.text = "-1";

                                            mItems.add(megaItem);
                                        }
                                    }

                                    // A null sections list skips this whole block, leaving
                                    // nothingText as it was.
                                    if (mItems.size() == 0) {
                                        nothingText.setVisibility(View.VISIBLE);
                                    } else {
                                        nothingText.setVisibility(View.INVISIBLE);
                                        mAdapter = new MadarshoArticleAdapter(getActivity(), mItems, mSection, null, true, false);
                                        recyclerView.setAdapter(mAdapter);
                                    }
                                }
                            }
                        }

                        @Override
                        public void OnFailure(Object object, String error) {
                            // nothingText appears only when nothing is listed; items already
                            // present stay visible after a failure.
                            if (mItems.size() == 0) {
                                nothingText.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public boolean isIrrelevant() {
                            // Once the fragment is detached, getContext() is null and the callback
                            // reports itself stale.
                            return getContext() == null;
                        }
                    }, false, getActivity());
                } else {
                    // Neither newInstance writes "isHeart", and an absent key reads as false, so
                    // the category fetch runs unless the key is added elsewhere.
                    if (!getArguments().getBoolean("isHeart")) {
                        MadarshoContentFromCategoryId madarshoCategory = new MadarshoContentFromCategoryId(getContext(), mSection.drupalCategoryId);
                        // The fragment itself receives this result through OnSuccess and OnFailure
                        // below.
                        madarshoCategory.Fetch(MadarshoCategoryFragment.this, false, getActivity());
                    }
                }
            }
        }, 800);
    }

    /**
     * Handles only the category article fetch; any other result type is ignored.
     */
    @Override
    public void OnSuccess(Object object) {
        if (object instanceof MadarshoContentFromCategoryId) {

            MadarshoContentFromCategoryId contentFromCategory = (MadarshoContentFromCategoryId) object;

            ArrayList<MadarshoMegaItem> megaItems = contentFromCategory.contents;

            // A null contents list changes nothing, not even nothingText.
            if (megaItems != null) {

                // Filtering
                for (MadarshoMegaItem item : megaItems) {
                    boolean exist = false;
                    for (MadarshoMegaItem existingItem : mItems) {
                        // Items compare by id, so an article from the seed or an earlier fetch is
                        // not added twice; a placeholder with the same id would also block it.
                        if (existingItem.id == item.id) {
                            exist = true;
                        }
                    }

                    if (!exist) {
                        this.mItems.add(item);
                    }
                }

                if (this.mItems.size() == 0) {
                    nothingText.setVisibility(View.VISIBLE);
                } else {
                    nothingText.setVisibility(View.INVISIBLE);
                    mAdapter = new MadarshoArticleAdapter(getActivity(), this.mItems, mSection, null, true, false);
                    recyclerView.setAdapter(mAdapter);
                }
            }

        }
    }

    @Override
    public void OnFailure(Object object, String error) {
        if (mItems.size() == 0) {
            nothingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isIrrelevant() {
        // Same detach check as the inner receiver: a fragment without a context takes no result.
        return getContext() == null;
    }
}
