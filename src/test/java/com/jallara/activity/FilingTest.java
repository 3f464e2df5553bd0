/*
 * Drives the company, one-key filing, recharge, bookkeeping, account-record and tax-order screens
 * against the backend. Data the screens only read (the user, companies, balance and placed orders)
 * is set up directly through the app's HTTP client in the helpers company, balance and file. The
 * behaviour under test is reached by starting activities, typing, clicking and following the
 * intents they start. Some tests edit the backend's private orders list through reflection to set
 * reply text or an order's time. Every helper that calls uid needs loggedIn to have set Util.user
 * first.
 */
package com.jallara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallara.bean.SubsidAccount;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.jallara.util.Web;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import payment.PayService;

/** Companies, one-key filing, recharge, bookkeeping, records and orders. */
public class FilingTest extends AppTestSupport {

	private static String uid() {
		// This throws NullPointerException when no user is logged in, so every test that uses it
		// logs in first.
		return Util.user.getUserid();
	}

	private static List<SubsidAccount> companies() throws Exception {
		return new Gson().fromJson(SendGETRequest.sendGETRequest(Web.getSubsid, "?user.userid=" + uid())
				.get("subsidAccounts"), new TypeToken<List<SubsidAccount>>() {
				}.getType());
	}

	/** Adds a company through the app's client; returns its accountid. */
	private static String company(String name) throws Exception {
		SendGETRequest.sendGETRequest(Web.saveSubsid, "?subsidAccount.userTable.userid=" + uid()
				+ "&subsidAccount.state=0&subsidAccount.subsidname=" + Util.toUTF(name) + "&subsidAccount.rolename="
				+ Util.toUTF("王五") + "&subsidAccount.gsAttachePhone=13700000000");
		// The save reply is not read for the new id; it is taken from the last company in the full
		// list, which assumes the backend lists companies in the order they were added.
		List<SubsidAccount> all = companies();
		return all.get(all.size() - 1).getAccountid();
	}

	private static void balance(int amount) throws Exception {
		// The reply carries the updated user, and it replaces Util.user so screens read the new
		// balance. Tests size the amount at 100 per filing, matching the -100 ledger line checked
		// below; for example, 2100 covers 21 orders.
		Util.setUser(JsonToObject.jsonToUser(SendGETRequest.sendGETRequest(Web.updateUserAmount,
				"?recharge.userTable.userid=" + uid() + "&recharge.rechargeamount=" + amount
						+ "&recharge.rechargeway=test").get("user")));
	}

	private static void file(String accountid, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			// Each pass places one order of type 0 with tax amount 0 for the company, and the
			// reply type must be "success".
			assertEquals("success", SendGETRequest.sendGETRequest(Web.saveOrder, "?taxorder.texordertype=0"
					+ "&taxorder.userTable.userid=" + uid() + "&taxorder.taxamount=0"
					+ "&taxorder.subsidAccount.accountid=" + accountid).get("type"));
		}
	}

	private static void waitForDialog(int viewId) {
		// dialog() can return a dismissed dialog, so the wait also requires it to be showing and
		// to contain viewId, which tells apart the several dialogs one screen opens.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(viewId) != null);
	}

	private static ListView list(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// The wait for a non-null adapter makes any later row count read data the screen has
		// already loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static int image(View parent, int id) {
		// This returns the drawable resource id the image was created from, so icons are compared
		// by R.drawable id.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void pickCompany(OneKeyNetfile file, String name) {
		// Tapping the company field opens a dialog that lists the user's companies. The helper
		// expects exactly one, picks it, and checks that the field shows its name and the dialog
		// has closed.
		click(file, R.id.change_comy);
		waitForDialog(R.id.types);
		ListView types = (ListView) dialog().findViewById(R.id.types);
		assertEquals(1, types.getAdapter().getCount());
		assertEquals(name, text(row(types, 0), R.id.type));
		shadowOf(types).performItemClick(0);
		assertEquals(name, text(file, R.id.change_comy));
		assertFalse(dialog().isShowing());
	}

	@Test
	public void memberCentreAddsCompany() throws Exception {
		loggedIn("13800000001", "pw123456");
		MemberCenterFrame my = start(MemberCenterFrame.class);
		click(my, R.id.new_membercenter_yewujieshao);
		AddSubsid add = (AddSubsid) follow(my);
		type(add, R.id.gs_name, "星河贸易");
		type(add, R.id.fuze, "李雷");
		type(add, R.id.gs_zhanghao, "周专员");
		// Field ids do not follow the saved meaning: the value typed into gs_mima comes back as
		// getGsAttachePhone, and ds_mima's as getDsAttachePhone.
		type(add, R.id.gs_mima, "13912345678");
		type(add, R.id.ds_mima, "0755-87654321");
		click(add, R.id.queding);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		// The user is new in this test, so its only company is at index 0.
		SubsidAccount saved = companies().get(0);
		assertEquals("星河贸易", saved.getSubsidname());
		assertEquals("李雷", saved.getRolename());
		assertEquals("周专员", saved.getGsAttacheName());
		assertEquals("13912345678", saved.getGsAttachePhone());
		assertEquals("0755-87654321", saved.getDsAttachePhone());
	}

	@Test
	public void manageCompaniesEditsThePickedOne() throws Exception {
		loggedIn("13800000002", "pw123456");
		// The company helper fills rolename with 王五 and gsAttachePhone with 13700000000, and the
		// edit form below is checked against those values.
		company("甲公司");
		company("乙公司");
		AddSubsid add = start(AddSubsid.class);
		click(add, R.id.guanli_gongsi);
		CompanyManagement manage = (CompanyManagement) follow(add);
		ListView list = list(manage);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("乙公司", text(row(list, 1), R.id.gongsi_name));
		assertEquals("负责人：王五", text(row(list, 1), R.id.fuze));
		// Clicking row 1 opens AddSubsid filled with that company. Saving edits the company in
		// place, so the count below stays 2.
		shadowOf(list).performItemClick(1);
		AddSubsid edit = (AddSubsid) follow(manage);
		assertEquals("乙公司", text(edit, R.id.gs_name));
		assertEquals("王五", text(edit, R.id.fuze));
		assertEquals("13700000000", text(edit, R.id.gs_mima));
		type(edit, R.id.gs_name, "乙公司（新）");
		type(edit, R.id.ds_mima, "02012345678");
		click(edit, R.id.queding);
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		// A new CompanyManagement is started so the list is fetched from the backend again instead
		// of reusing the old adapter.
		ListView again = list(start(CompanyManagement.class));
		assertEquals(2, again.getAdapter().getCount());
		assertEquals("乙公司（新）", text(row(again, 1), R.id.gongsi_name));
		assertEquals("02012345678", companies().get(1).getDsAttachePhone());
	}

	@Test
	public void oneKeyFilingAsksForLoginCompanyAndAmountThenOffersRecharge() throws Exception {
		// First pass with no user: tapping the company field starts UserLogin with the baoshui
		// extra and finishes the filing screen.
		MainActivity home = start(MainActivity.class);
		click(home, R.id.yijian_baoshui);
		OneKeyNetfile out = (OneKeyNetfile) follow(home);
		click(out, R.id.change_comy);
		Intent login = shadowOf(out).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("baoshui", login.getStringExtra("baoshui"));
		assertTrue(out.isFinishing());

		loggedIn("13800000003", "pw123456");
		click(home, R.id.yijian_baoshui);
		OneKeyNetfile file = (OneKeyNetfile) follow(home);
		// The new user has no company yet, so the dialog offers to add one. The filing screen
		// stays open through the add, so pickCompany can run on it afterwards.
		click(file, R.id.change_comy);
		waitForDialog(R.id.no_change);
		assertEquals("您还没有添加公司，请先添加公司", dialogText(R.id.update_count));
		clickInDialog(R.id.no_change);
		AddSubsid add = (AddSubsid) follow(file);
		type(add, R.id.gs_name, "丙公司");
		type(add, R.id.fuze, "韩梅梅");
		click(add, R.id.queding);
		waitForToast("添加成功");
		pickCompany(file, "丙公司");

		View screen = file.getWindow().getDecorView();
		// The non-zero option shows the amount row and swaps the checkbox images; confirming with
		// no amount only toasts.
		click(file, R.id.fei_zero_shenbao);
		assertEquals(View.VISIBLE, file.findViewById(R.id.lin_price).getVisibility());
		assertEquals(R.drawable.checkbox_selected, image(screen, R.id.check_fei_zero));
		assertEquals(R.drawable.checkbox_no_selected, image(screen, R.id.check_zero));
		click(file, R.id.queding);
		assertEquals("请输入报账金额", toast());
		click(file, R.id.dishui);
		assertEquals(R.drawable.checkbox_selected, image(screen, R.id.check_dishui));
		assertEquals(R.drawable.checkbox_no_selected, image(screen, R.id.check_guoshui));
		// Switching back to zero hides the amount row. With the new user's balance at 0,
		// confirming opens the low-balance dialog, whose confirm button starts VoucherCente.
		click(file, R.id.zero_shenbao);
		assertEquals(View.GONE, file.findViewById(R.id.lin_price).getVisibility());
		assertEquals(R.drawable.checkbox_selected, image(screen, R.id.check_zero));

		click(file, R.id.queding);
		waitForDialog(R.id.custom_queding);
		assertEquals("您的余额不足，是否前往充值？", dialogText(R.id.custom_message));
		clickInDialog(R.id.custom_queding);
		assertEquals(VoucherCente.class, nextStarted(file));
	}

	@Test
	public void rechargeNeedsPaymentThenFilingSucceeds() throws Exception {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.chongzhi_zhongxin);
		// With no user, the recharge screen starts UserLogin and finishes; the login intent is
		// then taken off that screen.
		Activity guarded = follow(home);
		assertEquals(UserLogin.class, nextStarted(guarded));
		assertTrue(guarded.isFinishing());
		shadowOf(guarded).getNextStartedActivity();

		loggedIn("13800000004", "pw123456");
		click(home, R.id.chongzhi_zhongxin);
		VoucherCente pay = (VoucherCente) follow(home);
		assertEquals("0元", text(pay, R.id.now_yue));
		type(pay, R.id.chongz_jine, "300");
		click(pay, R.id.to_submit);
		// The paid flag is still false from setup, so payment fails and the balance stays 0 both
		// on screen and in Util.user. After setPaid(true), the same button recharges 300.
		assertEquals("支付未完成，充值未成功", toast());
		assertEquals("0元", text(pay, R.id.now_yue));
		assertEquals("0", Util.user.getBalance());
		PayService.setPaid(true);
		click(pay, R.id.to_submit);
		waitForToast("充值成功");
		assertEquals("300元", text(pay, R.id.now_yue));
		assertEquals("300", Util.user.getBalance());

		company("丁公司");
		click(home, R.id.yijian_baoshui);
		OneKeyNetfile file = (OneKeyNetfile) follow(home);
		pickCompany(file, "丁公司");
		// Only dishui is tapped, and the zero option is left as it is. The user's textype turning
		// "1" is awaited on its own, apart from the success dialog.
		click(file, R.id.dishui);
		click(file, R.id.queding);
		waitForDialog(R.id.yihou_update);
		waitFor(() -> "1".equals(Util.user.getTextype()));
		assertEquals("您申请的〔零申报〕已经申请成功，我们的工作人员会联系您核实其他的信息。", dialogText(R.id.update_count));
	}

	@Test
	public void bookkeepingShowsTimelineAndPopupSwitchesCompany() throws Exception {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.daili_jizhang);
		// Without a login, the tap on home starts UserLogin directly.
		assertEquals(UserLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		loggedIn("13800000005", "pw123456");
		balance(200);
		// Each company gets one order, and the screen opens on 乙公司, the company added last,
		// showing six steps.
		file(company("甲公司"), 1);
		file(company("乙公司"), 1);
		click(home, R.id.daili_jizhang);
		AgencyTally tally = (AgencyTally) follow(home);
		ListView steps = list(tally);
		assertEquals("公司名称：乙公司", text(tally, R.id.gongsi_name));
		assertEquals(6, steps.getAdapter().getCount());
		// The first step shows a timestamp and the shidian dot; the second hides its time and uses
		// huidian.
		View first = row(steps, 0), second = row(steps, 1);
		assertTrue(text(first, R.id.time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals("已付款，正在受理中", text(first, R.id.message));
		assertEquals(R.drawable.shidian, image(first, R.id.dian));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.time).getVisibility());
		assertEquals("本月报税已完成，正接收记账原始凭证", text(second, R.id.message));
		assertEquals(R.drawable.huidian, image(second, R.id.dian));

		click(tally, R.id.gongsi);
		// The company picker is a PopupWindow, reached through the application's shadow. Picking
		// 甲公司 in row 1 updates the header, closes the popup and reloads the steps for that
		// company.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView names = (ListView) popup.getContentView().findViewById(R.id.show_all_qici);
		assertEquals("甲公司", text(row(names, 1), R.id.fenlei_name));
		shadowOf(names).performItemClick(1);
		assertEquals("公司名称：甲公司", text(tally, R.id.gongsi_name));
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.shidian, image(row(steps, 0), R.id.dian));
	}

	@Test
	public void accountRecordsListLedgerAndOpenDetail() throws Exception {
		loggedIn("13800000006", "pw123456");
		balance(300);
		file(company("甲公司"), 1);
		MemberCenterFrame my = start(MemberCenterFrame.class);
		click(my, R.id.new_usercenter_zhgl);
		ListView lines = list(follow(my));
		// A 300 recharge and one filing give two ledger lines: row 0 is the -100 filing fee, and
		// row 1 is the recharge. Clicking the recharge row opens a detail dialog whose note ends
		// with the balance, 300.
		assertEquals(2, lines.getAdapter().getCount());
		View fee = row(lines, 0);
		assertEquals("报税服务费", text(fee, R.id.yewu_type));
		assertEquals("-100", text(fee, R.id.state));
		row(lines, 1).performClick();
		assertEquals("订单编号：账户充值", dialogText(R.id.order_number));
		assertEquals("业务类型：+300", dialogText(R.id.yewu_type));
		assertTrue(dialogText(R.id.beizhu).endsWith("账户余额：300"));
	}

	@Test
	public void taxOrdersPageByTwentyFilterByThreeMonthsAndOpenDetail() throws Exception {
		loggedIn("13800000007", "pw123456");
		balance(2100);
		file(company("甲公司"), 21);
		MemberCenterFrame my = start(MemberCenterFrame.class);
		click(my, R.id.new_usercenter_ddgl);
		TaxOrderList orders = (TaxOrderList) follow(my);
		ListView list = list(orders);
		// The first page holds 20 of the 21 orders.
		waitFor(() -> list.getAdapter().getCount() == 20);
		// The listener is read from AbsListView's private mOnScrollListener field and called by
		// hand. onScroll with first 0, visible 20 and total 20 puts the last row in view, and the
		// idle state that follows triggers loading the next page, 21 rows in all.
		AbsListView.OnScrollListener more = ReflectionHelpers.getField(list, "mOnScrollListener");
		more.onScroll(list, 0, 20, 20);
		more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 21);
		View top = row(list, 0);
		assertEquals("公司名称：甲公司", text(top, R.id.gongsi_name));
		assertEquals("报税类型：零申报", text(top, R.id.type));
		top.performClick();
		assertTrue(dialogText(R.id.order_number).startsWith("订单编号：BS"));
		assertEquals("报税类型：零申报", dialogText(R.id.tax_type));
		assertEquals("报税金额：￥0", dialogText(R.id.price));

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// One order in the backend's list is dated a year back, so the time filters fi2 and fi1
		// have an older order to separate from the rest. Its format matches the times the app
		// shows.
		ReflectionHelpers.<List<JSONObject>>getField(backend, "orders").get(20).put("taxtime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastYear.getTime()));
		click(orders, R.id.fi2);
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(orders, R.id.fi1);
		waitFor(() -> list.getAdapter().getCount() == 19);
	}

	@Test
	public void bookkeepingSplitsReplyIntoSteps() throws Exception {
		loggedIn("13800000008", "pw123456");
		balance(100);
		file(company("甲公司"), 1);
		JSONObject order = ReflectionHelpers.<List<JSONObject>>getField(backend, "orders").get(0);
		// replycontent holds steps separated by "..--..", each written as a time, "::" and a
		// message. Three steps fill rows 0 to 2; the last given step gets shidian and the earlier
		// ones huidian, while row 3 keeps its default message and hides its time.
		order.put("replycontent", "2026-01-05 10:00:00::已付款，正在受理中..--..2026-01-20 09:30:00::本月报税已完成"
				+ "..--..2026-02-02 16:00:00::凭证已收妥");
		ListView steps = list(start(AgencyTally.class));
		assertEquals("2026-01-20 09:30:00", text(row(steps, 1), R.id.time));
		assertEquals("凭证已收妥", text(row(steps, 2), R.id.message));
		assertEquals(R.drawable.shidian, image(row(steps, 2), R.id.dian));
		assertEquals(R.drawable.huidian, image(row(steps, 0), R.id.dian));
		assertEquals(View.INVISIBLE, row(steps, 3).findViewById(R.id.time).getVisibility());
		assertEquals("会计师已接收凭证，正在为您记账中", text(row(steps, 3), R.id.message));

		// Empty reply text leaves all six rows without a time, on huidian, with their default
		// messages.
		order.put("replycontent", "");
		ListView none = list(start(AgencyTally.class));
		for (int i = 0; i < 6; i++) {
			assertEquals(View.INVISIBLE, row(none, i).findViewById(R.id.time).getVisibility());
			assertEquals(R.drawable.huidian, image(row(none, i), R.id.dian));
		}
		assertEquals("已付款，正在受理中", text(row(none, 0), R.id.message));

		balance(100);
		file(company("乙公司"), 1);
		// The new order for 乙公司 has empty reply text while 甲公司's has one step, and the screen now
		// opens on 甲公司.
		ReflectionHelpers.<List<JSONObject>>getField(backend, "orders").get(1).put("replycontent", "");
		order.put("replycontent", "2026-01-05 10:00:00::已付款，正在受理中");
		AgencyTally tally = start(AgencyTally.class);
		ListView progress = list(tally);
		assertEquals("公司名称：甲公司", text(tally, R.id.gongsi_name));
		assertEquals("2026-01-05 10:00:00", text(row(progress, 0), R.id.time));

		// A new user with no orders gets a toast instead of a list.
		loggedIn("13800000009", "pw123456");
		start(AgencyTally.class);
		waitForToast("您尚无账本记录，本页无显示信息");
	}

	@Test
	public void formsRefuseMissingFieldsAndBadPhones() throws Exception {
		loggedIn("13800000010", "pw123456");
		AddSubsid add = start(AddSubsid.class);
		// Validation stops at the first bad field, so each click yields exactly one toast. The
		// phone values 12345 and 87654321 are refused, 010-12345678 passes, and no rejected click
		// saves a company.
		click(add, R.id.queding);
		assertEquals("请输入子公司名称", toast());
		type(add, R.id.gs_name, "甲公司");
		click(add, R.id.queding);
		assertEquals("请输入负责人", toast());
		type(add, R.id.fuze, "王五");
		type(add, R.id.gs_mima, "12345");
		click(add, R.id.queding);
		assertEquals("国税专员联系方式格式不正确，请重新输入", toast());
		type(add, R.id.gs_mima, "010-12345678");
		type(add, R.id.ds_mima, "87654321");
		click(add, R.id.queding);
		assertEquals("地税专员联系方式格式不正确，请重新输入", toast());
		assertTrue(companies().isEmpty());

		OneKeyNetfile file = start(OneKeyNetfile.class);
		// No company has been picked, so filing is refused before any request.
		click(file, R.id.queding);
		assertEquals("请选择报税公司", toast());

		VoucherCente pay = start(VoucherCente.class);
		click(pay, R.id.to_submit);
		assertEquals("请输入充值金额", toast());
		// An amount of 0 is refused with a different message from an empty one.
		type(pay, R.id.chongz_jine, "0");
		click(pay, R.id.to_submit);
		assertEquals("请输入正确的充值金额", toast());
	}

	@Test
	public void serverDownShowsNetworkError() throws Exception {
		loggedIn("13800000011", "pw123456");
		PayService.setPaid(true);
		AddSubsid add = start(AddSubsid.class);
		type(add, R.id.gs_name, "甲公司");
		type(add, R.id.fuze, "王五");
		VoucherCente pay = start(VoucherCente.class);
		type(pay, R.id.chongz_jine, "100");
		// Both forms are filled while the server is up, then it is stopped so both clicks fail on
		// the network. The add screen stays open, and its path field holds only the user id and
		// state part of the query.
		backend.stop();
		click(add, R.id.queding);
		waitForToast("网络错误，请检查网络是否连接");
		assertFalse(add.isFinishing());
		assertEquals("?subsidAccount.userTable.userid=" + uid() + "&subsidAccount.state=0",
				ReflectionHelpers.getField(add, "path"));
		// Resetting the toasts clears the first error, so the next wait needs a new toast from the
		// recharge screen.
		ShadowToast.reset();
		click(pay, R.id.to_submit);
		waitForToast("网络错误，请检查网络是否连接");
		assertEquals("0元", text(pay, R.id.now_yue));
	}
}
