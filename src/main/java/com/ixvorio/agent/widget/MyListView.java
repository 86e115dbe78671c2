/*
 * A ListView that measures its full height, so every row shows inside a scrolling parent.
 */
package com.ixvorio.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside a MeasureSpec's
		// two mode bits. AT_MOST with it lets the list grow to the height of all its rows.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec
						.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
