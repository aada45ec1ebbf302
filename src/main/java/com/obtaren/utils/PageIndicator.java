/*
 * Contract for a view that tracks a ViewPager's page: it receives page-change events itself and
 * forwards them to a separately set listener.
 */
package com.obtaren.utils;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{    
	public void setViewPager(ViewPager view);
	public void setViewPager(ViewPager view,int initialPosition);
	public void notifyDataSetChanged();
	public void setCurrentItem(int item);
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);   
}
