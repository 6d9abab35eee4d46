/*
 * Shows the list of interests as checkboxes, with the ones already saved in the profile
 * pre-checked, inside a title-less dialog. The constructor builds the whole view: it loads every
 * interest from AdapterContentLoader, reads the saved comma-separated interests from
 * ProfileManager and hands both to Adapter_Interests. Pressing the save button reads the adapter's
 * current selection, passes it to the callback and closes the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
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

public class Dialog_Automatch_Interests extends Dialog implements View.OnClickListener{

    Context context;
    Callback_ProfileUpdate callback;
    Adapter_Interests adapter;
    EzSPHolder spHolder;
    ProfileManager profileMgr;

    int theme;
    
    public Dialog_Automatch_Interests(Context context, Callback_ProfileUpdate callback, String categories) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_automatch_interest);
        // The dialog fills the screen width, and its height follows the content.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        
        spHolder = new EzSPHolder(context);
        // The stored theme value decides the background at the end of the constructor.
        theme = spHolder.getInt("theme");
        
        this.context = context;
        this.callback = callback;
        
        profileMgr = new ProfileManager(context);
        
        Button saveAmount = (Button) findViewById(R.id.dialog_automatch_button);
        Utils utils = new Utils(context);
        saveAmount.setBackgroundColor(utils.getThemeColor("ThemeSecondColor"));
        
        saveAmount.setOnClickListener(this);

        ListView lw = (ListView) findViewById(R.id.dialog_automatch_interests);

        AdapterContentLoader acl = new AdapterContentLoader(context);
        ArrayList<Item_Checkbox> interestArray = acl.getInterests();
        String savedInterests = profileMgr.getInterests();
        EzLog.d("Dialog_interests","categories String from profilemanager = " + savedInterests);
        // Saved interests are one comma-separated string, so "a,b" becomes ["a","b"], while an
        // empty string gives a single empty element.
        String[] savedInterestsArray = savedInterests.split(",");

        // The adapter gets all interests plus the saved ids, which lets it mark matching rows as
        // checked.
        adapter = new Adapter_Interests(context, interestArray, savedInterestsArray);
        
        lw.setAdapter(adapter);

        LinearLayout bg = (LinearLayout) findViewById(R.id.dialog_automatch_interest_background);
        // Only theme 1 switches the background to white; any other value keeps the layout's own
        // background.
        if (theme == 1) {
            bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } 
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        switch (id) {
        case R.id.dialog_automatch_button:
            // The adapter builds the selection string from its checked rows at click time, so it
            // reflects every toggle made in the list.
            String categoriesAsStringArray = adapter.getClickedArray();
            // The selection goes out with update code 1, and the dialog closes right after so the
            // profile owner handles the saving.
            callback.updateProfile(1, categoriesAsStringArray);
            dismiss();
            break;
        default:
            break;
        }
    }

}
