/*
 * A FarsiTextView that draws its text in white along a 130-degree arc and skips the normal
 * TextView drawing. Each constructor sets the start angle, the size of the square that bounds the
 * arc and an inset margin. The one-argument constructor uses fixed values (175, 200, 0), and the
 * attribute constructors read them from CircularTextViewStylable with the same defaults. Each
 * constructor then calls initCircular, which builds the path and paint once. onDraw only renders
 * the current text along that prebuilt path, so changing the fields later has no effect unless
 * initCircular runs again.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.util.AttributeSet;

public class CircularFarsiTextView extends FarsiTextView {
	Paint mPaintText;
	Path path;
	
	/**
	 * The -1 initializer is always overwritten, because every constructor assigns startAngle
	 * before initCircular reads it.
	 */
	int startAngle =-1;
	/**
	 * Used as both the width and the height of the arc's bounding square.
	 */
	int parentWidthHeight;
	int margin;

	/**
	 * This constructor has no attributes, so it uses the same defaults as the styled attributes
	 * before calling initCircular.
	 */
	public CircularFarsiTextView(Context context) {
		super(context);
		startAngle = 175;
		parentWidthHeight = 200;
		margin = 0;
		initCircular();
	}

	public CircularFarsiTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.CircularTextViewStylable,
				0, 0);
		try {
			// Attributes are read by index 0 to 2, so their order must match the styleable
			// declaration; the dimensions are truncated to whole pixels.
			startAngle = a.getInteger(0, 175);
			parentWidthHeight = (int) a.getDimension(1, 200);
			margin = (int) a.getDimension(2, 0);
		} finally {
			// Recycling in finally returns the TypedArray even if a read throws.
			a.recycle();
		}

		initCircular();
	}

	public CircularFarsiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.CircularTextViewStylable,
				0, 0);
		try {
			startAngle = a.getInteger(0, 175);
			parentWidthHeight = (int) a.getDimension(1, 200);
			margin = (int) a.getDimension(2, 0);
		} finally {
			a.recycle();
		}
		initCircular();
	}
	
	protected void initCircular()
	{
		path = new Path();
		// The square is inset by margin on every side: with the defaults it spans 0 to 200, and
		// with a margin of 10 it spans 10 to 190.
		RectF oval = new RectF(margin,margin, parentWidthHeight - margin, parentWidthHeight - margin);
	    // The sweep is clockwise on screen; from 175 it runs to 305 degrees, passing the left side
	    // and reaching over the top of the oval.
	    path.addArc(oval, startAngle, 130);
	
	    mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mPaintText.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintText.setColor(Color.WHITE);
		mPaintText.setTextSize((int)getResources().getDimension(R.dimen.ttc_pointer_big_textsize));
		mPaintText.setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
	}
	
	/**
	 * super.onDraw is not called, so the ordinary text layout is never painted; the positive
	 * vertical offset moves the text to the inner side of this clockwise arc.
	 */
	protected void onDraw(final Canvas canvas)
	{
		
		//The last number before "mPaintText" is the vertical offset of the text from the arc
		canvas.drawTextOnPath(getText().toString(),path,0,20, mPaintText);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


}
