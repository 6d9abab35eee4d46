package se.zaltero.android.nativemint.leadingage;

import android.os.Bundle;
import android.view.View;

import se.zaltero.android.nativemint.jmg18.R;

public class Activity_Grip_Connections extends BaseMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grip_connections);

        setupTopBar(getIntent().getStringExtra("header"),
                ButtonType.BACK, getMenuButtonListener("left"),
                ButtonType.NONE, null,
                2, 2);
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    finish();
                } else if (button.equals("right")) {
                    setupRightMenu();
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean restartDownloadSplash) {
    }
}
