/*
 * Builds the sign-in screen: it tints the background with the theme color, shows only the sign-in
 * options listed in the stored "AuthenticationMethods" preference, and wires each option's button
 * and surrounding layout to the same action. onCreate prepares the database writer, preference
 * holder and network manager before calling setupButtons, because the click handlers and the
 * automatic launch at the end of setupButtons use all three. When exactly one option is enabled,
 * that option opens straight away instead of waiting for a tap. The top-bar back button and
 * onBackPressed choose where to go from string-resource flags ("landingpage", "Mint360") and
 * stored booleans. questionAnswer reacts to a yes answer by switching the current project ID.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.HashMap;
import java.util.Map;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Mint;
import se.zaltero.android.nativemint.dialogs.Dialog_WebView_Generic;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Implements Interface_QuestionCallBack, so the yes/no answer arrives in questionAnswer below.
 */
public class Activity_Login extends BaseMenuActivity implements Interface_QuestionCallBack {
    private LinearLayout background;
    private TextView facebookheader, linkedinheader, mintheader, noaccountheader, createheader;
    private ImageButton facebook, mint, linkedin;
    private Button create;
    private DBWriter dbWriter = null;
    private RESTManager restMgr;
    private EzSPHolder spHolder;
    private LinearLayout facebookLayout, linkedinLayout, mintLayout, createLayout;
    /**
     * Read from the "logintype" intent extra, so it is null when the caller sent none; it is only
     * compared against "member".
     */
    private String logintype;
    /**
     * Holds the name of the last top-bar button whose listener fired, set at the start of every
     * click.
     */
    private String leftButtonType = "";
    private CustomLabels customLabels;

    /**
     * One key per enabled option ("mint", "create", "facebook", "linkedin"), each with the value
     * "true"; the number of keys decides whether setupButtons opens an option by itself.
     */
    private Map<String, String> loginOptions = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notsignedin);

        background = (LinearLayout) findViewById(R.id.notsigned_layout);
        // SRC_ATOP draws the theme color over the background drawable, keeping the drawable's own
        // transparent areas.
        background.getBackground().setColorFilter(new PorterDuffColorFilter(new Utils(this).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
        // Drawable alpha runs from 0 to 255, so 30 leaves the tinted background very faint.
        background.getBackground().setAlpha(30);

        customLabels = new CustomLabels(this);

        // The string resource is compared with "true", so any other value, including "TRUE", takes
        // the else branch. This choice only decides which name the back-button listener receives:
        // "left" or "cancellogin".
        if (getString(R.string.landingpage).equals("true")) {
            this.setupTopBar("", BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left")
                    , BaseMenuActivity.ButtonType.NONE, null, 2, 2);

        } else {
            this.setupTopBar("", BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("cancellogin")
                    , BaseMenuActivity.ButtonType.NONE, null, 2, 2);
        }

        dbWriter = new DBWriter(this);

        logintype = getIntent().getStringExtra("logintype");

        spHolder = new EzSPHolder(this);

        restMgr = new RESTManager(this);
        // Must stay after dbWriter, spHolder and restMgr are assigned, because setupButtons reads
        // spHolder at once and may use restMgr and dbWriter while it runs.
        setupButtons();

        // Keeps the soft keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                leftButtonType = button;
                if (button.equals("left")) {
                    // The null check comes first because logintype is missing when the intent had
                    // no "logintype" extra.
                    if (logintype != null && logintype.equals("member")) {
                        AdapterContentLoader contentLoader = new AdapterContentLoader(Activity_Login.this);
                        Module adapter = contentLoader.getModule("1");
                        Intent intent12 = new Intent(Activity_Login.this, Activity_Landing.class);
                        startActivity(intent12);
                    } else {
                        // Any exception from onBackPressed is swallowed here, so the tap does
                        // nothing instead of crashing.
                        try {
                            Activity_Login.this.onBackPressed();
                        } catch (Exception e) {
                        }
                    }
                } else if (button.equals("cancel")) {
                    AdapterContentLoader contentLoader = new AdapterContentLoader(Activity_Login.this);
                    Module adapter = contentLoader.getModule("1");
                    Intent intent = new Intent(Activity_Login.this, Activity_Home.class);
                    // Module "1" can be absent. The home screen then starts without the "header"
                    // and "moduleColor" extras.
                    if (adapter != null) {
                        intent.putExtra("header", adapter.getName());
                        intent.putExtra("moduleColor", adapter.getColor());
                    }
                    startActivity(intent);
                    finish();
                } else if (button.equals("cancellogin")) {
                    try {
                        // Both extras default to false, so the confirmation dialog only appears
                        // when the caller set one of them; otherwise this behaves like the system
                        // back key.
                        if (getIntent().getBooleanExtra("isChangedPassword", false)
                                || getIntent().getBooleanExtra("isRequiredLogin", false)) {
                            new AlertDialog.Builder(Activity_Login.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle("Close " + getResources().getString(R.string.app_name))
                                    .setMessage("Are you sure you want to close?")
                                    .setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // finishAffinity closes this activity and the
                                            // activities below it in the task that share its
                                            // affinity, which closes the app's screens.
                                            finishAffinity();
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_no), null)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .show();
                        } else {
                            Activity_Login.this.onBackPressed();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Intent intent1 = new Intent(Activity_Login.this, Activity_Introduction.class);
                    startActivity(intent1);
                }
                // Runs after every branch, including those that started another activity or called
                // finish, so a keyboard left open by a focused field is closed.
                View view = Activity_Login.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) Activity_Login.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        if (getString(R.string.Mint360).equals("true")) {
            Intent intent = new Intent(Activity_Login.this, EnterCodeActivity.class);
            startActivity(intent);
            finish();
        } else if (getString(R.string.landingpage).equals("true")) {
            gotoLandingPage();
        } else if (spHolder.getBoolean("RequireLoginPage")) {
            finish();
        } else {
            // On a first run there may be no screen below this one, so home is started before this
            // screen closes.
            if (spHolder.getBoolean("firstTimeRun")) {
                try {
                    AdapterContentLoader contentLoader = new AdapterContentLoader(this);
                    // Module "1", when it exists, supplies the header and color for the home
                    // screen. Any failure here is logged, and this screen then stays open.
                    Module adapter = contentLoader.getModule("1");
                    Intent intent = new Intent(this, Activity_Home.class);
                    if (adapter != null) {
                        intent.putExtra("header", adapter.getName());
                        intent.putExtra("moduleColor", adapter.getColor());
                    }
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }
    }

    //This function alerts the user if they want to return to start page
    private void gotoLandingPage() {
        // setCancelable(false) means a tap outside or the back key does not dismiss the dialog;
        // the user must pick OK, which opens Activity_Landing and closes this screen, or Cancel,
        // whose null listener only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_RETURN_TO_STARTPAGE) + "?")
                .setCancelable(false)
                .setPositiveButton(getResources()
                        .getString(R.string.com_itmmobile_mint_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Activity_Login.this, Activity_Landing.class);
                        startActivity(intent);
                        Activity_Login.this.finish();
                    }
                })
                .setNegativeButton(getResources()
                        .getString(R.string.com_itmmobile_mint_cancel), null);
        builder.show();
    }

    /**
     * Wires every option's image button and its surrounding layout to the same action, hides every
     * layout, and then shows only those the "AuthenticationMethods" codes enable. Each handler
     * checks the network first and shows a short toast when it is unavailable.
     */
    private void setupButtons() {
        //Facebook
        facebookheader = (TextView) findViewById(R.id.btn_facebook_header);
        facebookheader.setText("Facebook");
        facebookLayout = (LinearLayout) findViewById(R.id.facebook_btn_layout);
        facebook = (ImageButton) findViewById(R.id.btn_facebook);
        // The image button and its layout run identical handlers, so a tap anywhere on the row
        // behaves the same way.
        facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    EzSPHolder spHolder = new EzSPHolder(Activity_Login.this);
                    // A fresh preference holder sets "updateadapters" to true before this screen
                    // hands off to Activity_Facebook and finishes.
                    spHolder.putBoolean("updateadapters", true);
                    Intent intent = new Intent(Activity_Login.this, Activity_Facebook.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    EzSPHolder spHolder = new EzSPHolder(Activity_Login.this);
                    spHolder.putBoolean("updateadapters", true);
                    Intent intent = new Intent(Activity_Login.this, Activity_Facebook.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden by default; only code "4" in "AuthenticationMethods" makes it visible again.
        facebookLayout.setVisibility(View.GONE);

        //LinkedIn
        linkedinheader = (TextView) findViewById(R.id.btn_linkedin_header);
        linkedinheader.setText("LinkedIn");
        linkedinLayout = (LinearLayout) findViewById(R.id.linkedin_btn_layout);
        linkedin = (ImageButton) findViewById(R.id.btn_linkedin);
        linkedin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Intent intent = new Intent(Activity_Login.this, Activity_LinkedInNew.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        linkedinLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Intent intent = new Intent(Activity_Login.this, Activity_LinkedInNew.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden by default; only code "5" shows it.
        linkedinLayout.setVisibility(View.GONE);

        //Mint
        mintheader = (TextView) findViewById(R.id.btn_mint_header);
        mintheader.setText(getResources().getString(R.string.com_itmmobile_mint_login_pre_registered_account));
        LinearLayout layout = (LinearLayout) findViewById(R.id.mint_btn_layout_background);
        mint = (ImageButton) findViewById(R.id.btn_mint);
        mintLayout = (LinearLayout) findViewById(R.id.mint_btn_layout);
        // The theme color tints the button background the same way the screen background is tinted
        // in onCreate.
        mint.setBackgroundTintList(ColorStateList.valueOf(new Utils(this).getThemeColor("ThemeColor")));
        mint.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);

        mint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 1);
                    // Passes the caller's "fromSplash" extra on to the dialog, defaulting to false
                    // when it is missing.
                    dialog.setIsFromSplash(getIntent().getBooleanExtra("fromSplash", false));
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 1);
                    dialog.setIsFromSplash(getIntent().getBooleanExtra("fromSplash", false));
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden by default; only code "2" shows it.
        mintLayout.setVisibility(View.GONE);

        //Create
        noaccountheader = (TextView) findViewById(R.id.no_account_header);
        noaccountheader.setText(getResources().getString(R.string.com_itmmobile_mint_login_account_missing));
        createheader = (TextView) findViewById(R.id.btn_create_header);
        createheader.setText(getResources().getString(R.string.com_itmmobile_mint_login_account_create));
        create = (Button) findViewById(R.id.btn_create);
        create.setText("");
        createLayout = (LinearLayout) findViewById(R.id.create_btn_layout);
        create.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Scans the rows from getLobbyRecent and stops at the first row whose ProjectID
                // matches RESTManager.PROJID, ignoring case; url stays null when no row matches or
                // the cursor is empty.
                Cursor c = dbWriter.getLobbyRecent();
                int count = c.getCount();
                boolean downloaded = false;
                String url = null;
                if (c.moveToFirst()) {
                    do {
                        if (RESTManager.PROJID.equalsIgnoreCase(c.getString(c.getColumnIndex("ProjectID")))) {
                            url = c.getString(c.getColumnIndex("RegistrationUrl"));
                            downloaded = true;
                            break;
                        }
                    } while (c.moveToNext());
                }
                // The cursor is closed before any dialog opens, on both the matching and the
                // non-matching path.
                c.close();

                // A usable URL must be non-null and differ, ignoring case, from both "" and the
                // text "null". For example, a stored value of "NULL" counts as missing, so the
                // sign-in dialog with argument 2 opens instead of the web view.
                if (!(url != null && !url.equalsIgnoreCase("") && !url.equalsIgnoreCase("null"))) {
                    downloaded = false;
                }


                // The network check comes after the database lookup, so the cursor is read and
                // closed even when offline.
                if (restMgr.networkAvailable()) {
                    if (downloaded) {
                        Dialog_WebView_Generic dialog_signinManual = new Dialog_WebView_Generic(Activity_Login.this, url);
                        dialog_signinManual.show();
                    } else {
                        Dialog_SignIn_Mint dialog_signinManual = new Dialog_SignIn_Mint(Activity_Login.this, null, 2);
                        if (!dialog_signinManual.isShowing()) {
                            dialog_signinManual.show();
                        }
                    }
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same lookup and dialog choice as the create button above, so a tap anywhere on the row
        // behaves alike.
        createLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Cursor c = dbWriter.getLobbyRecent();
                int count = c.getCount();
                boolean downloaded = false;
                String url = null;
                if (c.moveToFirst()) {
                    do {
                        if (RESTManager.PROJID.equalsIgnoreCase(c.getString(c.getColumnIndex("ProjectID")))) {
                            url = c.getString(c.getColumnIndex("RegistrationUrl"));
                            downloaded = true;
                            break;
                        }
                    } while (c.moveToNext());
                }
                c.close();

                if (!(url != null && !url.equalsIgnoreCase("") && !url.equalsIgnoreCase("null"))) {
                    downloaded = false;
                }


                if (restMgr.networkAvailable()) {
                    if (downloaded) {
                        Dialog_WebView_Generic dialog_signinManual = new Dialog_WebView_Generic(Activity_Login.this, url);
                        dialog_signinManual.show();
                    } else {
                        Dialog_SignIn_Mint dialog_signinManual = new Dialog_SignIn_Mint(Activity_Login.this, null, 2);
                        if (!dialog_signinManual.isShowing()) {
                            dialog_signinManual.show();
                        }
                    }
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden by default; only code "3" shows it.
        createLayout.setVisibility(View.GONE);

        //SHOW/HIDE OPTIONS
        for (String s : spHolder.getDIYArrayString("AuthenticationMethods")) {
            if (s.equals("2")) {//Mint
                mintLayout.setVisibility(View.VISIBLE);
                if (!loginOptions.containsKey("mint")) {
                    loginOptions.put("mint", "true");
                }
            } else if (s.equals("3")) {//Create
                createLayout.setVisibility(View.VISIBLE);
                if (!loginOptions.containsValue("create")) {
                    loginOptions.put("create", "true");
                }
            } else if (s.equals("4")) {//Facebook
                facebookLayout.setVisibility(View.VISIBLE);
                if (!loginOptions.containsValue("facebook")) {
                    loginOptions.put("facebook", "true");
                }
            } else if (s.equals("5")) {//LinkedIn
                linkedinLayout.setVisibility(View.VISIBLE);
                if (!loginOptions.containsValue("linkedin")) {
                    loginOptions.put("linkedin", "true");
                }
            } else if (s.equals("6")) {
                // accepted, but has no button here
            } else {
                // Any code outside "2" to "6" starts Activity_Landing and finishes this screen,
                // but the loop still processes the remaining codes.
                Intent intent12 = new Intent(Activity_Login.this, Activity_Landing.class);
                startActivity(intent12);
                finish();
            }
        }

        // Exactly one recorded option opens at once. For example, ["2"] leaves only "mint" and
        // opens the sign-in dialog, while ["2", "3"] leaves two entries and waits for a tap. ["2",
        // "6"] also counts as one, because code "6" adds nothing.
        if (loginOptions.size() == 1) {
            if (loginOptions.get("mint") != null &&
                    loginOptions.get("mint").equalsIgnoreCase("true")) {
                if (restMgr.networkAvailable()) {
                    Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 1);
                    dialog.setIsFromSplash(getIntent().getBooleanExtra("fromSplash", false));
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } else if (loginOptions.get("create") != null &&
                    loginOptions.get("create").equalsIgnoreCase("true")) {
                // Same first-match lookup as the create button, but here only a null or empty URL
                // counts as missing, so the text "null" is taken as a URL.
                Cursor c = dbWriter.getLobbyRecent();
                int count = c.getCount();
                boolean downloaded = false;
                String url = null;
                if (c.moveToFirst()) {
                    do {
                        if (RESTManager.PROJID.equalsIgnoreCase(c.getString(c.getColumnIndex("ProjectID")))) {
                            url = c.getString(c.getColumnIndex("RegistrationUrl"));
                            if (url == null || url.equalsIgnoreCase("")) {
                                downloaded = false;
                            } else {
                                downloaded = true;
                            }
                            break;
                        }
                    } while (c.moveToNext());
                }
                c.close();

                if (restMgr.networkAvailable()) {
                    // Without a usable registration URL the sign-in dialog opens with argument 2,
                    // as the create button does.
                    if (!downloaded) {
                        Dialog_SignIn_Mint dialog_signinManual = new Dialog_SignIn_Mint(Activity_Login.this, null, 2);
                        if (!dialog_signinManual.isShowing()) {
                            dialog_signinManual.show();
                        }
                    } else {
                        // The web view opens only when a "mint" entry is also present in
                        // loginOptions.
                        if (loginOptions.get("mint") != null) {
                            Dialog_WebView_Generic dialog_signinManual = new Dialog_WebView_Generic(Activity_Login.this, url);
                            dialog_signinManual.show();
                        }
                    }
                } else {
                    Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when neither "mint" nor "create" holds "true"; "linkedin" is checked
                // before "facebook".
                if (loginOptions.get("linkedin") != null &&
                        loginOptions.get("linkedin").equalsIgnoreCase("true")) {
                    if (restMgr.networkAvailable()) {
                        // This automatic path opens Activity_LinkedIn, while the LinkedIn button
                        // and row open Activity_LinkedInNew.
                        Intent intent = new Intent(Activity_Login.this, Activity_LinkedIn.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else if (loginOptions.get("facebook").equalsIgnoreCase("true")) {
                    if (restMgr.networkAvailable()) {
                        EzSPHolder spHolder = new EzSPHolder(Activity_Login.this);
                        spHolder.putBoolean("updateadapters", true);
                        Intent intent = new Intent(Activity_Login.this, Activity_Facebook.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(Activity_Login.this, getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {

    }

    @Override
    public void questionAnswer(boolean answer) {
        if (answer) {
            // The order matters: currentProjectID is first set to an empty string in the store
            // named from PROJID_FINAL, and then this holder's own currentProjectID is set to
            // PROJID.
            spHolder.putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db", "currentProjectID", "");
            spHolder.putString("currentProjectID", RESTManager.PROJID);
            // Only when the "landingpage" resource is "true" does the screen move on to
            // Activity_Landing and close. Otherwise it stays open after the IDs are updated.
            if (getString(R.string.landingpage).equals("true")) {
                Intent intent = new Intent(Activity_Login.this, Activity_Landing.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
