/*
 * Two-button confirmation dialog from new_hx_dialog_normal whose message is a CharSequence, so
 * styled text keeps its spans. Title, message and button texts are held in fields and applied in
 * onCreate on the first show if non-null, so set them beforehand. The negativeButton view calls
 * the sure callback and then dismisses; the positiveButton view does the same with the close
 * callback.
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

public class NewHXDialogConfirm extends Dialog implements View.OnClickListener {

    private String mTitle;
    private CharSequence mContent;
    private TextView mDialogTitle;
    private dialogSureClickCallback mSureClickCallback;
    private dialogSureClickCallback mCloseClickCallback;
    private TextView mDialogContent;
    private Button mDialogSure;
    private Button mDialogClose;
    private String negativeButton;
    private String positiveButton;

    public NewHXDialogConfirm(@NonNull Context context) {
        super(context, R.style.dialogConfirmStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_hx_dialog_normal);
        mDialogTitle = (TextView) findViewById(R.id.title);
        mDialogContent = (TextView) findViewById(R.id.message);
        // mDialogSure is bound to id negativeButton and mDialogClose to id positiveButton.
        mDialogSure = (Button) findViewById(R.id.negativeButton);
        mDialogClose = (Button) findViewById(R.id.positiveButton);
        mDialogSure.setOnClickListener(this);
        mDialogClose.setOnClickListener(this);

        if (mTitle != null) mDialogTitle.setText(mTitle);
        if (mContent != null) mDialogContent.setText(mContent);
        if (negativeButton != null) mDialogSure.setText(negativeButton);
        if (positiveButton != null) mDialogClose.setText(positiveButton);

        // The back key cannot cancel it; only the two buttons dismiss.
        setCancelable(false);
    }


    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Accepts any CharSequence, e.g. a Spanned, and stores it as is for setText in onCreate.
     */
    public void setContent(CharSequence content) {
        this.mContent = content;
    }

    public void setNegativeButton(String leftButton) {
        this.negativeButton = leftButton;
    }

    public void setPositiveButton(String rightButton) {
        this.positiveButton = rightButton;
    }

    /**
     * Close callback first (positiveButton), sure callback second (negativeButton).
     */
    public void show(dialogSureClickCallback closeClickCallback, dialogSureClickCallback sureClickCallback) {
        this.mCloseClickCallback = closeClickCallback;
        this.mSureClickCallback = sureClickCallback;
        show();
    }

    /**
     * Leaves mCloseClickCallback as it was, null unless set by an earlier call.
     */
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
                // The callback runs before dismiss, so the dialog is still showing while it runs.
                if (mSureClickCallback != null) mSureClickCallback.sureClick();
                dismiss();
                break;
            case R.id.positiveButton:
                if (mCloseClickCallback != null) mCloseClickCallback.sureClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface dialogSureClickCallback {
        public void sureClick();
    }
}
