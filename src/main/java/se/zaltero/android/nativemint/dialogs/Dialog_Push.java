/*
 * Shows a push message with a title, a body and a close button. Closing dismisses the dialog first
 * and then calls the PushCallback's onDismiss(), so the callback runs after the dialog is gone.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import se.zaltero.android.nativemint.interfaces.PushCallback;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Push extends Dialog {

    public Dialog_Push(final Activity context, String title, String message, final PushCallback callback) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_push);

        TextView titleView = (TextView) findViewById(R.id.header);
        titleView.setText(title);
        // The message view's id comes from the org.altbeacon.beacon library's R class, not from
        // this app's R class.
        TextView messageView = (TextView) findViewById(org.altbeacon.beacon.R.id.message);
        messageView.setText(message);


        Button close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onDismiss();
            }
        });

        new Utils(context);
        close.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

    }
}
