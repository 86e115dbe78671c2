package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;

public class ShareLHAccountResultActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_lhaccount_details;
	private Button orderdetail_btn;  //查看订单
	private String  details_phone; 
	public static ShareLHAccountActivity  Instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_lhaccount_result);
		Intent intent = getIntent();
		if (intent != null) {
			details_phone = intent.getStringExtra("phone");
		}
		findviewbyid();
	}
   
	private void findviewbyid() {
		tv_lhaccount_details = (TextView)findViewById(R.id.tv_lhaccount_details);
		orderdetail_btn = (Button)findViewById(R.id.orderdetail_btn);
		orderdetail_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderdetail_btn:
			// Leaving via the order list closes this result screen, so back from the list does not
			// return here.
			Intent intent = new Intent(ShareLHAccountResultActivity.this, ShareBeautifulOrderActivity.class);
			startActivity(intent);
			ShareLHAccountResultActivity.this.finish();
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Reads a static field of another activity; if that instance was never assigned or has
			// been cleared, it is skipped on back press. Returning super still lets the normal back
			// handling finish this screen.
			if (ShareLHAccountActivity.Instance != null) {
				ShareLHAccountActivity.Instance.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
