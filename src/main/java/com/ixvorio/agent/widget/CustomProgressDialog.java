/*
 * Wraps a ProgressDialog whose title is the given message; show and dismiss pass straight through
 * to it.
 */
package com.ixvorio.agent.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对ProgressDialog的简单封装
 */

public class CustomProgressDialog{
    private ProgressDialog pd;
    private Context mContext;

    public CustomProgressDialog (Context context,String message) {
        pd = new ProgressDialog(context);
        pd.setTitle(message);
    }

    public void show () {
        pd.show();
    }

    public void dismiss(){
        pd.dismiss();
    }
}
