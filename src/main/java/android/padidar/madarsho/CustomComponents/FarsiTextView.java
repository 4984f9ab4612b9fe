/*
 * A base text view for Persian text, which the circular views extend. It takes its font from the
 * optional FontTextViewStylable attribute, with mobile_light_fa as the default. It sets
 * right-to-left direction on API 17 and above, and right-aligns unless the gravity is exactly
 * CENTER_HORIZONTAL. setText drops null, and the setHtmlText overloads parse HTML before handing
 * the result to TextView.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FarsiTextView extends TextView {
    public FarsiTextView(Context context) {
        super(context);
        init(null);
    }

    public FarsiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public FarsiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        if (TextUtils.isEmpty(font)) font = "mobile_light_fa";
        setTypeface(TypefaceFactory.getTypeface(getContext(), font));
        if (Build.VERSION.SDK_INT >= 17) {
            setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
        // The check uses equality, so a combined value such as CENTER, which has vertical bits as
        // well as CENTER_HORIZONTAL, is still replaced by RIGHT.
        if (getGravity() != Gravity.CENTER_HORIZONTAL)
            setGravity(Gravity.RIGHT);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is ignored rather than clearing the view, so callers must pass an empty string to
        // clear it.
        if (text != null) super.setText(text, type);
    }

    /**
     * This overload parses the text as given, so <p> tags keep their paragraph spacing.
     */
    public void setHtmlText(CharSequence text, BufferType type) {
        if (text != null) super.setText(Html.fromHtml(text.toString()), type);
    }

    public void setHtmlText(CharSequence text) {
        // Literal <p> and </p> tags are stripped before parsing, so fromHtml adds no paragraph
        // breaks; "<p>Hi</p>" renders as "Hi".
        if (text != null)
            super.setText(Html.fromHtml(text.toString().replace("<p>", "").replace("</p>", "")), BufferType.NORMAL);
    }
}
