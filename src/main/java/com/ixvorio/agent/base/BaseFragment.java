/*
 * Base fragment that wires views through xUtils injection, reports page start and end to Umeng,
 * and offers a guarded toast helper. Injection normally happens in onCreateView, and the injected
 * flag lets onViewCreated inject into the existing view only when that path was skipped. showToast
 * reuses one Toast per fragment, so a repeated message replaces the text of the current toast
 * instead of stacking new ones.
 */
package com.ixvorio.agent.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixvorio.agent.constant.Constant;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public class BaseFragment extends Fragment
{
    /**
     * Set once onCreateView runs; stays false if a subclass builds its view without calling this
     * onCreateView.
     */
    private boolean injected = false;
    private Toast mToast = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (!injected)
        {
            x.view().inject(this, this.getView());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports under the same fixed page name, and each onPageStart here is
        // matched by an onPageEnd in onPause.
        MobclickAgent.onPageStart("Fragment");//Fragment名字
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment");
    }

    /**
     * 页面上的Toast
     * 
     * @param msg
     */
    protected void showToast(final CharSequence msg)
    {
        // The global Constant.mIsToastTip switch turns every toast from this helper off.
        if(!Constant.mIsToastTip)
        {
            return;
        }
        
        // No toast is shown for an activity that is already finishing.
        if(getActivity().isFinishing())
        {
            return;
        }

        if (msg != null && !msg.equals(""))
        {
            final Context context = getActivity();
            
            // The toast is built and shown on the UI thread, so this method may be called from a
            // background thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (mToast == null)
                    {
                        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        mToast.setText(msg);
                    }
                    mToast.show();
                }
            });
        }
    }

}
