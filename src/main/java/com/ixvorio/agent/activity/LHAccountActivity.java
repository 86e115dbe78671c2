/*
 * Collects a subscriber's ID-card data and delivery details for opening a phone number. Tapping
 * one of three image views opens the OCR camera for the front, back or hand-held photo.
 * onActivityResult shows a thumbnail and starts upLoadFile, whose server response fills the
 * identity fields. The submit branch of onClick checks those fields and the form, then hands
 * everything to SignInformTwoActivity; OpenUser posts the same data as JSON. openCamera sets
 * mPhotoType and filePath, and both onActivityResult and the upload thread read them, so each
 * capture must finish before the next one starts.
 */
package com.ixvorio.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.GetUser;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.MachesUtil;
import com.ixvorio.agent.utils.PhotoUtil;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.TimeUtil;
import com.ixvorio.agent.widget.addressSelector.PopupU;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One onClick serves the region row, the three image views and the submit button, and tells them
 * apart by view id.
 */
public class LHAccountActivity extends BaseActivity implements View.OnClickListener {
	private TextView cardname_tv, cardnum_tv, cardtime_tv;
	private RelativeLayout chosearea_realy;
	private EditText recievename_edt, recievephone_edt, recieveaddress_edt;
	private TextView recievearea_tv;
	private CheckBox agree_box;
	private TextView xieyi_tv;
	private ImageView tx_iamge, gh_iamge, mg_iamge;
	private Button submit_btn;
	/**
	 * All three capture types share this request code, so the result itself does not say which
	 * side was shot; onActivityResult relies on mPhotoType for that.
	 */
	private static final int REQUEST_CODE_CAMERA = 102;// 身份证开启相机
	// 主要参数
	private String phonenumber = "";
	/**
	 * Both come from the launching Intent in onCreate; getStringExtra gives null when the extra is
	 * missing, and TextUtils.isEmpty treats that null phonenumber as empty in the submit check.
	 */
	private String orderid = "";
	// 开启相机时，文件命名
	private String mMainPhotoName = "";// 正面照片
	private String mOtherPhotoName = "";// 反面照片
	/**
	 * Each name is TimeUtil.getStringDateShort2() plus "_" plus phonenumber, without extension;
	 * onFinished rebuilds the same ".jpg" paths from these names to delete the local files.
	 */
	private String mHoldPhotoName = "";// 手持照片
	/**
	 * Path of the latest capture, set by openCamera and read by onActivityResult and the upload
	 * thread; onFinished reassigns it three times and leaves it at the hold-photo path.
	 */
	private String filePath = "";
	private boolean mMainPhotoExist = false;// 正面照片是否存在
	private boolean mOtherPhotoExist = false;// 反面照片是否存在
	private boolean mHoldPhotoExist = false;// 手持照片是否存在
	/**
	 * Nothing in this class reassigns it, so every upload and OpenUser sends 1, and the fechType
	 * == 1 branch of the upload callback is always taken.
	 */
	private int fechType = 1;// 证件类型，身份证为1
	private String picnamez = "";// 正面身份证照片
	private String picnamef = "";// 反面身份证照片
	/**
	 * These hold file names returned by the server, set only in a successful upload callback; the
	 * submit checks require all three.
	 */
	private String picnamehand = "";// 手持身份证照片
	private String custcertno;// 用户证件号码
	private String custname;// 用户名称
	private String gender;// 用户性别
	private String nation;// 用户民族
	private String birthdayDate;// 用户出生日期
	private String address;// 用户住址
	private String issuingauthority;// 签发机关
	private String certvalidDate;// 证件有效期起
	/**
	 * Filled from the back-side OCR result; OpenUser rewrites certexpDate in place before sending
	 * it.
	 */
	private String certexpDate;// 证件有效期止
	private String contactAddress = "";// 装机联系地址
	private String contactName = "";// 联系人
	private String contactTel = "";// 联系电话
	private String provinceCode;// 地区编码
	private String cityCode;// 地区编码
	/**
	 * The region popup writes the same county code into both areaCode and countyCode; areaCode is
	 * read only by the submit check, and countyCode is what gets sent on.
	 */
	private String areaCode;// 地区编码
	private String countyCode;// 地区编码
	/**
	 * Holds the most recently decoded thumbnail, replaced on every capture result.
	 */
	private Bitmap mBitmap;
	// 相机类型
	private int mPhotoType;
	// 上传是否成功
	private boolean ifsuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhaccount);
		HidenKeyBoard();
		// Starts the config request straight away so Constant.CANLOCALUPLOADFLAG can be updated
		// before openCamera reads it; its callback touches no views, so calling it before
		// findviewbyid causes no problem.
		getAppConfig();
		findviewbyid();
		phonenumber = getIntent().getStringExtra("phonenumber");
		orderid = getIntent().getStringExtra("orderid");
	}

	/**
	 * Looks up every view, attaches this activity as the click listener and builds the agreement
	 * link text.
	 */
	private void findviewbyid() {
		cardname_tv = (TextView) findViewById(R.id.cardname_tv);
		cardnum_tv = (TextView) findViewById(R.id.cardnum_tv);
		cardtime_tv = (TextView) findViewById(R.id.cardtime_tv);
		chosearea_realy = (RelativeLayout) findViewById(R.id.chosearea_realy);
		chosearea_realy.setOnClickListener(this);
		recievename_edt = (EditText) findViewById(R.id.recievename_edt);
		recievephone_edt = (EditText) findViewById(R.id.recievephone_edt);
		recievearea_tv = (TextView) findViewById(R.id.recievearea_tv);
		xieyi_tv = (TextView) findViewById(R.id.xieyi_tv);
		SpannableString ss = new SpannableString("已阅读并同意" + "《示例通信入网协议》");
		// The title follows a six-character prefix, so query is 6 and the span covers [6, 16), the
		// ten characters of the bracketed title.
		int query = ss.toString().indexOf("《示例通信入网协议》");
		ss.setSpan(new ClickSpanOpen(this),  query, query + "《示例通信入网协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		xieyi_tv.setText(ss);
		// Without LinkMovementMethod the TextView never passes taps to the ClickableSpan.
		xieyi_tv.setMovementMethod(LinkMovementMethod.getInstance());
		agree_box = (CheckBox) findViewById(R.id.agree_box);
		recieveaddress_edt = (EditText) findViewById(R.id.recieveaddress_edt);
		tx_iamge = (ImageView) findViewById(R.id.tx_iamge);
		tx_iamge.setOnClickListener(this);
		gh_iamge = (ImageView) findViewById(R.id.gh_iamge);
		gh_iamge.setOnClickListener(this);
		mg_iamge = (ImageView) findViewById(R.id.mg_iamge);
		mg_iamge.setOnClickListener(this);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Region row opens the picker, the three images open the camera with type 1 (front), 2
		// (back) or 3, and submit runs the checks below.
		switch (v.getId()) {
		case R.id.chosearea_realy:
			showAddressPickerPop();
			break;
		case R.id.tx_iamge:
			openCamera(1);
			break;
		case R.id.gh_iamge:
			openCamera(2);
			break;
		case R.id.mg_iamge:
			openCamera(3);// 3是手持身份证
			break;
		case R.id.submit_btn:
			// Each check shows a toast and returns early, so the user sees only the first unmet
			// condition, in this order.
			if (!agree_box.isChecked()) {
				showToast("请先确认《入网协议书》");
				return;
			}
			if (TextUtils.isEmpty(phonenumber)) {
				showToast("号码为空");
				return;
			}
			// The popup sets all three codes together, so any one missing means no region has been
			// picked yet.
			if ((TextUtils.isEmpty(provinceCode)) || (TextUtils.isEmpty(cityCode)) || (TextUtils.isEmpty(areaCode))) {
				showToast("请选择所在地区");
				return;
			}
			if (TextUtils.isEmpty(recieveaddress_edt.getText().toString())) {
				showToast("请输入详细地址");
				return;
			}
			if (TextUtils.isEmpty(recievename_edt.getText().toString())) {
				showToast("请输入收件人");
				return;
			}
			if (TextUtils.isEmpty(recievephone_edt.getText().toString())) {
				showToast("请输入联系电话");
				return;
			} else {
				// Only non-empty text reaches the phone-format check.
				if (!MachesUtil.IsPhone(recievephone_edt.getText().toString())) {
					showToast("请检查联系电话");
					return;
				}
			}
			// JSONObject.getString throws on a missing key, so a partly parsed front result can
			// leave some of these fields null; any gap asks for the front side to be uploaded
			// again.
			if (TextUtils.isEmpty(custname) || TextUtils.isEmpty(gender) || TextUtils.isEmpty(address)
					|| TextUtils.isEmpty(custcertno) || TextUtils.isEmpty(birthdayDate) || TextUtils.isEmpty(nation) || TextUtils.isEmpty(picnamez)) {
				showToast("请重新上传身份证头像面");
				return;
			}
			if (TextUtils.isEmpty(issuingauthority) || TextUtils.isEmpty(certvalidDate) || TextUtils.isEmpty(certexpDate)
					|| TextUtils.isEmpty(picnamef)) {
				showToast("请重新上传身份证国徽面");
				return;
			}
			if (TextUtils.isEmpty(picnamehand)) {
				showToast("请上传正面免冠照");
				return;
			}
			// Trimmed copies are stored in the contact fields and passed on below.
			contactAddress = recieveaddress_edt.getText().toString().trim();
			contactName = recievename_edt.getText().toString().trim();
			contactTel = recievephone_edt.getText().toString().trim();

			// countyCode carries the region's county to the next screen; areaCode is not put into
			// the Intent.
			Intent turn = new Intent(LHAccountActivity.this, SignInformTwoActivity.class);
			turn.putExtra("phonenumber", phonenumber);
			turn.putExtra("orderid", orderid);
			turn.putExtra("picnamez", picnamez);
			turn.putExtra("picnamef", picnamef);
			turn.putExtra("picnamehandid", picnamehand);
			turn.putExtra("custcertno", custcertno);
			turn.putExtra("custname", custname);
			turn.putExtra("gender", gender);
			turn.putExtra("nation", nation);
			turn.putExtra("birthdayDate", birthdayDate);
			turn.putExtra("address", address);
			turn.putExtra("issuingauthority", issuingauthority);
			turn.putExtra("certvalidDate", certvalidDate);
			turn.putExtra("certexpDate", certexpDate);
			turn.putExtra("provinceCode", provinceCode);
			turn.putExtra("cityCode", cityCode);
			turn.putExtra("countyCode", countyCode);
			turn.putExtra("contactAddress", contactAddress);
			turn.putExtra("contactName", contactName);
			turn.putExtra("contactTel", contactTel);
			startActivity(turn);
			// Finishing removes this form from the back stack, so Back from the next screen does
			// not return here.
			finish();
			break;
		}
	}

	// 开启相机
	private void openCamera(int type) {
		// 相机类型
		mPhotoType = type;
		// 开启本地相机拍照
		if (mPhotoType == 1) {
			// 授权之后扫描身份证本地路径
			if (FileUtil.isSDCardEnable()) {
				// 正面
				mMainPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
				// The FileUtil path is passed as outputFilePath; onActivityResult decodes the
				// thumbnail and upLoadFile sends the file from this same path.
				FileUtil newFile = new FileUtil("hx/account/image", mMainPhotoName + ".jpg");
				filePath = newFile.getFilePath();
				Intent intent = new Intent(LHAccountActivity.this, CameraActivity.class);
				// Passes the flag that getAppConfig stored, or its earlier value if that request
				// has not yet returned.
				intent.putExtra("canuploadLocal", Constant.CANLOCALUPLOADFLAG);// 是否允许上传
				intent.putExtra("outputFilePath", filePath);
				// The three branches differ only in name field and contentType (IDCardFront,
				// IDCardBack, IDCardBody); onActivityResult only checks that contentType comes
				// back non-empty.
				intent.putExtra("contentType", "IDCardFront");
				intent.putExtra("ChnlCode", GetUser.getChnlCode(LHAccountActivity.this));
				// The result arrives in onActivityResult under the shared REQUEST_CODE_CAMERA.
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} else {
				// mPhotoType has already been updated even though no camera is started.
				showToast("请检查SD卡");
			}
		} else if (mPhotoType == 2) {
			// 授权之后扫描身份证本地路径
			if (FileUtil.isSDCardEnable()) {
				// 反面
				mOtherPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
				// Back side uses its own name field so its file can be deleted separately in
				// onFinished.
				FileUtil newFile = new FileUtil("hx/account/image", mOtherPhotoName + ".jpg");
				filePath = newFile.getFilePath();
				Intent intent = new Intent(LHAccountActivity.this, CameraActivity.class);
				intent.putExtra("canuploadLocal", Constant.CANLOCALUPLOADFLAG);// 是否允许上传
				intent.putExtra("outputFilePath", filePath);
				intent.putExtra("contentType", "IDCardBack");
				intent.putExtra("ChnlCode", GetUser.getChnlCode(LHAccountActivity.this));
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} else {
				showToast("请检查SD卡");
			}
		} else {
			// 授权之后扫描身份证本地路径
			if (FileUtil.isSDCardEnable()) {
				// 手持保存上传
				mHoldPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
				// Any type other than 1 or 2 lands here as the hand-held photo.
				FileUtil newFile = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg");
				filePath = newFile.getFilePath();
				Intent intent = new Intent(LHAccountActivity.this, CameraActivity.class);
				intent.putExtra("canuploadLocal", Constant.CANLOCALUPLOADFLAG);// 是否允许上传
				intent.putExtra("outputFilePath", filePath);
				intent.putExtra("contentType", "IDCardBody");
				intent.putExtra("ChnlCode", GetUser.getChnlCode(LHAccountActivity.this));
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} else {
				showToast("请检查SD卡");
			}
		}
	}

	private void showAddressPickerPop() {
		// The listener shows the chosen area name and copies the codes into the activity fields.
		PopupU.showRegionView(this, new PopupU.OnRegionListener() {
			@Override
			public void onRegionListener(String areaName, String provinceCode, String cityCode, String countyCode) {
				recievearea_tv.setText(areaName);
				LHAccountActivity.this.provinceCode = provinceCode;
				LHAccountActivity.this.cityCode = cityCode;
				// The county code fills both areaCode and countyCode.
				LHAccountActivity.this.areaCode = countyCode;
				LHAccountActivity.this.countyCode = countyCode;
			}
		});
	}

	/**
	 * 屏幕变灰
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Window alpha scales the whole activity window; 1f restores full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// 弹窗关闭时恢复屏幕透明度
	public class popupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Restores full opacity when a popup using this listener closes.
			backgroundAlpha(1f);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 识别成功回调，身份证识别
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			if (data != null) {
				String idcardType = data.getStringExtra("contentType");
				// A result without contentType is ignored, and no upload starts.
				if (!TextUtils.isEmpty(idcardType)) {
					if (mPhotoType == 1) {
						// The thumbnail is sized to the tapped view's current width and height,
						// then reduced again by Bitmap2Small with factor 2.
						mBitmap = PhotoUtil.getImageThumbnail(filePath, tx_iamge.getWidth(), tx_iamge.getHeight());
						tx_iamge.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
						// upLoadFile runs asynchronously, so the Exist flag below is set before
						// the server answers.
						upLoadFile(mMainPhotoName);
						mMainPhotoExist = true;
					} else if (mPhotoType == 2) {
						mBitmap = PhotoUtil.getImageThumbnail(filePath, gh_iamge.getWidth(), gh_iamge.getHeight());
						gh_iamge.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
						upLoadFile(mOtherPhotoName);
						mOtherPhotoExist = true;
					} else {
						mBitmap = PhotoUtil.getImageThumbnail(filePath, mg_iamge.getWidth(), mg_iamge.getHeight());
						mg_iamge.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
						upLoadFile(mHoldPhotoName);
						mHoldPhotoExist = true;
					}
				}
			}
		}
	}

	// 上传身份证识别图片
	public void upLoadFile(String fileName) {
		// The inner Thread and callback classes capture this final copy.
		final String fileName1 = fileName;
		ReActionMethod method = new ReActionMethod();
		// this是当前类的对象
		method.setActionMethod(this, "upLoadFile", new Class[]{String.class}, new Object[]{fileName1});
		setMethod(method);
		// On success the dialog is left to successWaitDialog, because onFinished dismisses it only
		// when ifsuccess is still false.
		showWaiteWithText(getResources().getString(R.string.showwait));
		new Thread() {
			@Override
			public void run() {
				// Reset before each upload so onFinished sees only this request's outcome.
				ifsuccess = false;
				RequestParams params = new RequestParams("http://ams.agent.example/api/uploadFile");
				// 30 s connect and read timeouts with one retry.
				params.setConnectTimeout(30 * 1000);
				params.setReadTimeout(30 * 1000);
				params.setMaxRetryCount(1);
				params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
				// The file name goes in the query string; the other fields and the file go in the
				// multipart body.
				params.addQueryStringParameter("fileName", fileName1);
				params.addBodyParameter("fechType", String.valueOf(fechType));// 证件类型，身份证为1
				// mPhotoType is read when this thread builds the request: 1 front, 2 back, 3
				// hand-held.
				params.addBodyParameter("type", String.valueOf(mPhotoType));
				params.addBodyParameter("orderId", "");
				// 数据请求后台
				RequestAddHeader.addHeader(GetToken(LHAccountActivity.this), "", params);
				// filePath is read when the thread runs, which is before onFinished reassigns it.
				String path = filePath;
				// filePath是上传的图片地址需传递
				params.addBodyParameter("clientFile", new File(path), null);
				LogUtils.d("path", path);
				// The post is asynchronous; the outcome arrives in the callback below.
				x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.d("onSuccess", result);
						RequestResultBean resultBean = ResultUtils.GetResultBean(result);
						// When CheckCode rejects the result, no field is set and onFinished
						// dismisses the dialog.
						if (CheckCode(resultBean)) {
							ifsuccess = true;
							successWaitDialog("上传成功");
							try {
								// The branch below reads mPhotoType again when the response
								// arrives, not the value used for the request.
								JSONObject datas = new JSONObject(resultBean.getDatas());
								if (fechType == 1) {
									// 身份证识别结果显示
									if (mPhotoType == 1) {
										// cardInfo is a JSON string whose entries are objects
										// holding the text under "words"; if, say, the third key
										// is missing, custname and gender are set but the later
										// fields keep their old values.
										String cardInfo = datas.getString("cardInfo");
										JSONObject object = new JSONObject(cardInfo);
										JSONObject cardname = new JSONObject(object.getString("姓名"));
										custname = cardname.getString("words");
										JSONObject carddx = new JSONObject(object.getString("性别"));
										gender = carddx.getString("words");
										JSONObject cardadres = new JSONObject(object.getString("住址"));
										address = cardadres.getString("words");
										JSONObject cardnum = new JSONObject(object.getString("公民身份号码"));
										custcertno = cardnum.getString("words");
										JSONObject cardbir = new JSONObject(object.getString("出生"));
										birthdayDate = cardbir.getString("words");
										JSONObject cardgz = new JSONObject(object.getString("民族"));
										nation = cardgz.getString("words");
										picnamez = datas.getString("picnamez");
										// Copies the name into the global Constant so it can be
										// read outside this activity.
										Constant.OLD_USER_NAME = custname;
										// View updates are posted to the UI thread with
										// runOnUiThread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												cardname_tv.setText(custname);
												cardnum_tv.setText(custcertno);
											}
										});
									} else if (mPhotoType == 2) {
										String cardInfo = datas.getString("cardInfo");
										JSONObject object = new JSONObject(cardInfo);
										JSONObject carddate = new JSONObject(object.getString("签发机关"));
										issuingauthority = carddate.getString("words");
										JSONObject cardq = new JSONObject(object.getString("签发日期"));
										certvalidDate = cardq.getString("words");
										JSONObject cardz = new JSONObject(object.getString("失效日期"));
										certexpDate = cardz.getString("words");
										picnamef = datas.getString("picnamef");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Shows the validity period as start and end joined
												// by "-".
												cardtime_tv.setText(certvalidDate + "-" + certexpDate);
											}
										});
									} else {
										// The hand-held photo yields only a server file name, no
										// OCR fields.
										picnamehand = datas.getString("picnamehand");
									}
								}
							} catch (JSONException e) {
								// A parse failure is only printed; the success message has already
								// been shown.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtils.e("onError", ex.toString());
						// ifsuccess stays false, so onFinished dismisses the wait dialog after
						// this toast.
						showToast("上传失败");
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						// 删除上传后的本地相片
						FileUtil newFile2 = new FileUtil("hx/account/image", mMainPhotoName + ".jpg");
						filePath = newFile2.getFilePath();
						FileUtil.deleteFile(filePath);
						FileUtil newFile3 = new FileUtil("hx/account/image", mOtherPhotoName + ".jpg");
						filePath = newFile3.getFilePath();
						FileUtil.deleteFile(filePath);
						FileUtil newFile4 = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg");
						filePath = newFile4.getFilePath();
						FileUtil.deleteFile(filePath);
						// When getIfAction() is true, the callback returns before logging or
						// dismissing the dialog.
						if (method.getIfAction()) {
							return;
						}
						LogUtils.d("onFinished", "onFinished");
						// On success the dialog was handed to successWaitDialog, so only a failure
						// dismisses it here.
						if (!ifsuccess) {
							dismissWaitDialog();
						}
					}
				});
			}

		}.start();
	}

	@Override
	public void HidenKeyBoard() {
		// Keeps the soft keyboard hidden whenever the window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Sends the collected identity, region and contact data as one JSON body and opens the result
	 * screen on success.
	 */
	public void OpenUser() {
		ReActionMethod method = new ReActionMethod();
		method.setActionMethod(this, "OpenUser", null, null);
		setMethod(method);
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams("http://ams.agent.example/api/niceNumStore/appNiceNumOpenUser");
				params.setCharset("UTF-8");
				JSONObject json = new JSONObject();
				try {
					// These values come from the upload results and the region popup, so they need
					// a completed front, back and hand-held upload first.
					json.put("orderId", orderid);
					json.put("svcNumber", phonenumber);
					json.put("fechType", fechType);
					json.put("picnamez", picnamez);
					json.put("picnamef", picnamef);
					json.put("picnamehand", picnamehand);
					json.put("custcertno", custcertno);// 用户证件号码
					json.put("custname", custname);
					json.put("gender", gender);
					json.put("nation", nation);
					json.put("birthdayDate", birthdayDate);
					json.put("address", address);
					json.put("issuingauthority", issuingauthority);
					json.put("certvalidDate", certvalidDate);

					// 证件失效日期，“长期”转换为20991231
					if (certexpDate.equals("长期")) {
						// The rewrite is stored back into the field, so any later read of
						// certexpDate also sees 20991231.
						certexpDate = "20991231";
					}

					json.put("certexpDate", certexpDate);
					json.put("provinceCode", provinceCode);
					json.put("cityCode", cityCode);
					json.put("countyCode", countyCode);
					// Contact values are read from the edit texts at send time, not from the
					// contact fields set in onClick.
					json.put("contactAddress", recieveaddress_edt.getText().toString().trim());
					json.put("contactName", recievename_edt.getText().toString().trim());
					json.put("contactTel", recievephone_edt.getText().toString().trim());
				} catch (JSONException e) {
					// A JSONException stops filling at that key, and the partly built JSON is
					// still sent below.
					e.printStackTrace();
				}
				LogUtils.d("json.toString()", json.toString());
				params.setBodyContent(json.toString());
				// Unlike upLoadFile, the header here is built from the JSON body text.
				RequestAddHeader.addHeader(GetToken(LHAccountActivity.this), json.toString(), params);
				x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.d("result------", result);
						RequestResultBean resultBean = ResultUtils.GetResultBean(result);
						// 客户资料提交成功
						if (CheckCode(resultBean)) {
							// The REVIEW_BROADCAST intent is sent before navigating to the result
							// screen.
							sendBroadcast(new Intent("REVIEW_BROADCAST"));
							Intent intent = new Intent(LHAccountActivity.this, LHAccountResultActivity.class);
							intent.putExtra("phone", phonenumber);
							turnActivity(intent);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Errors are only logged; onFinished still dismisses the wait dialog.
						LogUtils.d("ex------", ex.toString());
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						if (method.getIfAction()) {
							return;
						}
						// Dismisses the wait dialog unless getIfAction() is true.
						dismissWaitDialog();
					}

				});
			}
		}.start();
	}

	// 获取上传图片开关状态，是否允许相机上传
	public void getAppConfig() {
		// Fetches the app config and stores the local-upload flag that openCamera passes to the
		// camera.
		ReActionMethod method = new ReActionMethod();
		// this是当前类的对象
		method.setActionMethod(this, "getAppConfig", new Class[]{}, new Object[]{});
		setMethod(method);
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams("http://ams.agent.example/api/user/appCFG");
				params.setCharset("UTF-8");
				// An empty JSON object serves as both the body content and the header input for
				// this GET request.
				JSONObject json = new JSONObject();
				params.setBodyContent(json.toString());
				RequestAddHeader.addHeader(GetToken(LHAccountActivity.this), json.toString(), params);
				LogUtils.d("json.toString()------", json.toString());
				x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.d("result------", result);
						RequestResultBean resultBean = ResultUtils.GetResultBean(result);
						if (CheckCode(resultBean)) {
							try {
								JSONObject datas = new JSONObject(resultBean.getDatas());
								// A missing or non-integer APP_IMG_CAN_LOCAL_UPLOAD throws here
								// and leaves the earlier flag value in place.
								Constant.CANLOCALUPLOADFLAG = datas.getInt("APP_IMG_CAN_LOCAL_UPLOAD");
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
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						// When getIfAction() is true, the callback returns before logging.
						if (method.getIfAction()) {
							return;
						}
						LogUtils.d("onFinished", "onFinished");
					}
				});
			}
		}.start();
	}

	/**
	 * Link span for the agreement text; its context is used only to resolve the link colour.
	 */
	public class ClickSpanOpen extends ClickableSpan {
		private Context context;

		public ClickSpanOpen(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			// 打开入网协议书页面
			Intent intent = new Intent();
			// WebViewActivity receives the page address in "path2" and the screen title in
			// "title".
			intent.putExtra("path2", "https://mp.weixin.qq.com/s/D43GY1a7oTH8yGQo4Aq-_A");
			intent.putExtra("title", "入网协议书");
			intent.setClass(LHAccountActivity.this, WebViewActivity.class);
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The colour comes from R.color.text_red2 through the activity passed to the
			// constructor.
			ds.setColor(context.getResources().getColor(R.color.text_red2));
			ds.setUnderlineText(false);// 去除超链接的下划线
		}
	}
}
