/*
 * Collects a tax-filing request and sends it to the server. The user picks zero or non-zero
 * filing, the guoshui or dishui option, and a company account. The company list is fetched once
 * per activity through getSubsids and then shown in a picker dialog. queding checks the login and
 * the inputs, then starts two GET requests: updateTaxAccount sends lxState, and updateUserZhanghu
 * saves the order from state, the amount and subsid. Without a logged-in Util.user, both the
 * company picker and the submit button open UserLogin with a "baoshui" extra and close this
 * screen.
 */
package com.jallara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.adapter.StaffSpinnerAdapter;
import com.jallara.bean.SubsidAccount;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriro.custom.ui.library.view.CustomCallBcak;
import com.zenriro.custom.ui.library.view.CustomMyDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneKeyNetfile extends Activity {

	@ViewInject(value = R.id.zero_shenbao)
	private LinearLayout zero_shenbao;
	@ViewInject(value = R.id.fei_zero_shenbao)
	private LinearLayout fei_zero_shenbao;
	@ViewInject(value = R.id.guoshui)
	private LinearLayout guoshui;
	@ViewInject(value = R.id.dishui)
	private LinearLayout dishui;
	@ViewInject(value = R.id.check_zero)
	private ImageView check_zero;
	@ViewInject(value = R.id.check_fei_zero)
	private ImageView check_fei_zero;
	@ViewInject(value = R.id.check_guoshui)
	private ImageView check_guoshui;
	@ViewInject(value = R.id.check_dishui)
	private ImageView check_dishui;
	@ViewInject(value = R.id.lin_price)
	private LinearLayout lin_price;
	@ViewInject(value = R.id.price)
	private EditText price;
	@ViewInject(value = R.id.change_comy)
	private TextView change_comy;

	/**
	 * Filing kind: 0 for zero filing, 1 for non-zero. It is sent as taxorder.texordertype and also
	 * decides whether an amount is required.
	 */
	private int state = 0;
	/**
	 * Tax option: 0 when the guoshui row is chosen, 1 for dishui. Only updateTaxAccount sends it,
	 * as user.textype.
	 */
	private int lxState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onekey_netfile);
		ViewUtils.inject(this);
	}

	/**
	 * Company names in the same order as subsidAccounts, so a list position maps to an account. It
	 * stays null until getSubsids succeeds.
	 */
	private String[] allSubsidName;
	// 回退
	@OnClick(value = R.id.top_back)
	public void toback(View v) {
		this.finish();
	}

	// 选择申报类型（零申报或非零申报）、国税或地税，以及报税公司
	@OnClick(value = { R.id.zero_shenbao, R.id.fei_zero_shenbao, R.id.change_comy, R.id.guoshui,
			R.id.dishui })
	public void onclick(View v) {
		// Each pair of rows acts like a radio group: the chosen row's checkbox is set and its
		// partner's is cleared. The amount row is shown only for non-zero filing.
		switch (v.getId()) {
		case R.id.zero_shenbao:
			state = 0;
			changeImage(check_fei_zero, check_zero);
			lin_price.setVisibility(View.GONE);
			break;
		case R.id.fei_zero_shenbao:
			state = 1;
			changeImage(check_zero, check_fei_zero);
			lin_price.setVisibility(View.VISIBLE);
			break;
		case R.id.guoshui:
			lxState = 0;
			changeImage(check_dishui, check_guoshui);
			break;
		case R.id.dishui:
			lxState = 1;
			changeImage(check_guoshui, check_dishui);
			break;
		case R.id.change_comy:
			if (Util.user == null) {
				Intent intent = new Intent(OneKeyNetfile.this, UserLogin.class);
				intent.putExtra("baoshui", "baoshui");
				startActivity(intent);
				finish();
			} else {
				// An empty list means nothing has loaded yet, or the server returned no companies,
				// so the request is sent again. Otherwise the cached names are reused.
				if (subsidAccounts.size() < 1) {
					getSubsids();
				} else {
					// 已拿到所有的公司名称
					show(allSubsidName, change_comy.getText().toString().trim());
				}

			}
			break;

		}
	}

	// 提交申请
	@OnClick({ R.id.queding })
	public void queding(View v) {
		if (Util.user == null) {
			Intent intent = new Intent(OneKeyNetfile.this, UserLogin.class);
			intent.putExtra("baoshui", "baoshui");
			startActivity(intent);
			finish();
		} else {
			// Checks run in this order: amount first, then company. A zero filing with an empty
			// amount field passes the first check, because state is 0.
			if (state == 1 && Util.isNull(price.getText().toString().trim())) {
				Util.show(OneKeyNetfile.this, "请输入报账金额");
			} else if (TextUtils.isEmpty(subsid)) {
				Util.show(OneKeyNetfile.this, "请选择报税公司");
			} else {
				// Both requests start from here, and each shows its own progress text and result
				// message.
				updateTaxAccount();
				if (state == 0) {
					// A zero filing always sends "0", whatever text is left in the amount field.
					updateUserZhanghu("0");
				} else {
					updateUserZhanghu(price.getText().toString().trim());
				}
			}
		}
	}

	/**
	 * 更新用户的报税类型（国税或地税）。
	 */
	public void updateTaxAccount() {
		Util.asynTask(OneKeyNetfile.this, "提交中…", new IAsynTask() {

			@Override
			public Serializable run() {
				// The map stays null if the request throws, and updateUI reports that as a network
				// error.
				Map<String, String> map = null;
				try {
					String url = "http://203.0.113.10/JallaRa/app/user-updateUserTaxaccount";
					// Builds the query from the stored user's login, password field and id, plus
					// the current lxState.
					String paramUrl = "?user.userlogin=" + Util.user.getUserlogin() + "&user.mdpassword=" + Util.user.getMdpassword() + "&user.userid=" + Util.user.getUserid() + "&user.textype=" + lxState;
					map = SendGETRequest.sendGETRequest(url, paramUrl);
				} catch (Exception e) {
					e.printStackTrace();

				}
				return (Serializable) map;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					// On "success", the global user is replaced with the one parsed from the
					// "user" JSON. Any other "type" text is shown as a toast.
					if (userMap.get("type").equals("success")) {
						try {
							// 将字符串转换成对象
							Util.setUser(JsonToObject.jsonToUser(userMap.get("user")));
							Toast.makeText(OneKeyNetfile.this, "操作成功", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(OneKeyNetfile.this, userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Util.show(OneKeyNetfile.this, "网络错误，请检查网络是否连接");
				}
			}
		});
	}

	public void changeImage(ImageView noselect, ImageView select) {
		noselect.setImageResource(R.drawable.checkbox_no_selected);
		select.setImageResource(R.drawable.checkbox_selected);
	}

	/**
	 * 用户申请零申报或者非零申报
	 */
	public void updateUserZhanghu(final String price) {
		Util.asynTask(OneKeyNetfile.this, "提交中…", new IAsynTask() {

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					String url = "http://203.0.113.10/JallaRa/app/taxOrder-saveOrder";
					// The order carries the filing kind, user id, amount and the picked account
					// id. subsid is already known to be non-empty, because queding checks it.
					String paramUrl = "?taxorder.texordertype=" + state + "&taxorder.userTable.userid=" + Util.user.getUserid() + "&taxorder.taxamount=" + price
							+ "&taxorder.subsidAccount.accountid=" + subsid;
					map = SendGETRequest.sendGETRequest(url, paramUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					if (userMap.get("type").equals("success")) {
						try {
							// 提交订单成功。
							String desc = "";
							// The non-zero message reads the amount field through
							// OneKeyNetfile.this.price, because the parameter named price hides
							// the field here.
							if (state == 0) {
								desc = "您申请的〔零申报〕已经申请成功，我们的工作人员会联系您核实其他的信息。";
							} else {
								desc = "您申请的〔非零申报〕已经申请成功，报税金额为：￥" + OneKeyNetfile.this.price.getText().toString().trim() + "。我们的工作人员会联系您核实其他的信息。";
							}
							tishi(desc);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (userMap.get("type").contains("账户余额不足")) {
						CustomMyDialog.hintDialog(OneKeyNetfile.this, "您的余额不足，是否前往充值？", new CustomCallBcak() {
							@Override
							public void callBack() {

							}

							@Override
							public void callBack(Map<String, Object> queryMap) {
								if (queryMap != null) {
									if (queryMap.get("click").equals("success")) {
										Intent intent = new Intent(OneKeyNetfile.this, VoucherCente.class);
										startActivity(intent);
									}
								}

							}
						});
					} else {
						Toast.makeText(OneKeyNetfile.this, userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Util.show(OneKeyNetfile.this, "网络错误，请检查网络是否连接");
				}
			}
		});
	}

	/**
	 * Shows the success message in a dialog that the yihou_update button closes. Touching outside
	 * the dialog does not close it.
	 */
	public void tishi(String desc) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// 获取屏幕像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is four fifths of the screen width: for example, 1080 pixels gives 864. Both
		// the size and the content are applied after show().
		params.width = width * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(layout);
		TextView update_count = (TextView) layout.findViewById(R.id.update_count);
		TextView yihou_update = (TextView) layout.findViewById(R.id.yihou_update);
		update_count.setText(desc);
		yihou_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Kept as a field so the item click listener in show can close the picker.
	 */
	private Dialog dialog;

	/**
	 * Opens the company picker at 80% of the screen width. The adapter gets default_value, the
	 * company name currently shown on change_comy.
	 */
	private void show(final String[] allSubsidName, String default_value) {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.staff_spinner_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		ListView types = (ListView) layout.findViewById(R.id.types);
		types.setAdapter(new StaffSpinnerAdapter(allSubsidName, default_value, OneKeyNetfile.this));
		// Scrolls to the entry matching the current name. If names repeat, the last match wins.
		for (int i = 0; i < allSubsidName.length; i++) {
			if (default_value.equals(allSubsidName[i])) {
				types.setSelection(i);
			}
		}
		types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				change_comy.setText(allSubsidName[position]);
				// Uses the clicked position as an index into subsidAccounts. This works because
				// allSubsidName was built from that list in the same order.
				subsid = subsidAccounts.get(position).getAccountid();
				dialog.dismiss();
			}
		});
	}

	// 公司列表
	private List<SubsidAccount> subsidAccounts = new ArrayList<>();

	private void getSubsids() {
		Util.asynTask(this, "获取中…", new IAsynTask() {

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					String url = "http://203.0.113.10/JallaRa/app/user-getSubsid";
					String paramUrl = "?user.userid=" + Util.user.getUserid();
					map = SendGETRequest.sendGETRequest(url, paramUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					if (userMap.get("type").equals("success")) {
						Gson gson = new Gson();
						// Replaces the cached list with the parsed "subsidAccounts" JSON, then
						// rebuilds the name array to match it index for index.
						subsidAccounts = gson.fromJson(userMap.get("subsidAccounts"), new TypeToken<List<SubsidAccount>>() {
						}.getType());
						allSubsidName = new String[subsidAccounts.size()];
						for (int i = 0; i < subsidAccounts.size(); i++) {
							allSubsidName[i] = subsidAccounts.get(i).getSubsidname();
						}
						// With no companies, the user is prompted to add one. Because the list
						// stays empty, the next tap on change_comy fetches again.
						if (subsidAccounts.size() < 1) {
							wanshanTishi();
						} else {
							show(allSubsidName, change_comy.getText().toString().trim());
						}

					} else {
						Toast.makeText(OneKeyNetfile.this, userMap.get("type"), Toast.LENGTH_SHORT).show();
						// A failure reply shows the server message and also opens the add-company
						// prompt.
						wanshanTishi();
					}
				} else {
					Util.show(OneKeyNetfile.this, "网络错误，请检查网络是否连接");
				}
			}
		});
	}

	/**
	 * Account id of the picked company. It stays empty until the user picks one, and queding
	 * refuses to submit while it is empty.
	 */
	private String subsid = "";

	/**
	 * Prompt dialog for users without a company. The no_change button opens AddSubsid, the
	 * now_change button only closes the dialog, and outside touches are ignored.
	 */
	public void wanshanTishi() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.wanshan_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// 获取屏幕像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(layout);
		TextView update_count = (TextView) layout.findViewById(R.id.update_count);
		TextView yihou_update = (TextView) layout.findViewById(R.id.no_change);
		TextView now_update = (TextView) layout.findViewById(R.id.now_change);
		yihou_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OneKeyNetfile.this, AddSubsid.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		now_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
	}
}
