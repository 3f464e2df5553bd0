/*
 * Lists the signed-in user's tax orders page by page, split into two tabs: orders from the last
 * three months and older ones. getMyTax requests one page of 20, keeps only the orders that match
 * the current state, and appends them to TaxOrderAdapter. The scroll listener installed by
 * scrollPageshop asks for the next page once the last row is visible and scrolling stops. Tab
 * clicks switch state, reset the page counter and install a fresh adapter before reloading;
 * tapping a row opens the detail dialog.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.bean.Taxorder;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会计界面  左边栏   纳税订单 界面
 *
 */
public class TaxOrderList extends Activity{
	
	@ViewInject(R.id.listView1)
	private ListView  listView;
	private  TaxOrderAdapter taxOrderAdapter;
	private int state = 1;//1定义为订单在三个月内，2表示订单在三个月之外
	/**
	 * Number of the last page requested; run pre-increments it, so 0 here makes the first request
	 * ask for page 1.
	 */
	private int currentPageShop = 0;
	private List<Taxorder> taxorders = new ArrayList<Taxorder>();
	@ViewInject(R.id.sanyue_qian)
	private TextView sanyue_qian;
	@ViewInject(R.id.jinsanyue)
	private TextView jinsanyue;
	@ViewInject(R.id.sanyuenei)
	private LinearLayout sanyuenei;
	@ViewInject(R.id.sanyueqian)
	private LinearLayout sanyueqian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.taxorder_list);
		ViewUtils.inject(this);
		if (taxOrderAdapter == null) {
			
			taxOrderAdapter = new TaxOrderAdapter();
			listView.setAdapter(taxOrderAdapter);
		}
		firstpageshop();
		scrollPageshop();
	}
	
	/*
	 * 会计根据状态获取相应的纳税申报
	 */
	public void getMyTax() {
		Util.asynTask(this, "加载中…",new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					if (userMap.get("type").equals("success")) {
						try {
							
							List<Taxorder> list = JsonToObject.jsonToListTax(userMap.get("taxorders"));
							// An empty page changes nothing and shows no message, so the list
							// keeps the rows it already has.
							if (list.size() > 0) {
								List<Taxorder> nowlist = new ArrayList<Taxorder>();
								// Months are counted as year*12 + month, adding 1 because
								// Calendar.MONTH is zero-based, so month gaps across years compare
								// as plain integers.
								int nowmonth = Calendar.getInstance().get(Calendar.YEAR)*12+Calendar.getInstance().get(Calendar.MONTH)+1;
								if (state == 1) {
									for(Taxorder bean:list){
										// taxtime is split on a space and then on "-", so it must
										// start with year-month-day; only the year and month are
										// used.
										String[] orderDate = bean.getTaxtime().split(" ")[0].split("-");
										// An order counts as recent when its month index plus 3
										// reaches the current index. In month 4 of year Y (12Y+4),
										// an order from month 1 (12Y+1+3) is kept, while one from
										// month 12 of year Y-1 (12Y+3) is not and falls to the
										// other tab.
										if (Integer.parseInt(orderDate[0])*12+Integer.parseInt(orderDate[1]) + 3 >= nowmonth) {
											nowlist.add(bean);
										}
									}
								}
								else{
									for(Taxorder bean:list){
										String[] orderDate = bean.getTaxtime().split(" ")[0].split("-");
										// This is the exact complement of the test above, so each
										// order lands in exactly one tab.
										if (Integer.parseInt(orderDate[0])*12+Integer.parseInt(orderDate[1]) + 3 < nowmonth) {
											nowlist.add(bean);
										}
									}
								}
								taxorders.addAll(nowlist);//订单列表添加
								// Filtering happens per page, after the server's paging, so a page
								// can add fewer than 20 rows or none at all.
								taxOrderAdapter.setList(nowlist);//列表
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(TaxOrderList.this, userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map=null;
        		try{
        			String userid = Util.user.getUserid();
        			// currentPageShop is incremented while the request is built, so every call to
        			// getMyTax advances to the next page whether or not it succeeds.
        			map=SendGETRequest.sendGETRequest("http://203.0.113.10/JallaRa/app/taxOrder-getThisTaxorders", "?taxorder.userTable.userid="+ userid+"&pagesize=20&nowpage="+(++currentPageShop));
        		}catch(Exception e){
        			e.printStackTrace();
        		}
				
				return (Serializable)map;
			}
		});
	}
	
	public void firstpageshop() {
		this.getMyTax();
	}
	public void scrollPageshop() {
		 listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				// Index one past the last visible row, refreshed on every scroll callback.
				int lastItem;// 标记最后一个可见的listView item

				@Override
				public void onScrollStateChanged(AbsListView arg0, int scrollstate) {
					// Loads the next page only when the last row is in view and the scroll has
					// come to rest. It reads the taxOrderAdapter field, so after a tab switch it
					// checks the new adapter.
					if (lastItem >= taxOrderAdapter.getCount()) {
						if (scrollstate == SCROLL_STATE_IDLE) {
							getMyTax();
						}
					}

				}

				@Override
				public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					this.lastItem = firstVisibleItem + visibleItemCount;
				}
			});
	}
	
	@OnClick({R.id.top_back,R.id.fi1,R.id.fi2})
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.fi1:
			// state is set before reloading, because updateUI reads it when the response arrives
			// to decide which orders to keep.
			state = 1;
			jinsanyue.setTextColor(getResources().getColor(R.color.new_headertop));
			jinsanyue.setBackgroundColor(getResources().getColor(R.color.bg));
			sanyue_qian.setBackgroundColor(getResources().getColor(R.color.transparent));
			sanyuenei.setVisibility(View.VISIBLE);
			sanyueqian.setVisibility(View.INVISIBLE);
			sanyue_qian.setTextColor(getResources().getColor(R.color.bg));
			// Resetting the page counter and replacing the adapter makes the tab start from page 1
			// with an empty list, since setList only appends.
			currentPageShop = 0;
			taxOrderAdapter = new TaxOrderAdapter();
			listView.setAdapter(taxOrderAdapter);
			firstpageshop();
			scrollPageshop();
			break;
		case R.id.fi2:
			// Same reset as the first tab, but with state 2, so only orders older than three
			// months are kept.
			state = 2;
			jinsanyue.setTextColor(getResources().getColor(R.color.bg));
			sanyuenei.setVisibility(View.INVISIBLE);
			sanyueqian.setVisibility(View.VISIBLE);
			sanyue_qian.setTextColor(getResources().getColor(R.color.new_headertop));
			jinsanyue.setBackgroundColor(getResources().getColor(R.color.transparent));
			sanyue_qian.setBackgroundColor(getResources().getColor(R.color.bg));
			currentPageShop = 0;
			taxOrderAdapter = new TaxOrderAdapter();
			listView.setAdapter(taxOrderAdapter);
			firstpageshop();
			scrollPageshop();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 *订单详情
	 */
	public void taxOrderMessage(Taxorder bean){

		LayoutInflater inflaterDl = LayoutInflater.from(TaxOrderList.this);

		LinearLayout layout = (LinearLayout) inflaterDl.inflate(
				R.layout.tax_message_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(TaxOrderList.this).create();
		   DisplayMetrics dm = new DisplayMetrics();   
           getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int width = dm.widthPixels;
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 4/5 of the screen width, for example 864 px on a 1080 px wide display.
        params.width = width*4/5 ;// 宽度
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(layout);
		

		final TextView order_number = (TextView) layout.findViewById(R.id.order_number);
		final TextView tax_type = (TextView) layout.findViewById(R.id.tax_type);
		final TextView time = (TextView) layout.findViewById(R.id.time);
		final TextView zhifu_type = (TextView) layout.findViewById(R.id.zhifu_type);
		final TextView chili_state = (TextView) layout.findViewById(R.id.chili_state);
		final TextView youji = (TextView) layout.findViewById(R.id.youji);
		final TextView price= (TextView) layout.findViewById(R.id.price);
		final TextView textView= (TextView) layout.findViewById(R.id.beizhu);

		ImageView close = (ImageView) layout.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}

		});
		// Each field appends the order's value to the label text already set in the layout.
		price.setText(price.getText().toString()+"￥"+bean.getTaxamount());
		order_number.setText(order_number.getText().toString()+bean.getOrderodd());
		time.setText(time.getText().toString()+bean.getTaxtime());
		zhifu_type.setText(zhifu_type.getText().toString()+bean.getTaxpaytype());
		chili_state.setText(chili_state.getText().toString()+bean.getTaxdisposetype());
		youji.setText(youji.getText().toString()+bean.getTaxposttype());
		// Only codes "0" and "1" set the type text; any other code leaves the layout's label
		// unchanged.
		if(bean.getTexordertype().equals("0")){
			tax_type.setText("报税类型：零申报");
		}
		else if(bean.getTexordertype().equals("1")){
			tax_type.setText("报税类型：非零申报");
		}
		dialog.setCanceledOnTouchOutside(false);//设置点击对话框外部不能取消对话框
	}
	
	
    /**
     * Adapter over the pages received for the current tab. Its list only grows, and each tab
     * switch creates a new instance to start over.
     */
    public   class TaxOrderAdapter extends BaseAdapter {

		
		private LayoutInflater inflater;
		private List<Taxorder> list;
		
		public TaxOrderAdapter() {
			list = new ArrayList<Taxorder>();
			inflater = LayoutInflater.from(TaxOrderList.this);
		}

		/**
		 * Appends instead of replacing, then notifies the list so the new rows appear below those
		 * already loaded.
		 */
		public void setList(List<Taxorder> arr) {
			list.addAll(arr);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {			
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Recycled rows get their texts and click listener set again here, but the type text
			// is set only for codes "0" and "1".
			if(convertView == null){
				convertView = inflater.inflate(R.layout.taxorder_list_item, null);
			}
			final TextView type = (TextView) convertView.findViewById(R.id.type);
			TextView price= (TextView) convertView.findViewById(R.id.price);
			TextView pay_type= (TextView) convertView.findViewById(R.id.pay_type);
			TextView chuli_type= (TextView) convertView.findViewById(R.id.chuli_type);
			TextView chuli_time= (TextView) convertView.findViewById(R.id.chuli_time);
			TextView gongsi_name= (TextView) convertView.findViewById(R.id.gongsi_name);
			if(list.get(position).getTexordertype().equals("0")){
				type.setText("报税类型：零申报");
			}
			else if(list.get(position).getTexordertype().equals("1")){
				type.setText("报税类型：非零申报");
			}
			gongsi_name.setText("公司名称："+list.get(position).getSubsidAccount().getSubsidname());
			price.setText("报税金额￥"+list.get(position).getTaxamount());
			pay_type.setText("支付状态："+list.get(position).getTaxpaytype());
			chuli_time.setText("时间："+list.get(position).getTaxtime());
			chuli_type.setText("处理状态："+list.get(position).getTaxdisposetype());

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		             taxOrderMessage(list.get(position));
	
				}
			});
			
			return convertView;
		}
		
	}
}
