/*
 * A URLSpan drawn with the normal link styling except the underline.
 */
package android.padidar.madarsho.CustomComponents;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link that is not underlined.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Runs after super, which turns the underline on, so this setting wins.
        paint.setUnderlineText(false);
    }
}
