package com.ixvorio.agent.widget.addressSelector;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.AreaResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.widget.area.MyAreaAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 省、市、区县三级地址选择（底部弹窗）。各级列表从地区服务 selectAreaInfo 查，
 * 选完区县后回调 onRegionListener(省市区名称连在一起, 省编码, 市编码, 区县编码) 并关闭。
 * 点上面已选的省或市可以回到那一级重选。
 */
public class PopupU implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final int COLOR_CHOOSING = Color.parseColor("#FF7155");
    private static final int COLOR_CHOSEN = Color.parseColor("#434343");

    private final Activity mActivity;
    private final OnRegionListener mListener;
    private PopupWindow popupWindow;
    private TextView[] tabs;
    private MyAreaAdapter adapter;
    private ArrayList<AreaResultBean.DatasBean.AreaBean> mList = new ArrayList<>();
    /**
     * 当前在选第几级：1 省，2 市，3 区县
     */
    private int level = 1;
    /**
     * Index 0 is the province, 1 the city, 2 the county. An entry is overwritten when its level is
     * chosen again, and toLevel hides later levels.
     */
    private String[] names = new String[3];
    private String[] codes = new String[3];

    private PopupU(Activity activity, OnRegionListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    public static void showRegionView(Activity activity, OnRegionListener listener) {
        new PopupU(activity, listener).show();
    }

    private void show() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.popup_region, null);
        tabs = new TextView[]{(TextView) view.findViewById(R.id.tv_region_province),
                (TextView) view.findViewById(R.id.tv_region_city),
                (TextView) view.findViewById(R.id.tv_region_county)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        view.findViewById(R.id.tv_region_close).setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.lv_region);
        // The adapter holds the same mList instance, so clearing and refilling mList is what the
        // list shows.
        adapter = new MyAreaAdapter(mActivity, mList, level);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        toLevel(1);
    }

    /**
     * 切到某一级：后面各级清空，这一级显示“请选择”并加载它的列表
     */
    private void toLevel(int newLevel) {
        level = newLevel;
        for (int i = 0; i < tabs.length; i++) {
            // Earlier tabs show the chosen names, the current tab shows the prompt, and later tabs
            // are hidden.
            if (i < newLevel - 1) {
                tabs[i].setText(names[i]);
                tabs[i].setTextColor(COLOR_CHOSEN);
                tabs[i].setVisibility(View.VISIBLE);
            } else if (i == newLevel - 1) {
                tabs[i].setText(R.string.region_choose);
                tabs[i].setTextColor(COLOR_CHOOSING);
                tabs[i].setVisibility(View.VISIBLE);
            } else {
                tabs[i].setVisibility(View.GONE);
            }
        }
        // Cleared at once, so the previous level's items cannot be tapped while the new request
        // runs.
        mList.clear();
        adapter.notifyDataSetChanged();
        // Provinces are requested with parent code "00". Other levels use the code chosen one
        // level up; for example, level 3 uses codes[1].
        getAddress(newLevel, newLevel == 1 ? "00" : codes[newLevel - 2]);
    }

    /**
     * 获取省市区：areaLevel（1 省，2 市，3 区县），parentAreaCode 上级区域编码
     */
    private void getAddress(final int areaLevel, String parentAreaCode) {
        RequestParams params = new RequestParams("https://ams.area-service.example/api/comm/selectAreaInfo");
        params.setCharset("UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("areaLevel", String.valueOf(areaLevel));
            jsonObject.put("parentAreaCode", parentAreaCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        // The header is built from the same body text that is sent.
        RequestAddHeader.addHeader(Constant.SHARED_GLOBAL_TOKEN, jsonObject.toString(), params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                AreaResultBean model = JSON.parseObject(result, AreaResultBean.class);
                // 已经切到别的级别时，这一级的应答不再显示
                if (areaLevel != level || model.getCode().intValue() != 200) {
                    return;
                }
                // Replaces rather than appends, so a second response for the same level does not
                // duplicate items. A code other than 200 leaves the list empty.
                mList.clear();
                mList.addAll(model.getDatas().getArea());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the list stays empty and nothing retries.
                LogUtils.d("ex------", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaResultBean.DatasBean.AreaBean area = mList.get(position);
        for (AreaResultBean.DatasBean.AreaBean item : mList) {
            // Only the tapped item is marked checked.
            item.setCheck(item == area);
        }
        adapter.notifyDataSetChanged();
        // Must be stored before toLevel, which reads codes[level - 1] as the parent code for the
        // next level.
        names[level - 1] = area.getAreaName();
        codes[level - 1] = area.getAreaCode();
        if (level < 3) {
            toLevel(level + 1);
        } else {
            popupWindow.dismiss();
            // Names are joined with no separator.
            mListener.onRegionListener(names[0] + names[1] + names[2], codes[0], codes[1], codes[2]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region_province:
                toLevel(1);
                break;
            case R.id.tv_region_city:
                // The city tab only goes back when the county level is open; at level 2 it is
                // already current. The county tab has no action.
                if (level > 2) {
                    toLevel(2);
                }
                break;
            case R.id.tv_region_close:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnRegionListener {
        void onRegionListener(String address, String provinceCode, String cityCode, String countyCode);
    }
}
