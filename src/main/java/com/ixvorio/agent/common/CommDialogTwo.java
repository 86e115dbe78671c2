/*
 * Shows centred modal dialogs with two buttons: one variant with a message, the other with a phone
 * number and an amount, both using the same style and button ids. Each button hands the live
 * Dialog to the matching DialogCallBack method. Because the dialog is not cancelable and nothing
 * here dismisses it, the callback must close it.
 */
package com.ixvorio.agent.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;

public class CommDialogTwo {

    /**
     * 信息弹框
     *  @param context
     * @param message
     * @param leftName
     * @param rightName
     * @param dialogCallBack
     */
    public static void showDialog(Context context, String message, String leftName, String rightName, final DialogCallBack dialogCallBack) {

        // Created before the click listeners so they can capture it and pass it to the callback.
        final Dialog dialog = new Dialog(context, R.style.dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defalut, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.dialog_default_msg);
        tvMsg.setText(message);

        // The left button maps to cancle and the right to open. Labels come from the caller, so
        // the mapping follows position, not wording.
        Button btnCancle = (Button) view.findViewById(R.id.dialog_default_left_btn);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallBack.cancle(dialog);
            }
        });
        btnCancle.setText(leftName);

        Button btnOpen = (Button) view.findViewById(R.id.dialog_default_right_btn);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallBack.open(dialog);
            }
        });
        btnOpen.setText(rightName);

        // The back key and outside taps cannot close it, so only the callbacks end the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

        dialog.getWindow().setGravity(Gravity.CENTER);



    }

    /**
     * 充值弹框
     * @param context
     * @param phone
     * @param monery
     * @param leftName
     * @param rightName
     * @param dialogCallBack
     */
    public static void showDialog(Context context,String phone,String monery, String leftName, String rightName, final DialogCallBack dialogCallBack) {

        // Same flow as the message dialog, but it inflates a different layout and fills its phone
        // and amount views. That layout must also contain dialog_default_left_btn and
        // dialog_default_right_btn, or findViewById returns null.
        final Dialog dialog = new Dialog(context, R.style.dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.recharg_dialog_four, null);

        TextView tvPhone = (TextView) view.findViewById(R.id.recharg_number);
        tvPhone.setText(phone);
        TextView tvMonery = (TextView) view.findViewById(R.id.recharge_monery);
        tvMonery.setText(monery);


        Button btnCancle = (Button) view.findViewById(R.id.dialog_default_left_btn);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallBack.cancle(dialog);
            }
        });
        btnCancle.setText(leftName);

        Button btnOpen = (Button) view.findViewById(R.id.dialog_default_right_btn);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallBack.open(dialog);
            }
        });
        btnOpen.setText(rightName);

        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

        dialog.getWindow().setGravity(Gravity.CENTER);



    }

    /**
     * Implementers receive the shown dialog and must dismiss it themselves. The callback passed to
     * showDialog has to be non-null, because each click calls it without a check.
     */
    public interface DialogCallBack {
        void cancle(Dialog dialog);
        void open(Dialog dialog);

    }
}
