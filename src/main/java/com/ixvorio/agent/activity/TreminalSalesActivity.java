/*
 * Lets the user look up a handset by its IMEI and then record a sale for it. The IMEI is typed in
 * or scanned: navi_right_btn opens CaptureActivity, a 1001 result is re-sent as a package-local
 * SCANICCID_BROADCAST, and the inner receiver copies a digits-only value into the input.
 * terminalQuery posts the IMEI, caches the returned line number, ICCID and device fields in member
 * fields, and switches between the detail panel and the empty panel. After a confirmation dialog,
 * sales posts the cached fields and on success passes them, with the order id and time, to
 * ResultsActivity, so a sale depends on an earlier successful query.
 */
package com.ixvorio.agent.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.scan.main.CaptureActivity;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.dialog.MyDialog;

import java.util.regex.Pattern;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One onClick handles the clear icon, the query button, the help text and the confirm-sale button.
 */
public class TreminalSalesActivity extends BaseActivity implements View.OnClickListener{

    private ImageView sales_situation_iv;//清除输入框内容
    private EditText sales_text_et;//输入框
    private Button sales_query_but;//查询按钮
    private TextView sales_prompt_tv;//如何查询imei号
    private LinearLayout not_information_ll;//查询信息为空布局
    private LinearLayout information_ll;//查询信息布局
    private Button terminal_sales_but;//确认销售按钮
    /**
     * Shown with the empty-result panel and hidden with the details, so it is always the opposite
     * of terminal_sales_but.
     */
    private Button not_but;

    /**
     * Detail rows, filled from the query response in terminalQuery.
     */
    private TextView information_imei;
    private TextView information_number;
    private TextView information_iccid;
    private TextView information_type;
    private TextView information_model;
    private TextView information_name;
    private TextView information_color;
    private TextView information_price;

    /**
     * Receives the scan results that onActivityResult rebroadcasts.
     */
    private IMEIBroadcastReceiver receiver;
    private MyDialog myDialog;
    /**
     * Holds the last received value even when it is not numeric.
     */
    private String imeinumber="";
    private final int NEED_CAMERA = 200;
    private Context mContext;

    /**
     * Set by a successful terminalQuery and read by sales and by the result screen. They are null
     * until the first query succeeds, and they keep their earlier values when a later reply is
     * rejected by CheckCode.
     */
    private String mImei;
    private String mSvcnumber;
    private String mIccid;
    private String mobileType;
    private String mobileModel;
    private String mobileName;
    private String mobileColor;
    private String mobilePrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminalsales);
        receiver = new IMEIBroadcastReceiver();
        // The action must match the one sent in onActivityResult.
        IntentFilter filter = new IntentFilter("SCANICCID_BROADCAST");
        // From API 33 a receiver registered at runtime must state whether other apps may reach it.
        // RECEIVER_NOT_EXPORTED restricts it to this app, which matches the setPackage call on the
        // sending side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver( receiver, filter );
        }
        // Binds views and listeners, including sales_text_et, which onReceive writes to.
        findviewbyid();
    }

    /**
     * Starts the scanner only when both the camera and storage permissions are held; otherwise it
     * only requests them, so the user has to tap again. The extra asks CaptureActivity to scan an
     * IMEI. requestPermissions is an API 23 Activity method, which is why RequiresApi is present.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void navi_right_btn(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent startIntent = new Intent(TreminalSalesActivity.this, CaptureActivity.class);
            startIntent.putExtra("tre_device_series", "imei");
            startActivityForResult(startIntent, 1);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
        }
    }

    //判断输入的是否是数字
    public static boolean isNumeric(String str) {
        // Checked first because Pattern.matcher(null) throws.
        if (str == null) {
            return false;
        }

        // The * means the empty string matches: "" gives true, "8612" gives true and "86-12" gives
        // false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by result code, not request code. 1001 carries a scan, and 1002
        // closes this screen as well.
        if (resultCode == 1001) {
            if (data != null) {
                String scanResult = data.getStringExtra("EXTRA_SCANRESULT");
                // The scan is rebroadcast rather than written straight into the input, so the
                // receiver's digits check applies to it. setPackage keeps the broadcast inside
                // this app.
                Intent sendIntent = new Intent( "SCANICCID_BROADCAST" );
                sendIntent.setPackage(getPackageName());
                sendIntent.putExtra( "EXTRA_ICCIDNUMBER", scanResult);
                sendBroadcast( sendIntent );
            }
        }else if (resultCode == 1002) {
            if (data != null) {
                // Only when data is non-null; a 1002 result without data leaves the activity open.
                finish();
            }
        }

    }

    /**
     * Fills the input only with digits-only values. For example, "356938035643809" is shown, while
     * a value containing letters is logged and dropped.
     */
    private class IMEIBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            imeinumber=intent.getStringExtra("EXTRA_ICCIDNUMBER");
            LogUtils.d("imeinumber",imeinumber);
            // A missing extra gives null, which isNumeric rejects. An empty string passes and
            // clears the input.
            if(isNumeric(imeinumber)){
                sales_text_et.setText(imeinumber);
            }
        }
    }

    /**
     * Result state: the details and the confirm button are visible, and the empty panel and
     * not_but are gone.
     */
    private void informationshow(){
        not_information_ll.setVisibility(View.GONE);
        not_but.setVisibility(View.GONE);
        terminal_sales_but.setVisibility(View.VISIBLE);
        information_ll.setVisibility(View.VISIBLE);
    }

    /**
     * The exact inverse of informationshow. It is used when a query is rejected or its reply
     * cannot be fully parsed.
     */
    private void informationhide(){
        not_information_ll.setVisibility(View.VISIBLE);
        not_but.setVisibility(View.VISIBLE);
        terminal_sales_but.setVisibility(View.GONE);
        information_ll.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sales_situation_iv:
                sales_text_et.setText("");
                break;
            case R.id.sales_query_but:
                // Appending "" turns the Editable into a String. Typed text is sent as is, with no
                // digits check, unlike scanned values.
                terminalQuery(sales_text_et.getText()+"");
                break;
            case R.id.sales_prompt_tv:
                showDialog();
                break;
            case R.id.terminal_sales_but:
                // The sale is sent only from the red confirm action; cancel just hides the dialog.
                LemonHello.getWarningHello("是否确认销售？","")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                                // The confirmation is hidden before sales shows its wait dialog.
                                sales();
                            }
                        })).show(mContext);
                break;
        }
    }

    private void findviewbyid(){
        mContext=this;
        sales_text_et=(EditText)findViewById(R.id.sales_text_et);
        sales_situation_iv=(ImageView) findViewById(R.id.sales_situation_iv);
        sales_query_but=(Button)findViewById(R.id.sales_query_but);
        sales_prompt_tv=(TextView)findViewById(R.id.sales_prompt_tv);
        not_information_ll=(LinearLayout)findViewById(R.id.not_information_ll);
        information_ll=(LinearLayout)findViewById(R.id.information_ll);
        terminal_sales_but=(Button)findViewById(R.id.terminal_sales_but);
        not_but=(Button)findViewById(R.id.not_but);
        information_imei=(TextView)findViewById(R.id.information_imei);
        information_number=(TextView)findViewById(R.id.information_number);
        information_iccid=(TextView)findViewById(R.id.information_iccid);
        information_type=(TextView)findViewById(R.id.information_type);
        information_model=(TextView)findViewById(R.id.information_model);
        information_name=(TextView)findViewById(R.id.information_name);
        information_color=(TextView)findViewById(R.id.information_color);
        information_price=(TextView)findViewById(R.id.information_price);

        // not_but gets no click listener here.
        sales_situation_iv.setOnClickListener(this);
        sales_query_but.setOnClickListener(this);
        sales_prompt_tv.setOnClickListener(this);
        terminal_sales_but.setOnClickListener(this);
    }

    private void showDialog() {
        // A new dialog is built on each tap; its yes button only dismisses it.
        myDialog = new MyDialog(this, R.style.dialog_full);
        myDialog.setYesOnclickListener(new MyDialog.onYesOnclickListener() {

            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Posts svcNumber, iccid and imei as a JSON body. The values come from the last successful
     * terminalQuery; before one, they are null, and JSONObject.put with a null value leaves those
     * keys out of the body.
     */
    public void sales(){
        showWaiteWithText(getResources().getString(R.string.showwait));
        // post takes a callback, so this thread only builds the request and hands it off.
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://ams.example/api/user/submitMobileSales");
                params.setCharset("UTF-8");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("svcNumber",mSvcnumber);
                    jsonObject.put("iccid",mIccid);
                    jsonObject.put("imei",mImei);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.setBodyContent(jsonObject.toString());
                // The header helper receives the token and the same string that was set as the
                // body.
                RequestAddHeader.addHeader(GetToken(TreminalSalesActivity.this), jsonObject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        requestResultBean.getCode();
                        // The server message is toasted on every success callback before the code
                        // is checked. On a rejected reply the else branch shows it again as a long
                        // toast.
                        showToast(requestResultBean.getMsg());
                        if(CheckCode(requestResultBean)){
                            try {
                                JSONObject jsonObject2 = new JSONObject(requestResultBean.getDatas());
                                // getString throws if orderId or salesTime is missing; then no
                                // navigation happens and only the stack trace is printed.
                                final String orderId = jsonObject2.getString("orderId");
                                final String salesTime = jsonObject2.getString("salesTime");
                                // The result screen gets both the server's order data and the
                                // device fields cached by terminalQuery.
                                Intent intent = new Intent(TreminalSalesActivity.this,ResultsActivity.class);
                                intent.putExtra("orderId",orderId);
                                intent.putExtra("salesTime",salesTime);
                                intent.putExtra("mImei",mImei);
                                intent.putExtra("mIccid",mIccid);
                                intent.putExtra("mSvcnumber",mSvcnumber);
                                intent.putExtra("mobileType",mobileType);
                                intent.putExtra("mobileModel",mobileModel);
                                intent.putExtra("mobileName",mobileName);
                                intent.putExtra("mobileColor",mobileColor);
                                intent.putExtra("mobilePrice",mobilePrice);
                                turnActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(TreminalSalesActivity.this, requestResultBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are only logged; the wait dialog still closes in onFinished.
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after success, error or cancel, so the wait dialog is closed on
                        // each path.
                        dismissWaitDialog();
                    }
                });
            }
        }.start();
    }

    /**
     * Posts only the IMEI. When CheckCode accepts the reply, the datas string is parsed as JSON
     * into the cached fields. mImei takes the queried value, not a value echoed by the server.
     */
    public void terminalQuery(final String imei){
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://ams.example/api/user/getSalesMobileData");
                params.setCharset("UTF-8");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imei",imei);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.setBodyContent(jsonObject.toString());
                RequestAddHeader.addHeader(GetToken(TreminalSalesActivity.this), jsonObject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        requestResultBean.getCode();
                        if(CheckCode(requestResultBean)){
                            try {
                                // datas must be a JSON object string holding all seven keys read
                                // below.
                                JSONObject jsonObject2 = new JSONObject(requestResultBean.getDatas());
                                mImei=imei;
                                // Any missing key throws before informationshow(), so the panel
                                // switches to the empty state and the stack trace is printed.
                                mSvcnumber=jsonObject2.getString("svcNumber");
                                mIccid=jsonObject2.getString("iccid");
                                mobileType=jsonObject2.getString("mobileType");
                                mobileModel=jsonObject2.getString("mobileModel");
                                mobileName=jsonObject2.getString("mobileName");
                                mobileColor=jsonObject2.getString("mobileColor");
                                mobilePrice=jsonObject2.getString("mobilePrice");
                                // The panel switches only after every key has been read, and the
                                // texts are filled right after.
                                informationshow();
                                information_imei.setText(mImei);
                                information_number.setText(mSvcnumber);
                                information_iccid.setText(mIccid);
                                information_type.setText(mobileType);
                                information_model.setText(mobileModel);
                                information_name.setText(mobileName);
                                information_color.setText(mobileColor);
                                information_price.setText(mobilePrice);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                informationhide();
                            }
                        }else{
                            // A rejected reply hides the panel and the confirm button but leaves
                            // the cached fields from the previous query.
                            showToast(requestResultBean.getMsg());
                            informationhide();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only logs; the panel keeps its previous state.
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        dismissWaitDialog();
                    }
                });
            }
        }.start();
    }


}
