package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalribex.ez.database.EzSPHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/**
 * Mint360 entry: the user types the event's project code, the project is picked as the lobby
 * picks one, and Activity_Splash downloads it (a wrong code fails there and comes back here).
 * After a download Splash keeps "PROJID|CUSTOMERID" in projectIdList.txt, so the saved project is
 * opened again without asking; signing out of the project empties that file.
 */
public class EnterCodeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved project goes straight to Splash, and no content view is ever set.
		String saved = readProjectIdList();
		if (saved.contains("|")) {
			// Splits at the first "|". For example, "123|45" gives project "123" and customer
			// "45".
			pickProject(saved.substring(0, saved.indexOf("|")), saved.substring(saved.indexOf("|") + 1));
			return;
		}

		setContentView(R.layout.activity_enter_code);
		final EditText code = (EditText) findViewById(R.id.enter_code_edittext);
		Button go = (Button) findViewById(R.id.enter_code_button);
		go.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String projectID = code.getText().toString().trim();
				// Empty or blank input does nothing. A typed code keeps the current
				// RESTManager.CUSTOMERID.
				if (!projectID.equals(""))
					pickProject(projectID, RESTManager.CUSTOMERID);
			}
		});
	}

	private String readProjectIdList() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("projectIdList.txt")));
			String line = reader.readLine();
			reader.close();
			// Only the first line is read. A missing file raises an IOException and reads as "",
			// which shows the code screen.
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Like Dialog_Lobby: the current project id is stored before the databases are swapped to it.
	 */
	private void pickProject(String projectID, String customerID) {
		RESTManager.CUSTOMERID = customerID;
		new EzSPHolder(this).putString("currentProjectID", projectID);
		new ProjectDatabaseSwapper(this).setDatabasesTo(projectID);
		RESTManager.PROJID_FOR_NOTES = projectID;
		// finish takes this screen off the back stack, so going back from Splash does not return
		// here.
		startActivity(new Intent(this, Activity_Splash.class));
		finish();
	}
}
