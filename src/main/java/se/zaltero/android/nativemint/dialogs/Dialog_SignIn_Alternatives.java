/*
 * Offers the sign-in routes enabled by the stored AuthenticationMethods list and starts the one
 * chosen. The routes are the LinkedIn or Facebook activities, or the Dialog_SignIn_Mint dialog in
 * sign-in or create mode. Every route checks the network first, and when offline the dialog stays
 * open and shows a toast. The back key closes the dialog unless setPrivateModeOn has been called.
 */
package se.zaltero.android.nativemint.dialogs;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Facebook;
import se.zaltero.android.nativemint.leadingage.Activity_LinkedIn;

public class Dialog_SignIn_Alternatives extends Dialog implements android.view.View.OnClickListener {

	
	Context context;
	/**
	 * Set only by setPrivateModeOn; nothing here clears it.
	 */
	private boolean privateMode;
	String moduleColor;
	
	RESTManager restMgr;
	
	/**
	 * message fills the message TextView, while moduleColor is only stored.
	 */
	public Dialog_SignIn_Alternatives(Activity activity, String message, String moduleColor) {
		super(activity);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notsignedin);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		this.context = activity;
		this.moduleColor = moduleColor;
			
        View btnFacebook = findViewById(R.id.btn_facebook);
        btnFacebook.setOnClickListener(this);
        View btnLinkedIn = findViewById(R.id.btn_linkedin);
        btnLinkedIn.setOnClickListener(this);
        View btnMint = findViewById(R.id.btn_mint);
        btnMint.setOnClickListener(this);
        View btnCreate = findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);
        
        TextView pTxt = (TextView) findViewById(R.id.message);
    	pTxt.setText(message);
    	
    	restMgr = new RESTManager(activity);    	

        EzSPHolder sp = new EzSPHolder(activity);
    	int theme = sp.getInt("theme");
        
		// Enabled fields
		String[] fields = sp.getDIYArrayString("AuthenticationMethods");
		// Each code makes one button visible: "2" is btn_mint, "3" is btn_create, "4" is Facebook
		// and "5" is LinkedIn. Any other code, including "6", changes nothing, and a button with
		// no listed code keeps the visibility the layout gives it. For example, the list {"2","5"}
		// shows btn_mint and LinkedIn.
		for(String field : fields) {

			if (field.equals("2")) {
				btnMint.setVisibility(Button.VISIBLE);
			} else if (field.equals("3")) {
				btnCreate.setVisibility(Button.VISIBLE);
			} else if (field.equals("4")) {
				btnFacebook.setVisibility(Button.VISIBLE);
			} else if (field.equals("5")) {
				btnLinkedIn.setVisibility(Button.VISIBLE);
			} else if (field.equals("6")) {
			}
		}

        		
	}
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {

		case R.id.btn_linkedin:
		{
			if(restMgr.networkAvailable()) {
				Intent intent = new Intent(context, Activity_LinkedIn.class);
				context.startActivity(intent);
				dismiss();
			} else {
				Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
			}			
			
		}
		break;
		
		case R.id.btn_facebook:
		{
			if(restMgr.networkAvailable()) {
				EzSPHolder dbh = new EzSPHolder(context);
				// Sets updateadapters before the Facebook activity is opened; the LinkedIn route
				// does not set it.
				dbh.putBoolean("updateadapters", true);
				
				Intent intent = new Intent(context, Activity_Facebook.class);
				context.startActivity(intent);
				dismiss();
			} else {
				Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
			}
		}
		break;

		case R.id.btn_mint:
		case R.id.btn_create:
		{
			// context always holds the Activity passed to the constructor, so the cast below
			// succeeds. The new dialog is shown before this one is dismissed.
			if(restMgr.networkAvailable()) {
				// Mode 1 is the sign-in form, mode 2 the create form, as on Activity_Login.
				new Dialog_SignIn_Mint((Activity) context, null, v.getId() == R.id.btn_mint ? 1 : 2).show();
				dismiss();
			} else {
				Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
			}
		}
		break;
			
		}
	}
	
	
    public void setPrivateModeOn() {
    	this.privateMode = true;
    }

    /**
     * Returning true for every key consumes it, so no key press reaches the default handling. Back
     * closes the dialog only while privateMode is false and otherwise does nothing; every other
     * key does nothing.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 switch (keyCode) {
    	 
         //Handle the back button
         case KeyEvent.KEYCODE_BACK:
             //Only close when not in private mode
        	 
        	 if (!privateMode) {
        		 dismiss();
        	 }

             break;

         //Ignore all other key presses
         default:
             return true;
     }
     return true;

    }
	
}
