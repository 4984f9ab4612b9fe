/*
 * Shows a toast restyled with a dark grey background, the light typeface from TypefaceFactory and
 * 13sp text. The short and long variants both pass their duration to the int overload, which does
 * all the checks.
 */
package android.padidar.madarsho.Utility;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toaster {
    public static void Toast(String text, Context c, boolean show) {
        Toast(text, c, Toast.LENGTH_SHORT, show);
    }

    public static void ToastLong(String text, Context c, boolean show) {
        Toast(text, c, Toast.LENGTH_LONG, show);
    }

    /**
     * Nothing is shown when the context is null, the text is null or empty, or show is false.
     */
    public static void Toast(String text, Context c, int size, boolean show) {
        if (c != null && !TextUtils.isEmpty(text)) {

            if (show && c != null) {
                Toast mToast = Toast.makeText(c, text, size);

                // The restyling assumes the toast's view is a LinearLayout whose first child is
                // its TextView. Any exception here is caught, and the toast is still shown with
                // whatever styling was applied before the failure.
                try {
                    LinearLayout toastLayout = (LinearLayout) mToast.getView();
                    toastLayout.setBackgroundColor(Color.parseColor("#4D4D4D"));
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTypeface(TypefaceFactory.getMobileLightTypeface(c));
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } catch (Exception ex) {
                }
                mToast.show();


            }
        }
    }

}
