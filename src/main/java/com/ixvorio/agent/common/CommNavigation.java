package com.ixvorio.agent.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局里用的标题栏。它和 CommBarNavigation 是同一个控件（读同一组 CommNavigation 属性），
 * 标题、左右按钮和静态方法 setTitle 等都沿用 CommBarNavigation。
 */
public class CommNavigation extends CommBarNavigation {

    /**
     * Only the XML-inflation constructor exists, so creating this view in code needs an
     * AttributeSet.
     */
    public CommNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
