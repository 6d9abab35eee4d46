// Stand-in for SlidingMenu (jfeinstein10's SlidingMenu library, the fork whose OnOpenListener gets onOpen(boolean isLeft)).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a left menu, a secondary (right) menu and the content above them. Showing a menu moves the
 * content aside by the menu's width (the view's width less the behind offset) and shows that menu
 * behind it; the move is made in one step. A swipe from the content's edge (TOUCHMODE_MARGIN) or from
 * anywhere (TOUCHMODE_FULLSCREEN) opens a menu, a tap on the moved-aside content closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen(boolean isLeft);
	}

	private final FrameLayout menu, secondaryMenu, content;
	private int mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN, touchModeBehind = TOUCHMODE_MARGIN;
	private int behindOffset, shadowWidth, shown = 1; // 0 = menu, 1 = content, 2 = secondary menu
	private float downX;
	private Drawable shadow, secondaryShadow;
	private OnOpenListener secondaryOpenListener;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.LEFT));
		addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
		setChildrenDrawingOrderEnabled(true);
		apply();
	}

	/**
	 * The content is the first child, so an activity's findViewById meets its own views before the menus' (the
	 * library attaches the menus only after onCreate); it is drawn, and touched, above them.
	 */
	@Override
	protected int getChildDrawingOrder(int count, int i) {
		return (i + 1) % count;
	}

	/** Puts the view the activity sets as its content above the menus. */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		content.removeAllViews();
		content.addView(view, params);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMenu(int layoutId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, menu);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, secondaryMenu);
	}

	/** The fade darkens a menu only while it slides; this menu moves in one step, so nothing fades. */
	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		secondaryOpenListener = listener;
	}

	/**
	 * The animate flag is ignored by these show methods and the content jumps; the library slides
	 * it when animate is true.
	 */
	public void showContent(boolean animate) {
		show(1);
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		if (mode != RIGHT) show(0);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mode != LEFT) show(2);
	}

	/** True while either menu is showing. */
	public boolean isMenuShowing() {
		return shown != 1;
	}

	public boolean isSecondaryMenuShowing() {
		return shown == 2;
	}

	private void show(int which) {
		boolean opened = which != shown;
		shown = which;
		apply();
		if (opened && which == 2 && secondaryOpenListener != null) secondaryOpenListener.onOpen(false);
	}

	private int menuWidth() {
		return Math.max(getWidth() - behindOffset, 0);
	}

	/** Moves the content to the shown side and shows the menu behind it. */
	private void apply() {
		content.setTranslationX(shown == 0 ? menuWidth() : shown == 2 ? -menuWidth() : 0);
		menu.setVisibility(shown == 0 ? VISIBLE : INVISIBLE);
		secondaryMenu.setVisibility(shown == 2 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(MeasureSpec.getSize(widthMeasureSpec) - behindOffset, 0);
		menu.getLayoutParams().width = width;
		secondaryMenu.getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		apply();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) content.getTranslationX();
		Drawable d = x > 0 ? shadow : x < 0 ? secondaryShadow : null;
		if (d != null) {
			int left = x > 0 ? x - shadowWidth : getWidth() + x;
			d.setBounds(left, 0, left + shadowWidth, getHeight());
			d.draw(canvas);
		}
	}

	/** A touch may open a menu when it starts in the zone the above touch mode allows. */
	private boolean opensFrom(float x) {
		int margin = (int) (48 * getResources().getDisplayMetrics().density);
		return touchModeAbove == TOUCHMODE_FULLSCREEN
				|| (touchModeAbove == TOUCHMODE_MARGIN && (x < margin || x > getWidth() - margin));
	}

	/** A touch on the moved-aside content closes the menu, unless the behind touch mode is NONE. */
	private boolean onContent(float x) {
		return touchModeBehind != TOUCHMODE_NONE && (shown == 0 ? x >= menuWidth() : x <= getWidth() - menuWidth());
	}

	private boolean dragged(MotionEvent ev) {
		return Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
		if (shown != 1) return onContent(downX);
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && opensFrom(downX) && dragged(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
		// A menu opens only when the finger lifts after a drag; in the library the content follows
		// the finger while it moves.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (shown != 1) {
				if (onContent(downX)) showContent(true);
			} else if (opensFrom(downX) && dragged(ev)) {
				if (ev.getX() > downX) showMenu(true);
				else showSecondaryMenu(true);
			}
		}
		return true;
	}
}
