/*
 * Shows a non-cancelable prompt with three buttons: confirm, close and acknowledge. Each text
 * comes from a setter value that is applied when the dialog is first created. The two-argument
 * show fills the close and confirm callbacks, and the one-argument form fills only the acknowledge
 * callback. A click runs the matching stored callback, if any, and then dismisses, so every button
 * closes the dialog.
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
 * 自定义三按钮提示框
 */
public class ShareDialogConfirm extends Dialog implements View.OnClickListener {

    /**
     * Bound to the negativeButton view, so its label comes from negativeButton and it triggers
     * mSureClickCallback.
     */
    private Button mDialogSure;//确认按钮
    /**
     * Bound to the positiveButton view; its label comes from positiveButton and it is wired to
     * mCloseClickCallback.
     */
    private Button mDialogClose;//关闭按钮
    /**
     * Bound to the knownButton view; its label comes from knownButton and it is wired to
     * mKnownClickCallBack.
     */
    private Button mDialogKnown;//已知晓的按钮
    private TextView mDialogTitle;//提示框的title
    private TextView mDialogContent;//提示框的内容
    private String mTitle;//传入的标题
    private String mContent;//传入的内容
    private String positiveButton;//关闭按钮的文字
    private String negativeButton;//确认按钮的文字

    private String knownButton;//已知晓按钮的文字
    private dialogSureClickCallback mSureClickCallback;
    private dialogSureClickCallback mKnownClickCallBack;
    private dialogSureClickCallback mCloseClickCallback;

    public ShareDialogConfirm(@NonNull Context context) {
        super(context, R.style.dialogConfirmStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_share_layout);
        mDialogTitle = findViewById(R.id.title);
        mDialogContent = findViewById(R.id.message);
        mDialogSure =  findViewById(R.id.negativeButton);
        mDialogClose =  findViewById(R.id.positiveButton);
        mDialogKnown = findViewById(R.id.knownButton);
        //设置监听事件
        mDialogSure.setOnClickListener(this);
        mDialogClose.setOnClickListener(this);
        mDialogKnown.setOnClickListener(this);
        // A null text leaves the layout's default. Because onCreate runs only on the first show,
        // setters called later do not change the views.
        if (mTitle != null) {
            mDialogTitle.setText(mTitle);
        }
        if (mContent != null) {
            mDialogContent.setText(mContent);
        }
        if (negativeButton != null) {
            mDialogSure.setText(negativeButton);
        }
        if (positiveButton != null) {
            mDialogClose.setText(positiveButton);
        }
        if (knownButton != null) {
            mDialogKnown.setText(knownButton);
        }
        // Back presses and outside touches are ignored, so one of the three buttons must be
        // pressed to close it.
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

    /**
     * 设置已知晓按钮的文字
     */
    public void setKnownButton(String mMessage) {
        knownButton = mMessage;
    }

    /**
     * Leaves mKnownClickCallBack untouched, so the acknowledge button only dismisses unless the
     * one-argument form stored a callback earlier.
     */
    public void show(dialogSureClickCallback closeClickCallback, dialogSureClickCallback sureClickCallback) {
        this.mCloseClickCallback = closeClickCallback;
        this.mSureClickCallback = sureClickCallback;
        show();
    }

    /**
     * Sets only the acknowledge callback. The confirm and close callbacks keep earlier values,
     * which are null on a fresh dialog.
     */
    public void show(ShareDialogConfirm.dialogSureClickCallback knownCLickCallBack) {
        this.mKnownClickCallBack = knownCLickCallBack;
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
        // Each case runs its callback before dismissing, so the callback still sees the dialog
        // showing.
        switch (v.getId()) {
            case R.id.negativeButton:
                if (mSureClickCallback != null) {
                    mSureClickCallback.sureClick();
                }
                dismiss();
                break;
            case R.id.positiveButton:
                if (mCloseClickCallback != null) {
                    mCloseClickCallback.sureClick();
                }
                dismiss();
                break;
            case R.id.knownButton:
                if (mKnownClickCallBack != null) {
                    mKnownClickCallBack.sureClick();
                }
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
