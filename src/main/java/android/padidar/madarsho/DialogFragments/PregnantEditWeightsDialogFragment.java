/*
 * Shows the current user's weight entries in a dialog sized from the display height, and lets the
 * user select entries and delete them. Each onStart posts a 50 ms delayed call to Introduce and
 * then Assign, and both rely on rootView having been inflated in onCreateView. The selection lives
 * in the shared PageState singleton. UserWeightCheckboxChanged events arriving over EventBus show
 * or hide the delete button. Deleting removes the entries from ThisUser's weights, sends them to
 * Sinker.sync as a UserChange, and rebuilds the list.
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
import android.padidar.madarsho.UserInterface.Fragments.EditPregnantHeightWeightFragment;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.padidar.madarsho.Utility.Sinker;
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

public class PregnantEditWeightsDialogFragment extends DialogFragment implements IRemoteDataReceiver {
    RecyclerView recyclerView;
    EditWeightsAdapter adapter;

    View rootView;
    Bundle bundle;

    /**
     * Creates a new instance with an empty arguments bundle.
     */
    public static PregnantEditWeightsDialogFragment newInstance() {
        PregnantEditWeightsDialogFragment frag = new PregnantEditWeightsDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    public PregnantEditWeightsDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is dropped so the custom layout fills the whole dialog window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
        bundle = this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.edit_weights_dialog, container, false);

        return rootView;
    }

    /**
     * The adapter is given a new ArrayList copied from the user's weight set, so later changes to
     * that set only reach the list when the adapter is rebuilt. It also loads the height and
     * weight editor into weightHeightContainer through the child fragment manager.
     */
    public void Introduce() {

        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new EditWeightsAdapter(new ArrayList<>(ThisUser.getInstance().user.weights), "pregnant");

        recyclerView.setAdapter(adapter);

        FragmentLoader.LoadFragment(getChildFragmentManager(), EditPregnantHeightWeightFragment.newInstance(), R.id.weightHeightContainer, false, getContext());

    }

    /**
     * Only a downward swipe on swipeFrame or a tap on collapse dismisses the dialog, and the other
     * swipe directions do nothing.
     */
    public void Assign() {

        rootView.findViewById(R.id.swipeFrame).setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {
                PregnantEditWeightsDialogFragment.this.dismiss();
            }
        });

        rootView.findViewById(R.id.collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PregnantEditWeightsDialogFragment.this.dismiss();
            }
        });


        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActionView(ActionEnum.RemoveWeight, null, null).Log();
                UserChange userChange = new UserChange(getContext());
                // The removed User carries only the deleted weights, which describes the change
                // for the sync rather than a full user.
                userChange.removed = new User(getContext());
                userChange.removed.weights = new HashSet<>();
                for (UserWeight userWeight : PageState.getInstance().selectedUserWeights) {
                    // Each selected weight is recorded as removed and also taken out of the live
                    // user set, so the local state matches what is sent.
                    userChange.removed.weights.add(userWeight);
                    ThisUser.getInstance().user.weights.remove(userWeight);
                }
                // The selection is reset to a new empty list so deleted entries don't stay
                // selected.
                PageState.getInstance().selectedUserWeights=new ArrayList<>();

                // This fragment is the receiver, but OnSuccess and OnFailure are empty, so the
                // dialog ignores the server's result.
                Sinker.sync(getContext(), userChange, PregnantEditWeightsDialogFragment.this);

                // The adapter is rebuilt from the updated set because the old adapter still holds
                // its own copy, which includes the deleted entries.
                adapter = new EditWeightsAdapter(new ArrayList<>(ThisUser.getInstance().user.weights), "pregnant");
                recyclerView.setAdapter(adapter);
                // Calling the handler directly with the now-empty selection hides the delete
                // button.
                onEvent(new UserWeightCheckboxChanged());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps one registration at a time, and
        // events are only handled while the dialog is resumed.
        EventBus.getDefault().register(this);
    }


    /**
     * The screen is split into five parts. The top fifth becomes the y offset and the remaining
     * four fifths become the dialog height.
     */
    static final float DIALOG_HEIGHT_RATIO = (float) 5;

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        // For example, a 2000 px display gives y = 400 and height = 1600, and a 1999 px display
        // truncates to y = 399 and height = 1596.
        params.y = (int) (DisplayManager.displayHeight(getActivity()) / DIALOG_HEIGHT_RATIO);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) ((DIALOG_HEIGHT_RATIO - 1) * params.y);

        getDialog().getWindow().setAttributes(params);

        // The views are wired after a 50 ms delay, and this post repeats on every onStart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Introduce();
                Assign();
            }
        }, 50);

        FirebaseLogger.EnteredArea(getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Subscribers learn of the dismissal through this event whether the dialog was closed by a
        // swipe, a tap or a touch outside.
        EventBus.getDefault().post(new DismissedBottomSheetEvent());
        FirebaseLogger.ExitedArea(getContext(), this.getClass().getSimpleName());
    }

    @Subscribe
    public void onEvent(UserWeightCheckboxChanged e) {
        // With a null or empty selection the button is hidden. Otherwise it is shown and animated
        // only when it was invisible, so repeated events while it is visible don't replay the
        // StandUp animation.
        if (PageState.getInstance().selectedUserWeights == null || PageState.getInstance().selectedUserWeights.size() <= 0) {
            rootView.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
        } else {
            if (rootView.findViewById(R.id.delete).getVisibility() == View.INVISIBLE) {
                rootView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.StandUp).playOn(rootView.findViewById(R.id.delete));
            }
        }
    }

    @Override
    public void OnSuccess(Object serverResponse) {

    }

    @Override
    public void OnFailure(Object serverResponse, String errormessage) {

    }

    /**
     * This always returns false.
     */
    @Override
    public boolean isIrrelevant() {
        return false;
    }
}
