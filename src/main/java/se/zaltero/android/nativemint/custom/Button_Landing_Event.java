/*
 * An ImageView that carries an int function code and a String content through
 * Button_Landing_Interface, so an image can stand in for a landing button; function is 0 and
 * content null until set.
 */
package se.zaltero.android.nativemint.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Button_Landing_Event extends ImageView implements Button_Landing_Interface {
    private final String TAG = this.getClass().getSimpleName();
    private int function;
    private String content;
    private Context context;

    /**
     * The two-argument constructor is the one Android uses when the view is inflated from an XML
     * layout.
     */
    public Button_Landing_Event(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }



    @Override
    public void setFunction(int function) {
        this.function = function;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getFunction() {
        return function;
    }

    @Override
    public String getContent() {
        return content;
    }
}
