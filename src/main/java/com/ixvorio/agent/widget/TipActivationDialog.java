/*
 * A dialog with the loading_dialog style and a button that closes it; it can also close itself
 * after a delay. Each dismiss, whether from the button, the timer or a caller, notifies the
 * listener set through setOnListener.
 */
package com.ixvorio.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.ixvorio.agent.R;

/**
 * 激活提示框
 */

public class TipActivationDialog extends Dialog {

    private Context mContext;
    private Button btn;
    private dialogInterface mDialogInterface;
    public TipActivationDialog (Context context) {
        super(context, R.style.loading_dialog);
        mContext = context;
    }

    public void show () {
        if(getContext() != null){
            super.show();
        }
    }

    /**
     * 显示后延时time毫秒自动dismiss
     */
    public void show (int time) {

        show();

        // The Handler is bound to the calling thread's Looper, so this must be called from a
        // thread that has one, usually the main thread. The runnable still runs after time
        // milliseconds even if the dialog was closed earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss ();
            }
        }, time);


    }

    public void hide () {
        super.hide();
    }

    @Override
    public void dismiss () {
        super.dismiss ();
        if (mDialogInterface != null) {
            mDialogInterface.dialogIsDismiss();
        }
    }

    public void setOnListener (dialogInterface dialogInterface) {
        this .mDialogInterface = dialogInterface;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.tipactivationdialog);
        btn = (Button) this.findViewById(R.id.know);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dismiss ();
            }
        });
    }

    public interface  dialogInterface{
        public void dialogIsDismiss ();
    }
}
