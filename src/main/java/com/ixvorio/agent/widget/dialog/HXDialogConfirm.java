/*
 * Same two-button confirmation pattern, built from hx_dialog_normal and dismissing before it calls
 * back. Texts stored by the setters are applied in onCreate only when non-null, so set them before
 * the first show. The negativeButton view fires the sure callback and the positiveButton view the
 * close callback; the back key does not cancel.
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

public class HXDialogConfirm extends Dialog implements View.OnClickListener {

    private String mTitle;
    private String mContent;
    private TextView mDialogTitle;
    private dialogSureClickCallback mSureClickCallback;
    private dialogSureClickCallback mCloseClickCallback;
    private TextView mDialogContent;
    private Button mDialogSure;
    private Button mDialogClose;
    private String negativeButton;
    private String positiveButton;

    public HXDialogConfirm(@NonNull Context context) {
        super(context, R.style.dialogConfirmStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hx_dialog_normal);
        mDialogTitle = (TextView) findViewById(R.id.title);
        mDialogContent = (TextView) findViewById(R.id.message);
        // mDialogSure holds the view with id negativeButton and mDialogClose the one with id
        // positiveButton, matching the texts applied below.
        mDialogSure = (Button) findViewById(R.id.negativeButton);
        mDialogClose = (Button) findViewById(R.id.positiveButton);
        mDialogSure.setOnClickListener(this);
        mDialogClose.setOnClickListener(this);

        if (mTitle != null) mDialogTitle.setText(mTitle);
        if (mContent != null) mDialogContent.setText(mContent);
        if (negativeButton != null) mDialogSure.setText(negativeButton);
        if (positiveButton != null) mDialogClose.setText(positiveButton);

        // With cancel disabled, the two buttons are the only way this dialog closes itself.
        setCancelable(false);
    }


    /**
     * Stores the text only; once onCreate has run on the first show, a new value is not displayed.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setNegativeButton(String leftButton) {
        this.negativeButton = leftButton;
    }

    public void setPositiveButton(String rightButton) {
        this.positiveButton = rightButton;
    }

    /**
     * Argument order matters: close callback (positiveButton) first, sure callback
     * (negativeButton) second.
     */
    public void show(dialogSureClickCallback closeClickCallback, dialogSureClickCallback sureClickCallback) {
        this.mCloseClickCallback = closeClickCallback;
        this.mSureClickCallback = sureClickCallback;
        show();
    }

    public void show(dialogSureClickCallback dialogSureClickCallback) {
        this.mSureClickCallback = dialogSureClickCallback;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.negativeButton:
                // Dismisses first and then calls back, so a callback that shows another dialog
                // finds this one already closed.
                dismiss();
                if (mSureClickCallback != null) mSureClickCallback.sureClick();
                break;
            case R.id.positiveButton:
                dismiss();
                if (mCloseClickCallback != null) mCloseClickCallback.sureClick();
                break;
            default:
                break;
        }
    }

    public interface dialogSureClickCallback {
        public void sureClick();
    }
}
