// Stand-in for CirclePageIndicator (Jake Wharton's ViewPagerIndicator library).
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** One circle a page of the pager it follows; the current page's circle is filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint page = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG),
			fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int current;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		page.setColor(Color.TRANSPARENT);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.LTGRAY);
		stroke.setStrokeWidth(getResources().getDisplayMetrics().density);
		fill.setColor(Color.WHITE);
	}

	/**
	 * The library throws IllegalStateException when the pager has no adapter; this stub has no
	 * such check.
	 */
	public void setViewPager(ViewPager view) {
		pager = view;
		pager.addOnPageChangeListener(this);
		current = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		current = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setFillColor(int color) {
		fill.setColor(color);
		invalidate();
	}

	public void setPageColor(int color) {
		page.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		stroke.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		stroke.setStrokeWidth(width);
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	private int count() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + count() * 4 * radius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + stroke.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** The circles are centred, 4 radii apart. */
	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float x0 = (getWidth() - count * 4 * radius) / 2 + 2 * radius;
		for (int i = 0; i < count; i++) {
			float x = x0 + i * 4 * radius;
			canvas.drawCircle(x, y, radius, i == current ? fill : page);
			if (stroke.getStrokeWidth() > 0) canvas.drawCircle(x, y, radius, stroke);
		}
	}

	/**
	 * The library's indicator also moves the filled circle with the scroll offset here; this stub
	 * only passes the call on, so the fill changes only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
