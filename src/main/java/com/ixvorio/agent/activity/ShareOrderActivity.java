/*
 * Shows a summary of a number-reservation order and, once the user confirms, submits it to the
 * server. Customer and ID-card fields come from the launching Intent, while number, region,
 * package, fee and address text come from static Constant fields. Confirming runs OpenUser, which
 * builds a JSON body on a new thread and posts it through xUtils with headers from
 * RequestAddHeader. When CheckCode accepts the result, it broadcasts REVIEW_BROADCAST, opens
 * ShareLHAccountResultActivity with the number and finishes. The wait dialog is dismissed in
 * onFinished unless method.getIfAction() is true.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.dialog.DialogConfirm;
import com.ixvorio.agent.widget.dialog.DialogConfirm.dialogSureClickCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_details_phone; // 靓号
	private TextView tv_server_fee; // 靓号服务费
	private TextView tv_belonging_to;// 所属区域
	private TextView tv_net_dont; // 入网约定
	private TextView tv_package_name; // 预占靓号套餐名称
	private TextView tv_offset; // 联系电话
	private TextView tv_package_details; // 本次入网预占靓号的套餐名称
	private TextView tv_agreement_period; // 入网后靓号套餐最低费用
	private TextView tv_man; // 联系人
	private TextView tv_address; // 收货/联系地址
	private TextView tv_express_fee; // 快递费用
	private TextView total_fee_tv; // 订单提交总费用
	private Button but_preempted_number;  //确定
	private String phonenumber; //预占大号码
	private String numner_order; 
	private String belonging_order;
	private String min_fee_order;
	private String protocal_order;
	private String package_name_order;
	private String occupy_fee_order;
	private String express_fee_order;
	private String orderid;
	private String svcNumber;
	private String fechType;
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
	private String areaCode;
	private String contactAddress;
	private String contactName;
	private String contactTel;
	private String picnamez;
	private String picnamef;
	private String picnamehand;
	
	
	
	
	
	private boolean isTrue = false;
	private boolean isTrueTwo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_order);
		// Every extra is read as a String; a missing one leaves its field null, and JSONObject.put
		// with a null value leaves that key out of the request body.
		phonenumber = getIntent().getStringExtra("phone");
		orderid = getIntent().getStringExtra("orderId");
		svcNumber = getIntent().getStringExtra("svcNumber");
		fechType = getIntent().getStringExtra("fechType");
		picnamez = getIntent().getStringExtra("picnamez");
		picnamef = getIntent().getStringExtra("picnamef");
		picnamehand = getIntent().getStringExtra("picnamehand");
		custcertno = getIntent().getStringExtra("custcertno");
		custname = getIntent().getStringExtra("custname");
		gender = getIntent().getStringExtra("gender");
		nation = getIntent().getStringExtra("nation");
		birthdayDate = getIntent().getStringExtra("birthdayDate");
		address = getIntent().getStringExtra("address");
		issuingauthority =  getIntent().getStringExtra("issuingauthority");
		certvalidDate = getIntent().getStringExtra("certvalidDate");
		certexpDate = getIntent().getStringExtra("certexpDate");
		provinceCode = getIntent().getStringExtra("provinceCode");
		cityCode = getIntent().getStringExtra("cityCode");
		countyCode =  getIntent().getStringExtra("countyCode");
		areaCode = getIntent().getStringExtra("areaCode");
		contactAddress = getIntent().getStringExtra("contactAddress");
		contactName = getIntent().getStringExtra("contactName");
		contactTel = getIntent().getStringExtra("contactTel");
		findviewbyid();
	}

	private void findviewbyid() {
		tv_details_phone = (TextView) findViewById(R.id.tv_details_phone);
		tv_server_fee = (TextView) findViewById(R.id.tv_server_fee);
		tv_belonging_to = (TextView) findViewById(R.id.tv_belonging_to);
		tv_net_dont = (TextView) findViewById(R.id.tv_net_dont);
		tv_package_name = (TextView) findViewById(R.id.tv_package_name);
		tv_offset = (TextView) findViewById(R.id.tv_phone);
		tv_package_details = (TextView) findViewById(R.id.tv_package_details);
		tv_agreement_period = (TextView) findViewById(R.id.tv_agreement_period);
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_express_fee = (TextView) findViewById(R.id.tv_express_fee);
		total_fee_tv = (TextView) findViewById(R.id.total_fee_tv);
		but_preempted_number = (Button)findViewById(R.id.but_preempted_number);
		but_preempted_number.setOnClickListener(this);

		/* 设置靓号信息 */
		if (!TextUtils.isEmpty(Constant.PRE_OCCUPY_NUMBER)) {
			tv_details_phone.setText(Constant.PRE_OCCUPY_NUMBER);
		}
		if (! TextUtils.isEmpty(Constant.PRE_NUMBER_BELONGING)) {
			tv_belonging_to.setText(Constant.PRE_NUMBER_BELONGING);
		}
		
		// Runs after the PRE_NUMBER_BELONGING check, so a non-empty BELONGING_ORDER overwrites it;
		// the package name and minimum fee below follow the same order.
		if (! TextUtils.isEmpty(Constant.BELONGING_ORDER)) {
			tv_belonging_to.setText(Constant.BELONGING_ORDER);
		}
		
		if (! TextUtils.isEmpty(Constant.PRE_NUMBER_PACKAGE_NAME)) {
			tv_package_name.setText(Constant.PRE_NUMBER_PACKAGE_NAME);
		}
		
		if (! TextUtils.isEmpty(Constant.PRODUCT_NAME_ORDER)) {
			tv_package_name.setText(Constant.PRODUCT_NAME_ORDER);
		}
		
		if (! TextUtils.isEmpty(Constant.PRE_NUMBER_MIN_FEE)) {
			// Drops the last two characters before appending the unit, e.g. "5900" shows as "59元";
			// a value of two characters or fewer shows as "0元".
			tv_agreement_period.setText((Constant.PRE_NUMBER_MIN_FEE.length() > 2 ? Constant.PRE_NUMBER_MIN_FEE.substring(0, Constant.PRE_NUMBER_MIN_FEE.length()-2) : "0") + "元");
		}
		
		// Same trimming from MIN_FEE_ORDER, e.g. "12800" shows as "128元", replacing any text set
		// from PRE_NUMBER_MIN_FEE.
		if (! TextUtils.isEmpty(Constant.MIN_FEE_ORDER)) {
			tv_agreement_period.setText((Constant.MIN_FEE_ORDER.length() > 2 ? Constant.MIN_FEE_ORDER.substring(0, Constant.MIN_FEE_ORDER.length()-2) : "0") + "元");
		}
		
		if (! TextUtils.isEmpty(Constant.PRE_NUMBER_PROTOCAL)) {
			// The contract period is shown as the raw value followed by 月.
			tv_net_dont.setText(Constant.PRE_NUMBER_PROTOCAL + "月");
		}
		
		if (! TextUtils.isEmpty(Constant.EXPRESS_FEE)) {
			tv_express_fee.setText(Constant.EXPRESS_FEE + "元");
			// The total shown is only the express fee parsed as a double, so "10" shows as
			// "10.0元"; a non-numeric value throws NumberFormatException here.
			double total_fee = Double.parseDouble(Constant.EXPRESS_FEE);
			total_fee_tv.setText(total_fee + "元");
		}
		/* 收件人信息 */
		tv_man.setText(contactName);
		tv_offset.setText(contactTel);
		// The selected area text is prefixed directly to the contact address with no separator.
		tv_address.setText(Constant.SELECT_RECEIVE_AREA + contactAddress);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_preempted_number://确定
			// The first callback passed to show does nothing; the second submits the order through
			// OpenUser.
			DialogConfirm yesorno = new DialogConfirm(this);
			yesorno.setTitle("温馨提示");
			yesorno.setContent("您确认要提交订单吗？");
			yesorno.setPositiveButton("取消");
			yesorno.setNegativeButton("确定");
			yesorno.show(new dialogSureClickCallback() {
				@Override
				public void sureClick() {

				}
			}, new dialogSureClickCallback() {
				@Override
				public void sureClick() {
					OpenUser();
				}
			});
			break;
		}
	}
	
	

	 	public void OpenUser() {
         // Hands a ReActionMethod named "OpenUser" to setMethod; the same object is checked in
         // onFinished to decide on the wait dialog.
         final ReActionMethod  method = new ReActionMethod();
         method.setActionMethod(this,"OpenUser",null,null);
         setMethod(method);
			// The body is built off the main thread; the response is handled in the CommonCallback
			// below.
			new Thread() {
				@Override
				public void run() {
					RequestParams params = new RequestParams("https://api.example/api/order/appSharedNumOpenUser");
					params.setCharset("UTF-8");
					JSONObject json = new JSONObject();
					try {
						
						// orderId prefers the intent extra and falls back to Constant.ID_ORDER; if
						// both are empty the key is left out.
						if (!TextUtils.isEmpty(orderid)) {
							json.put("orderId", orderid);
						} else if (!TextUtils.isEmpty(Constant.ID_ORDER)) {
							json.put("orderId", Constant.ID_ORDER);
						}
						
						// svcNumber comes from the shared constants, not from the svcNumber extra
						// read in onCreate: PRE_OCCUPY_NUMBER first, then NUMNER_ORDER, else
						// omitted.
						if (!TextUtils.isEmpty(Constant.PRE_OCCUPY_NUMBER)) {
							json.put("svcNumber", Constant.PRE_OCCUPY_NUMBER);
						} else if (!TextUtils.isEmpty(Constant.NUMNER_ORDER)) {
							json.put("svcNumber", Constant.NUMNER_ORDER);
						}
					    json.put("fechType", fechType);
					    json.put("picnamez", picnamez);
					    json.put("picnamef", picnamef);
					    json.put("picnamehand", picnamehand);
					    json.put("custcertno", custcertno);
					    json.put("custname", custname);
					    json.put("gender", gender);
					    json.put("nation", nation);
					    json.put("birthdayDate", birthdayDate);
					    json.put("address", address);
					    json.put("issuingauthority", issuingauthority);
					    json.put("certvalidDate", certvalidDate);
					    // The text "长期" is replaced by the fixed date 20991231 before sending; the
					    // field itself is overwritten, so later calls see the date.
					    if ("长期".equals(certexpDate)) {
							certexpDate = "20991231";
						}
					    json.put("certexpDate", certexpDate);
					    json.put("provinceCode", provinceCode);
					    json.put("cityCode", cityCode);
					    json.put("countyCode", countyCode);
					    json.put("contactAddress", contactAddress);
					    json.put("contactName", contactName);
					    json.put("contactTel", contactTel);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogUtils.d("json.toString()", json.toString());
					params.setBodyContent(json.toString());
					// Headers are derived from the token and the same body string set just above.
					RequestAddHeader.addHeader(GetToken(ShareOrderActivity.this), json.toString(),
							params);
					x.http().post(params, new CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							LogUtils.d("result------", result);
							RequestResultBean bean = ResultUtils
									.GetResultBean(result);
							// CheckCode decides success; on any other result nothing further
							// happens here and the user stays on this screen.
							if (CheckCode(bean)) {
								// Sends a broadcast with action REVIEW_BROADCAST and no extras
								// before opening the result screen.
								Intent intent = new Intent("REVIEW_BROADCAST");
								sendBroadcast(intent);
								Intent intent2 = new Intent(ShareOrderActivity.this, ShareLHAccountResultActivity.class);
								// The phone extra uses the same PRE_OCCUPY_NUMBER then
								// NUMNER_ORDER fallback as svcNumber in the request.
								if (!TextUtils.isEmpty(Constant.PRE_OCCUPY_NUMBER)) {
									intent2.putExtra("phone",Constant.PRE_OCCUPY_NUMBER);
								} else if (!TextUtils.isEmpty(Constant.NUMNER_ORDER)) {
									intent2.putExtra("phone",Constant.NUMNER_ORDER);
								}
								startActivity(intent2);
								// Finishing removes this screen, so going back from the result
								// screen does not return to the submitted order.
								ShareOrderActivity.this.finish();
							}
						}

						@Override
						public void onError(Throwable ex,
								boolean isOnCallback) {
							// Errors are only logged; the wait dialog is handled in onFinished.
							LogUtils.d("ex------", ex.toString());
						}

						@Override
						public void onCancelled(CancelledException cex) {
						}

						@Override
						public void onFinished() {
							  // When getIfAction() is true the wait dialog is left open; otherwise
							  // it is dismissed after success, error or cancel alike.
							  if (method.getIfAction()) {
									return;
								}
							dismissWaitDialog();
						}

						
					});
				}

			}.start();

	} 
}
