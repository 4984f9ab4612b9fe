/*
 * A variant that draws its text in white along a fixed arc. The arc is sized from dimension
 * resources, not attributes, and every constructor builds it once through initCircular. onDraw
 * paints only that arc text and skips the normal TextView drawing.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.util.AttributeSet;

public class CircularFarsiTextView2 extends FarsiTextView {
	Paint mPaintText;
	Path path;

	public CircularFarsiTextView2(Context context) {
		super(context);
		initCircular();
	}

	public CircularFarsiTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	    initCircular();
	}

	public CircularFarsiTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    initCircular();
	}

	
	protected void initCircular()
	{
		path = new Path();
		// Width is circular_text_width divided by 1.1, so a 220 px resource gives 200; height is
		// circular_text_height unchanged.
		RectF oval = new RectF(0,0, (int)(getResources().getDimension(R.dimen.circular_text_width) / 1.1), (int)(getResources().getDimension(R.dimen.circular_text_height) / 1f));
	    // The negative sweep runs counter-clockwise from 98 degrees, just past straight down, to
	    // -22 degrees, so the text climbs the right side of the oval.
	    path.addArc(oval, 98, -120);
	
	    mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mPaintText.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintText.setColor(Color.WHITE);
		// The text is 1/1.15 of the size used by CircularFarsiTextView.
		mPaintText.setTextSize((int)(getResources().getDimension(R.dimen.ttc_pointer_big_textsize) / 1.15));
		mPaintText.setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
	}
	
	/**
	 * The horizontal offset of 5 starts the text 5 px along the arc; super.onDraw is not called.
	 */
	protected void onDraw(final Canvas canvas)
	{
		
		//The last number before "mPaintText" is the vertical offset of the text from the arc
		canvas.drawTextOnPath(getText().toString(),path,5,22, mPaintText);
	}



}
