/*
 * Shows a signature pad in landscape and uploads the drawn signature as a JPEG. The left button
 * clears the pad and shows tv again. The right button builds two paths under external storage,
 * hands them to signatureView, then uploads the file at the second path on a worker thread. A
 * checkResult of "1" stores fileId and uploadDate in Constant statics and closes the screen. A
 * checkResult of "0" sets OLD_MSG to "0" and clears the pad.
 */
package com.ixvorio.agent.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.common.SignatureView;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.interfaces.signatureActionInterface;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.TimeUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SignatureActivity extends BaseActivity implements View.OnClickListener,signatureActionInterface {
	// 这是手写动作
	private SignatureView signatureView;
	private RelativeLayout rl;
	private TextView tv;
	private Button left,right;
	private String filepath,fname,newfilepath,newfname;
	private Boolean ifsuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((R.layout.birdge_web));
		findviewbyid();

		// Landscape is requested only when the screen is in portrait, so the request is skipped
		// once the orientation is already landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void findviewbyid() {
		signatureView = (SignatureView)findViewById(R.id.view);
		// Registers this activity so signatureView can report touch actions through
		// getFingureAction.
		signatureView.setInterface(this);
		rl = (RelativeLayout)findViewById(R.id.rl);
		tv = (TextView)findViewById(R.id.tv);
		left = (Button)findViewById(R.id.left);
		right = (Button)findViewById(R.id.right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			signatureView.clear();
			tv.setVisibility(View.VISIBLE);
			break;
		case R.id.right:
			// 上传手写
			fname =  TimeUtil.getStringDateShort2()+ ".jpg";
			// Both paths are the external storage root plus hx/account/image and a name from
			// getStringDateShort2 with ".jpg" appended.
			filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"hx/account/image"+ File.separator + fname;

			newfname = TimeUtil.getStringDateShort2()+ ".jpg";
			newfilepath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"hx/account/image"+ File.separator + newfname;

			// The order matters: filepath is written first, bFactory then takes both paths, and
			// the upload reads only newfilepath.
			signatureView.saveJPG_After(filepath);
			signatureView.bFactory(filepath,newfilepath);
			upData();
			break;
		default: break;
		}
	}

	/**
	 * 上传手写图片
	 */
	private void upData() {
		ifsuccess = false;
		new Thread() {
			@Override
			public void run() {
				ifsuccess = false;
				RequestParams params = new RequestParams("http://portal.example/api/uploadHandWriting");
				// Connect and read timeouts are each 30 s (30 * 1000 ms), and a failed request is
				// retried at most once.
				params.setConnectTimeout(30 * 1000);
				params.setReadTimeout(30 * 1000);
				params.setMaxRetryCount(1);
				params.setMultipart(true);
				// fileName travels in the query string, while custName and the file go in the
				// multipart body.
				params.addQueryStringParameter("fileName", newfname);
				params.addBodyParameter("custName",Constant.OLD_USER_NAME);
				LogUtils.d("onSuccess",Constant.OLD_USER_NAME);
				RequestAddHeader.addHeader("1", "", params);
				params.addBodyParameter("clientFile", new File(newfilepath), null);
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

					}

					@Override
					public void onSuccess(String arg0) {
						LogUtils.d("onSuccess",arg0);
						RequestResultBean resultBean = ResultUtils.GetResultBean(arg0);
						// The body is parsed only when CheckCode accepts the result bean;
						// otherwise the reply is ignored here.
						if (CheckCode(resultBean)) {
							ifsuccess = true;
							try {
								// getString throws JSONException for a missing key, which is
								// caught below. A checkResult other than "1" or "0" changes
								// nothing.
								JSONObject jb = new JSONObject(resultBean.getDatas());
								String str = jb.getString("checkResult");
								if (str.equals("1")){
									showToast("提交成功");
									String str2 = jb.getString("fileId");
									String str3 = jb.getString("uploadDate");
									Constant.OLD_MSG = "1";
									Constant.OLD_USER_SIGN = str2;
									Constant.OLD_USER_SIGN_TIME = str3;
									// finish waits 600 ms on its own thread and then runs on the
									// UI thread, so the network callback is not blocked while it
									// waits.
									new Thread(){
										@Override
										public void run() {
											super.run();
											try {
												sleep(600);
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														finish();
													}
												});
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}.start();
								}else if (str.equals("0")){
									showToast("手写内容比对不一致");
									Constant.OLD_MSG = "0";
									// 删除手写
									signatureView.clear();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
			}
		}.start();
	}

	@Override
	public void getFingureAction(int action) {
		// Only action 0 hides tv; clearing the pad makes it visible again.
		if (action == 0) {
			tv.setVisibility(View.GONE);
		}
	}
}
