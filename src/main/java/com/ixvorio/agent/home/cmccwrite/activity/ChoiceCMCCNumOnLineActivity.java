/*
 * Builds a write-card order for a chosen number and ICCID. It loads the products on offer, lets
 * the user pick one, checks the ID number when that product calls for it, and posts the order.
 * onCreate asks for fine location, binds views from the intent extras and calls getCardConfig. The
 * getCardConfig response becomes CardConfigProductBean rows through jsonToMap and mapToArray.
 * onItemClick keeps one row checked and copies its productId and openUserCheck into checkProductId
 * and openUserCheckStr, which onClick reads before it shows a confirm dialog. Confirming calls
 * writeCardPreemptionOrder, which on success opens ChoiceCMCCSuccessActivity and finishes this
 * screen.
 */
package com.ixvorio.agent.home.cmccwrite.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.CardConfigProductBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.home.cuccwrite.adapter.ChoiceNumOnLineAdapter;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.IdCodeUtils;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.MyListView;
import com.ixvorio.agent.widget.dialog.HXDialogConfirm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description : 移动风控写卡提交数据的页面
 */
public class ChoiceCMCCNumOnLineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView tv_choice_phone, tv_choice_yue, tv_choice_iccid, tv_card_number, tv_name, tv_phone;
    private EditText et_name, et_card_number, et_phone;
    private MyListView myListView;
    private ChoiceNumOnLineAdapter adapter;
    private Button btn_commit;

    private String phoneStr = "";
    private String iccidStr = "";
    private String yueZuStr = "";
    private int storageType = 0;  //0 时按 openUserCheckStr 校验身份证
    private ArrayList<CardConfigProductBean> mList = new ArrayList<>();
    /**
     * Empty until a row is tapped; onClick will not go on while it is empty.
     */
    private String checkProductId = "";
    private String openUserCheckStr = "1";  //0：不需要验证用户的身份证信息  1：需要

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_num_online);
        //android6.0版本之后，需要动态添加权限
        if (android.os.Build.VERSION.SDK_INT >= 6.0) {
            // Request code 10001 is the one onRequestPermissionsResult switches on.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},10001);
        }
        initSRCommon();
        initViews();
        getCardConfig();
    }

    private void initViews(){
        tv_choice_phone = (TextView) findViewById(R.id.tv_choice_phone);
        tv_choice_yue = (TextView) findViewById(R.id.tv_choice_yue);
        tv_choice_iccid = (TextView) findViewById(R.id.tv_choice_iccid);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        et_name = (EditText) findViewById(R.id.et_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_phone = (EditText) findViewById(R.id.et_phone);
        myListView = (MyListView) findViewById(R.id.myListView);

        btn_commit = (Button) findViewById(R.id.btn_commit);

        adapter = new ChoiceNumOnLineAdapter(this, mList);
        myListView.setAdapter(adapter);

        btn_commit.setOnClickListener(this);
        myListView.setOnItemClickListener(this);

        // phoneStr and iccidStr come straight from the ChoicePhoneStr and ChoiceIccidStr extras
        // and are later sent unchanged as svcNumber and iccid.
        phoneStr = getIntent().getStringExtra("ChoicePhoneStr");
        iccidStr = getIntent().getStringExtra("ChoiceIccidStr");
        tv_choice_phone.setText(phoneStr);
        tv_choice_iccid.setText("ICCID：" + iccidStr);
        yueZuStr = getIntent().getStringExtra("YuezuStr");

        // A missing or empty YuezuStr extra hides the line completely instead of showing blank
        // text.
        if(TextUtils.isEmpty(yueZuStr)){
            tv_choice_yue.setVisibility(View.GONE);
        }else {
            tv_choice_yue.setVisibility(View.VISIBLE);
            tv_choice_yue.setText(getIntent().getStringExtra("YuezuStr"));
        }
        // Defaults to 0 when the extra is absent, which keeps the ID check in onClick switched on.
        storageType = getIntent().getIntExtra("storageType", 0);

        setOnViewsListener();
    }

    private void setOnViewsListener(){

        et_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Hides the required-field hint as soon as the field holds non-blank text; only
                // onClick shows it again.
                if(et_card_number.getText().toString().trim().length() > 0){
                    tv_card_number.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This changes only what is displayed: a typed x shows as X, but getText still returns the
        // lowercase x, which is the text validated and sent.
        et_card_number.setTransformationMethod(new TransformationMethod());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重写字符修改类，把小写 x 显示为大写 X
     */
    private class TransformationMethod extends ReplacementTransformationMethod {
        @Override
        protected char[] getOriginal() {
            char[] arrOriginal = { 'x' };
            return arrOriginal;
        }

        @Override
        protected char[] getReplacement() {
            char[] arrReplacement = { 'X' };
            return arrReplacement;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btn_commit:
                // A product must be chosen first; choosing one also sets openUserCheckStr, so the
                // check below always uses the chosen product's flag and not the initial "1".
                if (TextUtils.isEmpty(checkProductId)) {
                    showToast("请选择套餐");
                    return;
                }
                // The ID number is checked only when storageType is 0 and the flag is "1"; any
                // other combination goes straight to the dialog, even with an empty ID field.
                if(storageType == 0){
                    if("1".equals(openUserCheckStr)){
                        if(TextUtils.isEmpty(et_card_number.getText().toString().trim())){
                            tv_card_number.setVisibility(View.VISIBLE);
                            return;
                        }else {
                            // A false result ends the click here; this method shows no message of
                            // its own.
                            if(!IdCodeUtils.IDCardValidate(ChoiceCMCCNumOnLineActivity.this, et_card_number.getText().toString().trim())){
                                return;
                            }
                        }
                    }
                }

                final HXDialogConfirm dialog = new HXDialogConfirm(ChoiceCMCCNumOnLineActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setContent("请确定您所选择的号码，套餐和用户信息，写卡后将无法更改，是否确认写卡！");
                dialog.setPositiveButton("取消");
                dialog.setNegativeButton("确定");
                // The first callback passed to show does nothing; only the second submits the
                // order.
                dialog.show(new HXDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {

                    }
                },new HXDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                        writeCardPreemptionOrder();
                    }
                });

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Marks row i checked and every other row unchecked, so at most one product is selected;
        // tapping the checked row again leaves it checked.
        for (int j = 0; j < mList.size(); j++) {
            if (i == j) {
                mList.get(i).setChecked(true);
                checkProductId = mList.get(i).getProductId();
                openUserCheckStr  = mList.get(i).getOpenUserCheck();
            } else {
                mList.get(j).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * 获取写卡套餐信息
     */
    private void getCardConfig(){
        RequestParams params = new RequestParams("https://api.agent.example/api/commonRes/getWriteCardConfig");
        params.setCharset("UTF-8");
        JSONObject json = new JSONObject();
        try {
            // The body is {"type":"2"}, and the same text goes to addHeader with the token.
            json.put("type", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("json.toString()", json.toString());
        params.setBodyContent(json.toString());
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                RequestResultBean bean = ResultUtils.GetResultBean(result);
                if (!CheckCode(bean)) return;
                try {
                    JSONObject object = new JSONObject(bean.getDatas());
                    // openUserCheck is one top-level value, copied onto every product bean built
                    // below.
                    String openUserCheck = object.getString("openUserCheck");
                    // "products" is read as a string and then parsed again as an array.
                    JSONArray jsonArray = new JSONArray(new JSONObject(bean.getDatas()).getString("products"));
                    // Both keys are read before this clear, so a response missing either one
                    // throws first and the previous list stays.
                    mList.clear();
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String productId = jsonObject.getString("productId");
                        String productName = jsonObject.getString("productName");

                        CardConfigProductBean productBean = new CardConfigProductBean();
                        productBean.setOpenUserCheck(openUserCheck);
                        productBean.setChecked(false);
                        productBean.setProductId(productId);
                        productBean.setProductName(productName);

                        //将卡详情的数据转成Map，然后再转成集合
                        Map<String, Object> map = jsonToMap(jsonObject.getString("show"));
                        // Each entry of the show object becomes one ProductBean, taken in the
                        // sorted key order that mapToArray returns.
                        ArrayList list = mapToArray(map);
                        ArrayList<CardConfigProductBean.ProductBean> datas = new ArrayList<>();
                        for(int j = 0; j < list.size(); j++){
                           // Each entry is the text of a nested map. The code drops the first six
                           // characters of the part before the first comma and keeps what lies
                           // between the first '=' and the last character of the part after it.
                           // For "{abcd=Foo, wxyz=Bar}" that gives name Foo and value Bar.
                           String infoStr = list.get(j).toString();
                            String[] split = infoStr.split(",");
                            String first =  split[0].substring(6);
                            int index = split[1].indexOf("=");
                            String last = split[1].substring(index + 1, split[1].length() - 1);

                            CardConfigProductBean.ProductBean data = new CardConfigProductBean.ProductBean();
                            data.setName(first);
                            data.setValue(last);
                            datas.add(data);
                        }
                        productBean.setDatas(datas);
                        mList.add(productBean);
                    }
                    // Refreshes the list view after mList has been rebuilt.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * Turns JSON text into nested maps. Arrays become maps keyed "0", "1" and so on, objects keep
     * their keys, and nested arrays or objects recurse. Any other value is stored as its string
     * form, trimmed inside objects. Text that starts with neither bracket is logged and gives an
     * empty map; a parse error gives null.
     */
    Map<String ,Object> jsonToMap(String content) {
        content = content.trim();
        Map<String, Object> result = new HashMap<>();
        try {
            // An empty string, like any other first character, gives an empty result.
            if (content.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object value = jsonArray.get(i);
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        result.put("" + i, jsonToMap(value.toString().trim()));
                    } else {
                        result.put("" + i, jsonArray.getString(i));
                    }
                }
                return result;
            }
            if (content.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(content);
                for (Iterator it = jsonObject.keys(); it.hasNext();) {
                    String key = (String) it.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        result.put(key, jsonToMap(value.toString().trim()));
                    } else {
                        result.put(key, value.toString().trim());
                    }
                }
                return result;
            }
            LogUtils.e("异常","json2Map: 字符串格式错误");
        } catch (JSONException e) {
            LogUtils.e("异常","json2Map: " );
            return null;
        }
        return result;
    }

    /**将Map集合按键排序后转成list集合*/
    private ArrayList mapToArray(Map map){
        Object[] keyValue = map.keySet().toArray();
        // Keys are sorted in natural order, which for the string keys from jsonToMap is text
        // order: keys "0" to "10" come out as 0, 1, 10, 2 … 9.
        Arrays.sort(keyValue);

        // Only the values are kept, in sorted key order; the keys themselves are dropped.
        ArrayList innerMap = new ArrayList<>();
        for (int i = 0; i < keyValue.length; i++) {
            innerMap.add(map.get(keyValue[i]));
        }
        return innerMap;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 10001:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
        }



    }

    private void writeCardPreemptionOrder() {
        // The wait dialog is dismissed in onSuccess, onError and onCancelled, so it comes down
        // after any of those outcomes.
        showWaiteWithText("正在提交数据，请稍候...");
        RequestParams params = new RequestParams("https://api.agent.example/api/order/writeCardPreemptionOrder");
        params.setCharset("UTF-8");
        JSONObject json = new JSONObject();
        try {
            // Typed fields are trimmed; when the check in onClick was skipped, an empty ID field
            // is sent as an empty string.
            json.put("telecomId", "2");
            json.put("svcNumber", phoneStr);
            json.put("iccid", iccidStr);
            json.put("productId", checkProductId);
            json.put("userName", et_name.getText().toString().trim());
            json.put("userPhone", et_phone.getText().toString().trim());
            json.put("userIdCardNo", et_card_number.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("json.toString()", json.toString());
        params.setBodyContent(json.toString());
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                RequestResultBean bean = ResultUtils.GetResultBean(result);
                // Dismissed before the code check, so a rejected response does not leave the
                // dialog showing.
                dismissWaitDialog();
                if (!CheckCode(bean)) return;
                // Waits 500 ms on a separate thread, then opens the success screen and finishes
                // this one.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(500);
                            startActivity(new Intent(ChoiceCMCCNumOnLineActivity.this, ChoiceCMCCSuccessActivity.class));
                            finish();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();



            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("ex------", ex.toString());
                dismissWaitDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissWaitDialog();
            }

            @Override
            public void onFinished() {
                LogUtils.d("onFinished", "onFinished");
            }
        });
    }

}
