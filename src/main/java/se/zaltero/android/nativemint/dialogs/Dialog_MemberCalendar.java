/*
 * Shows a bottom-anchored sheet with two calendar choices and a cancel button, and reports the
 * choice through a CalendarOptionCallback. Picking an option calls the matching callback method
 * and then dismisses the dialog, while cancel only dismisses it. The constructor looks up the
 * views before calling setupButton, which sets the labels and the cancel button colour.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_MemberCalendar extends Dialog implements OnClickListener
{

	private final String TAG = this.getClass().getSimpleName();
	private TextView dialogOption1Textview;

	private TextView dialogOption2Textview;

	private Button dialogButton;

	private CalendarOptionCallback callback;

	Context c;

	public Dialog_MemberCalendar(Context context, CalendarOptionCallback callback) 
	{
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_member_calendar_option);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Gravity lives in the window attributes, so they are read, changed and written back with
		// setAttributes to pin the dialog to the bottom edge.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity=Gravity.BOTTOM;
		getWindow().setAttributes(params);
		this.callback = callback;
		c = context;
		
		dialogOption1Textview = (TextView) findViewById(R.id.calendar_option_1);
		dialogOption2Textview = (TextView) findViewById(R.id.calendar_option_2);
		dialogButton 	= (Button) findViewById(R.id.calendar_cancel_button);

		
		dialogOption1Textview.setOnClickListener(this);
		dialogOption2Textview.setOnClickListener(this);
		dialogButton.setOnClickListener(this);
		
		setupButton();
	}

	/**
	 * Writes into views found in the constructor, so it must run after those findViewById calls.
	 * Calling it again just re-applies the same text and colour.
	 */
	public void setupButton()
	{
		dialogOption1Textview.setText("Show upcoming events");
		dialogOption2Textview.setText("Show past events");
		dialogButton.setBackgroundColor(new Utils(c).getThemeColor("ThemeSecondColor"));
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.calendar_option_1:
				
				// The callback runs before dismiss, so the receiver acts while the dialog is still
				// showing. A null callback passed to the constructor would throw here.
				callback.onShowUpcomingEvent();
				dismiss();
				break;
				
			case R.id.calendar_option_2:
				
				callback.onShowPastEvent();
				dismiss();
				break;
				
			case R.id.calendar_cancel_button:
				dismiss();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Exactly one of these methods fires for each option tap, and neither fires on cancel.
	 */
	public interface CalendarOptionCallback 
	{
		public void onShowUpcomingEvent();
		public void onShowPastEvent();	
	}
}
