/*
 * Shows a list of child names passed in the "childList" extra and, on tap, opens that child of the
 * module named by the "moduleID" extra through gotoModuleChild. The "fromHomePage" extra switches
 * the navigation: when true, the left button and the back key close the screen; otherwise both
 * open the sliding menu. The agenda layout is reused, with its search field and clear button
 * hidden.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Home_Child_List;
import se.zaltero.android.nativemint.jmg18.R;

public class Activity_HomeNew_ChildList extends BaseMenuActivity {

    ArrayList<String> childNames;

    private String moduleID;

    private Adapter_Home_Child_List aAdapter;

    private ListView list;
    private EditText search;

    @Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reuses the agenda layout, which provides the list, search and clear views used below.
    setContentView(R.layout.activity_agenda);

    // Without "fromHomePage" the screen acts as a top-level menu entry, so the left button shows
    // the menu instead of going back.
    if (!getIntent().getBooleanExtra("fromHomePage", false)) {
        setupTopBar(getIntent().getStringExtra("header"),
                ButtonType.MENU, getMenuButtonListener("left"),
                ButtonType.PROFILE, getMenuButtonListener("right"),
                0, 0);

    } else {
        setupTopBar(getIntent().getStringExtra("header"),
                ButtonType.BACK, getMenuButtonListener("left"),
                ButtonType.PROFILE, getMenuButtonListener("right"),
                0, 0);
    }

    search = (EditText) findViewById(R.id.search);
    search.setVisibility(View.GONE);

    Button clear = (Button) findViewById(R.id.clear);
    clear.setVisibility(View.GONE);

    // The adapter is built on this list, and list positions map straight to its indexes.
    childNames = getIntent().getStringArrayListExtra("childList");
    moduleID = getIntent().getStringExtra("moduleID");

    aAdapter = new Adapter_Home_Child_List(
            Activity_HomeNew_ChildList.this,
            childNames);

    list = (ListView) findViewById(R.id.list);

    setupContent();
}

@Override
public void onBackPressed() {
    // Back opens the sliding menu for top-level use and closes the screen when it was opened from
    // the home page, matching the left button.
    if (!getIntent().getBooleanExtra("fromHomePage", false)) {
        getSlidingMenu().showMenu(true);
    } else {
        finish();
    }
}

@Override
public void onPause() {
    super.onPause();
}

@Override
protected View.OnClickListener getMenuButtonListener(final String button) {
    return new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            // The right button behaves the same in both modes; only the left button depends on
            // "fromHomePage".
            if (!getIntent().getBooleanExtra("fromHomePage", false)) {
                if (button.equals("left")) {
                    getSlidingMenu().showMenu(true);
                } else if (button.equals("right")) {
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            } else {
                if (button.equals("left")) {
                    finish();
                } else if (button.equals("right")) {
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        }
    };
}

private void setupContent() {
    // The adapter is attached only after the ListView has been found in onCreate.
    list.setAdapter(aAdapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is passed as the child index within the module, so it depends on
            // the adapter keeping childNames' order.
            gotoModuleChild(moduleID, position);

        }
    });
}

@Override
public void questionAnswerRestartDownloadSplash(boolean restartDownloadSplash) {}

/**
 * Results returned to this activity are ignored.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
}
}
