/*
 * Hosts two JSON fragments in a single container: onCreate loads JsonInitial into it, and show
 * later loads JsonSecondLevel built from the JSON text passed in.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.os.Bundle;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Fragments.JsonInitial;
import android.padidar.madarsho.UserInterface.Fragments.JsonSecondLevel;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.support.v7.app.AppCompatActivity;

public class JsonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_json);
        FragmentLoader.LoadFragment(getSupportFragmentManager(), JsonInitial.newInstance(),
                R.id.container, false, getApplicationContext());
    }

    /**
     * Loads the second fragment with the same container and false flag as onCreate, so it goes
     * into the slot the initial fragment used.
     */
    public void show(String json){
        FragmentLoader.LoadFragment(getSupportFragmentManager(), JsonSecondLevel.newInstance(json),
                R.id.container, false, getApplicationContext());
    }
}
