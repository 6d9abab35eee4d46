/*
 * Shows question B with a yes button and a cancel button. Yes always reports questionAnswer(true)
 * to the callback, whatever type was passed, and then closes. Cancel closes without calling the
 * callback, so the caller hears nothing when the user cancels.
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

public class Dialog_Question_YN_Multi extends Dialog implements android.view.View.OnClickListener{

	
	private final String TAG = this.getClass().getSimpleName();
	Context context;
	
	Button yesa, yesb, cancel;
	TextView questionTVa, questionTVb;
	
    Interface_QuestionCallBack callback;
    String type;
	int theme;
    
    /**
     * Only questionB reaches the screen. The constructor never stores type, so how the answer is
     * routed cannot depend on it.
     */
    public Dialog_Question_YN_Multi(Context context, String type, String questionA, String questionB, Interface_QuestionCallBack callback) {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_question_yn_multi);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        
        this.context = context;
        this.callback = callback;
        
        yesb = (Button) findViewById(R.id.dialog_question_btn_yes_b);
        yesb.setText(context.getResources().getString(R.string.com_itmmobile_mint_yes));
        yesb.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
        
        cancel = (Button) findViewById(R.id.dialog_question_btn_cancel);
        cancel.setText(context.getResources().getString(R.string.com_itmmobile_mint_cancel));
        cancel.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
        
        yesb.setOnClickListener(this);
        cancel.setOnClickListener(this);
        
        questionTVb = (TextView) findViewById(R.id.dialog_question_question_b);
		questionTVb.setText(questionB);
        
        EzSPHolder sp = new EzSPHolder(context);
        theme = sp.getInt("theme");
        
    }

    
    @Override
	public void onClick(View v) {
    	switch(v.getId()) {
    	
    	case R.id.dialog_question_btn_yes_b:
    		
    		// Always goes to the questionAnswer method with true, whatever kind of question was
    		// asked.
    		callback.questionAnswer(true);
    		dismiss();
    		
    		break;
    	
    	case R.id.dialog_question_btn_cancel:
    		
    		// Dismisses without any callback, so a caller that waits for a false answer never gets
    		// one.
    		dismiss();
    		
    		break;
    	}

    }
    
    
}
