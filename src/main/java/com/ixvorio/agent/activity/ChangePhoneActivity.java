/*
 * Changes the account phone number in two steps. getsmscode_bt checks the typed number and posts
 * it to the message endpoint. On success that step starts a 60-second countdown on the button and
 * stores the returned code, with a yyyyMMddHHmmss timestamp, in the single sms_db row.
 * right_navigation_click then checks the entered code against that row through checksms and posts
 * the change. On success it deletes the row, saves the number under SHAREPHONE in
 * HXSHAREPREFERENCE and finishes. onDestroy cancels the countdown timer.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.db.MyDbManager;
import com.ixvorio.agent.db.sms_db;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.MachesUtil;
import com.ixvorio.agent.utils.ResultUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *更换手机号
 */
public class ChangePhoneActivity extends BaseActivity {
	/**
	 * This is overwritten by the intent extra, which may be null. In that case phone.equals(null)
	 * is false, so any valid number passes the comparison.
	 */
	private String oldPrePhone = "";
	private EditText inputsmscode_et,prephone_et;
	private Button getsmscode_bt;
	/**
	 * Re-read from prephone_et on each click. The request threads read it when they run.
	 */
	private String phone;// 输入的手机号
	private Timer timertext;
	/**
	 * Seconds left on the resend countdown. Only the UI-thread runnable of the timer changes it.
	 */
	private int mNowTime;
	/**
	 * 重写onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneset);
		Intent intent = getIntent();
		if (intent != null) {
			oldPrePhone = intent.getStringExtra("EXTRA_PREPHONE");
		}
		findviewbyid();
	}
	
	private void findviewbyid() {
		inputsmscode_et = (EditText)findViewById(R.id.inputsmscode_et);
		prephone_et = (EditText)findViewById(R.id.prephone_et);
		getsmscode_bt = (Button)findViewById(R.id.getsmscode_bt);
		getsmscode_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so an entry of only spaces counts as empty.
				phone = prephone_et.getText().toString().trim();
				if (!phone.equals("")) {
					if (MachesUtil.IsPhone(phone)) {
						if (phone.equals(oldPrePhone)) {
							showToast("请更换手机号码 ");
						}else {
							getGetverificationcode();
						}
					}else {
						showToast("请检查手机号码");
					}
				}else {
					showToast("请输入手机号码");
				}
				
			}
		});
	}
	
	public void right_navigation_click(View v){
		phone = prephone_et.getText().toString().trim();
		if(!phone.equals("")){
			if (MachesUtil.IsPhone(phone)) {
				if (checksms()) {
					final ReActionMethod method = new ReActionMethod();
					// Registers this method with its View parameter type and the clicked view as
					// the argument.
					method.setActionMethod(this, "right_navigation_click",
							new Class<?>[] { View.class },
							new Object[] { v });
					setMethod(method);
					new Thread() {
						public void run() {
							RequestParams params = new RequestParams("http://api.example/api/user/changePhone");
							params.setCharset("UTF-8");
							JSONObject obj = new JSONObject();
							try {
								obj.put("phone", phone);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							params.setBodyContent(obj.toString());
							RequestAddHeader.addHeader(GetToken(ChangePhoneActivity.this),obj.toString(),params);
							showWaiteWithText(getResources().getString(R.string.showwait));
							x.http().post(params, new CommonCallback<String>() {
								@Override
								public void onSuccess(String result) {
									LogUtils.d("result------", result);
									RequestResultBean resultBean = ResultUtils.GetResultBean(result);
									if(CheckCode(resultBean)){
										try {
											// Removes the stored code after a successful change,
											// so it cannot be used again.
											sms_db sms = MyDbManager.getDbManager().selector(sms_db.class).findFirst();
											if (sms!=null) {
												MyDbManager.getDbManager().delete(sms);
											}
										} catch (DbException e) {
											e.printStackTrace();
										}
										SharedPreferences userSettings = getSharedPreferences(
												"HXSHAREPREFERENCE", 0);
										SharedPreferences.Editor editor = userSettings.edit();
										editor.putString("SHAREPHONE", phone);
										// commit writes synchronously, so the new number is saved
										// before finish() closes the screen.
										editor.commit();
										finish();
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
									if (method.getIfAction())
										return;
									LogUtils.d("onFinished", "onFinished");
									dismissWaitDialog();
								}
							});
						};
					}.start();
				}
			}else {
				showToast("请检查手机号");
			}
		}else {
			showToast("请输入手机号");
		}
	}
	
	/**
	 * 匹配输入的验证码
	 * @return
	 */
	private boolean checksms(){
		// When Constant.CHECKSMS is false, every check is skipped and true is returned.
		if(Constant.CHECKSMS){
			String phone_yanzheng = inputsmscode_et.getText().toString();
			if(phone_yanzheng.equals("")){
				showToast("请输入验证码");
				return false;
			}
			String time = getnowtime();
			try {
				sms_db sms = MyDbManager.getDbManager().selector(sms_db.class).findFirst();
				if (sms!=null) {
					// The two timestamps are subtracted as plain numbers. A code saved at
					// ...120000 and checked at ...120130 gives 130 and passes, while a check at
					// ...120300 gives 300 and is rejected.
					if((Double.valueOf(time)-Double.valueOf(sms.getSms_time()))<=200){
						if(sms.getSms_code().equals(phone_yanzheng)){
							return true;
						}else {
							showToast("验证码无效");
						}
					}else{
						showToast("验证码已过期,请重新获取");
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// Reached when no code row exists (no toast shown), on a wrong code, on an expired
			// code, or on a database error.
			return false;
		}return true;
	}
	
	/**
	 * 获取验证码
	 */
	public void getGetverificationcode() {
		final ReActionMethod method = new ReActionMethod();
		method.setActionMethod(this, "getGetverificationcode", null, null);
		setMethod(method);
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams("http://api.example/api/user/message");
				params.setCharset("UTF-8");
				JSONObject obj = new JSONObject();
				try {
					obj.put("phone", phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Here the headers are added before the body is set. Both use the same
				// obj.toString() result.
				RequestAddHeader.addHeader(GetToken(ChangePhoneActivity.this),obj.toString(),params);
				params.setBodyContent(obj.toString());
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.d("result------", result);
						RequestResultBean resultBean = ResultUtils.GetResultBean(result);
						if(CheckCode(resultBean)){
							try {
								timertext = new Timer();
								mNowTime = 60;
								// The button is blocked until the countdown ends.
								getsmscode_bt.setClickable(false);
								// Runs immediately, then every 1000 ms. The first tick shows 59s
								// and later ticks count down to 1s. The tick after that resets the
								// button, about 60 seconds after the start.
								timertext.schedule(new TimerTask() {

									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											public void run() {
												if (mNowTime <= 1) {
													// Runnable has no cancel(), so this call resolves to
													// the enclosing TimerTask and stops further ticks.
													cancel();
													getsmscode_bt.setText("验证码");
													getsmscode_bt.setClickable(true);
												} else {
													mNowTime = mNowTime
															- 1;
													getsmscode_bt.setText(mNowTime+ "s");
												}
											}
										});
									}
								}, 0, 1000);
								// If datas is not JSON or has no "code" key, the exception skips
								// saving the code, but the countdown has already started.
								JSONObject jsonObject = new JSONObject(resultBean.getDatas());
								String code = jsonObject.getString("code");
								try {
									sms_db sms = MyDbManager
											.getDbManager()
											.selector(sms_db.class)
											.findFirst();
									// Keeps exactly one row: it inserts when the table is empty
									// and otherwise updates the first row.
									if (sms == null) {
										sms = new sms_db();
										sms.setSms_code(code);
										sms.setSms_time(getnowtime());
										MyDbManager.getDbManager().saveBindingId(sms);
									} else {
										sms.setSms_code(code);
										sms.setSms_time(getnowtime());
										MyDbManager.getDbManager().update(sms);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
								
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
						// This flow never shows a wait dialog, so there is nothing to dismiss
						// here.
						LogUtils.d("onFinished", "onFinished");
					}
				});
			};
		}.start();
	}
	
	/**
	 * 获取格式化的当前时间
	 * @return
	 */
	private String getnowtime() {
		// Produces the 14-digit timestamp that checksms later subtracts numerically.
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateformat1.format(new Date(System.currentTimeMillis()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no runnable touches the button after the activity is destroyed.
		if (timertext != null)
			timertext.cancel();
	}
	
	
}
