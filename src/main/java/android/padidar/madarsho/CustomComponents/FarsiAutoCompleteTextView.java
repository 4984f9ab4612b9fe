/*
 * An auto-complete field for right-to-left Persian text. Every constructor calls init with null,
 * so the font is always mobile_normal_fa and no font attribute from XML is read.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.os.Build;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class FarsiAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public FarsiAutoCompleteTextView(Context context) {
        super(context);
        init(null);
    }

    public FarsiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public FarsiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    protected void init(String font) {
        if (TextUtils.isEmpty(font)) font = "mobile_normal_fa";
        setTypeface(TypefaceFactory.getTypeface(getContext(), font));
        // setTextDirection exists only from API 17, so older devices get right alignment from
        // gravity alone.
        if (Build.VERSION.SDK_INT >= 17) {
            setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
        // Replaces any gravity set in XML.
        setGravity(Gravity.RIGHT);
    }
}
