/*
 * A GridView that, when its layout height is wrap_content, measures every row so the whole grid
 * shows inside a scrolling parent.
 */
package com.ixvorio.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SelfAdaptionGridView extends GridView {


    public SelfAdaptionGridView(Context context) {
        super(context);

    }

    public SelfAdaptionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SelfAdaptionGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        // Any other height, such as a fixed or match_parent value, keeps the parent's spec
        // unchanged.
        if(getLayoutParams().height == LayoutParams.WRAP_CONTENT){
            height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, height);
    }
}
