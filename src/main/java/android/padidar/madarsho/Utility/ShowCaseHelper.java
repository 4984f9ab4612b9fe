/*
 * Shows a ShowcaseView overlay that highlights the view with targetViewId and shows message next
 * to it. The library's end button is replaced by a white FarsiButton with purple text. One white
 * TextPaint with the app typeface is used for both the title and the body, and the title is empty.
 * The MyNewShowCase drawer receives the given color, and hideOnTouchOutside lets a touch outside
 * dismiss the overlay.
 */
package android.padidar.madarsho.Utility;

import android.app.Activity;
import android.graphics.Color;
import android.padidar.madarsho.CustomComponents.FarsiButton;
import android.padidar.madarsho.CustomComponents.MyNewShowCase;
import android.padidar.madarsho.R;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ShowCaseHelper {

    public static void ShowShowCase(Activity context, int color, int targetViewId, String message) {

        FarsiButton okButton = new FarsiButton(context);
        okButton.setText("بسیار خوب");
        okButton.setTextColor(ContextCompat.getColor(context, R.color.purple));
        okButton.setBackgroundColor(Color.WHITE);

        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(TypefaceFactory.getTypeface(context, "mobile_normal_fa"));
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.bigerertext));
        textPaint.setColor(Color.WHITE);


        new ShowcaseView.Builder(context).setTarget(new ViewTarget(targetViewId, context))
                .replaceEndButton(okButton).setContentTextPaint(textPaint)
                .setContentTitlePaint(textPaint).withNewStyleShowcase()
                .setShowcaseDrawer(new MyNewShowCase(context.getResources(), context.getTheme(), color))
                .setContentTitle("").setContentText(message).hideOnTouchOutside().build();
    }
}
