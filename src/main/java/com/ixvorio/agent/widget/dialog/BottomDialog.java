/*
 * Dialog in the dialog_tt style, placed at the window's right edge and sized to its content, which
 * is either a supplied view or a layout resource. getView inflates the layout lazily so callers
 * can find child views before show, and onCreate then uses that same view. The content must hold a
 * Button with id ss_but, whose clicks go to the yes listener.
 */
package com.ixvorio.agent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.ixvorio.agent.R;

public class BottomDialog extends Dialog {
    private Button ss_but;
    private onYesOnclickListener yesOnclickListener;
    private View view;
    private int layoutRes;
    private Context context;

    /**
     * 直接创建contentView
     * @param context 上下文
     * @param view contentView
     */
    public BottomDialog(Context context, View view) {
        super(context, R.style.dialog_tt);
        this.context=context;
        this.view = view;
    }

    /**
     * 必须为布局创建一个view,可以调用BottomDialog.getView()获得
     * @param context 上下文
     * @param layoutRes 布局资源
     */
    public BottomDialog(Context context,int layoutRes){
        super(context, R.style.dialog_tt);
        this.context=context;
        this.layoutRes=layoutRes;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // A view set by the constructor or by an earlier getView call wins; otherwise the layout
        // is inflated here, and a later getView would inflate a separate instance that is not on
        // screen.
        if (view!=null)
            setContentView(view);
        else
            setContentView(layoutRes);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
        initEvent();
    }

    /*
    * 作用：
    * 返回一个contentView，通常在你使用"必须为布局创建一个view"时调用
    *
    * 例如：
    *    BottomDialog dialog=new BottomDialog(context,R.layout.xx_stub_layout);
    *    dialog.getView().find(R.id.xx_id);
    *    dialog.show();
    */
    public View getView(){
        if (view==null)
            view = getLayoutInflater().inflate(layoutRes,null);
        return view;
    }

    private void initView() {
        // If the content lacks ss_but this is null and initEvent throws NullPointerException.
        ss_but = (Button) findViewById(R.id.ss_but);
    }

    public interface onYesOnclickListener {
        public void onYesOnclick();
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    private void initEvent() {
        //设置按钮的点击监听
        ss_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and a click does not dismiss the dialog.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
    }
}
