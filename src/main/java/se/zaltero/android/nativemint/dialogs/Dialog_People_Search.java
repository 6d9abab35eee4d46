/*
 * Shows a search dialog with a text field and a checkbox list of categories, and records each
 * search in shared preferences for other screens to read. The constructor fills the list from
 * AdapterContentLoader categories, then hides the list and its header. Either the keyboard's
 * search action or the search button runs search(). search() writes the typed words, the adapter's
 * selected categories and two flags through EzSPHolder, then notifies the InterestingEvent
 * listener and dismisses the dialog.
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

public class Dialog_People_Search extends Dialog implements View.OnClickListener{

    InterestingEvent ie;
    EditText textField;
    Context context;
    EzSPHolder spHolder;
    int theme;
    Adapter_Interests adapter;

    /**
     * Values a caller can pass as type; the constructor stores the value but nothing in this class
     * branches on it.
     */
    public static final int TYPE_PEOPLE = 1;
    public static final int TYPE_SPEAKERS = 2;

    private int type;

    public Dialog_People_Search(Context context, InterestingEvent ie, int type, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_search_people);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.context = context;
        this.ie = ie;
        this.type = type;
        spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");

        textField = (EditText) findViewById(R.id.dialog_search_person_edittext);
        ListView lv = (ListView) findViewById(R.id.dialog_search_person_listview_categories);
        Button searchButton = (Button) findViewById(R.id.dialog_search_person_btn_search);
        TextView interestHeader = (TextView) findViewById(R.id.dialog_search_person_interestheader);
        // dynamic resize of checbox list layout to fit both portrait and landscape mode.
        LinearLayout masterlayout = (LinearLayout) findViewById(R.id.dialog_search_people_bottomlayout);

        // search triggers when ENTER is pressed
        textField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Together with the IME option above, this gives the keyboard a search key, whose action
        // id is the one the listener below checks.
        textField.setImeActionLabel("SEARCH", EditorInfo.IME_ACTION_SEARCH);
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after search().
                return false;
            }
        });

        searchButton.setOnClickListener(this);
        new Utils(context);
        // Utils is constructed with the context before its static theme-colour lookup is used, the
        // same order every dialog in this package keeps.
        searchButton.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        // build listview containing checkboxes
        ArrayList<Item_Checkbox> categoriesAL = new AdapterContentLoader(context).getCategories();
        // Passes null as the third argument, where Dialog_Profile_Interests passes the saved
        // interest ids.
        adapter = new Adapter_Interests(context, categoriesAL, null );
        lv.setAdapter(adapter);

        EzLog.d("dialogPeopleSearch", "HIDE - adapter count = " + adapter.getCount());
        // The list and its header are hidden right after being filled, but the adapter must still
        // exist because search() reads its selection through getClickedArray().
        lv.setVisibility(View.GONE);
        interestHeader.setVisibility(View.GONE);
        // With the list gone, a wrap-content height lets the bottom layout shrink to the text
        // field and button.
        masterlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Asks for the soft keyboard to be shown as soon as the dialog window appears, so the user
        // can type straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_search_person_btn_search:
                search();
                break;
            default:
                break;
        }
    }

    /*
    * Store the search words and the chosen interest categories in
    * SharedPreferences, then notify the listener.
    */
    private void search() {
        // All four keys are written before the listener is notified, so they are already stored
        // when it runs; dismiss() comes last.
        spHolder.putBoolean("updateadapters", true);

        spHolder.putString("userSearchPersonWords", textField.getText().toString());
        // put string array of interest categories
        String invok = adapter.getClickedArray();
        spHolder.putString("userInvokedSearchCategories", invok);
        spHolder.putBoolean("SearchPersonActive", true);

        ie.interestingEvent();
        dismiss();
    }
}
