/*
 * Dialog with a caller-chosen theme showing the dialog_case layout, whose case_but button forwards
 * clicks to the yes listener when one is set.
 */
package com.ixvorio.agent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;

import com.ixvorio.agent.R;

public class MyDialog extends Dialog {
    private Button case_but;
    private onYesOnclickListener yesOnclickListener;

    public MyDialog(@NonNull Context context, @StyleRes int theme){
        super(context,theme);
    }

    public interface onYesOnclickListener{
        public void onYesOnclick();
    }
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener){
        this.yesOnclickListener=yesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_case);
        // Outside touches don't cancel, but cancelable is left at its default, so the back key
        // still can.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }
    private void initView(){
        case_but=(Button)findViewById(R.id.case_but);
    }
    private void initData(){

    }
    private void initEvent(){
        case_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click neither dismisses the dialog nor fails when no listener is set.
                if (yesOnclickListener!=null){
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
    }
}
