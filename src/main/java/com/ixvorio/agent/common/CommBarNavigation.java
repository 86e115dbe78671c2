/*
 * Builds a title bar as a RelativeLayout with an optional left back button, a centred title and an
 * optional right button that shows either an image or text. Each constructor runs initAttrs first,
 * which reads attributes and resources into fields, and then initContent, which creates the child
 * views from those fields; initContent only reads values, so the order matters. Clicks on either
 * button or on its surrounding layout call an activity method, named in the layout attributes,
 * through reflection. The left side falls back to finishing the activity. Static helpers find the
 * bar's views by fixed ids inside an activity.
 */
package com.ixvorio.agent.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.utils.ResourceUtil;
import com.ixvorio.agent.utils.ViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自定义标题
 */

@SuppressLint("NewApi")
public class CommBarNavigation extends RelativeLayout {

    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 左右按钮布局
     */
    private RelativeLayout btnLeftLayout, btnRightLayout;
    /**
     * 左右按钮
     */
    private Button btnLeft, btnRight;
    /**
     * 左右单击事件
     */
    private String onLeftClickListener, onRightClickListener;
    /**
     * 是否有左右按钮
     */
    private boolean hasLeftBtn, hasRightBtn;

    /**
     * 左右按钮宽高，左右布局宽度
     */
    private int btnLeftWidth, btnLeftHeight, btnRightWidth, btnRightHeight,
            btnLeftLayoutWidth, btnRightLayoutWidth;

    /**
     * 左右按钮与边框的边距
     */
    private int btnMarginPix;

    /**
     * 标题文字信息
     */
    private String strTitle;
    /**
     * Shared by the title and by the right button when it shows text.
     */
    private int textColor;
    /**
     * Passed to setTextSize(float), which reads the number in scaled pixels.
     */
    private float titleSize;
    private float rightSize;

    /** 右按钮字 */
    private String strBtnRight;
    /**
     * 标题栏高度、背景色
     */
    private int naviHeight, naviBgColor;
    /**
     * 标题栏背景、返回按钮背景、右按钮背景
     */
    private Drawable naviBgroud, backDrawable, right_drawable;
    /**
     * Id given to the right button. It stays 0 when the bar is built from code, and becomes -1,
     * equal to View.NO_ID, when the XML attribute is absent.
     */
    private int btnRightId = 0;

    /**
     * Inflation path: the XML attributes decide which buttons exist, the title text and the click
     * handler names.
     */
    public CommBarNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
        initContent();

    }

    /**
     * Code path. The title and left-button flag are set before initAttrs(null), which skips the
     * attribute block, so they are not overwritten. The right button is never created here,
     * because hasRightBtn keeps its default false. A left click always finishes the activity,
     * because no handler name is set.
     */
    public CommBarNavigation(Context context, String strTitle, Boolean hasLeftButton) {
        super(context);
        this.context = context;
        this.hasLeftBtn = hasLeftButton;
        this.strTitle = strTitle;
        initAttrs(null);
        initContent();
    }

    private void initContent() {
        this.setGravity(Gravity.CENTER_VERTICAL);//内容垂直居中
        // Width fills the parent and height is the nav_bar_height dimension loaded in initAttrs.
        this.setLayoutParams(new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, naviHeight));


        //背景设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(naviBgroud);
        } else {
            this.setBackgroundColor(naviBgColor);
        }


        /** 左按钮显示 */
        if (hasLeftBtn) {


            // One listener instance serves both the wider left layout and the button inside it, so
            // a tap anywhere in the layout area acts like a tap on the button.
            OnLeftClickListener leftListeneer = new OnLeftClickListener();
            /** 左按钮layout */
            btnLeftLayout = new RelativeLayout(context);
            LayoutParams lpBtnLeftLayout = new LayoutParams(
                    btnLeftLayoutWidth, LayoutParams.MATCH_PARENT);
            // The layout is pinned to the left edge with width btnLeftLayoutWidth; the button
            // inside it is offset by btnMarginPix from that edge.
            lpBtnLeftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            btnLeftLayout.setLayoutParams(lpBtnLeftLayout);
            btnLeftLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            /** 左按钮 */
            btnLeft = new Button(context);
            LayoutParams lpBtnLeft = new LayoutParams(btnLeftWidth, btnLeftHeight);
            lpBtnLeft.setMargins(btnMarginPix, 0, 0, 0);
            btnLeft.setLayoutParams(lpBtnLeft);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnLeft.setBackground(backDrawable);
            } else {
                btnLeft.setBackgroundDrawable(backDrawable);
            }
            btnLeft.setVisibility(View.VISIBLE);
            // Fixed ids let other code find these views with findViewById; setLeftBtnVisiable
            // looks up navi_left_button_layout.
            btnLeft.setId(R.id.navi_left_button);

            btnLeftLayout.setOnClickListener(leftListeneer);

            btnLeft.setOnClickListener(leftListeneer);

            btnLeftLayout.addView(btnLeft);
            btnLeftLayout.setId(R.id.navi_left_button_layout);
            this.addView(btnLeftLayout);      //添加左布局
            ViewUtils.addViewTouchAlpha(btnLeftLayout,btnLeft);

        }

        // The title spans the whole bar and centres its text, so it stays centred in the bar
        // whatever the button widths are. It is added after the left layout and before the right
        // one in drawing order.
        tvTitle = new TextView(context);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tvTitle.setLayoutParams(lpTitle);
        tvTitle.setTextColor(textColor);
        tvTitle.setText(strTitle);
        tvTitle.setTextSize(titleSize);
        tvTitle.setGravity(Gravity.CENTER);
        // navi_title is the id that the static setTitle helpers search for.
        tvTitle.setId(R.id.navi_title);
        this.addView(tvTitle);

        /** 右按钮显示 */
        if (hasRightBtn) {

            OnRightClickListener onRightClickListener = new OnRightClickListener();

            /** 右按钮layout */
            btnRightLayout = new RelativeLayout(context);
            LayoutParams lpBtnRightLayout = new LayoutParams(btnRightLayoutWidth,
                    LayoutParams.MATCH_PARENT);
            lpBtnRightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnRightLayout.setLayoutParams(lpBtnRightLayout);
            btnRightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


            /** 右按钮 */
            btnRight = new Button(context);
            // The id comes from the layout attribute. setRightVisible and setRightGone only find
            // this button when that id is navi_btn_right.
            btnRight.setId(btnRightId);
            // Empty or missing text selects the image button: a fixed size from resources, with
            // right_drawable as background and the touch alpha effect. Any text selects a text
            // button that wraps its width, fills the height and has no background.
            if ("".equals(strBtnRight) || strBtnRight == null) {
                LayoutParams lpBtnRight = new LayoutParams(btnRightWidth, btnRightHeight);
                lpBtnRight.setMargins(0, 0, btnMarginPix, 0);
                btnRight.setLayoutParams(lpBtnRight);
                btnRight.setBackgroundDrawable(right_drawable);
                ViewUtils.addViewTouchAlpha(btnRightLayout,btnRight);
            } else {
                LayoutParams lpBtnRight = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                lpBtnRight.setMargins(0, 0, btnMarginPix, 0);
                btnRight.setLayoutParams(lpBtnRight);
                btnRight.setTextSize(rightSize);
                btnRight.setGravity(Gravity.CENTER);
                btnRight.setText(strBtnRight);
                btnRight.setTextColor(textColor);
                btnRight.setBackground(null);
            }

            btnRight.setVisibility(View.VISIBLE);

            // The same listener instance is used on layout and button, as on the left side.
            btnRightLayout.setOnClickListener(onRightClickListener);

            /** 右按钮单击事件 */
            btnRight.setOnClickListener(onRightClickListener);

            btnRightLayout.addView(btnRight);
            // Added last, so it is drawn above the full-width title.
            this.addView(btnRightLayout);


        }
    }


    /**
     * 右按钮可见性
     *
     * @param isShow
     */
    public void setRightBtnShow(boolean isShow) {
        // Toggles the layout too, because hiding only the button would leave its clickable
        // surrounding layout in place. Requires that the right button was built, which happens
        // only when hasRightBtn was true at construction.
        if (isShow) {
            btnRight.setVisibility(View.VISIBLE);
            btnRightLayout.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.GONE);
            btnRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no handler name set, a left click finishes the hosting context, which must then be an
     * Activity or the cast fails.
     */
    private class OnLeftClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // A null name and an empty name both count as unset.
            if (onLeftClickListener != null
                    && !"".equals(onLeftClickListener)) {
                invokeMethod(onLeftClickListener, view);
            } else {
                ((Activity) context).finish();
            }
        }
    }

    private class OnRightClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Unlike the left side, an unset name makes a right click do nothing.
            if (onRightClickListener != null && !"".equals(onRightClickListener)) {
                invokeMethod(onRightClickListener, view);
            }
        }
    }

    /**
     * 事件解析绑定
     *
     * @param handlerName
     * @param view
     */
    private void invokeMethod(String handlerName, View view) {
        Method method = null;
        try {
            // getMethod on the context's class only finds a public method, possibly inherited,
            // that takes exactly one View. For example, the name onSave needs public void
            // onSave(View v) in the activity.
            method = getContext().getClass().getMethod(handlerName, View.class);
        } catch (NoSuchMethodException e) {
            // The error message adds the bar's own resource entry name when it has an id, to
            // identify which bar failed.
            int id = getId();
            String idText = id == View.NO_ID ? ""
                    : " with id '" + getContext().getResources().getResourceEntryName(id) + "'";
            throw new IllegalStateException("Could not find a method "
                    + handlerName + "in the activity "
                    + getContext().getClass() + " for onClick handler"
                    + " on view " + getClass() + idText, e);
        }
        try {
            // The clicked view, either the button or its layout, is the argument. Exceptions
            // thrown inside the handler arrive wrapped in InvocationTargetException and are
            // rethrown as IllegalStateException with the cause attached.
            method.invoke(getContext(), view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(
                    "Could not execute non public method of the activity", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(
                    "Could not execute method of the activity", e);
        }
    }

    /**
     * 属性解析
     *
     * @param attrs
     */
    private void initAttrs(AttributeSet attrs) {
        // Attributes are read only when inflated from XML. Fields set by the code constructor
        // survive because this block is skipped for null.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.CommNavigation);
            // Positions in the CommNavigation styleable array, as read here: 0 and 1 are the left
            // and right handler names, 2 and 3 the button flags, 4 the right button id, 5 its
            // drawable, 6 its text and 7 the title.
            btnRightId = ta.getResourceId(4, -1);
            hasLeftBtn = ta.getBoolean(2,
                    false);
            hasRightBtn = ta.getBoolean(3,
                    false);
            strTitle = ta.getString(7);
            strBtnRight = ta.getString(6);
            right_drawable = ta.getDrawable(5);
            onLeftClickListener = ta
                    .getString(0);
            onRightClickListener = ta
                    .getString(1);
            // The values read above are already copied into fields, so the TypedArray can be
            // returned for reuse.
            ta.recycle();
        }

        // Everything below loads from app resources for both constructors, independent of the
        // attributes.
        Resources resources = this.getResources();

        textColor = resources.getColor(R.color.nav_bar_text_color);
        titleSize = ResourceUtil.getXmlDef(this.getContext(), R.dimen.nav_bar_title_size);
        rightSize = ResourceUtil.getXmlDef(this.getContext(), R.dimen.nav_right_size);
        // 返回按钮背景
        backDrawable = resources.getDrawable(R.drawable.header_back_nor);
        // 按钮宽高
        btnLeftWidth = resources.getDimensionPixelSize(R.dimen.nav_bar_left_width);
        btnLeftHeight = resources.getDimensionPixelSize(R.dimen.nav_bar_left_height);
        btnRightWidth = resources.getDimensionPixelSize(R.dimen.nav_right_width);
        btnRightHeight = resources.getDimensionPixelSize(R.dimen.nav_right_width);
        // 左右按钮布局宽度
        btnLeftLayoutWidth = resources.getDimensionPixelSize(R.dimen.nav_left_layout_width);
        btnRightLayoutWidth = resources.getDimensionPixelSize(R.dimen.nav_right_layout_width);
        // 左右按钮与边缘的边距
        btnMarginPix = resources.getDimensionPixelSize(R.dimen.nav_btn_margin);
        // 标题栏高度
        naviHeight = resources.getDimensionPixelSize(R.dimen.nav_bar_height);
        // Used only before Jelly Bean; newer versions use naviBgroud instead.
        naviBgColor = resources.getColor(R.color.nav_bars_bg);
        //标题栏背景
        naviBgroud = resources.getDrawable(R.color.white);

    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static void setTitle(Activity paramActivity, int paramInt) {
        setTitle(paramActivity, paramActivity.getString(paramInt));
    }

    /**
     * Finds the title by its fixed id in the activity's current layout, so a bar must be present
     * there.
     */
    public static void setTitle(Activity paramActivity, String paramString) {
        ((TextView) paramActivity.findViewById(R.id.navi_title))
                .setText(paramString);
    }

    /**
     * Looks up navi_btn_right, which the right button carries only when its id attribute names
     * that id.
     */
    public static void setRightVisible(Activity paramActivity) {
        Button localButton = (Button) paramActivity
                .findViewById(R.id.navi_btn_right);
        localButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the left button container by id without changing its visibility. It is null when no
     * view with that id exists in the activity.
     */
    public static RelativeLayout setLeftBtnVisiable(Activity paramActivity) {
        RelativeLayout btnLeftLayout = (RelativeLayout) paramActivity.findViewById(R.id.navi_left_button_layout);
        return btnLeftLayout;
    }

    public static void setRightGone(Activity paramActivity) {
        Button localButton = (Button) paramActivity
                .findViewById(R.id.navi_btn_right);
        localButton.setVisibility(View.GONE);
    }

    /**
     * Sets the title on this bar instance directly, with no activity lookup.
     */
    public void setTittle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

}
