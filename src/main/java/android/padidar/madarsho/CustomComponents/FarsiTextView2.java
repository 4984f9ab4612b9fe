/*
 * A plain TextView with the same font choice as FarsiTextView: the attribute value, or
 * mobile_light_fa. It does not force text direction or gravity, so alignment stays as the layout
 * declares it. Null text is ignored, and both setHtmlText overloads parse the HTML unchanged.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class FarsiTextView2 extends TextView {
    public FarsiTextView2(Context context) {
        super(context);
        init(null);
    }

    public FarsiTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 holds the font name; when it is unset, getString returns null and init falls
        // back to the default.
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

    public FarsiTextView2(Context context, AttributeSet attrs, int defStyle) {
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
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is dropped, so the previous text stays on screen.
        if (text != null) super.setText(text, type);
    }

    public void setHtmlText(CharSequence text, BufferType type) {
        if (text != null) super.setText(Html.fromHtml(text.toString()), type);

    }

    public void setHtmlText(CharSequence text) {
        // Unlike the same method in FarsiTextView, <p> tags are kept, so fromHtml adds paragraph
        // spacing.
        if (text != null) super.setText(Html.fromHtml(text.toString()), BufferType.NORMAL);
    }
}
