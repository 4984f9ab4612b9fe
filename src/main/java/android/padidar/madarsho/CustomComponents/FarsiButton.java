/*
 * A Button whose typeface comes from the optional font attribute in FontTextViewStylable. When
 * that attribute is missing or empty, it falls back to mobile_bold_fa. Unlike the Farsi text
 * views, it sets no text direction or gravity.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class FarsiButton extends Button {

	 public FarsiButton(Context context) {
	        super(context);
	        init(null);
	    }

	    public FarsiButton(Context context, AttributeSet attrs) {
	        super(context, attrs);
			TypedArray a = context.getTheme().obtainStyledAttributes(
					attrs,
					R.styleable.FontTextViewStylable,
					0, 0);
			try {
				// Index 0 holds the font name; getString returns null when the attribute is unset,
				// and init treats null as empty.
				String font = a.getString(0);
	            init(font);
			} finally {
				// Recycling in finally returns the TypedArray even if init throws.
				a.recycle();
			}
		}

	    public FarsiButton(Context context, AttributeSet attrs, int defStyle) {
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

	 /**
	  * The one-argument constructor passes null, so it always gets the bold default.
	  */
	 protected void init(String font) {
	        if (TextUtils.isEmpty(font)) font = "mobile_bold_fa";
	        setTypeface(TypefaceFactory.getTypeface(getContext(), font));
	    }

}
