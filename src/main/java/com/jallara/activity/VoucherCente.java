/*
 * Recharge screen that needs a logged-in user. submit() validates the typed amount and runs the
 * chosen payment through PayService.pay. Only when that returns true does it call recharge(),
 * which reports the amount and method to the server via Util.asynTask. A success reply replaces
 * Util.user, refreshes the balance label and clears the input. Other replies show their type text,
 * and a null reply shows the network error.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.jallara.util.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import payment.PayService;

/**
 * 充值中心
 */
public class VoucherCente extends Activity {
	@ViewInject(R.id.now_yue)
	private TextView now_yue;// 当前余额
	@ViewInject(R.id.chongz_jine)
	private EditText chongz_jine;// 充值金额
	@ViewInject(R.id.pay_item_ali_radio)
	private RadioButton pay_item_ali_radio;// 支付宝
	@ViewInject(R.id.pay_item_uppay_radio)
	private RadioButton pay_item_uppay_radio;// 银联

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a user it opens login and returns before setContentView, so no view is injected
		// and the balance is never read.
		if (Util.user == null) {
			Util.getIntent(this, UserLogin.class);
			finish();
			return;
		}
		setContentView(R.layout.voucher_center);
		ViewUtils.inject(this);
		now_yue.setText(Util.user.getBalance() + "元");
	}

	@OnClick(R.id.top_back)
	public void topback(View v) {
		finish();
	}

	@OnClick(R.id.to_submit)
	public void submit(View v) {
		String amount = chongz_jine.getText().toString().trim();
		// Unparseable text falls back to 0 so it fails the positive check below: "abc" and "-5"
		// both get the wrong-amount toast, while "50" passes.
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		// Empty input is reported first; after that, !(value > 0) rejects zero, negatives, the 0
		// fallback and NaN, which fails every comparison.
		if (TextUtils.isEmpty(amount)) {
			Util.show(this, "请输入充值金额");
		} else if (!(value > 0)) {
			Util.show(this, "请输入正确的充值金额");
		} else {
			// The method sent is the checked button's label text: Alipay when its radio is
			// checked, UnionPay otherwise.
			String way = (pay_item_ali_radio.isChecked() ? pay_item_ali_radio : pay_item_uppay_radio).getText().toString();
			if (PayService.pay(this, amount, way)) {
				recharge(amount, way);
			} else {
				Util.show(this, "支付未完成，充值未成功");
			}
		}
	}

	private void recharge(final String amount, final String way) {
		Util.asynTask(this, "充值中…", new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable data) {
				Map<String, String> map = (HashMap<String, String>) data;
				if (map == null) {
					Util.show(VoucherCente.this, "网络错误，请检查网络是否连接");
				} else if (map.get("type").equals("success")) {
					try {
						Util.setUser(JsonToObject.jsonToUser(map.get("user")));
						now_yue.setText(Util.user.getBalance() + "元");
						chongz_jine.setText("");
						Util.show(VoucherCente.this, "充值成功");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Util.show(VoucherCente.this, map.get("type"));
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// The amount goes out exactly as typed, while the method label is URL-encoded
					// through Util.toUTF.
					map = SendGETRequest.sendGETRequest(Web.updateUserAmount, "?recharge.userTable.userid="
							+ Util.user.getUserid() + "&recharge.rechargeamount=" + amount
							+ "&recharge.rechargeway=" + Util.toUTF(way));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
}
