/*
 * Shows a yes/no question and sends the answer to one of four callback methods, picked by the type
 * string given to the constructor. The constructor builds the whole dialog, so the caller only
 * needs to call show(). onClick then picks the callback by type and dismisses. Any other type gets
 * no callback, but the dialog still closes.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Question_YN extends Dialog implements android.view.View.OnClickListener{

	
	private final String TAG = this.getClass().getSimpleName();
	Context context;
	
	Button yes, no;
	TextView questionTV;
	
    Interface_QuestionCallBack callback;
    String type;
	int theme;
    
    
    public Dialog_Question_YN(Context context, String type, String question, String qTitle, Interface_QuestionCallBack callback) {
        super(context);
        
        // This call has to come before setContentView, because Android throws if a window feature
        // is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_question_yn);
        // Makes the dialog fill the screen width, while its height wraps the content.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        
		this.type = type;
        this.context = context;
        this.callback = callback;
        
        yes = (Button) findViewById(R.id.dialog_question_btn_yes);
        yes.setText(context.getResources().getString(R.string.com_itmmobile_mint_yes));
        yes.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
        
        no = (Button) findViewById(R.id.dialog_question_btn_no);
        no.setText(context.getResources().getString(R.string.com_itmmobile_mint_no));
        no.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
        
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        
        questionTV = (TextView) findViewById(R.id.dialog_question_question);
		// The label shows qTitle; the question argument is never put on screen.
		questionTV.setText(qTitle);
        
        
        if (qTitle.equals("Change Event?")) {
        	
        }
        
        EzSPHolder sp = new EzSPHolder(context);
        theme = sp.getInt("theme");
        
    }

    
    @Override
	public void onClick(View v) {
    	switch(v.getId()) {
    	
    	case R.id.dialog_question_btn_yes:
    		
    		// The literal is the receiver, so a null type matches nothing and causes no exception.
    		// The match is case-sensitive: for example, type "login" with yes calls
    		// questionAnswerLogin(true), but "Login" calls nothing.
    		if ("landing".equals(type)) {
	    		callback.questionAnswer(true);
	    	} else if ("login".equals(type)) { 
	    		callback.questionAnswerLogin(true);
	    	} else if ("memberlogout".equals(type)) {
	    		callback.questionAnswerMemberlogout(true);
	    	} else if ("restartDownload".equals(type)) {
	    		callback.questionAnswerRestartDownloadSplash(true);
			}
    		// Only a yes answer clears the static Utils.APPISPUBLIC flag, and it does so whatever
    		// the type is. No leaves the flag as it was.
    		Utils.APPISPUBLIC = false;
    		dismiss();
    		
    		break;
    		
    	case R.id.dialog_question_btn_no:
    		
    		// Mirrors the yes branch with false, but does not touch APPISPUBLIC.
    		if ("landing".equals(type)) {
	    		callback.questionAnswer(false);
    		} else if ("login".equals(type)) { 
	    		callback.questionAnswerLogin(false);
	    	} else if ("memberlogout".equals(type)) {
	    		callback.questionAnswerMemberlogout(false);
	    	} else if ("restartDownload".equals(type)) {
	    		callback.questionAnswerRestartDownloadSplash(false);
			}
    		dismiss();
    		
    		break;
    	}

    }
    
    
}
