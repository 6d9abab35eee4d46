/*
 * Collects a lobby search term in a full-screen dialog. The search button or the keyboard's search
 * action stores the text under "lobbySearch", calls interestingEvent on the caller, and closes the
 * dialog. A category list is loaded and bound to an adapter, but the list and its header are both
 * hidden, leaving only the text field and the button. The keyboard is forced open.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.adapters.Item_Checkbox;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Lobby_Search extends Dialog implements View.OnClickListener
{
	Adapter_Interests adapter;
	Context context;
	InterestingEvent ie;
	EzSPHolder spHolder;
	EditText textField;
	
	public static final int TYPE_PEOPLE = 1;
	public static final int TYPE_SPEAKERS = 2;
	
	private int type;
	int theme;
	
	public Dialog_Lobby_Search(Context context, InterestingEvent ie, String color)
	{
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_search_people);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		this.context = context;
		this.ie = ie;
	
		spHolder = new EzSPHolder(context);
		
		theme = 1;
		
		textField = (EditText)findViewById(R.id.dialog_search_person_edittext);
		textField.setHint("Project name...");
			
		ListView interests = (ListView)findViewById(R.id.dialog_search_person_listview_categories);
		Button searchButton = (Button)findViewById(R.id.dialog_search_person_btn_search);
		TextView interestTV = (TextView)findViewById(R.id.dialog_search_person_interestheader);
		LinearLayout layou = (LinearLayout)findViewById(R.id.dialog_search_people_bottomlayout);
		
		textField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's action key is labelled and reported as a search, which the editor
		// listener below checks for.
		textField.setImeActionLabel("SEARCH", EditorInfo.IME_ACTION_SEARCH);
		
		textField.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					search();
				}

				// Returning false leaves the action unconsumed even after a search, so the
				// keyboard's default handling still runs.
				return false;
			}
		});
		
		searchButton.setOnClickListener(this);
		
		new Utils(context);
		
		// Utils is constructed with the context just before its static theme color is read.
		searchButton.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
		
		ArrayList<Item_Checkbox> catList = new AdapterContentLoader(context).getCategories();
		
		adapter = new Adapter_Interests(context, catList, null);
		
		interests.setAdapter(adapter);
		
		EzLog.d("dialogPeopleSearch", "HIDE - adapter count = " + adapter.getCount());
		interests.setVisibility(View.GONE);
		interestTV.setVisibility(View.GONE);
		// With the category list hidden, the bottom layout is resized to wrap its content.
		layou.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// This keeps the keyboard visible whenever the dialog's window has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.dialog_search_person_btn_search:
				search();
				break;
		}
	}
	
	// Stores the search term and notifies the listener
	private void search()
	{
		// The term is written before the callback because Dialog_Lobby's interestingEvent reads it
		// back from the same key. An empty field stores an empty string, which the lobby passes to
		// its adapter as is.
		spHolder.putString("lobbySearch", textField.getText().toString());
		
		ie.interestingEvent();
		dismiss();
	}
}
