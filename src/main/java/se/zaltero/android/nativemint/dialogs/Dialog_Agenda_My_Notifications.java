/*
 * Shows the agenda notifications layout in a dialog without a title bar. The constructor only
 * inflates that layout, and the click handler reads the clicked view's id without acting on it.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Agenda_My_Notifications extends Dialog implements View.OnClickListener
{
	Context context;
	
	public Dialog_Agenda_My_Notifications(Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_agenda_my_notifications);
	}

	
	@Override
	public void onClick(View v) 
	{
		v.getId();
	}	
}
