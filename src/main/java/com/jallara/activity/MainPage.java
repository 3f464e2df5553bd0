/*
 * Hosts the app's main screens as four TabHost tabs backed by MainActivity, MemberCenterFrame,
 * ShareAppFrame and CallUsFrame. A row of custom TextView buttons switches tabs and swaps their
 * icons and text colors. The share button instead opens a ShareSDK share panel and leaves the
 * current tab in place. The back key needs two presses within two seconds and then ends the
 * process. The activity and its TabHost are also exposed through static fields.
 */
package com.jallara.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainPage extends TabActivity implements View.OnClickListener {
    @ViewInject(R.id.my)
    private TextView my;
    @ViewInject(R.id.share)
    private TextView fenxiang;

    @ViewInject(R.id.homeButton)
    private TextView home;
    @ViewInject(R.id.call_us)
    private TextView call_us;

    /**
     * Static, so the flag is shared by every instance. The first back press sets it, and a timer
     * clears it after 2000 ms.
     */
    private static Boolean isExit = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		ViewUtils.inject(this);
		// mainPage is set here and mHost is set in setupIntent, both before any click can reach
		// onClick, which relies on mHost.
		MainPage.mainPage = this;
		setupIntent();
	}

	/**
	 * Get the reference of current page
	 * 
	 * @return
	 */
	private Context getContext() {
		return this;
	}

	private void ShareStore() {
	}

	/**
	 * @category Show the share option when change the activity
	 */
	private void showShare() {
		// The SDK is initialised on every share press, before the OnekeyShare panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oneKeyShare = new OnekeyShare();
		// 通知栏标题
		oneKeyShare.setNotification(R.drawable.page_dianji, "分享财税天使App");
		// 分享标题
		oneKeyShare.setTitle("分享财税天使App");
		// 分享链接
		oneKeyShare.setTitleUrl("http://203.0.113.10/JallaRa/android_down.html");
		// 设置分享链接位置
		oneKeyShare.setUrl("http://203.0.113.10/JallaRa/android_down.html");
		// 分享地址
		oneKeyShare.setAddress("10086");
		// 评论信息
		oneKeyShare.setComment("快来注册吧");
		oneKeyShare.setText("财税天使，创业者的专用财税APP，代理记账费只要100元，从此告别黑财务啦！点击链接即可下载：http://203.0.113.10/JallaRa/android_down.html");
		// 站点名称
		oneKeyShare.setSite("财税天使");
		// 是否直接分享（true表示开启快速分享，false表示需要在分享编辑页面点击分享按钮）
		oneKeyShare.setSilent(false);
		// 快捷分享所分享的哪个平台
		oneKeyShare
				.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

					}
				});

		oneKeyShare.show(this);

	}

	/**
	 * @param id
	 * @return TextView
	 */
	private TextView getButton(int id) {
		return (TextView) findViewById(id);
	}

	/**
	 * @category Create tabs (home/my/share/call)
	 */
	private void setupIntent() {
		// mHost and tabHost hold the same TabHost. The tags added below are the ones onClick
		// passes to setCurrentTabByTag; no case there selects "share".
		MainPage.mHost = this.getTabHost();
		tabHost = getTabHost();
		/* Add the first button to the tabHost */
		tabHost.addTab(tabHost
				.newTabSpec("home")
				.setIndicator("home")
				.setContent(new Intent(this, MainActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("my")
				.setIndicator("my")
				.setContent(new Intent(this, MemberCenterFrame.class)));

		tabHost.addTab(tabHost
				.newTabSpec("share")
				.setIndicator("share")
				.setContent(new Intent(this, ShareAppFrame.class)));

		tabHost.addTab(tabHost
				.newTabSpec("call")
				.setIndicator("call")
				.setContent(new Intent(this, CallUsFrame.class)));
	}

	/**
	 * Builds a spec with a text-and-icon indicator on mHost, so it can only be used after
	 * setupIntent has set mHost.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String name, int resIcon, final Intent content) {
		return MainPage.mHost
				.newTabSpec(tag)
				.setIndicator(name, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	TabHost tabHost;
	public static MainPage mainPage;
	public static TabHost mHost;

	@Override
	@SuppressWarnings("deprecation")
	@OnClick({ R.id.homeButton, R.id.my, R.id.share, R.id.call_us })
	public void onClick(View v) {

		// Every case sets all four icons, so whatever the previous selection was is overwritten.
		// Each case passes the pressed button first to changeColor. The share case changes icons
		// but not the current tab.
		switch (v.getId()) {
		case R.id.homeButton:
			mHost.setCurrentTabByTag("home");
			changeDrawable(R.drawable.shouye_but_1, home);
			changeDrawable(R.drawable.new_page_my, my);
			changeDrawable(R.drawable.fenxiang_but_1, fenxiang);
			changeDrawable(R.drawable.call_our, call_us);
			changeColor(home,my,fenxiang,call_us);
			break;
		case R.id.my:
			mHost.setCurrentTabByTag("my");
			changeDrawable(R.drawable.shouye_but, home);
			changeDrawable(R.drawable.new_page_my_1, my);
			changeDrawable(R.drawable.fenxiang_but_1, fenxiang);
			changeDrawable(R.drawable.call_our, call_us);
			changeColor(my,home,fenxiang,call_us);
			break;
		case R.id.share:
			showShare();
			changeDrawable(R.drawable.shouye_but, home);
			changeDrawable(R.drawable.new_page_my, my);
			changeDrawable(R.drawable.fenxiang_but, fenxiang);
			changeDrawable(R.drawable.call_our, call_us);
			changeColor(fenxiang,my,home,call_us);
			break;
		case R.id.call_us:
			mHost.setCurrentTabByTag("call");
			changeDrawable(R.drawable.shouye_but, home);
			changeDrawable(R.drawable.new_page_my, my);
			changeDrawable(R.drawable.fenxiang_but_1, fenxiang);
			changeDrawable(R.drawable.call_our_1, call_us);
			changeColor(call_us,my,fenxiang,home);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param imageid
	 *            图片id
	 * @param view
	 */
	private void changeDrawable(int imageid, TextView view) {
		Drawable topDrawable = getResources().getDrawable(imageid);
        // setCompoundDrawables draws the drawable using its bounds, so these must be set first;
        // placing it second puts the icon above the text.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        view.setCompoundDrawables(null, topDrawable, null, null);
	}
	
	/**
	 * 改变导航按钮的字体颜色
	 * @param views  可变参数
	 */
	private void changeColor(TextView... views){
		// Only the first argument gets the new_page_button color, and the others get new_xiaozi.
		// Argument order therefore decides which button looks selected.
		for (int i = 0; i < views.length; i++) {
			if(i==0){
				views[i].setTextColor(getResources().getColor(R.color.new_page_button));
			}else{
				views[i].setTextColor(getResources().getColor(R.color.new_xiaozi));
			}	
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so Activity's default back handling
		// never runs and back only goes through exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * 
	 * @category First back press shows a hint; a second press within 2 seconds exits, otherwise isExit is reset to false
	 */
	private void exitBy2Click() {
		// A press at 0 s sets the flag and shows the hint, and a press at 1.5 s exits. If the
		// second press comes at 2.5 s, the timer has already cleared the flag, so the hint appears
		// again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			// Ends the whole process, including the tab activities and MainActivity's banner
			// thread.
			System.exit(0);
		}
	}
}
