/*
 * Builds the home screen inside MainActivity: a header with the stored user's photo, name, login
 * and channel; two figures, a count from the openCard request and the account balance; and a grid
 * of feature tiles chosen by Constant.ROLEPERSSION plus the ROLECMCC and ROLECUCC flags.
 * findviewbyid looks up the views, fills the header and builds datalist once per view. GetData and
 * GetCardData then start background requests whose callbacks update the figures and a badge on the
 * third tile. These requests run from onViewCreated unless a count is already held, on every
 * onResume, and on each pull-to-refresh. Taps go through homeItemClick, which either opens the
 * activity stored on a tile or acts on the tile's position, so list order and the position
 * branches must stay in step.
 */
package com.ixvorio.agent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.AccountActivity;
import com.ixvorio.agent.activity.AccountStateActivity;
import com.ixvorio.agent.activity.BeautifulMallActivity;
import com.ixvorio.agent.activity.BeautifulOrderActivity;
import com.ixvorio.agent.activity.CardReceiveActivity;
import com.ixvorio.agent.activity.HistoryDataActivity;
import com.ixvorio.agent.activity.MainActivity;
import com.ixvorio.agent.activity.MessageActivity;
import com.ixvorio.agent.activity.RechargeActivity;
import com.ixvorio.agent.activity.ShareBeautifulOrderActivity;
import com.ixvorio.agent.activity.ShareMallActivity;
import com.ixvorio.agent.activity.SignInformActivity;
import com.ixvorio.agent.activity.TerminalReceiveActivity;
import com.ixvorio.agent.activity.TreminalSalesActivity;
import com.ixvorio.agent.adapter.HomeItemAdapter;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.bean.HomeItemBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.home.cmccwrite.activity.WriteCMIccIdActivity;
import com.ixvorio.agent.home.cuccwrite.activity.ChoiceNumberActivity;
import com.ixvorio.agent.methods.GetUser;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.PhotoUtil;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.SelfAdaptionGridView;
import com.ixvorio.agent.widget.dialog.RechDialogConfirm;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every request, the role lookup and the token lookup cast getActivity() to MainActivity, so the
 * fragment works only when that activity hosts it.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView home_head_iv;
    private TextView home_username_tv;
    private TextView home_usernumber_tv;
    private TextView home_chnlname_tv;
    private SelfAdaptionGridView item_gv;
    private LinearLayout home_message_ll;
    private LinearLayout history_data_ll;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Loaded from the Medium.otf asset in onViewCreated and applied only to today_account_tv.
     */
    private Typeface typeFace;
    private Button tv_charge;

    private TextView today_account_tv;
    private TextView fee_account_tv;
    /**
     * Set to true on the UI thread once a count has been shown. onViewCreated then skips its own
     * fetch, but onResume still fetches every time.
     */
    private boolean mDataIsGet = false;
    /**
     * -1 means no count has arrived yet. Any other value is the last count parsed from the
     * openCard response, and findviewbyid writes it back when the views are rebuilt.
     */
    private int count = -1;

    /**
     * The same list instance is handed to itemAdapter. The badge code and homeItemClick index into
     * it by position, so index 2 must be the card resource confirmation tile whenever the role is
     * 1 or 2.
     */
    private List<HomeItemBean> datalist;

    private HomeItemAdapter itemAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The typeface has to exist before findviewbyid runs, because that method applies it to
        // today_account_tv.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Medium.otf");
        findviewbyid();
        // Skips the first fetch when a count is already held, as when the view is rebuilt but the
        // fragment instance survives. onResume, which follows, fetches anyway.
        if (!mDataIsGet) {
            GetData();
            GetCardData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a photo changed while another screen was open shows on
        // return. When PhotoUtil returns null for the stored path, the bundled head_ico drawable
        // is shown instead.
        Bitmap bitmap = PhotoUtil.GetBitmapByPath(GetUser.getUserHead(getActivity()));
        if (bitmap != null) {
            home_head_iv.setImageBitmap(bitmap);
        } else {
            home_head_iv.setImageResource(R.drawable.head_ico);
        }
        // Refreshes both figures and the card badge each time the fragment resumes, for example on
        // return from an activity opened by a tile.
        GetData();
        GetCardData();
    }

    /**
     * Views are found through getActivity().findViewById, which searches the whole activity
     * hierarchy rather than only this fragment's view, so these IDs must not repeat elsewhere in
     * that hierarchy. The method also writes the login name, channel name and role into Constant
     * statics. The badge and click code below reads ROLEPERSSION from there.
     */
    private void findviewbyid() {
        pullToRefreshLayout = getActivity().findViewById(R.id.pullToRefreshLayout);
        // Only pull-down refresh is used, so loadMore stays empty.
        pullToRefreshLayout.setCanLoadMore(false);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Both fetches run on each pull. Only GetData's callbacks end the refresh
                // animation.
                GetData();
                GetCardData();
            }

            @Override
            public void loadMore() {

            }
        });
        today_account_tv = getActivity().findViewById(R.id.today_account_tv);
        today_account_tv.setTypeface(typeFace);
        // Restores a count fetched before the view was rebuilt. At -1 the layout's default text
        // stays.
        if (count != -1) {
            today_account_tv.setText(count + "");
        }
        home_head_iv = getActivity().findViewById(R.id.home_head_iv);
        home_username_tv = getActivity().findViewById(R.id.home_username_tv);
        home_username_tv.setText(GetUser.getUserName(getActivity()));
        home_usernumber_tv = getActivity().findViewById(R.id.home_usernumber_tv);
        home_usernumber_tv.setText(GetUser.getLoginName(getActivity()));
        Constant.LOGIN_NAME = GetUser.getLoginName(getActivity());
        home_chnlname_tv = getActivity().findViewById(R.id.home_chnlname_tv);
        home_chnlname_tv.setText(GetUser.getChnlName(getActivity()));
        Constant.CHANNEL_NAME = GetUser.getChnlName(getActivity());
        home_message_ll = getActivity().findViewById(R.id.home_message_ll);
        home_message_ll.setOnClickListener(this);
        history_data_ll = getActivity().findViewById(R.id.history_data_ll);
        history_data_ll.setOnClickListener(this);
        item_gv = getActivity().findViewById(R.id.item_gv);
        item_gv.setOnItemClickListener(new homeItemClick());
        tv_charge = getActivity().findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);
        // The role value picks the tile set. 0 gives only the two premium-number tiles; 2 adds
        // that pair after the seven base tiles; 3 adds the shared-number pair instead; 4 adds both
        // pairs; any other value gives just the seven base tiles. Example: role 4 yields 11 tiles
        // before any card-writing extras.
        Constant.ROLEPERSSION = ((MainActivity) getActivity()).GetRolePermision(getActivity());
        if (Constant.ROLEPERSSION == 2) {//带靓号
            datalist = getHomeItemList(2);
        } else if (Constant.ROLEPERSSION == 0) {//只有靓号
            datalist = getHomeItemList(0);
        } else if (Constant.ROLEPERSSION == 3) {//带共享号码
            datalist = getHomeItemList(3);
        } else if (Constant.ROLEPERSSION == 4) {//带靓号和共享号码
            datalist = getHomeItemList(4);
        } else {//不带靓号和共享号码
            datalist = getHomeItemList(1);
        }
        itemAdapter = new HomeItemAdapter(getActivity(), datalist);
        item_gv.setAdapter(itemAdapter);
        // Looked up last. Only the balance callback in GetData writes to it.
        fee_account_tv = getActivity().findViewById(R.id.fee_account_tv);
    }

    @Override
    public void onClick(View view) {
        // Handles the three header controls by view ID. Grid taps are handled separately by
        // homeItemClick.
        switch (view.getId()) {
            case R.id.history_data_ll:
                Intent intent1 = new Intent(getActivity(), HistoryDataActivity.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.home_message_ll:
                Intent intent2 = new Intent(getActivity(), MessageActivity.class);
                getActivity().startActivity(intent2);
                break;
            case R.id.tv_charge:
                // Shows the recharge notice. The first callback does nothing and the second starts
                // RechargeActivity. The fifth tile in homeItemClick builds the same dialog, so
                // text changes belong in both places.
                RechDialogConfirm dialog = new RechDialogConfirm(getActivity());
                dialog.setTitle("充值提示");
                dialog.setContent("1、本功能只对网点账户进行充值,费用将充入网点账户;\n" +
                        "2、若需对示例通信手机号进行充值，请前往示例通信公众号或示例通信掌厅进行办理.");
                dialog.setPositiveButton("取消");
                dialog.setNegativeButton("去充值");
                dialog.show(new RechDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {

                    }
                }, new RechDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Registers a ReActionMethod, holding this fragment and the name "GetData", with MainActivity.
     * It then starts two threads, each of which builds and posts one request: the open-card count
     * and the account balance. The threads only prepare the request; x.http().post returns at once
     * and results arrive in the callbacks. Each onFinished stops the pull-to-refresh animation
     * only when getIfAction() is false. Because both callbacks do this, whichever request finishes
     * first ends the animation.
     */
    public void GetData() {
        ReActionMethod reActionMethod = new ReActionMethod();
        // Both onFinished callbacks below read this same reActionMethod instance.
        reActionMethod.setActionMethod(this, "GetData", null, null);
        ((MainActivity) getActivity()).setMethod(reActionMethod);
        new Thread() {
            @Override
            public void run() {
                // The body is {"openCardType":1}. The response datas must be a JSON array whose
                // first object carries an integer count.
                final RequestParams params = new RequestParams("https://service.example/api/user/openCard");
                params.setCharset("UTF-8");
                JSONObject mjsonobject = new JSONObject();
                try {
                    mjsonobject.put("openCardType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", mjsonobject.toString());
                params.setBodyContent(mjsonobject.toString());
                // The token is fetched on the worker thread just before sending. RequestAddHeader
                // receives the token together with the exact body string and adds the headers to
                // params.
                String token = ((MainActivity) getActivity()).GetToken(getActivity());
                RequestAddHeader.addHeader(token, mjsonobject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        // CheckCode decides whether the response is usable. When it returns false,
                        // nothing here changes.
                        if (((MainActivity) getActivity()).CheckCode(bean)) {
                            try {
                                JSONArray jsonArray = new JSONArray(bean.getDatas());
                                // An empty array makes getJSONObject(0) throw JSONException, and
                                // so does a missing or non-integer count. The catch only prints
                                // the trace, so the field keeps its previous value and the text
                                // view is not updated.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                count = jsonObject.getInt("count");
                                // The text change runs on the UI thread. mDataIsGet is set there
                                // too, so it becomes true only once a count is actually shown.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDataIsGet = true;
                                        today_account_tv.setText(count + "");
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // onFinished follows success, error and cancellation alike, so a failed
                        // request still stops the animation as long as getIfAction() is false.
                        if (!reActionMethod.getIfAction()) {
                            pullToRefreshLayout.finishRefresh();
                            LogUtils.d("onFinished", "onFinished");
                        }
                    }
                });

            }
        }.start();
        //获取账户余额
        new Thread() {
            @Override
            public void run() {
                // The balance request sends an empty JSON object {} as its body.
                final RequestParams params = new RequestParams("https://service.example/api/account/appGetAcctInfo");
                params.setCharset("UTF-8");
                JSONObject mjsonobject = new JSONObject();
                LogUtils.d("json.toString()", mjsonobject.toString());
                params.setBodyContent(mjsonobject.toString());
                String token = ((MainActivity) getActivity()).GetToken(getActivity());
                RequestAddHeader.addHeader(token, mjsonobject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if (((MainActivity) getActivity()).CheckCode(bean)) {
                            // Unlike the count response, datas is parsed here with fastjson as a
                            // single object.
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(bean.getDatas());
                            // The balance is rounded half-up to two decimals before display. For
                            // example, 12.345 becomes "12.35", 12.344 becomes "12.34", and 7
                            // becomes "7.00".
                            final String fee = jsonObject.getBigDecimal("balance").setScale(2, RoundingMode.HALF_UP).toString();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fee_account_tv.setText(fee);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        if (!reActionMethod.getIfAction()) {
                            pullToRefreshLayout.finishRefresh();
                            LogUtils.d("onFinished", "onFinished");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Registers its own ReActionMethod under "GetCardData" and posts one request for cards waiting
     * to be received: page 1, at most 40 entries. The result only drives the badge on tile index
     * 2. Its onFinished just logs and never stops the refresh animation, which is left to
     * GetData's callbacks.
     */
    public void GetCardData() {
        ReActionMethod reActionMethod = new ReActionMethod();
        reActionMethod.setActionMethod(this, "GetCardData", null, null);
        ((MainActivity) getActivity()).setMethod(reActionMethod);
        new Thread() {
            @Override
            public void run() {
                final RequestParams params = new RequestParams("https://service.example/api/user/waitResCard");
                params.setCharset("UTF-8");
                JSONObject mjsonobject = new JSONObject();
                try {
                    mjsonobject.put("page", 1);
                    mjsonobject.put("limit", 40);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", mjsonobject.toString());
                params.setBodyContent(mjsonobject.toString());
                String token = ((MainActivity) getActivity()).GetToken(((MainActivity) getActivity()));
                RequestAddHeader.addHeader(token, mjsonobject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // Holds the parsed array so the UI-thread Runnable below can check its length.
                    private JSONArray myJsonArray;

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if (((MainActivity) getActivity()).CheckCode(bean)) {
                            try {
                                myJsonArray = new JSONArray(bean.getDatas());
                                // Sets the badge to 1 on tile index 2 only when at least one card
                                // is waiting and the role is 1 or 2. Roles 3 and 4 also have that
                                // tile at index 2 but get no badge. An empty array leaves the
                                // badge as it was; only tapping the tile clears it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        /**有待接收的卡源时，在卡资源确认项上显示角标*/
                                        if (myJsonArray.length() > 0 && (Constant.ROLEPERSSION == 1 || Constant.ROLEPERSSION == 2)) {
                                            datalist.get(2).setBadge(1);
                                            itemAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                    }
                });
            }
        }.start();

    }

    /**
     * Returns a new list for role code i. Sets 1 to 4 all start with the same seven base tiles in
     * fixed order: account opening, status query, card resource confirmation, payment on behalf,
     * account recharge, terminal sales and terminal receipt. Set 2 then adds the premium-number
     * pair, set 3 the shared-number pair, and set 4 both. Set 0 holds only the premium pair. None
     * of these tiles carries a class name, so homeItemClick interprets them by position alone.
     */
    private List<HomeItemBean> getHomeItemList(int i) {
        List<HomeItemBean> homeItemBeenList = new ArrayList<HomeItemBean>();
        if (i == 0) {
            HomeItemBean homeItemBean1 = new HomeItemBean();
            homeItemBean1.setItemImage(R.drawable.prettyphonebuy);
            homeItemBean1.setItemName("靓号抢购");
            HomeItemBean homeItemBean2 = new HomeItemBean();
            homeItemBean2.setItemImage(R.drawable.prettyphoneorder);
            homeItemBean2.setItemName("靓号订单");
            homeItemBeenList.add(homeItemBean1);
            homeItemBeenList.add(homeItemBean2);
        } else if (i == 1) {
            HomeItemBean homeItemBean1 = new HomeItemBean();
            homeItemBean1.setItemImage(R.drawable.home_account);
            homeItemBean1.setItemName("开户");
            HomeItemBean homeItemBean2 = new HomeItemBean();
            homeItemBean2.setItemImage(R.drawable.account_state);
            homeItemBean2.setItemName("开户状态查询");
            HomeItemBean homeItemBean3 = new HomeItemBean();
            homeItemBean3.setItemImage(R.drawable.source_sure);
            homeItemBean3.setItemName("卡资源确认");
            HomeItemBean homeItemBean4 = new HomeItemBean();
            homeItemBean4.setItemImage(R.drawable.home_pay);
            homeItemBean4.setItemName("代缴费");
            HomeItemBean homeItemBean5 = new HomeItemBean();
            homeItemBean5.setItemImage(R.drawable.account_recharge);
            homeItemBean5.setItemName("账户充值");
            HomeItemBean homeItemBean6 = new HomeItemBean();
            homeItemBean6.setItemImage(R.drawable.terminal_receive);
            homeItemBean6.setItemName("终端销售");
            HomeItemBean homeItemBean7 = new HomeItemBean();
            homeItemBean7.setItemImage(R.drawable.terminal_sales);
            homeItemBean7.setItemName("终端接收");
            homeItemBeenList.add(homeItemBean1);
            homeItemBeenList.add(homeItemBean2);
            homeItemBeenList.add(homeItemBean3);
            homeItemBeenList.add(homeItemBean4);
            homeItemBeenList.add(homeItemBean5);
            homeItemBeenList.add(homeItemBean6);
            homeItemBeenList.add(homeItemBean7);
        } else if (i == 2) {//带靓号
            HomeItemBean homeItemBean1 = new HomeItemBean();
            homeItemBean1.setItemImage(R.drawable.home_account);
            homeItemBean1.setItemName("开户");
            HomeItemBean homeItemBean2 = new HomeItemBean();
            homeItemBean2.setItemImage(R.drawable.account_state);
            homeItemBean2.setItemName("开户状态查询");
            HomeItemBean homeItemBean3 = new HomeItemBean();
            homeItemBean3.setItemImage(R.drawable.source_sure);
            homeItemBean3.setItemName("卡资源确认");
            HomeItemBean homeItemBean4 = new HomeItemBean();
            homeItemBean4.setItemImage(R.drawable.home_pay);
            homeItemBean4.setItemName("代缴费");
            HomeItemBean homeItemBean5 = new HomeItemBean();
            homeItemBean5.setItemImage(R.drawable.account_recharge);
            homeItemBean5.setItemName("账户充值");
            HomeItemBean homeItemBean6 = new HomeItemBean();
            homeItemBean6.setItemImage(R.drawable.terminal_receive);
            homeItemBean6.setItemName("终端销售");
            HomeItemBean homeItemBean7 = new HomeItemBean();
            homeItemBean7.setItemImage(R.drawable.terminal_sales);
            homeItemBean7.setItemName("终端接收");
            HomeItemBean homeItemBean8 = new HomeItemBean();
            homeItemBean8.setItemImage(R.drawable.prettyphonebuy);
            homeItemBean8.setItemName("靓号抢购");
            HomeItemBean homeItemBean9 = new HomeItemBean();
            homeItemBean9.setItemImage(R.drawable.prettyphoneorder);
            homeItemBean9.setItemName("靓号订单");
            homeItemBeenList.add(homeItemBean1);
            homeItemBeenList.add(homeItemBean2);
            homeItemBeenList.add(homeItemBean3);
            homeItemBeenList.add(homeItemBean4);
            homeItemBeenList.add(homeItemBean5);
            homeItemBeenList.add(homeItemBean6);
            homeItemBeenList.add(homeItemBean7);
            homeItemBeenList.add(homeItemBean8);
            homeItemBeenList.add(homeItemBean9);
        } else if (i == 3) {//带共享号码
            HomeItemBean homeItemBean1 = new HomeItemBean();
            homeItemBean1.setItemImage(R.drawable.home_account);
            homeItemBean1.setItemName("开户");
            HomeItemBean homeItemBean2 = new HomeItemBean();
            homeItemBean2.setItemImage(R.drawable.account_state);
            homeItemBean2.setItemName("开户状态查询");
            HomeItemBean homeItemBean3 = new HomeItemBean();
            homeItemBean3.setItemImage(R.drawable.source_sure);
            homeItemBean3.setItemName("卡资源确认");
            HomeItemBean homeItemBean4 = new HomeItemBean();
            homeItemBean4.setItemImage(R.drawable.home_pay);
            homeItemBean4.setItemName("代缴费");
            HomeItemBean homeItemBean5 = new HomeItemBean();
            homeItemBean5.setItemImage(R.drawable.account_recharge);
            homeItemBean5.setItemName("账户充值");
            HomeItemBean homeItemBean6 = new HomeItemBean();
            homeItemBean6.setItemImage(R.drawable.terminal_receive);
            homeItemBean6.setItemName("终端销售");
            HomeItemBean homeItemBean7 = new HomeItemBean();
            homeItemBean7.setItemImage(R.drawable.terminal_sales);
            homeItemBean7.setItemName("终端接收");
            HomeItemBean homeItemBean8 = new HomeItemBean();
            homeItemBean8.setItemImage(R.drawable.sharednumberpool);
            homeItemBean8.setItemName("共享号码池");
            HomeItemBean homeItemBean9 = new HomeItemBean();
            homeItemBean9.setItemImage(R.drawable.order);
            homeItemBean9.setItemName("共享号码订单");
            homeItemBeenList.add(homeItemBean1);
            homeItemBeenList.add(homeItemBean2);
            homeItemBeenList.add(homeItemBean3);
            homeItemBeenList.add(homeItemBean4);
            homeItemBeenList.add(homeItemBean5);
            homeItemBeenList.add(homeItemBean6);
            homeItemBeenList.add(homeItemBean7);
            homeItemBeenList.add(homeItemBean8);
            homeItemBeenList.add(homeItemBean9);
        } else if (i == 4) {//带靓号和共享号码
            HomeItemBean homeItemBean1 = new HomeItemBean();
            homeItemBean1.setItemImage(R.drawable.home_account);
            homeItemBean1.setItemName("开户");
            HomeItemBean homeItemBean2 = new HomeItemBean();
            homeItemBean2.setItemImage(R.drawable.account_state);
            homeItemBean2.setItemName("开户状态查询");
            HomeItemBean homeItemBean3 = new HomeItemBean();
            homeItemBean3.setItemImage(R.drawable.source_sure);
            homeItemBean3.setItemName("卡资源确认");
            HomeItemBean homeItemBean4 = new HomeItemBean();
            homeItemBean4.setItemImage(R.drawable.home_pay);
            homeItemBean4.setItemName("代缴费");
            HomeItemBean homeItemBean5 = new HomeItemBean();
            homeItemBean5.setItemImage(R.drawable.account_recharge);
            homeItemBean5.setItemName("账户充值");
            HomeItemBean homeItemBean6 = new HomeItemBean();
            homeItemBean6.setItemImage(R.drawable.terminal_receive);
            homeItemBean6.setItemName("终端销售");
            HomeItemBean homeItemBean7 = new HomeItemBean();
            homeItemBean7.setItemImage(R.drawable.terminal_sales);
            homeItemBean7.setItemName("终端接收");
            HomeItemBean homeItemBean8 = new HomeItemBean();
            homeItemBean8.setItemImage(R.drawable.prettyphonebuy);
            homeItemBean8.setItemName("靓号抢购");
            HomeItemBean homeItemBean9 = new HomeItemBean();
            homeItemBean9.setItemImage(R.drawable.prettyphoneorder);
            homeItemBean9.setItemName("靓号订单");
            HomeItemBean homeItemBean10 = new HomeItemBean();
            homeItemBean10.setItemImage(R.drawable.sharednumberpool);
            homeItemBean10.setItemName("共享号码池");
            HomeItemBean homeItemBean11 = new HomeItemBean();
            homeItemBean11.setItemImage(R.drawable.order);
            homeItemBean11.setItemName("共享号码订单");
            homeItemBeenList.add(homeItemBean1);
            homeItemBeenList.add(homeItemBean2);
            homeItemBeenList.add(homeItemBean3);
            homeItemBeenList.add(homeItemBean4);
            homeItemBeenList.add(homeItemBean5);
            homeItemBeenList.add(homeItemBean6);
            homeItemBeenList.add(homeItemBean7);
            homeItemBeenList.add(homeItemBean8);
            homeItemBeenList.add(homeItemBean9);
            homeItemBeenList.add(homeItemBean10);
            homeItemBeenList.add(homeItemBean11);
        }

        // The card-writing tiles are appended after the role set and carry their activity class,
        // so homeItemClick opens them directly whatever their position. Example: role 1 with both
        // flags set gives 9 tiles, and the card-writing tiles sit at positions 7 and 8. An i
        // outside 0 to 4 would leave only these extras.
        if (Constant.ROLECMCC == 1) {
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setClassName(WriteCMIccIdActivity.class);
            homeItemBean.setItemImage(R.drawable.cmcc_write);
            homeItemBean.setItemName("移动写卡");
            homeItemBeenList.add(homeItemBean);
        }
        if (Constant.ROLECUCC == 1) {
            HomeItemBean homeItemBean = new HomeItemBean();
            homeItemBean.setItemImage(R.drawable.cucc_write);
            homeItemBean.setClassName(ChoiceNumberActivity.class);
            homeItemBean.setItemName("联通写卡");
            homeItemBeenList.add(homeItemBean);
        }
        return homeItemBeenList;
    }

    /**
     * Routes a tile tap. A tile with a class name opens that class. Otherwise the position chooses
     * the target, and some positions also read Constant.ROLEPERSSION because the same slot holds
     * different tiles for different roles. Reordering getHomeItemList without changing these
     * branches sends taps to the wrong screen.
     */
    private class homeItemClick implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Checked first so that card-writing tiles never reach the position branches. Those
            // tiles can sit as low as positions 2 and 3, as in role 0's list.
            if (datalist.get(position).getClassName() != null) {
                Intent intent = new Intent(getActivity(), datalist.get(position).getClassName());
                getActivity().startActivity(intent);
                return;
            }
            // In role 0's list position 0 is premium-number purchase; in the lists for roles 1 to
            // 4 it is account opening. Position 1 follows the same split between premium orders
            // and status query.
            if (position == 0) {//开户、靓号抢购
                if (Constant.ROLEPERSSION == 1 || Constant.ROLEPERSSION == 2 || Constant.ROLEPERSSION == 3 || Constant.ROLEPERSSION == 4) {
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BeautifulMallActivity.class);
                    getActivity().startActivity(intent);
                }
            } else if (position == 1) {//开户状态查询、靓号订单
                if (Constant.ROLEPERSSION == 1 || Constant.ROLEPERSSION == 2 || Constant.ROLEPERSSION == 3 || Constant.ROLEPERSSION == 4) {
                    Intent intent = new Intent(getActivity(), AccountStateActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BeautifulOrderActivity.class);
                    getActivity().startActivity(intent);
                }
            } else if (position == 2) {//卡资源确认
                // Tapping the card resource tile clears the badge set by GetCardData, under the
                // same role 1 or 2 condition, before CardReceiveActivity opens. The next
                // GetCardData run sets the badge again if cards are still waiting.
                if (Constant.ROLEPERSSION == 1 || Constant.ROLEPERSSION == 2) {
                    datalist.get(2).setBadge(0);
                    itemAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(getActivity(), CardReceiveActivity.class);
                getActivity().startActivity(intent);
            } else if (position == 3) {//代缴费
                // Requests a switch to the payment screen by broadcasting the
                // SWITCHFRAGMEN_BROADCAST action with WITCHFRAGMENT set to "pay". A receiver
                // registered for that action performs the switch, not this fragment.
                Intent intent = new Intent("SWITCHFRAGMEN_BROADCAST");
                intent.putExtra("WITCHFRAGMENT", "pay");
                getActivity().sendBroadcast(intent);
            } else if (position == 4) {//账户充值
                // Same recharge notice and callbacks as the header recharge button in onClick.
                RechDialogConfirm dialog = new RechDialogConfirm(getActivity());
                dialog.setTitle("充值提示");
                dialog.setContent("1、本功能只对网点账户进行充值,费用将充入网点账户;\n" +
                        "2、若需对示例通信手机号进行充值，请前往示例通信公众号或示例通信掌厅进行办理.");
                dialog.setPositiveButton("取消");
                dialog.setNegativeButton("去充值");
                dialog.show(new RechDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {

                    }
                }, new RechDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
            } else if (position == 5) {//终端销售
                Intent intent = new Intent(getActivity(), TreminalSalesActivity.class);
                getActivity().startActivity(intent);
            } else if (position == 6) {//终端接收
                Intent intent = new Intent(getActivity(), TerminalReceiveActivity.class);
                getActivity().startActivity(intent);
            } else if (position == 7) {//靓号抢购
                // Position 7 is premium-number purchase in the role 2 and role 4 lists and the
                // shared-number pool in role 3's list. In the role 0 and role 1 lists, this
                // position holds only a card-writing tile, which was already handled by the
                // class-name check.
                if (Constant.ROLEPERSSION == 0 || Constant.ROLEPERSSION == 2 || Constant.ROLEPERSSION == 4) {//跳转到靓号抢购页面
                    Intent intent = new Intent(getActivity(), BeautifulMallActivity.class);
                    getActivity().startActivity(intent);
                } else {//共享号码池
                    Intent intent = new Intent(getActivity(), ShareMallActivity.class);
                    getActivity().startActivity(intent);
                }
            } else if (position == 8) {//靓号订单
                // Position 8 follows the same split as position 7, between premium orders and
                // shared-number orders. Positions 9 and 10 exist only in role 4's list, where the
                // shared-number pair follows the premium pair.
                if (Constant.ROLEPERSSION == 0 || Constant.ROLEPERSSION == 2 || Constant.ROLEPERSSION == 4) {
                    Intent intent = new Intent(getActivity(), BeautifulOrderActivity.class);
                    getActivity().startActivity(intent);
                } else {//共享号码订单
                    Intent intent = new Intent(getActivity(), ShareBeautifulOrderActivity.class);
                    getActivity().startActivity(intent);
                }
            } else if (position == 9) {
                //共享号码池
                Intent intent = new Intent(getActivity(), ShareMallActivity.class);
                getActivity().startActivity(intent);
            } else if (position == 10) {
                //共享号码订单
                Intent intent = new Intent(getActivity(), ShareBeautifulOrderActivity.class);
                getActivity().startActivity(intent);
            } else if (position == 11) {
                // Starts the activity through the fragment's own startActivity rather than the
                // host activity's.
                Intent intent = new Intent(getActivity(), SignInformActivity.class);
                startActivity(intent);
            }
        }
    }
}
