/*
 * Draws a row of dots, one for each page of a ViewPager: the current page's dot is filled and the
 * others are outlined. setViewPager makes this view the pager's page-change listener, so callers
 * have to set their own listener here, through setOnPageChangeListener, which forwards all three
 * callbacks. currentPage is updated by both setCurrentItem and onPageSelected, and each change
 * calls invalidate so that onDraw runs again.
 */
package com.obtaren.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.obtaren.tag.R;

/**
 * One circle a page of the followed ViewPager; the current page's circle is filled. Page changes
 * are passed on to the listener set here.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float radius;
	private Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp turned into pixels: at density 2 it is 8 px, the outline is 8/3,
		// about 2.67 px, wide, and onDraw's gap is 24 px.
		radius = 4 * getResources().getDisplayMetrics().density;
		paintFill.setColor(getResources().getColor(R.color.c_header));
		paintStroke.setColor(paintFill.getColor());
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeWidth(radius / 3);
	}

	private int getPageCount() {
		// With no pager or no adapter the count is 0, and onDraw draws nothing.
		return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		float gap = radius * 3;
		// The row is centred: with 3 pages, a width of 300 and a gap of 24, x is (300 - 48) / 2 =
		// 126, so the dots sit at 126, 150 and 174.
		float x = (getWidth() - gap * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * gap, y, radius, i == currentPage ? paintFill : paintStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already set on the pager.
		viewPager.setOnPageChangeListener(this);
		// Pages arrive later (loaded from the server), so redraw when the adapter changes.
		if (viewPager.getAdapter() != null) {
			// The observer is attached only when the pager already has its adapter, so the adapter
			// has to be set before this call for later changes in the count to trigger a redraw.
			viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first, because viewPager is dereferenced here.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
