/*
 * Shows the about screen from its layout; the navigation button handler starts a CheckNewVersion
 * check with argument 2, giving the checker this activity and the application context.
 */
package com.ixvorio.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.methods.CheckNewVersion;

public class AboutMeActivity extends BaseActivity {
    private TextView version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutme);

    }

    /**
     * Public, void and taking one View, the form a layout onClick attribute needs.
     */
    public void navi_right_btn(View v){
        CheckNewVersion checkNew = new CheckNewVersion(this);
        checkNew.setApplicationContext(getApplicationContext());
        checkNew.Check(2);
    }

}
