package com.jallara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jallara.util.Util;
import com.yhxu.contact.ContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Services, requested services, red envelope, community news, about us. */
public class ServicesTest extends AppTestSupport {
	/**
	 * Toast text awaited after each confirmed service application in the tests below.
	 */
	private static final String APPLIED = "申请成功，我们将会有专员同您联系确认，请您稍候！";

	/** The device's contacts store as ContactsActivity reads it. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true reports the provider as created, so it can serve queries once registered.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Like the platform contacts provider, this throws unless READ_CONTACTS is held, so the
		 * red-envelope test must grant the permission before the pick screen queries it.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
					!= PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("READ_CONTACTS");
			}
			// Every URI gets a cursor with these two columns; only Phone.CONTENT_URI gets rows, so
			// any other query sees an empty cursor rather than null.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			if (Phone.CONTENT_URI.equals(uri)) {
				// The pick test clicks index 1, so this second row is the one expected to fill the
				// form.
				cursor.addRow(new Object[] { "李四", "13900000002" });
				cursor.addRow(new Object[] { "王五", "13900000003" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Casting the followed activity fails with ClassCastException if the entry button leads
	 * anywhere but IntegratedService. The returned screen has just had the service button clicked,
	 * and callers then read or press the confirmation dialog.
	 */
	private static IntegratedService tapService(Activity from, int entry, int service) {
		click(from, entry);
		IntegratedService screen = (IntegratedService) follow(from);
		click(screen, service);
		return screen;
	}

	/**
	 * Waits until the dialog returned by dialog() stops showing; tests call it after actions whose
	 * request must have finished before the next step.
	 */
	private static void waitForLoading() {
		waitFor(() -> !dialog().isShowing());
	}

	@Test
	public void integratedServiceAppliesFromHomeAndMemberCentre() throws Exception {
		loggedIn("13800000001", "pass01");
		tapService(start(MainActivity.class), R.id.zonghe_fuwu, R.id.daikuan);
		// The confirmation names the chosen service inside the brackets, so this checks that each
		// button maps to its own label.
		assertEquals("确定申请〔贷款〕服务？", dialogText(R.id.update_count));
		clickInDialog(R.id.now_update);
		waitForToast(APPLIED);
		// Without this reset, the toast from the first application would already satisfy the
		// second wait.
		ShadowToast.reset();
		tapService(start(MemberCenterFrame.class), R.id.new_membercenter_businessapply, R.id.zhuanli);
		assertEquals("确定申请〔专利申请〕服务？", dialogText(R.id.update_count));
		clickInDialog(R.id.now_update);
		waitForToast(APPLIED);
	}

	@Test
	public void requestedServiceListsAndOpensItsDetail() throws Exception {
		loggedIn("13800000002", "pass02");
		// One application is made, so this freshly logged-in user has exactly one request on the
		// backend.
		tapService(start(MainActivity.class), R.id.zonghe_fuwu, R.id.shangbiao);
		clickInDialog(R.id.now_update);
		waitForToast(APPLIED);
		MemberCenterFrame my = start(MemberCenterFrame.class);
		click(my, R.id.new_usercenter_wlcx);
		ListView list = (ListView) follow(my).findViewById(R.id.listView1);
		// The list is filled only after the backend replies, so its adapter stays null until then.
		waitFor(() -> list.getAdapter() != null);
		// The backend's taxOrder-getRequestServices returns only the caller's records, so the
		// single request above gives a count of 1.
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		// The backend stores this state on every new request in taxOrder-saveService.
		assertEquals("等待受理", text(row, R.id.state));
		assertEquals("商标注册", text(row, R.id.yewu_type));
		row.performClick();
		assertEquals("业务类型：商标注册", dialogText(R.id.yewu_type));
		assertEquals("状态：等待受理", dialogText(R.id.order_state));
		// The backend builds the number as the FW prefix, a timestamp and a running id, so only
		// the prefix is fixed.
		assertTrue(dialogText(R.id.order_number).startsWith("订单编号：FW"));
	}

	@Test
	public void redEnvelopeGoesToTypedAndPickedContacts() throws Exception {
		loggedIn("13800000003", "pass03");
		// The backend deducts its RP of 100 per envelope: starting from, say, 1000, one send
		// leaves 900 and two leave 800.
		int before = Integer.parseInt(Util.user.getRpaccount());
		MemberCenterFrame my = start(MemberCenterFrame.class);
		click(my, R.id.hongbao);
		SendRedEnvelope send = (SendRedEnvelope) follow(my);
		type(send, R.id.user_name, "赵六");
		// The spaced, +86-prefixed number is checked below to reach the backend exactly as typed.
		type(send, R.id.phone_number, "+86 139 0000 0001");
		click(send, R.id.send);
		waitForToast("赠送成功");
		assertEquals(before - 100, Integer.parseInt(Util.user.getRpaccount()));
		// get(0) reads the backend's private envelopes list and assumes this is the first envelope
		// that backend instance has recorded.
		assertEquals("+86 139 0000 0001",
				ReflectionHelpers.<List<JSONObject>>getField(backend, "envelopes").get(0).getString("rpphone"));

		// Registering under ContactsContract.AUTHORITY routes the contacts queries of
		// ContactsActivity to the Contacts provider above.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		ShadowToast.reset();
		// Clearing both fields means any values seen after the pick can only come from the chosen
		// contact.
		type(send, R.id.user_name, "");
		type(send, R.id.phone_number, "");
		click(send, R.id.shouji_tx);
		IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		assertEquals(ContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
		ContactsActivity contacts = start(ContactsActivity.class, pick.intent);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertTrue(contacts.isFinishing());
		assertEquals(20, shadowOf(contacts).getResultCode());
		// The two activities were built separately, so the contact screen's result code and intent
		// are delivered back to SendRedEnvelope here, under the original request.
		shadowOf(send).receiveResult(pick.intent, 20, shadowOf(contacts).getResultIntent());
		assertEquals("王五", text(send, R.id.user_name));
		assertEquals("13900000003", text(send, R.id.phone_number));
		click(send, R.id.send);
		waitForToast("赠送成功");
		// Two sends of 100 each.
		assertEquals(before - 200, Integer.parseInt(Util.user.getRpaccount()));
	}

	@Test
	public void communityNewsListsTitlesAndOpensTheDetailPage() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.xiaowei_shequ);
		Activity news = follow(home);
		ListView list = (ListView) news.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// The backend returns the trends array of its data file unchanged, so this count and the
		// titles below depend on that file.
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("小规模纳税人季度申报提醒", text(row, R.id.title));
		assertEquals("一键报税使用指南", text(row(list, 1), R.id.title));
		row.performClick();
		SmallMicroCommunitiesMessage page = (SmallMicroCommunitiesMessage) follow(news);
		assertEquals("小规模纳税人季度申报提醒", text(page, R.id.textView1));
		WebView body = (WebView) page.findViewById(R.id.detail);
		// The detail body is loaded as HTML with loadDataWithBaseURL, so only the start of that
		// markup is compared.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("<p>本季度增值税申报期"));
	}

	@Test
	public void aboutUsOpensFromHomeAndBackFinishes() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.guanyu_women);
		Activity about = follow(home);
		assertTrue(about instanceof AboutUs);
		click(about, R.id.top_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void redEnvelopeFormChecksAndRefusals() throws Exception {
		loggedIn("13800000004", "pass04");
		SendRedEnvelope send = start(SendRedEnvelope.class);
		// Each click reports only the first missing field, so the name error comes before the
		// phone error.
		click(send, R.id.send);
		assertEquals("请输入/选择赠送者", ShadowToast.getTextOfLatestToast());
		type(send, R.id.user_name, "赵六");
		click(send, R.id.send);
		assertEquals("请输入/选择赠送者的联系电话", ShadowToast.getTextOfLatestToast());
		type(send, R.id.phone_number, "13900000001");
		// Only the app's copy of the balance is lowered to 50, below the 100 an envelope costs,
		// and the toast is read right after the click without waiting. The original value is put
		// back afterwards so the next step is not refused for the balance.
		String left = Util.user.getRpaccount();
		Util.user.setRpaccount("50");
		click(send, R.id.send);
		assertEquals("您的红包已经送完啦！", ShadowToast.getTextOfLatestToast());
		Util.user.setRpaccount(left);
		// The backend compares this value with its stored MD5 hash, so "0" makes user-addRp
		// refuse. Its refusal comes back as the reply type, and the test waits for it as a toast.
		Util.user.setMdpassword("0");
		click(send, R.id.send);
		waitForToast("账户验证失败，请重新登录");
	}

	@Test
	public void loggedOutCancelledAndServerDownShowNothing() throws Exception {
		IntegratedService service = start(IntegratedService.class);
		// Nobody is logged in yet, so confirming a service is expected to start UserLogin instead
		// of applying.
		click(service, R.id.app);
		clickInDialog(R.id.now_update);
		assertEquals(UserLogin.class, nextStarted(service));
		waitForLoading();

		loggedIn("13800000005", "pass05");
		click(service, R.id.pos);
		Dialog confirm = dialog();
		// Declining closes the dialog without sending anything.
		clickInDialog(R.id.yihou_update);
		assertFalse(confirm.isShowing());

		// From here on every request fails to connect.
		backend.stop();
		click(service, R.id.lvshi);
		clickInDialog(R.id.now_update);
		waitForLoading();
		ServiceList services = start(ServiceList.class);
		waitForLoading();
		// A failed load leaves the adapter unset instead of empty.
		assertNull(((ListView) services.findViewById(R.id.listView1)).getAdapter());
		SmallMicroCommunities news = start(SmallMicroCommunities.class);
		waitForLoading();
		assertNull(((ListView) news.findViewById(R.id.listview)).getAdapter());
		// Only the latest toast is checked, after both failed loads.
		assertEquals("网络错误，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		SendRedEnvelope send = start(SendRedEnvelope.class);
		type(send, R.id.user_name, "赵六");
		type(send, R.id.phone_number, "13900000001");
		click(send, R.id.send);
		waitForLoading();
		// With the backend down, sending an envelope is expected to show no toast at all, not even
		// an error.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
