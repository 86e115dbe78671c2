/*
 * Drives the signing step of the account-opening flow: it shows a notice page in a WebView, lets
 * the page's script open SignatureActivity, and reloads the page with the signature once the user
 * returns. On submit, the rendered page is captured to a JPEG, uploaded as a multipart file, and
 * then OpenUser posts the customer data carried in from the launching intent. The calls are
 * chained: upload, then open-user, then the next screen. The two requests hand off through the
 * shared ifsuccess flag and picnamehand field, and every request carries a sign/timestamp header
 * pair built the same way.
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

public class SignInformActivity extends BaseActivity implements View.OnClickListener {
    private String phonenumber = "";
    private String fechType;
    /**
     * Result flag shared by both requests; set only when CheckCode accepts a response and read in
     * the matching onFinished.
     */
    private boolean ifsuccess = false;
    private String idusername;
    private String idsex;
    private String idbirthday;
    private String idissuing;
    private String iccidnumber;
    private LinearLayout ll_seen_agreement;
    private ImageView iv_selected;
    private WebView webview;

    private String URL;
    private boolean isRead = false;
    private Button but_submit;
    /**
     * Becomes true only in onRestart when Constant.OLD_MSG is "1"; submit is refused until then.
     */
    private boolean isSignature = false;
    /**
     * Set to "1" in onCreate and not changed elsewhere here, so the check in onRestart passes
     * whenever OLD_MSG is "1".
     */
    private String type = "";
    private String order_id = "";
    private String picnamehand;
    private String picnamez;
    private String starttime;
    private String endtime;
    private String idnation;
    private String address;
    private String passcardno;
    private String idnumber;
    private ImageView tittleimageview;
    private Map<String, String> header;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the WebView only draws the visible part unless this is called before any
        // WebView exists, so it must run before setContentView inflates one; captureWebView needs
        // the whole document.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_sign);
        // Any extra missing from the intent stays null here; in OpenUser, JSONObject.put with a
        // null value removes the key, so the field is left out of the request.
        phonenumber = getIntent().getStringExtra("phonenumber");
        fechType=getIntent().getStringExtra("fechType");
        idnation=getIntent().getStringExtra("idnation");
        address=getIntent().getStringExtra("address");
        passcardno=getIntent().getStringExtra("passcardno");
        picnamez=getIntent().getStringExtra("picnamez");
        idnumber=getIntent().getStringExtra("idnumber");
        idusername=getIntent().getStringExtra("idusername");
        idsex=getIntent().getStringExtra("idsex");
        idbirthday=getIntent().getStringExtra("idbirthday");
        idissuing=getIntent().getStringExtra("idissuing");
        starttime=getIntent().getStringExtra("starttime");
        endtime=getIntent().getStringExtra("endtime");
        iccidnumber=getIntent().getStringExtra("iccidnumber");

        // The views must be bound before pageLoading, which calls webview.loadUrl.
        findviewbyid();
        type = "1";
        pageLoading();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // OLD_MSG is cleared in findviewbyid, so only a "1" written after this screen opened marks
        // the notice as signed.
        if (Constant.OLD_MSG.equals("1")) {
            isSignature = true;
            if (type.equals("1")) {
                // Reloads the same page with the stored signature values as query parameters so
                // the page can show them; the capture on submit then includes the signature.
                URL = "https://agent-api.example/api/html/notificationSign?userSign=" + Constant.OLD_USER_SIGN + "&userSignTime=" + Constant.OLD_USER_SIGN_TIME;

                // A fresh header pair is built for each load: sign is the Encrypt.MD5 of
                // libhxtool's string followed by the millisecond timestamp, and the same timestamp
                // text is sent alongside it.
                String time = String.valueOf(System.currentTimeMillis());
                libhxtool li = new libhxtool();
                String s = li.getString() + time;
                String sign = Encrypt.MD5(s);
                header = new HashMap<>();
                header.put("sign", sign);
                header.put("timestamp", time);
                webview.loadUrl(URL, header);
                Log.d("onSuccess", "URL");
            }
        }
    }

    private void findviewbyid() {
        tittleimageview = (ImageView) findViewById(R.id.tittleimageview);
        // A NUMBERFEE of "0" selects the other progress image; OpenUser's onFinished uses the same
        // test to choose the next screen.
        if ("0".equals(Constant.NUMBERFEE)) {
            tittleimageview.setImageResource(R.drawable.progress9);
        } else {
            tittleimageview.setImageResource(R.drawable.progress6);
        }
        ll_seen_agreement = (LinearLayout) findViewById(R.id.ll_seen_agreement);
        ll_seen_agreement.setOnClickListener(this);
        iv_selected = (ImageView) findViewById(R.id.iv_selected);
        but_submit = (Button) findViewById(R.id.but_submit);
        but_submit.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript must be on for the page to reach the bridge that pageLoading registers as
        // "android".
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        Constant.OLD_MSG = "";
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_submit:
                // The order of checks means a missing signature is reported first, even if the
                // read box is also unchecked.
                if (!isSignature) {
                    showToast("请签名后操作");
                } else if (!isRead) {
                    showToast("请阅读告知书后操作");
                } else {
                    // A null bitmap means the page has no measured size yet, so nothing is saved
                    // or uploaded.
                    Bitmap bitmap = captureWebView(webview);
                    if (bitmap == null) {
                        showToast("提交失败");
                        break;
                    }
                    // A millisecond timestamp gives each capture its own name; the same name is
                    // used for the local file and the upload's fileName parameter.
                    String bitmapName = System.currentTimeMillis() + ".jpg";
                    String urlString = saveBitmap(bitmap, bitmapName);
                    upLoadFile(bitmapName, urlString);
                }
                break;
            case R.id.ll_seen_agreement:
                // Toggles the read flag and swaps the check icon to match; a second tap undoes the
                // first.
                if (isRead) {
                    isRead = false;
                    iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.signature_uncheck));
                } else {
                    isRead = true;
                    iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.signature_selected));
                }
                break;
        }
    }

    private void pageLoading() {
        URL = "https://agent-api.example/api/html/notificationSign";

        // The first load sends the same sign/timestamp headers as onRestart, with no signature
        // parameters.
        String time = String.valueOf(System.currentTimeMillis());
        libhxtool li = new libhxtool();
        String s = li.getString() + time;
        String sign = Encrypt.MD5(s);
        header = new HashMap<>();
        header.put("sign", sign);
        header.put("timestamp", time);
        webview.loadUrl(URL, header);
        // Exposes this activity's @JavascriptInterface methods, of which sign is the only one, to
        // page script under the name android.
        webview.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void sign(String count) {
        Intent intent = new Intent(SignInformActivity.this, SignatureActivity.class);
        startActivity(intent);
    }

    private String saveBitmap(Bitmap bitmap, String filename) {
        // Files go under hx/account/image in external storage; the returned path is built from
        // these parts and does not depend on whether the write succeeded.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hx/account/image";
        File file = new File(path, filename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // JPEG at quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path + File.separator + filename;
    }

    private Bitmap captureWebView(WebView webView) {
        // capturePicture records the whole content, not just the visible area, which is why
        // onCreate enables whole-document drawing.
        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        // Width or height is 0 before the page has loaded or been laid out; returning null lets
        // onClick report failure.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // RGB_565 uses 2 bytes per pixel with no alpha, so a 1080 by 5000 page needs 10,800,000
        // bytes instead of 21,600,000 at ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        snapShot.draw(canvas);
        return bitmap;
    }

    public void upLoadFile(final String fileName, final String urlString) {
        // The wait dialog stays up until onFinished, which runs after either success or error.
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-api.example/api/uploadFile");
                // 30-second connect and read timeouts, and at most one retry.
                params.setConnectTimeout(30000);
                params.setReadTimeout(30000);
                params.setMaxRetryCount(1);
                params.setMultipart(true);
                params.addQueryStringParameter("fileName", fileName);
                params.addBodyParameter("fechType", "1");
                params.addBodyParameter("type", "3");
                // The empty string is passed where OpenUser passes its JSON body; this request's
                // content is multipart fields.
                RequestAddHeader.addHeader(GetToken(SignInformActivity.this), "", params);
                params.addBodyParameter("clientFile", new File(urlString), null);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        // Only an accepted response sets ifsuccess; an error leaves it false and
                        // the chain stops after the dialog closes.
                        if (CheckCode(bean)) {
                            ifsuccess = true;
                            try {
                                // picnamehand comes from the response's data object and is sent
                                // later by OpenUser; if parsing fails it keeps its previous value.
                                JSONObject jsonObject = new JSONObject(bean.getDatas());
                                picnamehand = jsonObject.getString("picnamehand");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.e("onError", ex.toString());
                        showToast("提交失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        dismissWaitDialog();
                        LogUtils.d("onFinished", "onFinished");
                        // Chains into OpenUser only after the dialog is dismissed and only on
                        // success.
                        if (ifsuccess) {
                            OpenUser();
                        }
                    }
                });
            }
        }.start();
    }

    //开户
    public void OpenUser() {
        // Cleared first so the upload's success is not read as this request's result.
        ifsuccess = false;
        ReActionMethod action = new ReActionMethod();
        // The action object is registered through setMethod with the name "OpenUser"; when its
        // getIfAction() is true, onFinished below returns before dismissing the dialog or
        // navigating.
        action.setActionMethod(SignInformActivity.this, "OpenUser", null, null);
        setMethod(action);

        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-api.example/api/user/openUser");
                params.setCharset("UTF-8");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderId", Constant.ORDERID);
                    jsonObject.put("svcNumber", phonenumber);
                    jsonObject.put("fechType", fechType);
                    jsonObject.put("iccid", iccidnumber);

                    // The identity type picks the certType and the extra fields: 0 sends nation
                    // and address; 1 sends the address under nationality; 2 sends address,
                    // idnation under passnu and passcardno. Any other value falls back to the type
                    // 0 fields.
                    if (Constant.IDCARDTYPE == 0) {
                        jsonObject.put("certType", "01");
                        jsonObject.put("nation", idnation);
                        jsonObject.put("address", address);
                    } else if (Constant.IDCARDTYPE == 1) {
                        jsonObject.put("certType", "21");
                        jsonObject.put("nationality", address);
                    } else if (Constant.IDCARDTYPE == 2) {
                        jsonObject.put("certType", "22");
                        jsonObject.put("address", address);
                        jsonObject.put("passnu", idnation);
                        jsonObject.put("passcardno", passcardno);
                    }else {
                        jsonObject.put("certType", "01");
                        jsonObject.put("nation", idnation);
                        jsonObject.put("address", address);
                    }

                    jsonObject.put("picnamez", picnamez);
                    jsonObject.put("picnamehand", picnamehand);
                    jsonObject.put("custcertno", idnumber);
                    jsonObject.put("custname", idusername);
                    jsonObject.put("gender", idsex);
                    jsonObject.put("birthdayDate", idbirthday);
                    jsonObject.put("issuingauthority", idissuing);
                    jsonObject.put("certvalidDate", starttime);
                    jsonObject.put("certexpDate", endtime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", jsonObject.toString());
                // The header is computed over exactly the same JSON text that is sent as the body.
                params.setBodyContent(jsonObject.toString());
                RequestAddHeader.addHeader(GetToken(SignInformActivity.this), jsonObject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if (CheckCode(bean)) {
                            ifsuccess = true;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // A true result skips dismissing the dialog and navigation entirely.
                        if (action.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                        if (ifsuccess) {
                            // A NUMBERFEE of "0" goes to ID review and forwards EXTRA_ORDERID from
                            // this activity's own intent; any other value goes to payment
                            // information and closes this screen.
                            if ("0".equals(Constant.NUMBERFEE)) {
                                Intent intent = new Intent(SignInformActivity.this, IdReviewActivity.class);
                                intent.putExtra("EXTRA_ORDERID", getIntent().getStringExtra("EXTRA_ORDERID"));
                                turnActivity(intent);
                            } else {
                                Intent intent = new Intent(SignInformActivity.this, PayInformationActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                });
            }
        }.start();
    }
}
