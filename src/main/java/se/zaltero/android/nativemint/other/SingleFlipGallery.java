/*
 * A Gallery that moves exactly one item per fling, whatever the fling's speed, by translating the
 * swipe into a left or right D-pad key press.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SingleFlipGallery extends Gallery {

    public SingleFlipGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleFlipGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleFlipGallery(Context context) {
        super(context);
    }

    /**
     * A finger that ends further right than it started maps to the left key.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode;
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        // Velocity is ignored and super is never called, so no momentum scroll runs; true marks
        // the fling as handled.
        return true;
    }
}
