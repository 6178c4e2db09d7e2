/*
 * Subclass of MultiStateView that adds nothing: each constructor passes its arguments straight to
 * the matching super constructor.
 */
package com.talbelia.fastdev.widget.multview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一次性MultiState类
 * 
 */

public class BaseMultiStateView extends MultiStateView {

	public BaseMultiStateView(Context context) {
		super(context);
	}

	public BaseMultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseMultiStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
