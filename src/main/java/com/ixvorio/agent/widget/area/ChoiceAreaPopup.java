/*
 * Shows a bottom popup where the user picks a province and then a city, loading each level's list
 * from a remote area service and reporting the final choice through a listener. bottomwindow
 * inflates and shows the popup, requests the province list and binds the shared mList to a
 * MyAreaAdapter. getAddress posts the query and, on code 200, refills mList in place and refreshes
 * the adapter. checkType is the step state read by onItemClick: 1 means the rows are provinces, 2
 * means cities. Picking a province stores provinceCode and loads its cities; picking a city calls
 * the OnCityClickListener.
 */
package com.ixvorio.agent.widget.area;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.AreaResultBean;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChoiceAreaPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
    private String mToken;
    private PopupWindow popupWindow;
    private Context mContext;
    /**
     * One list instance shared with the adapter; it is cleared and refilled in place, never
     * reassigned, so the adapter built in bottomwindow keeps showing the latest rows.
     */
    private ArrayList<AreaResultBean.DatasBean.AreaBean> mList = new ArrayList<>();
    private MyAreaAdapter adapter;
    private int checkType = 1;//1是选择省份  2是选择城市

    private View view1;
    private ListView choice_area_listView;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_area;
    private ImageView iv_dismiss;
    private View firstView;
    private View secondView;
    private View thirdView;

    /**
     * Parent code for level queries; "00" is also the parent code onClick sends to reload
     * provinces, and a province tap replaces it with that province's code.
     */
    private String provinceCode="00";
    private String cityCode="";
    private String areaCode="";

    public void bottomwindow(View view, Context context, String token) {
        // A second call while the popup is up does nothing, so no second popup or request is
        // created.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        this.mContext = context;
        this.mToken = token;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
        final RelativeLayout view2 = (RelativeLayout) mInflater.inflate(R.layout.dialog_choice_area, null);
        view1 = view2.findViewById(R.id.view);
        choice_area_listView= (ListView) view2.findViewById(R.id.choice_area_listView);
        tv_province= (TextView) view2.findViewById(R.id.tv_province);
        tv_city= (TextView) view2.findViewById(R.id.tv_city);
        iv_dismiss= (ImageView) view2.findViewById(R.id.iv_dismiss);
        firstView= view2.findViewById(R.id.firstView);
        secondView= view2.findViewById(R.id.secondView);
        thirdView= view2.findViewById(R.id.thirdView);
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        choice_area_listView.setOnItemClickListener(this);
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With focus and outside touches turned off below, neither a tap outside nor the
                // back key is handled by the popup, so this icon closes it.
                popupWindow.dismiss();
            }
        });
        // 下面是两个常用属性
        popupWindow = new PopupWindow(view2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);// PopupWindow不获取焦点
        popupWindow.setOutsideTouchable(false);// PopupWindow外部不可触摸
        popupWindow.setAnimationStyle(R.style.Popupwindow);

        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        view.getLocationOnScreen(location);

        // With BOTTOM|LEFT gravity the offsets are measured from the bottom-left corner; the y
        // offset is the anchor's screen top negated, e.g. an anchor whose top is at 300 px gives y
        // = -300.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        view1.setAlpha(0.7F);

        // Loads level 1 under provinceCode, which is "00" on the first open; the reply arrives
        // asynchronously and fills mList through the callback.
        getAddress("1",provinceCode);


        adapter=new MyAreaAdapter(context,mList,checkType);
        choice_area_listView.setAdapter(adapter);
    }

    /**
     * Applies to the whole Activity window, so the context must be an Activity; passing 1.0
     * restores full opacity, though the dim flag added below stays set.
     */
    public void backgroundAlpha(float f, Context context) {
        Activity bgAlpha = (Activity) context;
        //不要漏了转换类型
        WindowManager.LayoutParams lp = bgAlpha.getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = f;
        bgAlpha.getWindow().setAttributes(lp);
        //alpha为1时，设置之后就不会变化了，所以不用再次设置；当alpha为0.0-1.0的数时，再设回不是完全模糊的情况，所以这里用addFlags方法
        bgAlpha.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }



    /**
     * 获取省市区
     *
     * areaLevel（可选）、level（2--市，1--省，3--区县）
     * parentAreaCode（可选）、上级区域编码（areaCode、cityCode、provinceCode）
     */

    public void getAddress(String level,String parentAreaCode) {
        // The body is JSON with areaLevel and parentAreaCode, e.g. picking a province with code P
        // sends {"areaLevel":"2","parentAreaCode":"P"}.
        RequestParams params = new RequestParams("https://ams.area-service.example/api/comm/selectAreaInfo");
        params.setCharset("UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("areaLevel", level);
            jsonObject.put("parentAreaCode", parentAreaCode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("json------", jsonObject.toString());
        params.setBodyContent(jsonObject.toString());
        RequestAddHeader.addHeader(mToken, jsonObject.toString(), params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                AreaResultBean model = JSON.parseObject(result, AreaResultBean.class);
                // Any code other than 200 returns before touching the list, so the previous rows
                // stay on screen.
                if (model.getCode().intValue() != 200) {
                    return;
                }
                mList.clear();
                mList.addAll(model.getDatas().getArea());
                adapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row checked and clears every other row, so at most one row shows the
        // check icon.
        for (int i = 0; i < mList.size(); i++) {
            if (i == position) {
                mList.get(position).setCheck(true);
            }else{
                mList.get(i).setCheck(false);
            }
        }
        adapter.notifyDataSetChanged();
        switch (checkType){
            case 1:
                // Province step: shows the chosen name, stores its code, then switches to city
                // mode and asks for level 2 under that code.
                tv_province.setText(mList.get(position).getAreaName());
                tv_province.setTextColor(mContext.getResources().getColor(R.color.color_FF7155));
                tv_city.setVisibility(View.VISIBLE);
                checkType=2;
                provinceCode= mList.get(position).getAreaCode();
                // Returns at once; the city rows replace the provinces only when the reply
                // arrives.
                getAddress("2",provinceCode);
                tv_city.setText("请选择城市");
                tv_city.setTextColor(mContext.getResources().getColor(R.color.color_434343));
                firstView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_ring_ff7155));
                secondView.setVisibility(View.VISIBLE);
                secondView.setBackgroundColor(mContext.getResources().getColor(R.color.color_FF7155));
                thirdView.setVisibility(View.VISIBLE);
                thirdView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_ring_bfbfbf));
                break;
            case 2:
                tv_city.setText(mList.get(position).getAreaName());
                tv_city.setTextColor(mContext.getResources().getColor(R.color.color_FF7155));
                thirdView.setVisibility(View.VISIBLE);
                thirdView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_ring_ff7155));
                // City step: the listener gets the province label text directly followed by the
                // city name, e.g. "A" and "B" give "AB", plus the row's getCityCode value; it is
                // called without a null check, so setOnCityClickListener has to run before a city
                // can be picked.
                onCityClickListener.onCityClick(tv_province.getText().toString()+tv_city.getText().toString(),mList.get(position).getCityCode());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps reload a level: the province tab always queries level 1 under "00", the city
        // tab level 2 under the last chosen provinceCode; labels and the step indicator are left
        // as they are.
        switch (v.getId()){
            case R.id.tv_province:
                checkType=1;
                getAddress("1","00");
                break;
            case R.id.tv_city:
                checkType=2;
                getAddress("2",provinceCode);
                break;
        }
    }



    /**
     * Receives the chosen city as the province and city label texts joined with no separator,
     * together with that city's code.
     */
    public interface OnCityClickListener {
        public void onCityClick(String str, String cityCode);
    }

    private OnCityClickListener onCityClickListener;

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }
}
