/*
 * Shows a failure screen with two buttons. Retry routes either to code sign-in or back to the
 * splash screen, depending on a stored flag. Back clears the stored project and returns to the
 * landing screen. Each route starts the next activity and finishes this one.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Fail extends Activity {

    public static String TAG = "MINT LOBBY";
    int cp;
    boolean fromLobby;
    Button retry,back;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fail);

        retry = (Button)findViewById(R.id.buttonReload);
        retry.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is read from shared preferences on every click, so a change made
                // elsewhere takes effect without recreating this screen.
                if(new EzSPHolder(Activity_Fail.this).getBoolean("GlobalPasswordRequired")){

                    // Connectivity is checked only on the password branch; the splash branch is
                    // started with no network check.
                    if(new RESTManager(Activity_Fail.this).networkAvailable()){
                        Intent intent = new Intent(Activity_Fail.this, Activity_Signin_Code.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so pressing back from
                        // sign-in does not return here.
                        finish();

                    } else {

                        Toast.makeText(Activity_Fail.this,
                                "No internet connection",
                                Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Intent intent = new Intent(Activity_Fail.this, Activity_Splash.class);
                    startActivity(intent);
                    finish();
                }
            }

        });

        back = (Button)findViewById(R.id.buttonBack);
        back.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Storing an empty string rather than removing the key leaves "currentProjectID"
                // present but blank for the landing screen.
                new EzSPHolder(Activity_Fail.this).putString(
                        "currentProjectID", "");

                Intent intent = new Intent(Activity_Fail.this, Activity_Landing.class);
                startActivity(intent);
                finish();



            }
        });

        // Any resource value other than exactly "true" hides Back, including "True", and GONE also
        // frees its layout space.
        if(!getString(R.string.landingpage).equals("true")){
            back.setVisibility(View.GONE);
        }




    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }


}
