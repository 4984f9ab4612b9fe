/*
 * A floating action menu that reports each open and close to one optional listener. The report
 * comes after the library's own open or close has run. Setting a listener replaces the previous
 * one, and passing null stops the reports.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;

import com.github.clans.fab.FloatingActionMenu;

public class MyFloatingActionMenu extends FloatingActionMenu {
    private onOpenCloseListener mOnOpenCloseListener;

    public MyFloatingActionMenu(Context context) {
        super(context);
    }

    public MyFloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFloatingActionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnOpenCloseListener(onOpenCloseListener onOpenCloseListener) {
        mOnOpenCloseListener = onOpenCloseListener;
    }

    @Override
    public void open(boolean animate) {
        // The listener is called on every open request, including when the menu is already open,
        // because this override calls it unconditionally.
        super.open(animate);
        if (mOnOpenCloseListener != null) {
            mOnOpenCloseListener.onOpen();
        }
    }

    @Override
    public void close(boolean animate) {
        // The listener follows the same rule here: it is notified after every close call.
        super.close(animate);
        if (mOnOpenCloseListener != null) {
            mOnOpenCloseListener.onClose();
        }
    }

    public interface onOpenCloseListener {
        void onOpen();

        void onClose();
    }
}
