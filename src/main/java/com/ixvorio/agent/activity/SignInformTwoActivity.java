/*
 * Shows a notification-and-signature web page, lets the user sign and confirm reading it, then
 * submits a snapshot of the page and opens the account. onCreate copies the customer and order
 * details from the launching Intent, and pageLoading loads the page with sign and timestamp
 * headers and exposes this activity to the page's script as "android". The page's sign call starts
 * SignatureActivity. When this activity restarts with Constant.OLD_MSG set to "1", it reloads the
 * page with the stored signature. Submitting captures the whole page as a JPEG and uploads it;
 * only after a successful upload is OpenUser called, which posts all collected details as JSON and
 * moves to the result screen.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.md5.Encrypt;

import hx.com.ndktool.libhxtool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SignInformTwoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tittleimageview;
    private WebView webview;
    private String URL;
    /**
     * Selects how onRestart rebuilds the URL; onCreate sets it to "1", which reloads the base page
     * with fresh headers.
     */
    private String type = "";
    private String order_id = "";
    private Button but_submit;
    private LinearLayout ll_seen_agreement;
    private ImageView iv_selected;
    /**
     * Headers sent with each page load; rebuilt with a new timestamp in pageLoading and on the "1"
     * restart path, and reused unchanged on the "2" path.
     */
    private Map<String,String> header;
    /**
     * Flipped by tapping ll_seen_agreement; submit is refused until it is true.
     */
    private boolean isRead = false ;
    /**
     * Set only in onRestart once Constant.OLD_MSG is "1"; submit is refused until it is true.
     */
    private boolean isSignature = false;
    private String phonenumber = "";
    private String orderid = "";
    private String picnamez = "";
    private String picnamef = "";
    /**
     * Name read from the upload response, later sent to OpenUser under the key accessprotocol.
     */
    private String picnamehand;
    private String picnamehandid = "";
    private String custcertno;
    private String custname;
    private String gender;
    private String nation;
    private String birthdayDate;
    private String address;
    private String issuingauthority;
    private String certvalidDate;
    private String certexpDate;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private int fechType = 1;
    private String contactAddress = "";
    private String contactName = "";
    private String contactTel = "";
    /**
     * Set by the upload's onSuccess and read in its onFinished to decide whether OpenUser runs;
     * OpenUser clears it first.
     */
    private boolean ifsuccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created, hence before setContentView, so capturePicture
        // can draw the whole document rather than only the visible part; the call exists from API
        // 21.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_sign_two);
        // Extras are stored unchanged and later sent in the OpenUser JSON; getStringExtra gives
        // null for any extra the caller did not put.
        phonenumber = getIntent().getStringExtra("phonenumber");
        orderid = getIntent().getStringExtra("orderid");
        picnamez = getIntent().getStringExtra("picnamez");
        picnamef = getIntent().getStringExtra("picnamef");
        picnamehandid = getIntent().getStringExtra("picnamehandid");
        custcertno = getIntent().getStringExtra("custcertno");
        custname = getIntent().getStringExtra("custname");
        gender = getIntent().getStringExtra("gender");
        nation = getIntent().getStringExtra("nation");
        birthdayDate = getIntent().getStringExtra("birthdayDate");
        address = getIntent().getStringExtra("address");
        issuingauthority = getIntent().getStringExtra("issuingauthority");
        certvalidDate = getIntent().getStringExtra("certvalidDate");
        certexpDate = getIntent().getStringExtra("certexpDate");
        provinceCode = getIntent().getStringExtra("provinceCode");
        cityCode = getIntent().getStringExtra("cityCode");
        countyCode = getIntent().getStringExtra("countyCode");
        contactAddress = getIntent().getStringExtra("contactAddress");
        contactName = getIntent().getStringExtra("contactName");
        contactTel = getIntent().getStringExtra("contactTel");
        // Views must exist before pageLoading uses webview.
        findviewbyid();
        type = "1";
        pageLoading();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // findviewbyid clears Constant.OLD_MSG when the screen opens, so only a "1" set after that
        // counts as a signature; OLD_USER_SIGN and OLD_USER_SIGN_TIME are then appended as query
        // parameters.
        if (Constant.OLD_MSG.equals("1")){
            isSignature = true;
            if (type.equals("1")){
                URL = "https://portal.example/api/html/notificationSign" + "?" + "userSign" + "=" + Constant.OLD_USER_SIGN + "&" + "userSignTime" + "=" + Constant.OLD_USER_SIGN_TIME;
                // A fresh timestamp and sign pair is computed the same way as in pageLoading,
                // instead of reusing the old header.
                String s = String.valueOf(System.currentTimeMillis());
                libhxtool ttt = new libhxtool();
                String st = Encrypt.MD5(ttt.getString() + s);
                header = new HashMap<>();
                header.put("sign", st);
                header.put("timestamp", s);
                webview.loadUrl(URL, header);

                Log.d("onSuccess", "URL");

            }else if(type.equals("2")){
                // Appends to the current URL and reuses the existing header without a new
                // timestamp.
                URL = URL +"?"+"userSign" + "=" + Constant.OLD_USER_SIGN+"&"+"userSignTime" + "=" + Constant.OLD_USER_SIGN_TIME;
                webview.loadUrl(URL,header);
            }
        }
    }

    private void findviewbyid() {
        tittleimageview = (ImageView) findViewById(R.id.tittleimageview);
        ll_seen_agreement = (LinearLayout) findViewById(R.id.ll_seen_agreement);
        ll_seen_agreement.setOnClickListener(this);
        iv_selected = (ImageView) findViewById(R.id.iv_selected);
        but_submit = (Button) findViewById(R.id.but_submit);
        but_submit.setOnClickListener(this);
        webview = ((WebView) findViewById(R.id.webview));
        WebSettings webSettings = webview.getSettings();
        // JavaScript is needed both for the page itself and for the android interface through
        // which the page calls sign.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Clearing the shared flag here stops a value left by an earlier signing from marking this
        // new session as signed.
        Constant.OLD_MSG = "";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_submit:
                // Checks run in order, signature first and then the read checkbox, so a form that
                // is both unsigned and unread reports only the signature message.
                if (!isSignature) {
                    showToast("请签名后操作");
                }else if (!isRead){
                    showToast("请阅读告知书后操作");
                }else {
                    Bitmap bitmap = captureWebView(webview);
                    // captureWebView returns null when the captured picture has zero width or
                    // height; nothing is saved or uploaded then.
                    if (bitmap == null) {
                        showToast("提交失败");
                        break;
                    }
                    // The millisecond timestamp names the file, e.g. 1234567890123.jpg, and the
                    // same name is sent as the upload's fileName query parameter.
                    String fileName = System.currentTimeMillis()+".jpg";
                    String filePath = saveBitmap(bitmap,fileName);
                    upLoadFile(fileName,filePath);
                }

                break;
            case R.id.ll_seen_agreement:
                // Each tap flips isRead and swaps the checkbox image to match.
                if(isRead){
                    isRead = false ;
                    iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.signature_uncheck));
                }else {
                    isRead = true ;
                    iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.signature_selected));
                }
                break;
        }
    }

    /**
     * 页面加载
     */
    private void pageLoading() {
        URL = "https://portal.example/api/html/notificationSign";
        // sign is the MD5 of the string from libhxtool followed by this millisecond timestamp, and
        // the timestamp is sent alongside it in its own header.
        String s = String.valueOf(System.currentTimeMillis());
        System.out.println(s + "9999999999999999");
        libhxtool ttt = new libhxtool();
        String st = Encrypt.MD5(ttt.getString() + s);
        header = new HashMap<>();
        header.put("sign", st);
        header.put("timestamp", s);
        webview.loadUrl(URL, header);

        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // android; sign is the only annotated one.
        webview.addJavascriptInterface(this,"android");
    }

    @JavascriptInterface
    public void sign(String str){
        startActivity(new Intent(SignInformTwoActivity.this,SignatureActivity.class));
    }

    /*截图 from WebView*/
    private Bitmap captureWebView(WebView webView){
        // Records the full content, not only the visible area, given enableSlowWholeDocumentDraw
        // in onCreate.
        Picture snapShot = webView.capturePicture();

        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // RGB_565 uses 2 bytes per pixel and no alpha, so a 1080 by 5000 page needs 1080*5000*2 =
        // 10,800,000 bytes, half of what ARGB_8888 would take.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /*保存到SD卡*/
    private String saveBitmap(Bitmap bitmap, String fileName){
        // Files go under hx/account/image on external storage; the directory is not created here,
        // so it has to exist already for FileOutputStream to open the file.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"hx/account/image";
        File outFile = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);//(CompressFormat format, int quality, OutputStream stream)
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is built from dir and fileName, not from outFile, and is returned whether or
        // not the write above threw.
        return dir+File.separator+fileName;
    }


    /**
     * 上传到服务器
     */
    public void upLoadFile(final String fileName,final String filePath) {
        // The wait dialog stays up across both the upload and OpenUser; the upload's onFinished
        // dismisses it only when the upload did not succeed.
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://portal.example/api/uploadFile");
                params.setConnectTimeout(30 * 1000);
                params.setReadTimeout(30 * 1000);
                // At most one retry, and each attempt gets 30 seconds to connect and 30 seconds to
                // read.
                params.setMaxRetryCount(1);
                params.setMultipart(true);
                params.addQueryStringParameter("fileName", fileName);
                params.addBodyParameter("fechType", "1");
                params.addBodyParameter("type", "3");
                // The header is added with an empty body string, unlike OpenUser, which passes its
                // JSON.
                RequestAddHeader.addHeader(GetToken(SignInformTwoActivity.this), "", params);
                params.addBodyParameter("clientFile", new File(filePath), null);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        LogUtils.e("onError",arg0.toString());
                        showToast("提交失败");

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished","onFinished");
                        // onFinished runs after onSuccess or onError, so ifsuccess here tells
                        // whether the response passed CheckCode.
                        if (ifsuccess){
                            OpenUser();
                        } else {
                            dismissWaitDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtils.d("onSuccess",arg0);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(arg0);
                        // ifsuccess is set before parsing, so if datas lacks picnamehand the
                        // JSONException is only printed and OpenUser still runs with picnamehand
                        // unchanged.
                        if (CheckCode(resultBean)) {
                            ifsuccess = true;
                            try {
                                JSONObject jb = new JSONObject(resultBean.getDatas());
                                picnamehand = jb.getString("picnamehand");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * 开卡
     */
    public void OpenUser() {
        // Reset first so the flag never carries over into a later submit.
        ifsuccess = false;
        final ReActionMethod method = new ReActionMethod();
        // Registers this call under the name OpenUser with the base activity through setMethod.
        method.setActionMethod(this, "OpenUser", null, null);
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://portal.example/api/niceNumStore/appNiceNumOpenUser");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", orderid);
                    json.put("svcNumber", phonenumber);
                    json.put("fechType", fechType);
                    json.put("picnamez", picnamez);
                    json.put("picnamef", picnamef);
                    // The Intent's picnamehandid fills picnamehand, while the name returned by the
                    // upload fills accessprotocol below.
                    json.put("picnamehand", picnamehandid);
                    json.put("custcertno", custcertno);
                    json.put("custname", custname);
                    json.put("gender", gender);
                    json.put("nation", nation);
                    json.put("birthdayDate", birthdayDate);
                    json.put("address", address);
                    json.put("issuingauthority", issuingauthority);
                    json.put("certvalidDate", certvalidDate);
                    // A long-term certificate, given as 长期, is sent as the fixed date 20991231;
                    // the field itself is overwritten, so any later call already sees the date.
                    if (certexpDate.equals("长期")){
                        certexpDate = "20991231";
                    }
                    json.put("certexpDate", certexpDate);
                    json.put("provinceCode", provinceCode);
                    json.put("cityCode", cityCode);
                    json.put("countyCode", countyCode);
                    json.put("contactAddress",contactAddress);
                    json.put("contactName",contactName);
                    json.put("contactTel",contactTel);
                    json.put("accessprotocol",picnamehand);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                // The same JSON text set as the body is also passed to addHeader.
                RequestAddHeader.addHeader(GetToken(SignInformTwoActivity.this), json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        LogUtils.d("ex------", arg0.toString());
                    }

                    @Override
                    public void onFinished() {
                        // When getIfAction on the registered method returns true, the dialog is
                        // left open.
                        if (method.getIfAction())
                            return;
                        dismissWaitDialog();
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtils.d("result------", arg0);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(arg0);
                        if (CheckCode(resultBean)) {
                            // On an accepted result, REVIEW_BROADCAST is sent before moving to
                            // LHAccountResultActivity with the phone number.
                            sendBroadcast(new Intent("REVIEW_BROADCAST"));
                            Intent intent = new Intent(SignInformTwoActivity.this, LHAccountResultActivity.class);
                            intent.putExtra("phone", phonenumber);
                            turnActivity(intent);
                        }
                    }
                });
            }
        }.start();
    }
}
