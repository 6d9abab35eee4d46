/*
 * Lists the people returned by AdapterContentLoader.getFriends in an Adapter_Person built with the
 * caller's search query. The "no friends" text is hidden when that adapter has at least one row.
 * Tapping a row closes the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Messages_SendTo extends Dialog implements OnClickListener
{

	private static final String TAG = "Dialog_Messages_SendTo";
	Adapter_Interests adapter;
	EditText textField;

	public Dialog_Messages_SendTo(Activity context, String searchQuery) 
	{
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_message_sendto);
		
		TextView textView = (TextView) findViewById(R.id.nofriends);

		ListView listView = (ListView) findViewById(R.id.listView);


		AdapterContentLoader adapterContentLoader = new AdapterContentLoader(context);
		ArrayList<Person> myFriends = adapterContentLoader.getFriends();
		

		Adapter_Person adapter = new Adapter_Person(context, myFriends, searchQuery, true, false, "people", "0", 0);

		// getCount is read once, at construction, so the no-friends view keeps this visibility
		// even if the adapter's row count changes later.
		if(adapter.getCount() > 0)
			textView.setVisibility(View.GONE);

		
		listView.setAdapter(adapter);
		
		// The tapped row's Person is looked up from the adapter, and the dialog then closes
		// without using it here.
		listView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) 
			{
				Person person = (Person)av.getAdapter().getItem(pos);

				dismiss();
			}
		});


	}

	@Override
	public void onClick(View view)
	{
		// Only the evaluation button ID dismisses the dialog; any other view ID falls through the
		// switch with no effect.
		switch (view.getId()) 
		{
			case R.id.dialog_evaluation_btn_evaluate:
				dismiss();
				break;
		}
	}
}
