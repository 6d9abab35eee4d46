/*
 * Asks for a manual check-in code. When the code matches, it marks the selfie ticket as checked in
 * and tells the optimized selfie-ticket activity. Which code is accepted depends on the stored
 * hasDiscountTicket flag, and even a match needs a network connection before anything is recorded.
 * The caller has to assign delegateOptimized after construction, because onClick calls it on
 * success; delegate is never called. Cancel only closes the dialog.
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

public class Dialog_SelfieTicket_Code extends Dialog implements android.view.View.OnClickListener {

	private String TAG = "Dialog_SignIn_Mint";
	public static final int MODE_SIGNIN = 1;
	
	EzSPHolder spHolder;
	Activity activity;
	InterestingEvent ie;
	int MODE;
	int theme;
	RESTManager restMgr;
	ProfileManager profileManager;
	LinearLayout masterLayout, topLayout;
	EditText username, password;
	Button signin, back;
	TextView headerUser, headerPass;
	
	public Activity_SelfieTicket delegate;
	public Activity_SelfieTicketOptimized delegateOptimized;
	
	/**
	 * mode is kept in MODE but changes neither the layout nor the click handling here, and iE is
	 * only stored.
	 */
	public Dialog_SelfieTicket_Code(Activity activity, InterestingEvent iE, int mode) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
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
        
        // Password
        headerPass = (TextView) findViewById(R.id.selfieticket_header_pass);
        headerPass.setText(activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_header_manual_checkin));        
        password = (EditText) findViewById(R.id.selfieticket_password);
        
        // Sign in
        signin = (Button) findViewById(R.id.selfieticket_btn_signin);
        signin.setText(activity.getResources().getString(R.string.com_itmmobile_mint_ok));
        signin.setOnClickListener(this);
        // The color comes from a Utils built on the static Utils.context, not on the activity
        // passed in.
        signin.setBackgroundColor(new Utils(Utils.context).getThemeColor("ThemeSecondColor"));
        
        // Back
        back = (Button) findViewById(R.id.selfieticket_btn_back);
        back.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));      
        back.setOnClickListener(this);
        back.setBackgroundColor(new Utils(Utils.context).getThemeColor("ThemeSecondColor"));
              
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
		    // The input is trimmed and then compared exactly, so outer spaces are ignored but
		    // nothing else is normalised. Empty input always ends in the missing-code toast.
		    case R.id.selfieticket_btn_signin:
    		{
        		
    				// Get text
    				String alphaPass = password.getText().toString().trim();

            	
            	// Check if discount validation is required
            	if (spHolder.getBoolean("hasDiscountTicket")) {
            		
                	// Check if alphaPass is valid
                	if (!alphaPass.equals("") && alphaPass.equals("7103")) {
	            		
	                	// A correct code is not accepted offline. The flag is not written, and the
	                	// dialog stays open with a short toast so the user can try again.
	                	if(restMgr.networkAvailable()) {
	                		
	                		// The check-in flag is stored before the delegate is told and before
	                		// the dialog is dismissed.
	                		spHolder.putBoolean("checkInSelfieTicket", true);
	                		delegateOptimized.OnValidUUID();
	                		dismiss();
	                		
	                	} else {
	                		Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
	                	}
	                	
	            	} else {
	                	// On a wrong or empty code, a long toast is shown and the dialog stays
	                	// open with the input kept.
	                	Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), Toast.LENGTH_LONG).show();
	            	}
            		
            	} else {
            		
                	// Check if alphaPass is valid
                	if (!alphaPass.equals("") && alphaPass.equals("7102")) {
                		
	                	// Uses the same network check and success steps as the discount branch;
	                	// only the expected code differs.
	                	if(restMgr.networkAvailable()) {
	                		
	                		spHolder.putBoolean("checkInSelfieTicket", true);
	                		delegateOptimized.OnValidUUID();
	                		dismiss();
	                		
	                	} else {
	                		Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
	                	}
	                	
	                } else {	
	                	Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), Toast.LENGTH_LONG).show();
	                }
            		
            	}
	            
    		}
	   
    		break;
    		
    		// Back only dismisses; it sets no flag and calls nothing.
    		case R.id.selfieticket_btn_back:
	    	{
	    		dismiss();
	       	}
    		
    		break;
    	}		

	}
    

}
