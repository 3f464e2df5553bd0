/*
 * Covers the app shell: the MainPage tab host and tab bar, the home screen's banner and version
 * check, the update flow that downloads a package and hands it to the installer, back-key
 * handling, sharing, and the call-us and share pages. Most checks read started intents, dialogs
 * and toasts. Icons are compared by the drawable resource id Robolectric records when it loads
 * them. The version tests set a server version above the app's own, which the member centre shows
 * as ending in 1.0.1.
 */
package com.jallara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallara.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;

/** Launch, version check and update, tabs and back keys, share, call-us and share pages. */
public class HomeTest extends AppTestSupport {

	private static int drawableId(Drawable drawable) {
		// This returns the resource id the drawable was loaded from, so icons are compared by
		// R.drawable id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void launchShowsHomeTabWithCityAndTurningBanner() throws InterruptedException {
		MainPage page = start(MainPage.class);
		TabHost host = page.getTabHost();
		for (String tag : new String[] { "home", "my", "share", "call" }) {
			assertNotNull(tag, shadowOf(host).getSpecByTag(tag));
		}
		Intent homeIntent = shadowOf(shadowOf(host).getSpecByTag("home")).getContentAsIntent();
		assertEquals(MainActivity.class.getName(), homeIntent.getComponent().getClassName());

		// Built directly instead of through start, so the test can destroy it itself and then
		// check that the banner thread, read from the private scroll field, ends within two
		// seconds.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, homeIntent).setup();
		MainActivity home = controller.get();
		assertEquals(Util.nowCity, text(home, R.id.address));
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.v_dot2).getVisibility());
		ViewPager banner = (ViewPager) home.findViewById(R.id.vp);
		assertEquals(2, banner.getAdapter().getCount());
		// Moving to page 1 gives v_dot1 the focused dot and sets v_dot0 back to normal.
		banner.setCurrentItem(1);
		assertEquals(R.drawable.dot_focused, drawableId(home.findViewById(R.id.v_dot1).getBackground()));
		assertEquals(R.drawable.dot_normal, drawableId(home.findViewById(R.id.v_dot0).getBackground()));
		Thread turning = ReflectionHelpers.getField(home, "scroll");
		controller.destroy();
		turning.join(2000);
		assertFalse(turning.isAlive());
	}

	@Test
	public void newerServerVersionOpensUpdateDialogAndUpdateHandsPackageToInstaller() {
		// 1.0.2 is above the app's version, so opening home shows the update dialog, whose text
		// contains a line break.
		backend.setVersion("1.0.2");
		MainActivity home = start(MainActivity.class);
		waitFor(() -> dialog() != null);
		assertTrue(dialogText(R.id.update_count).contains("\n"));
		clickInDialog(R.id.now_change);
		UpdateNew update = (UpdateNew) follow(home);
		// The install intent arrives from the download, so it is awaited. It views the saved file
		// as an Android package from the activity's external files directory, and the update
		// screen finishes after handing it over.
		waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(update.getExternalFilesDir(null), apk.getParentFile());
		assertTrue(apk.length() > 0);
		assertTrue(update.isFinishing());
	}

	@Test
	public void memberCentreVersionLineChecksVersion() {
		backend.setVersion("2.0.0");
		MemberCenterFrame my = start(MemberCenterFrame.class);
		assertTrue(text(my, R.id.new_membercenter_version_text).endsWith("1.0.1"));
		click(my, R.id.new_membercenter_version_text);
		waitFor(() -> dialog() != null);
		clickInDialog(R.id.now_change);
		assertEquals(UpdateNew.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabBarSwitchesTabsIconsAndColours() {
		MainPage page = start(MainPage.class);
		TextView home = (TextView) page.findViewById(R.id.homeButton);
		TextView my = (TextView) page.findViewById(R.id.my);
		int highlight = page.getResources().getColor(R.color.new_page_button);
		int plain = page.getResources().getColor(R.color.new_xiaozi);

		click(page, R.id.my);
		assertEquals("my", page.getTabHost().getCurrentTabTag());
		assertEquals(highlight, my.getCurrentTextColor());
		assertEquals(plain, home.getCurrentTextColor());
		assertEquals(R.drawable.new_page_my_1, drawableId(my.getCompoundDrawables()[1]));
		assertEquals(R.drawable.shouye_but, drawableId(home.getCompoundDrawables()[1]));

		click(page, R.id.call_us);
		assertEquals("call", page.getTabHost().getCurrentTabTag());
		click(page, R.id.homeButton);
		assertEquals("home", page.getTabHost().getCurrentTabTag());
		assertEquals(highlight, home.getCurrentTextColor());
		assertEquals(R.drawable.shouye_but_1, drawableId(home.getCompoundDrawables()[1]));
	}

	@Test
	public void backTwiceOnMainPageExitsAndBackOnHomeAsksFirst() {
		MainPage page = start(MainPage.class);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only toasts and does not finish the page.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The second press is expected to call System.exit(0). This manager turns exit into a
		// SecurityException carrying the status and allows every other permission, and the
		// previous manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if no exit was attempted.
			throw new AssertionError("the second back press did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The exit call threw, yet the page is finishing, so the activity calls finish before
		// System.exit.
		assertTrue(page.isFinishing());

		MainActivity home = start(MainActivity.class);
		// The back key is sent as a down and an up event. Home answers with a confirm dialog
		// instead of finishing, and confirming starts an intent with the home category.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		assertTrue(dialog().isShowing());
		assertTrue(dialogText(R.id.update_count).startsWith("确定要退出"));
		clickInDialog(R.id.now_change);
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void shareTabAndMemberCentreHandTheAppLinkToTheShareChooser() {
		MainPage page = start(MainPage.class);
		click(page, R.id.share);
		assertShared(shadowOf(page).getNextStartedActivity());
		MemberCenterFrame my = start(MemberCenterFrame.class);
		click(my, R.id.new_usercenter_gwc);
		assertShared(shadowOf(my).getNextStartedActivity());
	}

	private static void assertShared(Intent chooser) {
		// Both share entries wrap an ACTION_SEND intent in a chooser whose text carries the
		// download page link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("分享"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("android_down.html"));
	}

	@Test
	public void callUsSwallowsBackAndShareAppPageOpens() {
		CallUsFrame call = start(CallUsFrame.class);
		// On the call-us page, back is declined without finishing, and the share page only has to
		// start and stay open.
		assertFalse(call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(call.isFinishing());
		assertFalse(start(ShareAppFrame.class).isFinishing());
	}
}
