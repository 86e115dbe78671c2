/*
 * Lets the user change their password. The button handler first runs checkinformation, which fills
 * the three String fields. A background thread then posts the old and new passwords, each passed
 * through Des3.encode, as a JSON body with headers built from the login token. On a success code
 * the saved login password is removed, result 1002 is set and LoginActivity opens. Before sending,
 * changebtn registers itself by name through setMethod, and onFinished leaves the wait dialog up
 * whenever that ReActionMethod reports getIfAction().
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.DES3.Des3;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.PwdCheckUtil;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 *修改密码
 */
public class ChangePasswordActivity extends BaseActivity{
	private EditText oldpassword_et,newpassword_et,ensurepassword_et;//旧密码、新密码、确定密码
	private Button ensurechange_btn;//确定更改密码
	/**
	 * checkinformation fills these from the edit texts on each click, and the request thread reads
	 * them afterwards.
	 */
	private String oldpassword,newpassword,ensurepassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		findviewbyid();
	}
	
	private void findviewbyid(){
		oldpassword_et = (EditText)findViewById(R.id.oldpassword_et);
		newpassword_et = (EditText)findViewById(R.id.newpassword_et);
		ensurepassword_et = (EditText)findViewById(R.id.ensurepassword_et);
		ensurechange_btn = (Button)findViewById(R.id.ensurechange_btn);
		ensurechange_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changebtn();
				
			}
		});
	}
	
	public void changebtn(){
		if(checkinformation()){
			final ReActionMethod method = new ReActionMethod();
			// Registers this no-argument method by name on the base activity, so null is given for
			// both the parameter types and the arguments.
			method.setActionMethod(this, "changebtn", null, null);
			setMethod(method);
			 new Thread(){
				public void run() {
					RequestParams params = new RequestParams("http://api.example/api/user/changePassword");
					params.setCharset("UTF-8");
					JSONObject obj = new JSONObject();
					try {
						// If encoding throws, the exception is only printed and the request is
						// still sent without that key.
						obj.put("oldPassword", Des3.encode(oldpassword));
						obj.put("password", Des3.encode(newpassword));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.setBodyContent(obj.toString());
					// The headers are computed from the same body string set just above, so the
					// two must stay identical.
					RequestAddHeader.addHeader(GetToken(ChangePasswordActivity.this),obj.toString(),params);
					showWaiteWithText(getResources().getString(R.string.showwait));
					x.http().post(params, new CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							LogUtils.d("result------", result);
							RequestResultBean resultBean = ResultUtils.GetResultBean(result);
							// Only a response that CheckCode accepts continues. Any other outcome
							// leaves the screen as it is.
							if(CheckCode(resultBean)){
								// Drops the stored login password, since it no longer matches the
								// account.
								SharedPreferencesUtils.removeShareValue(ChangePasswordActivity.this,
										"SHARELOGINPWD");
								showToast("修改成功");
								Intent returnIntent = getIntent();  
								// Returns the launching intent with code 1002 so the caller can
								// react before the switch to the login screen.
								setResult(1002, returnIntent);  
								Intent intent_login = new Intent(ChangePasswordActivity.this, LoginActivity.class);
								turnActivity(intent_login);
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
							// When the registered method reports getIfAction(), this returns early
							// and the wait dialog stays shown.
							if (method.getIfAction())
								return;
							dismissWaitDialog();
						}
					});
				};
			}.start();
		}
		
	}
	
	/**
	 * Checks run in order and the first failure shows its toast and returns false. The order is:
	 * any empty field, a new password under 6 characters, the three PwdCheckUtil checks,
	 * confirmation mismatch, then new equal to old. For example, "abc12" passes the empty check
	 * but stops at the length check.
	 */
	private boolean checkinformation() {
		oldpassword = oldpassword_et.getText().toString();
		newpassword = newpassword_et.getText().toString();
		ensurepassword = ensurepassword_et.getText().toString();
		if (oldpassword.equals("") || newpassword.equals("")
				|| ensurepassword.equals("")) {
			showToast(getResources().getString(R.string.completetip));
			return false;
		}
		if (newpassword.length()<6) {
			showToast("新密码不能少于6位");
			return false;
		}
		if (PwdCheckUtil.isChar(newpassword)) {
			showToast("新密码不能是纯数字或纯字母");
            return false;
        }
		 if (PwdCheckUtil.isNumeric(newpassword)) {
			showToast("新密码不能是纯数字或纯字母");
            return false;
        }
		 if (PwdCheckUtil.isSpecialChar(newpassword)) {
			showToast("新密码不能包含特殊字符");
            return false;
        }
		if (!newpassword.equals(ensurepassword)) {
			showToast("新密码不一致");
			return false;
		}
		if (newpassword.equals(oldpassword)) {
			showToast("新密码与旧密码一致，请重置新密码");
			return false;
		}
		return true;
	}
}
