/*
 * A Button that carries an int function code and a String content alongside its normal view state,
 * both plain fields set and read through Button_Landing_Interface; function is 0 and content null
 * until set.
 */
package se.zaltero.android.nativemint.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class Button_Landing extends Button implements Button_Landing_Interface {
    private final String TAG = this.getClass().getSimpleName();
    private int function;
    private String content;
    private Context context;

    /**
     * The two-argument constructor is the one Android uses when the view is inflated from an XML
     * layout.
     */
    public Button_Landing(Context context, AttributeSet attrs) {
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
