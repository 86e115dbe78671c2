/*
 * Hosts four tab fragments in one child container and shows one at a time: a radio button click or
 * a "SWITCHFRAGMEN_BROADCAST" broadcast picks the tab, and switchFragment shows it and hides the
 * one shown before. Fragments are created only when first needed and are found again by tag, so
 * each tab is added only once. Two receivers are registered on the activity when the view is
 * created and unregistered in onDestroy; the second one deletes the local files named in its
 * intent on a background thread. Once state has been saved, switches commit with
 * commitAllowingStateLoss.
 */
package com.ixvorio.agent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;

import java.util.ArrayList;

public class FragmentController extends BaseFragment {

    private FragmentManager mFragmentManager;
    private Fragment homeFragment, payFragment, myFragment,accountFragment;
    private FragmentTransaction mFragmentTransaction;
    private switchFragmentReceiver broadcast;
    /**
     * Tag of the tab shown last, used to hide it on the next switch.
     */
    private String hideTag;
    private RadioGroup radioGroup;
    private RadioButton homeBtn,myBtn,payBtn,accountBtn;
    /**
     * Set in onSaveInstanceState and read by switchFragment to pick the commit method.
     */
    private boolean isSavedInstanceState=false;

    private deleteLocalPhotoReceiver deleteBroadcast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_controller,
                null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        radioGroup=(RadioGroup)view.findViewById(R.id.rg_tab_menu);

        // Buttons are taken by position, so the layout's child order must be home, account, pay,
        // my.
        homeBtn=(RadioButton)radioGroup.getChildAt(0);
        homeBtn.setOnClickListener(clickListener);
        accountBtn=(RadioButton)radioGroup.getChildAt(1);
        accountBtn.setOnClickListener(clickListener);
        payBtn=(RadioButton)radioGroup.getChildAt(2);
        payBtn.setOnClickListener(clickListener);
        myBtn=(RadioButton)radioGroup.getChildAt(3);
        myBtn.setOnClickListener(clickListener);
        initBrodcast();


        if (homeFragment == null)
            homeFragment = new HomeFragment();

        // Home is the tab shown first whenever the view is created.
        switchFragment(homeFragment, "home");

    }



    private void switchFragment(Fragment fragment, String tag) {
        mFragmentManager = getChildFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        // A fragment already added under this tag, for example one restored by the manager, is
        // shown instead of adding the passed instance.
        Fragment f = mFragmentManager.findFragmentByTag(tag);
        if (f == null)
            mFragmentTransaction.add(R.id.frame_container_tab, fragment, tag);
        else
            mFragmentTransaction.show(f);

        Fragment hideF = mFragmentManager.findFragmentByTag(hideTag);
        if (hideF != null) {
            // Selecting the tab that is already shown would otherwise hide it. Example: home is
            // shown and pay is chosen, so pay is added, home is hidden and hideTag becomes "pay".
            if (!tag.equals(hideTag))
                mFragmentTransaction.hide(hideF);
        }
        hideTag = tag;

        // A plain commit after the state is saved throws IllegalStateException, so later switches,
        // for example from the broadcast, accept the loss of state instead.
        if(!isSavedInstanceState) {
            LogUtils.d("commit","commit");
            mFragmentTransaction.commit();
        }
        else {
            LogUtils.d("commitAllowingStateLoss","commitAllowingStateLoss");
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }


    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cases follow the button ids, not the child positions used to find the buttons.
            switch (view.getId()){
                case R.id.rbtn_one:
                    if (homeFragment == null)
                        homeFragment = new HomeFragment();
                    switchFragment(homeFragment, "home");
                    break;
                case R.id.rbtn_two:
                    if (accountFragment == null)
                        accountFragment = new AccountFragment();
                    switchFragment(accountFragment, "account");
                    break;
                case R.id.rbtn_three:
                    if (payFragment == null)
                        payFragment = new PayFragment();
                    switchFragment(payFragment, "pay");
                    break;
                case R.id.rbtn_four:
                    if (myFragment == null)
                        myFragment = new MyFragment();
                    switchFragment(myFragment, "my");
                    break;
            }
        }
    };




    /*
	 * 保存Fragment状态
	 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSavedInstanceState=true;
    }



    /**
     * 注册广播接收者
     */
    private void initBrodcast(){
        broadcast=new switchFragmentReceiver();
        IntentFilter filter=new IntentFilter("SWITCHFRAGMEN_BROADCAST");
        // From API 33 the flag keeps the receivers unexported, so only broadcasts from this app
        // reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcast,filter);
        }

        deleteBroadcast=new deleteLocalPhotoReceiver();
        IntentFilter deletefilter=new IntentFilter("DELLOCALPHOTO_BROADCAST");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(deleteBroadcast, deletefilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(deleteBroadcast,deletefilter);
        }
    }

    private class deleteLocalPhotoReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            final ArrayList<String> localPathList=intent.getStringArrayListExtra("path");
            // Without a "path" list there is nothing to delete.
            if(localPathList!=null){

                // File deletion runs off the main thread that calls onReceive.
                new Thread(){
                    @Override
                    public void run() {
                        for (String path:localPathList){
                            LogUtils.d("---path---",path);
                            FileUtil.deleteFile(path);
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * 自定义广播接收者 用于切换 Fragment
     */
    private class switchFragmentReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null){
                // The tag comes from the "WITCHFRAGMENT" extra; only "home", "account" and "pay"
                // switch tabs, and any other value is ignored.
                String tag= intent.getStringExtra("WITCHFRAGMENT");
                if(tag.equals("home")){
                    if (homeFragment == null)
                        homeFragment = new HomeFragment();
                    switchFragment(homeFragment, "home");
                    // Checks the matching button because this switch did not come from a click.
                    homeBtn.setChecked(true);
                }else if(tag.equals("account")){
                    if (accountFragment == null)
                        accountFragment = new AccountFragment();
                    switchFragment(accountFragment, "account");
                    accountBtn.setChecked(true);
                }else if(tag.equals("pay")){
                    if (payFragment == null)
                        payFragment = new PayFragment();
                    switchFragment(payFragment,"pay");
                    payBtn.setChecked(true);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered from the same activity they were registered on; the null
        // checks cover a view that was never created.
        if (broadcast!=null)
            getActivity().unregisterReceiver(broadcast);
        if (deleteBroadcast!=null)
            getActivity().unregisterReceiver(deleteBroadcast);
    }
}
