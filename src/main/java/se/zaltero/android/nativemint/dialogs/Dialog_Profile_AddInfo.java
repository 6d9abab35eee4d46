/*
 * Edits one contact field of the user's profile: phone, email, Facebook, Twitter or LinkedIn. The
 * constructor takes one of the EDIT_ codes, pre-fills the text field from ProfileManager and sets
 * a matching hint and header. Pressing the button stores the text through the matching
 * ProfileManager setter. It then reports the code and the stored value to the
 * Callback_ProfileUpdate, hides the keyboard and dismisses the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.Callback_ProfileUpdate;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Profile_AddInfo extends Dialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    Context context;
    Button add;
    EditText textField;
    TextView header;
    Callback_ProfileUpdate ie;
    ProfileManager profileMgr;
    /**
     * Holds the same code as editWhat; this copy is the one passed back to the callback.
     */
    int what;
    //Which profile field should be edited.
    private int editWhat;
    public static final int EDIT_PHONE = 1;
    public static final int EDIT_EMAIL = 2;
    public static final int EDIT_FACEBOOK = 3;
    public static final int EDIT_TWITTER = 4;
    public static final int EDIT_LINKEDIN = 5;

    public Dialog_Profile_AddInfo(Context context, int what, Callback_ProfileUpdate calling_ie, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_profile_addinfo);

        this.what = what;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the window width is widened to the screen; the height keeps whatever the window
        // attributes already held.
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);

        this.context = context;
        profileMgr = new ProfileManager(context);
        editWhat = what;
        ie = calling_ie;
        textField = (EditText) findViewById(R.id.addinfo_edittext);
        add = (Button) findViewById(R.id.addinfo_btn_go);
        add.setOnClickListener(this);
        EzLog.d(TAG, "Color = " + color);
        new Utils(context);
        add.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        header = (TextView) findViewById(R.id.addinfo_header);

        // A code outside 1 to 5 leaves the field empty and the header and hint at their layout
        // defaults. The LinkedIn case falls through into default, which does nothing more.
        switch (what) {
            case EDIT_PHONE:
                textField.setText(profileMgr.getPhone());
                textField.setHint("What is your phone number?");
                header.setText("PHONE");
                break;
            case EDIT_EMAIL:
                textField.setText(profileMgr.getEmail());
                textField.setHint("What is your email?");
                header.setText("EMAIL");
                break;
            case EDIT_FACEBOOK:
                textField.setText(profileMgr.getFacebook());
                textField.setHint("http://facebook.com/");
                header.setText("FACEBOOK");
                break;
            case EDIT_TWITTER:
                textField.setText(profileMgr.getTwitter());
                textField.setHint("http://twitter.com/");
                header.setText("TWITTER");
                break;
            case EDIT_LINKEDIN:
                textField.setText(profileMgr.getLinkedIn());
                textField.setHint("Please enter linkedin username");
                header.setText("LINKEDIN");
            default:
                break;
        }

        // The keyboard is requested whenever the text field gains focus, rather than when the
        // dialog opens.
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                }
            }
        });
    }

    private void showKeyboard() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addinfo_btn_go:
                String param = textField.getText().toString();
                // A code outside 1 to 5 stores nothing, but the callback below is still called
                // with the raw text.
                switch (editWhat) {
                    case EDIT_PHONE:
                        profileMgr.setPhone(param);
                        break;
                    case EDIT_EMAIL:
                        profileMgr.setEmail(param);
                        break;
                    case EDIT_FACEBOOK:
                        if (param.startsWith("http://")) {

                            profileMgr.setFacebook(param);
                        } else {
                            param = "http://facebook.com/" + param;
                            profileMgr.setFacebook(param);
                        }

                        break;
                    case EDIT_TWITTER:
                        if (param.startsWith("http://")) {
                            profileMgr.setTwitter(param);
                        } else {
                            param = "http://twitter.com/" + param;
                            profileMgr.setTwitter(param);
                        }
                        break;
                    case EDIT_LINKEDIN:
                        //If linkedin parameter is added it's expected that the user
                        //enters his username for linkedin.
                        profileMgr.setLinkedIn(param);
                    default:
                        break;
                }
                // The callback receives the value after any URL prefix has been added, so it
                // matches what was stored.
                ie.updateProfile(what, param);
                // The keyboard is hidden using the text field's window token before dismiss(),
                // while the field is still attached to the dialog's window.
                closekeyboard();
                dismiss();
                break;
            default:
                break;
        }

    }

    private void closekeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
    }
}
