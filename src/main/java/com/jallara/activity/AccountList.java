/*
 * Shows the signed-in user's account records in a list. Opening the screen starts a request for
 * the records, and only when that succeeds does it start a second request, for the subsidAccounts
 * data. Only when the second request also succeeds is the adapter attached, so the list stays
 * empty if either step fails. The adapter reads the shared accounts field directly. Tapping a row
 * opens a dialog with that record's details.
 */
package com.jallara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.bean.Account;
import com.jallara.bean.SubsidAccount;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountList extends Activity {
	@ViewInject(R.id.listView1)
	private ListView listView1;
	/**
	 * Replaced wholesale by getAccount; AccountAdapter reads whatever list this field holds at
	 * draw time.
	 */
	private List<Account> accounts = new ArrayList<Account>();
	/**
	 * Filled by getSubsids from the JSON string under the subsidAccounts key.
	 */
	private List<SubsidAccount> subsidAccounts = new ArrayList<SubsidAccount>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list);
        // Must follow setContentView so listView1 and the topback click binding can find their
        // views.
        ViewUtils.inject(this);
        getAccount();
    }
    @OnClick({R.id.topback})
	public void topBack(View v){
		finish();
	}
    /**
     * Util.asynTask passes the value returned by run() to updateUI.
     */
    public void getAccount() {
	    	Util.asynTask(AccountList.this, "加载中…", new IAsynTask() {
				
				@Override
				public void updateUI(Serializable runData) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					// A null map means run() caught an exception; the screen then stays empty with
					// no message.
					if (runData != null) {
						// Any type other than success is shown as the toast text itself.
						if(userMap.get("type").equals("success")){
							try {
								accounts = JsonToObject.jsonToListAccount(userMap.get("informations"));
								// The second request starts only after parsing succeeds; a parse
								// exception skips it, so no adapter is ever set.
								getSubsids();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(AccountList.this,
									userMap.get("type"), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				@Override
				public Serializable run() {
					Map<String, String> map = null;
					try {
						String url = "http://203.0.113.1/JallaRa/app/user-getInformations";
		        		// Reads the shared Util.user, which must already be set before this screen
		        		// opens.
		        		String param = "?user.userid=" + Util.user.getUserid();
		        		map = SendGETRequest.sendGETRequest(url, param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (Serializable) map;
				}
			});
    }
    /**
     * Builds a new dialog on every tap, prefixing each label's layout text to the matching field
     * of bean.
     */
    public void serviceMessage(Account bean){
    	LinearLayout ll = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.service_message_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The dialog is shown first so its window exists; width is then set with integer math,
		// e.g. a 1080 px wide screen gives 1080*4/5 = 864.
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width * 4/5;
		dialog.getWindow().setAttributes(params);
		// Replaces the AlertDialog's default content with the inflated layout.
		dialog.getWindow().setContentView(ll);
		TextView order_number = (TextView)ll.findViewById(R.id.order_number);
		TextView yewu_type = (TextView)ll.findViewById(R.id.yewu_type);
		TextView time = (TextView)ll.findViewById(R.id.time);
		TextView beizhu = (TextView)ll.findViewById(R.id.beizhu);
		ImageView close = (ImageView) ll.findViewById(R.id.close);
		order_number.setText(order_number.getText().toString() + bean.getAccounttype());
		yewu_type.setText(yewu_type.getText().toString() + bean.getAccountprice());
		time.setText(time.getText().toString() + bean.getAccounttime());
		beizhu.setText(beizhu.getText().toString() + bean.getRemark());
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Touches outside no longer dismiss the dialog; the close icon or the back key still do.
		dialog.setCanceledOnTouchOutside(false);
    }
    private void getSubsids() {
    	Util.asynTask(AccountList.this, "获取中…", new IAsynTask() {
			
			@Override
			public void updateUI(Serializable runData) {
				Map<String, String> userMap = (HashMap<String, String>) runData;
				if (runData != null) {
					if(userMap.get("type").equals("success")){
						Gson gson = new Gson();
						// The value is a JSON array string that Gson turns into a list of
						// SubsidAccount.
						subsidAccounts = gson.fromJson(userMap.get("subsidAccounts"), new TypeToken<List<SubsidAccount>>() {}.getType());
						// A fresh adapter is attached on every success, and it reads accounts from
						// the first request.
						listView1.setAdapter(new AccountAdapter());
					}else{
						Toast.makeText(AccountList.this,
								userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					String url = "http://203.0.113.1/JallaRa/app/user-getSubsid";
	        		String param = "?user.userid=" + Util.user.getUserid();
	        		map = SendGETRequest.sendGETRequest(url, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
	/**
	 * Item ids are simply positions, so they change if accounts is replaced.
	 */
	public class AccountAdapter extends BaseAdapter{
    	private LayoutInflater inflater;
    	public AccountAdapter(){
    		this.inflater = getLayoutInflater();
    	}
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Inflates only when no recycled row is given; otherwise the old row's views are
			// overwritten.
			if(v == null){
				v = inflater.inflate(R.layout.service_list_item, null);
			}
			TextView type = (TextView)v.findViewById(R.id.yewu_type);
			TextView state = (TextView)v.findViewById(R.id.state);
			TextView time = (TextView)v.findViewById(R.id.time);
			type.setText(accounts.get(position).getAccounttype());
			state.setText(accounts.get(position).getAccountprice());
			time.setText(accounts.get(position).getAccounttime());
			// The listener is set again on each bind so a recycled row opens the record at its
			// current position.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					serviceMessage(accounts.get(position));
				}
			});
			return v;
		}
    	
    }
}
