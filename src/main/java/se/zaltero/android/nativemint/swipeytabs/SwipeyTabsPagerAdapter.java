package se.zaltero.android.nativemint.swipeytabs;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.fragments.FragmentCreator;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;

/**
 * The pages of one module: every fragment setting of the module becomes a page, created once by
 * FragmentCreator, so getItem always hands back the page the pager shows. Its tab is a title that
 * turns the pager to that page.
 */
public class SwipeyTabsPagerAdapter extends FragmentStatePagerAdapter {

	private final FragmentActivity activity;
	private final ViewPager viewPager;
	private final ModuleSetting moduleSetting;
	/**
	 * Filled once in the constructor. getItem returns these instances and never creates new ones.
	 */
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public SwipeyTabsPagerAdapter(FragmentActivity activity, FragmentManager fm, ViewPager viewPager, ModuleSetting moduleSetting) {
		super(fm);
		this.activity = activity;
		this.viewPager = viewPager;
		this.moduleSetting = moduleSetting;

		FragmentCreator creator = new FragmentCreator();
		// One page per fragment setting, in setting order, so page i, title i and tab i refer to
		// the same setting.
		for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {
			fragments.add(creator.createFragment(moduleSetting.getFragmentSetting(i)));
		}
	}

	public Iterable<Fragment> getFragments() {
		return fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles come from the settings, not from the fragments, so a tab can be built before its
		// page exists.
		return moduleSetting.getFragmentSetting(position).getHeader();
	}

	/**
	 * The tab title of a page; a click on it turns the pager to that page.
	 */
	public TextView getTab(final int position) {
		TextView tab = new TextView(activity);
		tab.setText(getPageTitle(position));
		tab.setTextColor(Color.WHITE);
		tab.setGravity(Gravity.CENTER);
		// Padding is in pixels, so tabs look smaller on denser screens.
		tab.setPadding(30, 15, 30, 15);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured for each tab. Turning the pager fires its page-change
				// listeners as a swipe would.
				viewPager.setCurrentItem(position);
			}
		});
		return tab;
	}
}
