/*
 * Shows a non-cancelable two-button prompt. The setters only store the title, message and button
 * labels; they are copied into the inflated views when the dialog is first created. Callers set
 * the text first, then call one of the show overloads, which store the click callbacks before
 * showing the dialog. Either button runs its stored callback, if there is one, and then dismisses
 * the dialog.
 */
package com.ixvorio.agent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;

/**
 * 自定义双按钮提示框
 */
public class RechDialogConfirm extends Dialog implements View.OnClickListener {

    /**
     * Bound to the view with id negativeButton, so its label comes from negativeButton and a click
     * on it runs mSureClickCallback.
     */
    private Button mDialogSure;//确认按钮
    /**
     * Bound to the positiveButton view; its label comes from positiveButton and it is wired to
     * mCloseClickCallback.
     */
    private Button mDialogClose;//关闭按钮
    private TextView mDialogTitle;//提示框的title
    private TextView mDialogContent;//提示框的内容
    private String mTitle;//传入的标题
    private String mContent;//传入的内容
    private String positiveButton;//关闭按钮的文字
    private String negativeButton;//确认按钮的文字
    private dialogSureClickCallback mSureClickCallback;
    private dialogSureClickCallback mCloseClickCallback;

    public RechDialogConfirm(@NonNull Context context) {
        super(context, R.style.dialogConfirmStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hx_dialog_rech);
        mDialogTitle = findViewById(R.id.title);
        mDialogContent = findViewById(R.id.message);
        mDialogSure =  findViewById(R.id.negativeButton);
        mDialogClose =  findViewById(R.id.positiveButton);
        //设置监听事件
        mDialogSure.setOnClickListener(this);
        mDialogClose.setOnClickListener(this);
        // A null field keeps the layout's own text. Dialog runs onCreate only on the first show,
        // so setters called after that never reach the views.
        if (mTitle != null) mDialogTitle.setText(mTitle);
        if (mContent != null) mDialogContent.setText(mContent);
        if (negativeButton != null) mDialogSure.setText(negativeButton);
        if (positiveButton != null) mDialogClose.setText(positiveButton);
        // Back presses and outside touches are ignored, so only the two buttons can close the
        // dialog.
        setCancelable(false);
    }

    /**
     * 设置提示框标题
     */
    public void setTitle(String mMessage) {
        mTitle = mMessage;
    }

    /**
     * 设置提示框的内容
     */
    public void setContent(String mMessage) {
        mContent = mMessage;
    }

    /**
     * 设置确认按钮的文字
     */
    public void setNegativeButton(String mMessage) {
        negativeButton = mMessage;
    }

    /**
     * 设置关闭按钮的文字
     */
    public void setPositiveButton(String mMessage) {
        positiveButton = mMessage;
    }

    public void show(dialogSureClickCallback closeClickCallback, dialogSureClickCallback sureClickCallback) {
        this.mCloseClickCallback = closeClickCallback;
        this.mSureClickCallback = sureClickCallback;
        show();
    }
    /**
     * Replaces only the confirm callback. The close callback keeps whatever an earlier
     * two-argument call stored, or null on a fresh dialog.
     */
    public void show(RechDialogConfirm.dialogSureClickCallback sureClickCallback) {
        this.mSureClickCallback = sureClickCallback;
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negativeButton:
                // The callback runs before dismiss, so it still sees the dialog showing.
                if (mSureClickCallback != null) mSureClickCallback.sureClick();
                dismiss();
                break;
            case R.id.positiveButton:
                if (mCloseClickCallback != null) mCloseClickCallback.sureClick();
                dismiss();
                break;
        }
    }

    /**
     * 按钮点击回调接口
     */
    public interface dialogSureClickCallback {
        public void sureClick();
    }

}
