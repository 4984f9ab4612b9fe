/*
 * An edit field for Persian input. Its font name comes from the optional FontTextViewStylable
 * attribute, or mobile_light_fa when that is absent. init applies the font, sets right-to-left
 * text direction on API 17 and above, and sets right gravity. Only the one-argument constructor
 * skips the attribute lookup.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class FarsiEditText extends AppCompatEditText {
    public FarsiEditText(Context context) {
        super(context);
        init(null);
    }

    public FarsiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No default style attribute or resource is passed, so only values from the layout and
        // theme reach index 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FontTextViewStylable,
                0, 0);
        try {
            String font = a.getString(0);
            init(font);
        } finally {
            // Recycling in finally returns the TypedArray even if init throws.
            a.recycle();
        }
    }

    public FarsiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FontTextViewStylable,
                0, 0);
        try {
            String font = a.getString(0);
            init(font);
        } finally {
            a.recycle();
        }
    }

    protected void init(String font) {
        // TextUtils.isEmpty covers both null and an empty string, so an attribute set to "" also
        // falls back.
        if (TextUtils.isEmpty(font)) font = "mobile_light_fa";
        setTypeface(TypefaceFactory.getTypeface(getContext(), font));
        if (Build.VERSION.SDK_INT >= 17) {
            setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
        // Runs after the direction is set and replaces any gravity set in XML.
        setGravity(Gravity.RIGHT);
    }
}
