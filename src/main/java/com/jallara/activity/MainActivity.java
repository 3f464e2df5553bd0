/*
 * Runs the home screen. It shows the current city, a banner ViewPager that a background thread
 * advances every three seconds with dot indicators, and buttons that open the app's feature
 * screens. On creation it asks the server for the current version and may offer an update dialog.
 * The back key opens an exit dialog that sends the user to the launcher. The banner thread only
 * posts page indexes, and bannerHandler applies them on the main thread unless a touch has cleared
 * isScroll.
 */
package com.jallara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallara.util.IAsynTask;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
	private ScrollView scrollView;
    /**
     * Shows Util.nowCity. The text is refreshed in onResume, so a city chosen in ChangeCity
     * appears on return.
     */
    @ViewInject(R.id.address)
    private TextView address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		ViewUtils.inject(this);
		getVersion();
		cityName = Util.nowCity;
		address.setText(cityName);
		// 将图片装载到数组中
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(imageIds[i]);
			imageViews.add(imageView);
		}
		// 初始化底部小点
		init();
	}
    /**
     * Shared by every click case and by the update dialog's button; each use overwrites it.
     */
    private Intent intent;
    
    private String cityName;
    /**
     * Started at the end of init and interrupted in onDestroy.
     */
    private Thread scroll;
	/**
	 * 初始化控件
	 */
	public void init() {
		
		// 获取小圆点控件
		dots = new ArrayList<View>();
		// The layout provides ten dots. imageIds must therefore hold at most ten entries, because
		// onPageSelected indexes this list by page position.
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));
		dots.add(findViewById(R.id.v_dot5));
		dots.add(findViewById(R.id.v_dot6));
		dots.add(findViewById(R.id.v_dot7));
		dots.add(findViewById(R.id.v_dot8));
		dots.add(findViewById(R.id.v_dot9));
		// 初始化所有点 设为不可见
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setVisibility(View.GONE);
		}
		// 根据图片数量设置可见点
		for (int i = 0; i < dots.size(); i++) {
			if (i < imageViews.size()) {
				dots.get(i).setVisibility(View.VISIBLE);
			} else {
				dots.get(i).setVisibility(View.GONE);
			}
		}
		// vp
		viewPager = (ViewPager) findViewById(R.id.vp);
		// 触摸时暂停自动滚动
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					isScroll = false;
					break;
				case MotionEvent.ACTION_UP:
					isScroll = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					isScroll = true;
					break;
				default:
					break;
				}

				return false;
			}
		});
		// 数据适配器
		viewPager.setAdapter(new MyAdapter());
		// 页面改变监听
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// 自动滚动
		scroll = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass reads the page count once, then sleeps 3 s before posting each index
				// from 0 to count-1. With two images the handler is asked for page 0, then 1, then
				// 0 again, one step every three seconds.
				while (true) {

					int count = viewPager.getAdapter().getCount();
					int currentItem = viewPager.getCurrentItem();
					for (int i = 0; i < count; i++) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							// onDestroy's interrupt ends the thread here. If the interrupt lands
							// outside sleep, the flag stays set and the next sleep throws at once.
							return; // 页面销毁时停止滚动
						}
						Message msg = new Message();
						if ((viewPager.getCurrentItem() + 1) > count) {
							currentItem = 0;
						}
						msg.obj = i;
						// what = -1 marks the message as a banner step, and bannerHandler acts
						// only on that value.
						msg.what = -1;
						bannerHandler.sendMessage(msg);
					}

				}
			}
		});
		scroll.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		cityName = Util.nowCity;
		address.setText(cityName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner thread through the InterruptedException path in its loop.
		scroll.interrupt();
	}

	@OnClick({ R.id.user_login, R.id.yijian_baoshui, R.id.daili_jizhang,
			R.id.chongzhi_zhongxin, R.id.zonghe_fuwu, R.id.guanyu_women,
			R.id.xiaowei_shequ, R.id.address

	})
	public void onclick(View view) {
		// Only daili_jizhang checks Util.user and sends a logged-out user to UserLogin; the other
		// buttons open their screens directly. The address case passes the displayed city as the
		// "city" extra.
		switch (view.getId()) {
		case R.id.address:
			intent = new Intent(MainActivity.this, ChangeCity.class);
            intent.putExtra("city", address.getText().toString().trim());
            startActivity(intent);
			break;
		case R.id.user_login:
			// 用户登录
			intent = new Intent(MainActivity.this, UserLogin.class);
			startActivity(intent);
			break;
		case R.id.yijian_baoshui:
			// 一建报税
			intent = new Intent(MainActivity.this, OneKeyNetfile.class);
			startActivity(intent);
			break;
		case R.id.daili_jizhang:
			// 代理记账
			if(Util.user == null){
				intent = new Intent(MainActivity.this, UserLogin.class);
				startActivity(intent);
			}else{
				intent = new Intent(MainActivity.this, AgencyTally.class);
				startActivity(intent);
			}
			
			break;
		case R.id.chongzhi_zhongxin:
			// 充值中心
			intent = new Intent(MainActivity.this, VoucherCente.class);
			startActivity(intent);
			break;
		case R.id.zonghe_fuwu:
			// 综合服务
			intent = new Intent(MainActivity.this, IntegratedService.class);
			startActivity(intent);
			break;
		case R.id.xiaowei_shequ:
			// 小微社区
			intent = new Intent(MainActivity.this,
					SmallMicroCommunities.class);
			startActivity(intent);
			break;
		case R.id.guanyu_women:
			intent = new Intent(MainActivity.this, AboutUs.class);
			startActivity(intent);
			break;
		}
	}

	// 广告信息
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots;
	private ViewPager viewPager;
	/**
	 * Each drawable here becomes one banner page and one visible dot.
	 */
	private int[] imageIds = { R.drawable.a1, R.drawable.a2 };
	// 是否滑动
	private boolean isScroll = true;
	private void getAd() {}

	// 适配器
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		/**
		 * The same prebuilt ImageView is reused whenever a position is recreated. This works
		 * because destroyItem removes it from the pager first.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved, so nothing is restored on recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * 实现OnPageChangeListener接口， 监听ViewPager的孩子切换的动作。
	 */

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first page. That dot keeps the background from the layout until
		 * the first page change.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// 设置上一个位置上的点为normal：
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			// 设置某position位置上的点为focused；
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;

		}

	}

	@SuppressWarnings("unused")
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断不用户不操作的情况下
			if (isScroll) {
				if (-1 == msg.what) {
					if (null != msg.obj) {
						// msg.obj holds the boxed loop index and is turned back into an int
						// through its string form.
						viewPager.setCurrentItem(Integer.parseInt(msg.obj + ""));
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 自定义对话框
			LinearLayout intent_layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.tuichu_lmsj_dialog, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			// 得到当前的窗口
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			
			dialog.show();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width =  width * 4 / 5;
			dialog.getWindow().setAttributes(params);
			// 设置内容页
			dialog.getWindow().setContentView(intent_layout);
			TextView update_count = (TextView) intent_layout.findViewById(R.id.update_count);
			TextView yihou_update = (TextView) intent_layout.findViewById(R.id.no_change);
			TextView now_update = (TextView) intent_layout.findViewById(R.id.now_change);
			update_count.setText("确定要退出财税天使？");
			now_update.setText("确定退出");
			// 取消
			yihou_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			// 确定退出
			now_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 退出
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			 dialog.setCanceledOnTouchOutside(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void getVersion(){
		// updateUI shows the update dialog only when "type" is "success" and "version" is not
		// exactly "1.0.1". Any other version string, older or newer, triggers the dialog.
		Util.asynTask(MainActivity.this, new IAsynTask() {
			
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					@SuppressWarnings("unchecked")
					Map<String, String> map = (HashMap<String, String>) runData;
					if (map.get("type").equals("success")) {
						if(!map.get("version").equals("1.0.1")){
							LinearLayout intent_layout = (LinearLayout) LayoutInflater
									.from(MainActivity.this).inflate(R.layout.gengxin_dialog,
											null);
							final Dialog dialog = new AlertDialog.Builder(MainActivity.this)
									.create();
							// 得到当前的窗口
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							int width = dm.widthPixels;
							
							dialog.show();
							WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
							params.width = width * 4 / 5;
							dialog.getWindow().setAttributes(params);
							// 设置内容页
							dialog.getWindow().setContentView(intent_layout);
							TextView update_count = (TextView) intent_layout
									.findViewById(R.id.update_count);
							TextView yihou_update = (TextView) intent_layout
									.findViewById(R.id.no_change);
							// The server separates lines with "--": a message of "A--B" is shown
							// on two lines.
							String upStr = map.get("message").replace("--", "\n");
							update_count.setText(upStr);
							
							TextView now_update = (TextView) intent_layout
									.findViewById(R.id.now_change);
							// 以后更新
							yihou_update.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
							// 立即更新
							now_update.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									intent = new Intent(MainActivity.this,UpdateNew.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							 dialog.setCanceledOnTouchOutside(false);
							
						}						
					}
				}
			}
			
			@Override
			public Serializable run() {
				String strUrl = "http://203.0.113.10/JallaRa/app/user-getVersion";
				Map<String, String> map = null;
				try {
					// A thrown exception leaves map null, so updateUI shows nothing.
					map = SendGETRequest.sendGETRequest(strUrl);
				} catch (Exception e1) {

					e1.printStackTrace();
				}
				return (Serializable) map;
			}
		});
		
	}
}
