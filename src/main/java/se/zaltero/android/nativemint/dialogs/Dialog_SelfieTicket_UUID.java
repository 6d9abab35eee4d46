/*
 * Lets the user confirm the install by typing the last four characters of the UUID stored per app
 * install under the project-ID key. On a case-insensitive match, it sets the same
 * checkInSelfieTicket flag as the code dialog and notifies delegateOptimized, which the caller
 * must assign. On a mismatch, it selects the typed text and shows a toast. It reuses the
 * selfie-ticket code layout and its view IDs, changing only the header text.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_SelfieTicket;
import se.zaltero.android.nativemint.leadingage.Activity_SelfieTicketOptimized;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.utils.AppLocalSettings;
import se.zaltero.android.nativemint.utils.AppLocalSettings.Type;

public class Dialog_SelfieTicket_UUID extends Dialog implements android.view.View.OnClickListener {

	public static final int MODE_SIGNIN = 1;
	
	EzSPHolder spHolder;
	Activity activity;
	InterestingEvent ie;
	int MODE;
	int theme;
	RESTManager restMgr;
	ProfileManager profileManager;
	LinearLayout masterLayout, topLayout;
	
	EditText txtCode;
	Button proceed, cancel;
	TextView txtTitle;
	
	public Activity_SelfieTicket delegate;
	public Activity_SelfieTicketOptimized delegateOptimized;
	
	public Dialog_SelfieTicket_UUID(Activity activity, InterestingEvent iE, int mode) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // This is the same layout as Dialog_SelfieTicket_Code, which is why the IDs below keep
        // their sign-in and password names.
        setContentView(R.layout.dialog_selfieticket_code);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        spHolder = new EzSPHolder(activity);
        
        this.activity = activity;
        this.ie = iE;
        this.MODE = mode;
        
        restMgr = new RESTManager(activity);
        profileManager = new ProfileManager(activity);
        
        masterLayout = (LinearLayout) findViewById(R.id.selfieticket_masterlayout);
        topLayout = (LinearLayout) findViewById(R.id.selfieticket_toplayout);
        
        // Header
        txtTitle = (TextView) findViewById(R.id.selfieticket_header_pass);
        txtTitle.setText(activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_header_manual_uuid));        
        txtCode = (EditText) findViewById(R.id.selfieticket_password);
        
        // proceed
        proceed = (Button) findViewById(R.id.selfieticket_btn_signin);
        proceed.setText(activity.getResources().getString(R.string.com_itmmobile_mint_ok));
        proceed.setOnClickListener(this);
        proceed.setBackgroundColor(new Utils(Utils.context).getThemeColor("ThemeSecondColor"));
        
        // cancel
        cancel = (Button) findViewById(R.id.selfieticket_btn_back);
        cancel.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));      
        cancel.setOnClickListener(this);
        cancel.setBackgroundColor(new Utils(Utils.context).getThemeColor("ThemeSecondColor"));
              
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void showKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onClick(View v) {

	    int id = v.getId();
	    
	    switch(id) {
		    case R.id.selfieticket_btn_signin:
    		{
        		
                	// Get text: Last 4 on UUID
    				String alphaPass = txtCode.getText().toString().trim();
    				// The key is RESTManager.PROJID_FINAL followed by "_UUID". The substring below
    				// needs a stored value of at least four characters.
    				String uuid = new AppLocalSettings(Type.PER_APPINSTALL, Utils.context).getString(RESTManager.PROJID_FINAL + "_UUID");
    				new AppLocalSettings(Type.PER_APPINSTALL, Utils.context).getAllData();
    				
    				// The input must equal all four trailing characters, with case ignored. For
    				// example, a stored UUID ending "a3F9" matches the input "A3f9", but "a3f" or
    				// "xa3F9" does not.
    				if (uuid.substring(uuid.length()-4, uuid.length()).equalsIgnoreCase(alphaPass)) {
    					
                		// There is no network check here, unlike the code dialog, so a match is
                		// accepted offline.
                		spHolder.putBoolean("checkInSelfieTicket", true);
                		delegateOptimized.OnValidUUID();
                		dismiss();
                		
                	} else {
                		// Selecting the whole entry lets the user's next typing replace the wrong
                		// code.
                		txtCode.selectAll();
            			Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_uuid_missing), Toast.LENGTH_LONG).show();
                	}
	            
    		}
	   
    		break;
    		
    		case R.id.selfieticket_btn_back:
	    	{
	    		dismiss();
	       	}
    		
    		break;
    	}		

	}


}
