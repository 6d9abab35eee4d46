package se.zaltero.android.nativemint.swipeytabs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

/**
 * The strip of page titles above the module pager. It follows the pager as its page-change
 * listener: the current page's title is bold and opaque, the others dimmed, and the strip scrolls
 * the current title to the middle. A page change also lets the host refresh its action button.
 */
public class SwipeyTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabs;
	private Activity_ContentDisplayer callBack;
	/**
	 * Index of the selected tab. It is kept across setAdapter calls while the new adapter still
	 * has that page.
	 */
	private int current = 0;

	public SwipeyTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs);
	}

	public void setAdapter(SwipeyTabsPagerAdapter adapter) {
		tabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			tabs.addView(adapter.getTab(i));
		}
		// A new adapter keeps the selection if that page exists and otherwise falls back to the
		// first. The change is not animated.
		select(current < adapter.getCount() ? current : 0, false);
	}

	public void setCallBack(Activity_ContentDisplayer callBack) {
		this.callBack = callBack;
	}

	public void clearAnimations() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).clearAnimation();
		}
	}

	private void select(int position, boolean animate) {
		current = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
			// The fade in select starts from the same 0.6 alpha, so a new selection brightens
			// smoothly.
			tab.setAlpha(i == position ? 1f : 0.6f);
		}
		final View tab = tabs.getChildAt(position);
		// An empty strip has no child at that position, and there is nothing to fade or scroll.
		if (tab == null) return;
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(0.6f, 1f);
			fade.setDuration(300);
			tab.startAnimation(fade);
		}
		// Posted so it runs after layout, when the tab's left and width are known. For example,
		// left 400, width 200 and strip width 600 scroll to 400 + 100 - 300 = 200, which centres
		// the tab.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		select(position, true);
		// The callback is optional. Without one, only the strip changes.
		if (callBack != null) callBack.setButtonIconAndAutomatch();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
