/*
 * Lets the user choose profile interests from a checkbox list and returns the choice to a
 * Callback_ProfileUpdate. The list comes from AdapterContentLoader.getInterests(), and the
 * interests already saved in ProfileManager are handed to Adapter_Interests as a comma-split
 * array. Pressing the button reads the adapter's selection as a string, passes it to the callback
 * and dismisses the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.adapters.Item_Checkbox;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.Callback_ProfileUpdate;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Profile_Interests extends Dialog implements View.OnClickListener{

    Context context;
    Callback_ProfileUpdate callback;
    ProfileManager profileMgr;
    Adapter_Interests adapter;
    EzSPHolder spHolder;
    int theme;

    public Dialog_Profile_Interests(Context context, Callback_ProfileUpdate calling_ie, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_profile_interest);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        spHolder = new EzSPHolder(context);
        // Theme 1 gives the dialog a white background further down; other theme values keep the
        // layout's background.
        theme = spHolder.getInt("theme");
        this.context = context;
        this.callback = calling_ie;
        profileMgr = new ProfileManager(context);


        Button button = (Button) findViewById(R.id.dialog_profile_button);
        new Utils(context);
        button.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        button.setOnClickListener(this);

        ListView lv = (ListView) findViewById(R.id.dialog_profile_interests);
        ArrayList<Item_Checkbox> categoriesAL = new AdapterContentLoader(context).getInterests();

        //get the categories from profilemanager.
        String categoriesString = profileMgr.getInterests();
        EzLog.d("Dialog_interests", "categories String from profilemanager = " + categoriesString);
        // The saved string is split on commas. For example, "3,7" gives {"3","7"}, and an empty
        // string gives a one-element array holding an empty string.
        String[] categoriesStringArray = categoriesString.split(",");

        adapter = new Adapter_Interests(context, categoriesAL, categoriesStringArray);

        lv.setAdapter(adapter);

        LinearLayout background = (LinearLayout) findViewById(R.id.dialog_profile_interest_background);
        if (theme == 1) {
            background.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_profile_button:
                String categoriesString = adapter.getClickedArray();
                // Passes 1337 as the first argument, a code that is none of the EDIT_ values 1 to
                // 5 that Dialog_Profile_AddInfo sends to the same callback type. The second
                // argument is the adapter's selection as one string.
                callback.updateProfile(1337, categoriesString);
                dismiss();
                break;
            default:
                break;
        }
    }

}
