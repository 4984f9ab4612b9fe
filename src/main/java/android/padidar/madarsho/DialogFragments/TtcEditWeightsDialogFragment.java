/*
 * Shows a dialog that lists the user's recorded weights next to an embedded
 * EditTtcHeightWeightsFragment, and deletes the weights the user has checked. onStart sizes the
 * window and, 50 ms later, runs Introduce to build the list and child fragment, then Assign to
 * wire the swipe, collapse and delete actions. Checked weights are held in
 * PageState.selectedUserWeights, and each UserWeightCheckboxChanged event shows or hides the
 * delete button according to that set. Deleting removes the weights from ThisUser locally,
 * rebuilds the list and sends the removal through Sinker.sync.
 */
package android.padidar.madarsho.DialogFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.Adapters.EditWeightsAdapter;
import android.padidar.madarsho.CustomComponents.OnSwipeTouchListener;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Dtos.User;
import android.padidar.madarsho.Dtos.UserChange;
import android.padidar.madarsho.Events.DismissedBottomSheetEvent;
import android.padidar.madarsho.Events.UserWeightCheckboxChanged;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.UserInterface.Fragments.EditTtcHeightWeightsFragment;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.Sinker;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TtcEditWeightsDialogFragment extends DialogFragment implements IRemoteDataReceiver {

    /**
     * Divisor for the top offset: onStart uses a fifth of the display height as y and four times
     * that value as the height.
     */
    static final float DIALOG_HEIGHT_RATIO = 5;
    RecyclerView recyclerView;
    EditWeightsAdapter adapter;
    Bundle bundle;
    View rootView;

    public static TtcEditWeightsDialogFragment newInstance() {
        TtcEditWeightsDialogFragment todayDialog = new TtcEditWeightsDialogFragment();
        Bundle args = new Bundle();
        todayDialog.setArguments(args);
        return todayDialog;
    }

    @Override
    public void onCreate(Bundle onSaved) {
        super.onCreate(onSaved);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
        bundle = this.getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inf, @Nullable  ViewGroup group, @Nullable  Bundle b) {
        rootView = inf.inflate(R.layout.edit_weights_dialog_ttc, group, false);
        return rootView;
    }

    public void Introduce() {
        recyclerView = rootView.findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets a new list built from the weights, so later removals from ThisUser
        // don't reach it until a new adapter is made.
        adapter = new EditWeightsAdapter(new ArrayList<UserWeight>(ThisUser.getInstance().user.weights), "ttc");
        recyclerView.setAdapter(adapter);

        FragmentLoader.LoadFragment(getChildFragmentManager(), EditTtcHeightWeightsFragment.newInstance(), R.id.weightHeightContainer, false, getContext());
    }

    public void Assign() {
        rootView.findViewById(R.id.swipeFrame).setOnTouchListener(new OnSwipeTouchListener(this.getContext()) {
            @Override
            public void onSwipeBottom() {
                TtcEditWeightsDialogFragment.this.dismiss();
            }
            @Override
            public void onSwipeLeft() {}
            @Override
            public void onSwipeRight() {}
            @Override
            public void onSwipeTop() {}
        });

        rootView.findViewById(R.id.collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TtcEditWeightsDialogFragment.this.dismiss();
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActionView(ActionEnum.RemoveWeight, null, null).Log();
                UserChange changes = new UserChange(getContext());
                // The removed weights travel in a separate User inside UserChange.removed, which
                // is passed to Sinker.sync below.
                changes.removed = new User(getContext());
                changes.removed.weights = new HashSet<>();

                // Items are first gathered in temp and removed from selectedUserWeights only after
                // the loop over it, because removing from a standard Java collection during a
                // for-each over it throws ConcurrentModificationException.
                ArrayList<UserWeight> temp = new ArrayList<UserWeight>();
                for (UserWeight m : PageState.getInstance().selectedUserWeights) {
                    changes.removed.weights.add(m);
                    ThisUser.getInstance().user.weights.remove(m);
                    temp.add(m);
                }
                for (UserWeight m : temp) {
                    PageState.getInstance().selectedUserWeights.remove(m);
                }
                // A fresh adapter over the remaining weights replaces the old one instead of
                // notifying it.
                adapter = new EditWeightsAdapter(new ArrayList<UserWeight>(ThisUser.getInstance().user.weights), "ttc");
                recyclerView.setAdapter(adapter);
                // Calls the handler directly; with the selection now empty, it hides the delete
                // button.
                onEvent(new UserWeightCheckboxChanged());
                Sinker.sync(TtcEditWeightsDialogFragment.this.getContext(), changes, TtcEditWeightsDialogFragment.this);
            }
        });

        // Fades bottomRelative in 350 ms after the listeners are wired.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.bottomRelative).animate().alpha(1);
            }
        }, 350);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        // E.g. a 2000 px tall display gives y = 400 and height = 4 * 400 = 1600.
        params.y = (int)(DisplayManager.displayHeight(getActivity()) / DIALOG_HEIGHT_RATIO);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int)(4*params.y);
        getDialog().getWindow().setAttributes(params);

        // Deferred by 50 ms, so the list, the child fragment and the listeners are set up only
        // after this onStart returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TtcEditWeightsDialogFragment.this.Introduce();
                TtcEditWeightsDialogFragment.this.Assign();
            }
        }, 50);

        FirebaseLogger.EnteredArea(getContext() ,this.getClass().getSimpleName());

    }

    @Override
    public void OnSuccess(Object data) {
    }

    @Override
    public void OnFailure(Object data, String result) {
    }

    @Override
    public boolean isIrrelevant() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Tells subscribers through EventBus that this sheet has closed.
        EventBus.getDefault().post(new DismissedBottomSheetEvent());
        FirebaseLogger.ExitedArea(getContext() ,this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UserWeightCheckboxChanged event) {
        // A null or empty selection hides the delete button; a non-empty one shows it and plays
        // StandUp only if it was invisible, so further checkbox changes don't replay the
        // animation.
        if (PageState.getInstance().selectedUserWeights != null && PageState.getInstance().selectedUserWeights.size() > 0) {
            if (rootView.findViewById(R.id.delete).getVisibility() == View.INVISIBLE) {
                rootView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.StandUp).playOn(rootView.findViewById(R.id.delete));
            }
        }
        else {
            rootView.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
        }
    }
}
