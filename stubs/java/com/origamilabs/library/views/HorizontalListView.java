// Stand-in for origamilabs' HorizontalListView: an AdapterView that lays the adapter's rows side by
// side, scrolls them sideways by drag and reports a tapped row to its OnItemClickListener.
package com.origamilabs.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int contentWidth;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	private final OnClickListener rowClick = new OnClickListener() {
		@Override
		public void onClick(View row) {
			int position = indexOfChild(row);
			performItemClick(row, position, adapter.getItemId(position));
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fill();
	}

	/** Makes a row for each item, giving the adapter the old row at that place to reuse. */
	private void fill() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View row = adapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams params = row.getLayoutParams();
			addViewInLayout(row, -1, params != null ? params : generateDefaultLayoutParams(), true);
			row.setOnClickListener(rowClick);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight(), height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			ViewGroup.LayoutParams params = row.getLayoutParams();
			row.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
			width += row.getMeasuredWidth();
			height = Math.max(height, row.getMeasuredHeight());
		}
		contentWidth = width;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			row.layout(x, getPaddingTop(), x + row.getMeasuredWidth(), getPaddingTop() + row.getMeasuredHeight());
			x += row.getMeasuredWidth();
		}
		scrollSideways(0);
	}

	private void scrollSideways(float dx) {
		int max = Math.max(0, contentWidth - getWidth());
		scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			scrollSideways(lastX - ev.getX());
			lastX = ev.getX();
		}
		return true;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the row at the position to the left edge, as far as the rows go. */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollSideways(getChildAt(position).getLeft() - getScrollX());
		}
	}
}
