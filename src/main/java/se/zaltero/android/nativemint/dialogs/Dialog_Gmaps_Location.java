/*
 * Builds a titled dialog without a title bar that shows the given header text above a list view.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Gmaps_Location extends Dialog  {
	private static final String TAG = "DialogGMAPS";

	private Context context;
	ListView listView;

	/**
	 * Only header is used; it becomes the text above the list, which is looked up but given no
	 * adapter here.
	 */
	public Dialog_Gmaps_Location(Context context, ArrayList<String> lats, ArrayList<String> lngs, ArrayList<String> names, String header) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gmaps_points);

		this.context = context;

		TextView tv = (TextView) findViewById(R.id.dialog_gmaps_text);
		tv.setText(header);
		listView = (ListView) findViewById(R.id.dialog_gmaps_listview);
	}


}
