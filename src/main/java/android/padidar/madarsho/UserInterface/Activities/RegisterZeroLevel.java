/*
 * Entry point for registration, which passes an isMan flag of "true" or "false" to
 * RegisterFirstLevel; back returns to Splash.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.os.Bundle;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.Navigator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class RegisterZeroLevel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, opening RegisterFirstLevel with isMan "false" straight
        // away; the two buttons repeat the same call with their own flag.
        Navigator.ChangeActivitySlide(this, RegisterFirstLevel.class, "isMan", "false", false, false, true);
        setContentView(R.layout.activity_register_zero_level);
        findViewById(R.id.man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(RegisterZeroLevel.this, RegisterFirstLevel.class, "isMan", "true", false, false, true);
            }
        });
        findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.ChangeActivitySlide(RegisterZeroLevel.this, RegisterFirstLevel.class, "isMan", "false", false, false, true);

            }
        });

    }

    @Override
    public void onBackPressed() {
        Navigator.ChangeActivitySlide(this, Splash.class, null, null, true, false, true);
    }
}
