/*
 * Shows one order passed in through ten string extras of the launching intent, and lets ll_but
 * expand or collapse the order detail panel. findviewbyId must run before the extras are written,
 * because it binds the TextViews they fill. Each click flips isHide, which switches the panel's
 * visibility, the label text and the arrow icon together.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;

/**
 * 
 *当前订单
 */
public class CurrentorderActivity extends BaseActivity implements View.OnClickListener {
		private LinearLayout order_details_ll;// 订单详情布局
		private LinearLayout ll_but;// 展开布局
		private TextView switch_tv; // 切换小尖尖方向TV
		private ImageView switch_iv; // 切换小尖尖方向IV
		private TextView order_iccid_tv,order_number_tv,order_imei_tv,
				order_type_tv,order_model_tv,order_color_tv,order_price_tv,
				order_name_tv,order_time_tv,order_id_tv;

		/**
		 * Starts true, so the first click on ll_but shows the panel.
		 */
		private boolean isHide = true;
		private String orderId,salesTime;//订单号 销售时间
		private String mImei ;// 手机IMEI
		private String mIccid;// SIM卡Iccid
		private String mSvcnumber; // 分配的号码
		private String mobileType;//手机类型
		private String mobileModel;//手机型号 	
		private String mobileName;//手机名称 
		private String mobileColor;//手机颜色
		private String mobilePrice;//手机价格
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_currentorder);
			// The views must be bound here before the setText calls below, or those calls would
			// hit null fields.
			findviewbyId();
			Intent intent = getIntent();
			if (intent != null) {
				orderId = intent.getStringExtra("orderId");
				salesTime = intent.getStringExtra("salesTime");
				mImei = intent.getStringExtra("mImei");
				mIccid = intent.getStringExtra("mIccid");
				mSvcnumber = intent.getStringExtra("mSvcnumber");
				mobileType = intent.getStringExtra("mobileType");
				mobileModel = intent.getStringExtra("mobileModel");
				mobileName = intent.getStringExtra("mobileName");
				mobileColor = intent.getStringExtra("mobileColor");
				mobilePrice = intent.getStringExtra("mobilePrice");
				order_iccid_tv.setText(mIccid);
				order_number_tv.setText(mSvcnumber);
				order_imei_tv.setText(mImei);
				order_type_tv.setText(mobileType);
				order_model_tv.setText(mobileModel);
				order_color_tv.setText(mobileColor);
				// String concatenation turns a missing price extra into the text "￥null".
				order_price_tv.setText("￥"+mobilePrice);
				order_name_tv.setText(mobileName);
				order_time_tv.setText(salesTime);
				order_id_tv.setText(orderId);
			}
		}
		
		/**
		 * 初始化布局
		 */
		private void findviewbyId() {
			order_details_ll = (LinearLayout) findViewById(R.id.order_details_ll);
			ll_but = (LinearLayout) findViewById(R.id.ll_but);
			switch_tv = (TextView) findViewById(R.id.switch_tv);
			switch_iv = (ImageView) findViewById(R.id.switch_iv);
			order_iccid_tv = (TextView) findViewById(R.id.order_iccid_tv);
			order_number_tv = (TextView) findViewById(R.id.order_number_tv);
			order_imei_tv = (TextView) findViewById(R.id.order_imei_tv);
			order_type_tv = (TextView) findViewById(R.id.order_type_tv);
			order_model_tv = (TextView) findViewById(R.id.order_model_tv);
			order_color_tv = (TextView) findViewById(R.id.order_color_tv);
			order_price_tv = (TextView) findViewById(R.id.order_price_tv);
			order_name_tv = (TextView) findViewById(R.id.order_name_tv);
			order_time_tv = (TextView) findViewById(R.id.order_time_tv);
			order_id_tv = (TextView) findViewById(R.id.order_id_tv);
			// Only ll_but is registered, so onClick's switch needs a case for just that id.
			ll_but.setOnClickListener(this);
			
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_but:
				if (isHide) {
					// Shows the panel and sets the label to "collapse order details" with the down
					// icon, then records the panel as open.
					order_details_ll.setVisibility(View.VISIBLE);
					switch_tv.setText("收起订单详情");
					switch_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.down));
					isHide = false;
				} else {
					// GONE also frees the panel's layout space, unlike INVISIBLE. The label
					// changes to "expand order details" with the open icon.
					order_details_ll.setVisibility(View.GONE);
					switch_tv.setText("展开订单详情");
					switch_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.open));
					isHide = true;
				}
				break;
			default:
				break;
			}

		}
	
}
