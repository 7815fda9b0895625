package com.qq.ui;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView whose height is measured to fit all of its rows, not the height the parent offers.
 */
public class FixedGridView extends GridView {

	public FixedGridView(Context context) {
		super(context);
	}

	/** {@inheritDoc} */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Make a virtually infinite size measurement spec for GridView.
		// This will cause GridView to lay out all child views even if they don't fit within the actual available space.
		int h_spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by two so it fits the size bits of a measure spec, whose top
		// two bits hold the mode.
		super.onMeasure(widthMeasureSpec, h_spec);
	}
}
