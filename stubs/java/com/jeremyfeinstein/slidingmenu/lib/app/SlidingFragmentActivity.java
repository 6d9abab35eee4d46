// Stand-in for SlidingFragmentActivity (jfeinstein10's SlidingMenu library): a FragmentActivity whose content sits above a SlidingMenu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private static final String OPEN = "SlidingActivityHelper.open", SECONDARY = "SlidingActivityHelper.secondary";

	private SlidingMenu slidingMenu;
	private View content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The view goes above the menus; the sliding menu becomes the window's content the first time. */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		content = view;
		slidingMenu.setContent(view, params);
		if (slidingMenu.getParent() == null) super.setContentView(slidingMenu);
	}

	/** As the library's: a view of the activity's own content first, else one of the menus'. */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = content == null ? null : content.<T>findViewById(id);
		return view != null ? view : super.<T>findViewById(id);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu(true);
	}

	/** Restores the menu that was open when the state was saved. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (slidingMenu.getParent() == null) super.setContentView(slidingMenu);
		if (savedInstanceState != null && savedInstanceState.getBoolean(OPEN)) {
			if (savedInstanceState.getBoolean(SECONDARY)) slidingMenu.showSecondaryMenu(false);
			else slidingMenu.showMenu(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(OPEN, slidingMenu.isMenuShowing());
		outState.putBoolean(SECONDARY, slidingMenu.isSecondaryMenuShowing());
	}
}
