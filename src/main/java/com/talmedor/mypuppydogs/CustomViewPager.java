/*
 * A ViewPager that adds no behaviour of its own; both constructors only pass their arguments on to
 * ViewPager.
 */
package com.talmedor.mypuppydogs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that activity_main inflates; it holds one ImageDetailFragment a page.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	/**
	 * Inflation from XML calls this constructor.
	 */
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
