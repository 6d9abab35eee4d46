/*
 * Shows a swipeable introduction: a ViewPager filled by Adapter_Introduction with a
 * CirclePageIndicator under it. A finish button stays hidden until the page at index 2 is
 * selected. Pressing the button returns RESULT_OK and closes the activity.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

import se.zaltero.android.nativemint.adapters.Adapter_Introduction;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Introduction extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        Adapter_Introduction pageAdapter = new Adapter_Introduction(getSupportFragmentManager());

        ViewPager introduction = (ViewPager) findViewById(R.id.pager);
        introduction.setAdapter(pageAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);

        // The adapter is set on the pager first because the indicator's setViewPager rejects a
        // pager that has no adapter, and the indicator reads its page count from that adapter.
        indicator.setViewPager(introduction);
        indicator.setPageColor(getResources().getColor(R.color.GrayMedium));
        Utils util = new Utils(this);
        indicator.setFillColor(Utils.getThemeColor("ThemeColor"));
        indicator.setRadius(15);
        indicator.setStrokeWidth(0);

        final Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        // The button starts hidden because onPageSelected is not called for the initial page 0, so
        // only a real page change can reveal it.
        button.setVisibility(View.GONE);

        // The listener goes on the indicator, not the pager, because setViewPager makes the
        // indicator the pager's own listener and it forwards events on; setting one on the pager
        // directly would replace the indicator.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // SHOW THE BUTTON ONLY ON THE THIRD PAGE
                if (i == 2) {
                    button.setVisibility(View.VISIBLE);
                }
                else {
                    button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void onFinish(){
        // The result Intent carries no extras, and setResult comes before finish so the result is
        // attached when the activity closes.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }


}
