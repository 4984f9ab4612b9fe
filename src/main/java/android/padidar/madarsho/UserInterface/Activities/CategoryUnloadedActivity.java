/*
 * Shows the category screen for one section, which arrives as a JSON string in the intent extra
 * "section". The string is decoded with Gson to get the section name, which titles the header and
 * labels an analytics view record. The same raw string is then passed to a
 * MadarshoCategoryFragment placed in the container.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.os.Bundle;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.MadarshoAnalytics.ActionEnum;
import android.padidar.madarsho.MadarshoAnalytics.ActionView;
import android.padidar.madarsho.R;
import android.padidar.madarsho.UserInterface.Fragments.MadarshoCategoryFragment;
import android.padidar.madarsho.Utility.FragmentLoader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

public class CategoryUnloadedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_unloaded);

        // Requires the "section" extra to be present. The decoded name is used for both the
        // analytics record and the header text.
        MadarshoSection mSection = new Gson().fromJson(getIntent().getExtras().getString("section"), MadarshoSection.class);

        ActionView av = new ActionView(ActionEnum.ViewAnonymousCategory, mSection.name, "unloaded");
        av.Log();

        ((TextView) findViewById(R.id.headerText)).setText(mSection.name);
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fragment gets the raw JSON rather than the decoded object, so it parses the string
        // again. It replaces R.id.container without adding a back stack entry.
        FragmentLoader.LoadFragmentNoBackStack(getSupportFragmentManager(), MadarshoCategoryFragment.newInstance(getIntent().getExtras().getString("section"),false), R.id.container, false, getApplicationContext());
    }
}
