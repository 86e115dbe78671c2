/*
 * Builds the account page: it shows the user's name, channel, login code, last login time and head
 * image, and fills a grid of menu entries chosen by the role that the host MainActivity reports.
 * The role is stored in Constant.ROLEPERSSION, so the grid's click handler maps each tapped
 * position back to the same list that getMyItemList built. onClick handles logout, terms and
 * privacy. Logout asks for confirmation, then posts a quit request. An accepted reply clears the
 * stored login and opens LoginActivity. The host must be a MainActivity, because getActivity() is
 * cast to it throughout.
 */
package com.ixvorio.agent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.AboutMeActivity;
import com.ixvorio.agent.activity.ChangePasswordActivity;
import com.ixvorio.agent.activity.HistoryCardActivity;
import com.ixvorio.agent.activity.LoginActivity;
import com.ixvorio.agent.activity.MainActivity;
import com.ixvorio.agent.activity.MyCardActivity;
import com.ixvorio.agent.activity.MyPhoneActivity;
import com.ixvorio.agent.activity.SalesorderActivity;
import com.ixvorio.agent.activity.TerminalResourcestActivity;
import com.ixvorio.agent.activity.UserActivity;
import com.ixvorio.agent.adapter.MyItemAdapter;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.bean.MyItemBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.GetUser;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.HxTimeUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.PhotoUtil;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.SharedPreferencesUtils;
import com.ixvorio.agent.widget.SelfAdaptionGridView;

import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Logout row; tapping it opens the confirmation dialog in onClick.
     */
    private RelativeLayout finish;
    private TextView server,privacy;
    private ImageView my_head_ico;
    private TextView my_username_tv,my_chnlname_tv,my_usercode_tv,my_lastlogin_tv;
    private SelfAdaptionGridView my_item_gv;
    /**
     * Menu entries shown in the grid; their order must match the position checks in myItemClick.
     */
    private List<MyItemBean>datalist;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the view is not attached here; the fragment manager adds it
        // after this returns.
        return inflater.inflate(R.layout.fragment_my,null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findviewbyId();
        initdata();
        initview();
    }

    /**
     * 刷新头像显示
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onViewCreated, so a head image changed on
        // another screen shows when the user comes back.
        Bitmap bitmap= PhotoUtil.GetBitmapByPath(GetUser.getUserHead(getActivity()));
        if(bitmap!=null){
            my_head_ico.setImageBitmap(bitmap);
        }else{
            my_head_ico.setImageResource(R.drawable.head_ico);
        }
    }
    private void findviewbyId() {
        // Views are looked up through the hosting activity's hierarchy rather than the inflated
        // view, so this relies on the fragment layout already being in that hierarchy when
        // onViewCreated calls it.
        my_head_ico=getActivity().findViewById(R.id.my_head_ico);
        my_username_tv=getActivity().findViewById(R.id.my_username_tv);
        my_username_tv.setText(GetUser.getUserName(getActivity()));
        my_chnlname_tv=getActivity().findViewById(R.id.my_chnlname_tv);
        my_chnlname_tv.setText(GetUser.getChnlName(getActivity()));
        my_lastlogin_tv=getActivity().findViewById(R.id.my_lastlogin_tv);
        // The stored last-login time is passed through HxTimeUtil.GetNewTime before display
        // instead of being shown as stored.
        my_lastlogin_tv.setText(HxTimeUtil.GetNewTime(GetUser.getLastLoginTime(getActivity())));
        //退出登录
        finish=getActivity().findViewById(R.id.finish);
        finish.setOnClickListener(this);
        //服务协议
        server=getActivity().findViewById(R.id.server);
        server.setOnClickListener(this);
        //隐私政策
        privacy=getActivity().findViewById(R.id.privacy);
        privacy.setOnClickListener(this);
        my_usercode_tv=getActivity().findViewById(R.id.my_usercode_tv);
        my_usercode_tv.setText(GetUser.getLoginName(getActivity()));

        //我的项
        my_item_gv=getActivity().findViewById(R.id.my_item_gv);
        my_item_gv.setOnItemClickListener(new myItemClick());

        // The role goes into a shared static field because myItemClick reads it later on each tap;
        // if it changed between building the list and a tap, positions would open the wrong
        // screen.
        Constant.ROLEPERSSION=((MainActivity)getActivity()).GetRolePermision(getActivity());
        // Only role 0 gets a different list: role 2, role 1 and any other value, such as 5, all
        // reach getMyItemList with a non-zero argument and get the same eight entries.
        if(Constant.ROLEPERSSION==2){
            datalist=getMyItemList(2);
        }else if(Constant.ROLEPERSSION==0){
            datalist=getMyItemList(0);
        }else{
            datalist=getMyItemList(1);
        }
        MyItemAdapter adapter=new MyItemAdapter(getActivity(),datalist);
        my_item_gv.setAdapter(adapter);
    }

    /**
     * Returns a fresh list of icon/name pairs. With 0 it holds three entries: user data, set
     * password, about me. With any other value it holds eight: five resource and order entries,
     * then those same three.
     */
    private List<MyItemBean> getMyItemList(int function) {
        List<MyItemBean>list=new ArrayList<>();
        if(function==0){
            MyItemBean item1=new MyItemBean();
            item1.setItemImage(R.drawable.user_iv);
            item1.setItemName(getActivity().getString(R.string.userdata));
            list.add(item1);

            MyItemBean item2=new MyItemBean();
            item2.setItemImage(R.drawable.setpwd_iv);
            item2.setItemName(getActivity().getString(R.string.setpassword));
            list.add(item2);

            MyItemBean item3=new MyItemBean();
            item3.setItemImage(R.drawable.aboutme_iv);
            item3.setItemName(getActivity().getString(R.string.aboutme));
            list.add(item3);
        }else{
            MyItemBean item1=new MyItemBean();
            item1.setItemImage(R.drawable.userdata_iv);
            item1.setItemName(getActivity().getString(R.string.cardremanagement));
            list.add(item1);

            MyItemBean item2=new MyItemBean();
            item2.setItemImage(R.drawable.historyresource_iv);
            item2.setItemName(getActivity().getString(R.string.historycard));
            list.add(item2);

            MyItemBean item3=new MyItemBean();
            item3.setItemImage(R.drawable.numberresource_iv);
            item3.setItemName(getActivity().getString(R.string.numbermanagement));
            list.add(item3);

            MyItemBean item4=new MyItemBean();
            item4.setItemImage(R.drawable.terminalresources_iv);
            item4.setItemName(getActivity().getString(R.string.terminalresources));
            list.add(item4);

            MyItemBean item5=new MyItemBean();
            item5.setItemImage(R.drawable.salesorder_iv);
            item5.setItemName(getActivity().getString(R.string.salesorder));
            list.add(item5);

            MyItemBean item6=new MyItemBean();
            item6.setItemImage(R.drawable.user_iv);
            item6.setItemName(getActivity().getString(R.string.userdata));
            list.add(item6);

            MyItemBean item7=new MyItemBean();
            item7.setItemImage(R.drawable.setpwd_iv);
            item7.setItemName(getActivity().getString(R.string.setpassword));
            list.add(item7);

            MyItemBean item8=new MyItemBean();
            item8.setItemImage(R.drawable.aboutme_iv);
            item8.setItemName(getActivity().getString(R.string.aboutme));
            list.add(item8);
        }
        return list;
    }

    private void initdata() {
    }

    private void initview() {

    }
    @Override
    public void onClick(View v) {
        // Only the three views registered in findviewbyId reach here; any other id falls through
        // the switch and does nothing.
        switch (v.getId()){
            case R.id.finish:
                // The warning dialog has two actions: cancel only hides it, while confirm hides
                // it, shows the waiting text and starts the logout request.
                LemonHello.getWarningHello(getActivity().getResources().getString(R.string.loginouttip),"") .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                })) .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        ((MainActivity)getActivity()).showWaiteWithText("请求中...");
                        // The wait dialog shown just above is closed in the request's onFinished,
                        // not here.
                        Loginout();
                    }
                })) .show(getActivity());
                break;
            case R.id.server:
                Uri uri = Uri.parse("https://mp.weixin.qq.com/s?__biz=MzA5Mzg0NzQxNg==&mid=504427779&idx=1&sn=26edd7d80e41944a89040e4a3484f72d");
                // ACTION_VIEW hands the address to whatever app handles web links, usually the
                // browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.privacy:
                Uri uri1 = Uri.parse("https://dwz.cn/l3IR6UnH");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Registers this method by name with the activity through a ReActionMethod, then posts the
     * quit request with the current token on a new thread.
     */
    public void Loginout() {
        ReActionMethod actionMethod=new ReActionMethod();
        // The null arguments mean no parameters are recorded with the method name.
        actionMethod.setActionMethod(this,"Loginout",null,null);
        ((MainActivity)getActivity()).setMethod(actionMethod);
        new Thread() {
            public void run() {
                //初始化RequestParams，添加请求参数
                RequestParams params = new RequestParams("http://api.backend.example/api/user/quit");
                params.setCharset("UTF-8");

                // The body is an empty JSON object, so both the header helper and the request body
                // receive "{}".
                JSONObject json = new JSONObject();
                String token = ((MainActivity)getActivity()).GetToken(getActivity());
                // The header helper receives the token and the same body string that is sent on
                // the next line.
                RequestAddHeader.addHeader(token, json.toString(), params);
                params.setBodyContent(json.toString());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        LogUtils.d("result------", result);

                        RequestResultBean requestbean = ResultUtils.GetResultBean(result);
                        // The null check covers a reply that arrives after the fragment has been
                        // detached. Navigation happens only when the activity's CheckCode accepts
                        // the parsed result.
                        if (getActivity() != null && ((MainActivity)getActivity()).CheckCode(requestbean)) {
                            Intent itent=new Intent(getActivity(),LoginActivity.class);

                            // The saved name and password are read into the extras before they are
                            // removed below; reversing the order would send the "" defaults
                            // instead.
                            itent.putExtra("EXTRA_LOGINNAME",SharedPreferencesUtils.getPreferences(getActivity()).getString("SHARELOGINNAME",""));
                            itent.putExtra("EXTRA_LOGINPASSWORD",SharedPreferencesUtils.getPreferences(getActivity()).getString("SHARELOGINPWD",""));

                            SharedPreferencesUtils.removeShareValue(getActivity(),"SHARELOGINPWD");
                            SharedPreferencesUtils.removeShareValue(getActivity(),"SHARELOGINNAME");

                            ((MainActivity)getActivity()).turnActivity(itent);

                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures are only logged; the user stays logged in, and onFinished still
                        // closes the wait dialog.
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                        MainActivity activity = (MainActivity)getActivity();
                        // The activity can be gone by the time the request finishes, so the dialog
                        // is dismissed only when one is still attached.
                        if (activity != null) {
                            activity.dismissWaitDialog();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Translates a grid position into the screen to open. The branch is chosen by the current
     * Constant.ROLEPERSSION, and each position must line up with the order in getMyItemList.
     */
    private class myItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(Constant.ROLEPERSSION==0){
                if(position==0){
                    Intent itent0 = new Intent(getActivity(),UserActivity.class);
                    startActivity(itent0);
                }else if(position==1){
                    Intent itent1 = new Intent(getActivity(), ChangePasswordActivity.class);
                    // Started on the activity rather than the fragment, so the result with request
                    // code 0 is delivered to the activity's onActivityResult.
                    getActivity().startActivityForResult(itent1,0);
                }else if(position==2){
                    Intent itent2 = new Intent(getActivity(), AboutMeActivity.class);
                    startActivity(itent2);
                }
            }else{
                if(position==0){
                    Intent itent0 = new Intent(getActivity(), MyCardActivity.class);
                    startActivity(itent0);
                }else if(position==1){
                    Intent itent1 = new Intent(getActivity(), HistoryCardActivity.class);
                    startActivity(itent1);
                }else if(position==2){
                    Intent itent2 = new Intent(getActivity(), MyPhoneActivity.class);
                    startActivity(itent2);
                }else  if(position==3){
                    Intent itent3 = new Intent(getActivity(), TerminalResourcestActivity.class);
                    startActivity(itent3);
                }else if(position==4){
                    Intent itent4 = new Intent(getActivity(), SalesorderActivity.class);
                    startActivity(itent4);
                }else if(position==5){
                    Intent itent5 = new Intent(getActivity(),UserActivity.class);
                    startActivity(itent5);
                }else if(position==6){
                    Intent itent6 = new Intent(getActivity(), ChangePasswordActivity.class);
                    getActivity().startActivityForResult(itent6,0);
                }else if(position==7){
                    Intent itent7 = new Intent(getActivity(), AboutMeActivity.class);
                    startActivity(itent7);
                }
            }
        }
    }
}
