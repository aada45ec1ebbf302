// Stand-in for the SlidingMenu library's SlidingMenu: a small replacement that takes the activity's
// content above and a menu layout behind; showing the menu moves the content aside (no animation).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu opens by a drag from the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** The activity's content (below the title) slides. */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind, above;
	private final int margin;
	private int shadowWidth, behindOffset;
	private Drawable shadow;
	private boolean menuShowing;
	private float downX;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		above = new FrameLayout(activity);
		addView(behind);
		addView(above);
		margin = (int) (48 * getResources().getDisplayMetrics().density);
		place();
	}

	/** Only the margin mode is made here. */
	public void setTouchModeAbove(int mode) {}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	/** The width of content left in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		place();
	}

	/** The menu shows at once, so there is no half-open menu to fade. */
	public void setFadeDegree(float degree) {}

	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the content's children always move, unlike the library, where
		// SLIDING_WINDOW moves the whole window.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this);
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		place();
	}

	public void showContent() {
		menuShowing = false;
		place();
	}

	private void place() {
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		above.setTranslationX(menuShowing ? getWidth() - behindOffset : 0);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	/** Open: a touch on the strip of content closes. Closed: a drag from the left margin opens. */
	private boolean grabs(MotionEvent ev) {
		// Unlike the library, the menu never follows the finger and opens only on release. With
		// density 2 the margin is 96 px, so a drag that starts at x 50 must end past x 146.
		return menuShowing ? downX > getWidth() - behindOffset : downX < margin && ev.getX() - downX > margin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return grabs(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && grabs(ev)) {
			if (menuShowing) showContent();
			else showMenu();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null) {
			int x = (int) above.getTranslationX();
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}
