/*
 * Shows a full-width, untitled dialog with a title and three header/content pairs that the caller
 * fills in through the setters. Each setContent call also makes its own header and content
 * visible, so a pair the caller never fills keeps whatever visibility the layout gives it. Tapping
 * the second content opens the phone dialer with that text, and tapping the third opens a mail
 * chooser addressed to it. Both launches go through the Context passed to the constructor.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Map_Info extends Dialog implements OnClickListener
{

	private final String TAG = this.getClass().getSimpleName();
	TextView title;
	TextView header1;
	TextView header2;
	TextView header3;
	
	
	TextView content1;
	TextView content2;
	TextView content3;

	Context c;
	

	public Dialog_Map_Info(Context context) 
	{
		super(context);

	        // Must run before setContentView, because Android rejects window feature requests once
	        // content has been set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		setContentView(R.layout.dialog_map_info);
		// Applied after setContentView, so the width fills the screen and the height wraps the
		// inflated layout.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		c = context;
		
		title		= (TextView) findViewById(R.id.dialog_map_item_title);

		header1 	= (TextView) findViewById(R.id.dialog_map_item_header1);
		header2 	= (TextView) findViewById(R.id.dialog_map_item_header2);
		header3 	= (TextView) findViewById(R.id.dialog_map_item_header3);

		content1 	= (TextView) findViewById(R.id.dialog_map_item_header1_item);
		content2 	= (TextView) findViewById(R.id.dialog_map_item_header2_item);
		content3 	= (TextView) findViewById(R.id.dialog_map_item_header3_item);
		
		content1.setOnClickListener(this);
		content2.setOnClickListener(this);
		content3.setOnClickListener(this);
	}

	public void setTitle(String name)
	{
		title.setText(name);
	}
	
	public void setHeader1(String name)
	{
		header1.setText(name);
	}
	
	public void setHeader2(String name)
	{
		header2.setText(name);
	}
	
	public void setHeader3(String name)
	{
		header3.setText(name);
	}
	
	/**
	 * Reveals the header together with its content, so the pair appears as one unit whatever the
	 * layout set at first.
	 */
	public void setContent1(String name)
	{
		content1.setText(name);
		content1.setVisibility(View.VISIBLE);
		header1.setVisibility(View.VISIBLE);
	}
	
	public void setContent2(String name)
	{
		content2.setText(name);
		content2.setVisibility(View.VISIBLE);
		header2.setVisibility(View.VISIBLE);
	}
	
	public void setContent3(String name)
	{
		content3.setText(name);
		content3.setVisibility(View.VISIBLE);
		header3.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.dialog_map_item_header1_item:
				break;
				
			case R.id.dialog_map_item_header2_item:
				// Builds the dial URI from the current text, so "555 1234" becomes tel:555 1234.
				// ACTION_DIAL only fills in the dialer and places no call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
			    intent.setData(Uri.parse("tel:" + content2.getText().toString()));
			    c.startActivity(intent);
				break;
				
			case R.id.dialog_map_item_header3_item:
				Intent i = new Intent(Intent.ACTION_SEND);
				
				i.setType("plain/text");
				// EXTRA_EMAIL expects a String array, so the single address is wrapped in a
				// one-element array.
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{content3.getText().toString()});
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				i.putExtra(android.content.Intent.EXTRA_TEXT   , "");
				c.startActivity(Intent.createChooser(i, "Send mail..."));
				break;
				
			default:
				break;
		}
	}
}
