/*
 * Robolectric tests that drive the account screens end to end through their views. They cover city
 * choice, registration, login, password recovery and change, the member centre, profile and phone
 * editing, form validation and server-down behaviour. Each test taps and types as a user would,
 * waits for asynchronous replies through toasts or state, and checks the shared static Util.user
 * and Util.nowCity. The private helpers build the common paths, such as opening the member centre,
 * reaching login, logging in and picking a city, on top of the inherited start, follow, type,
 * click and wait methods.
 */
package com.jallara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jallara.bean.Citys;
import com.jallara.util.JsonToObject;
import com.jallara.util.MD5;
import com.jallara.util.SendGETRequest;
import com.jallara.util.SideBar;
import com.jallara.util.Util;
import com.jallara.util.Web;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** City, register, login, find password, member centre, user info, phone, password. */
public class AccountTest extends AppTestSupport {
	/**
	 * Network-error toast text that the screens show when a server call yields no reply.
	 */
	private static final String NET = "网络错误，请检查网络是否连接";

	/**
	 * Util.nowCity is static and survives between tests, so a test that picks a city would
	 * otherwise change the starting city of later ones.
	 */
	@After
	public void resetCity() {
		Util.nowCity = "北京";
	}

	private static String cityAt(ListView list, int i) {
		return ((Citys) list.getAdapter().getItem(i)).getCityname();
	}

	private static ListView cities(ChangeCity city) {
		ListView list = (ListView) city.findViewById(R.id.city_list);
		// Rows are read only after the list has an adapter; the wait covers the screen setting it
		// later.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static void pick(ChangeCity city, ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(cityAt(list, i))) {
				row(list, i).performClick();
			}
		}
		// Picking must ask for confirmation, and confirming must close the city screen.
		assertEquals("确定要更改公司的默认位置？", dialogText(R.id.update_count));
		clickInDialog(R.id.now_change);
		assertTrue(city.isFinishing());
	}

	private static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> cls) {
		// Builds a controller from the intent the screen last started, so the test can pause and
		// resume the new screen itself.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
	}

	private static MemberCenterFrame myTab() {
		return start(MemberCenterFrame.class);
	}

	private static UserLogin loginScreen() {
		MemberCenterFrame my = myTab();
		click(my, R.id.user_center_login);
		return (UserLogin) follow(my);
	}

	private static void login(UserLogin login, String name, String password) {
		type(login, R.id.username, name);
		type(login, R.id.userpasswords, password);
		click(login, R.id.userlogin);
	}

	private static void expectToast(Runnable action, String text) {
		// The toast record is cleared first so that a toast left by an earlier step cannot satisfy
		// the wait.
		ShadowToast.reset();
		action.run();
		waitForToast(text);
	}

	@Test
	public void changeCityGroupsByLetterJumpsFiltersAndHomeShowsThePick() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		click(home.get(), R.id.address);
		ChangeCity city = (ChangeCity) follow(home.get());
		ListView list = cities(city);
		// Row 0 is 北京, ahead of the sorted list. 包头 opens the B group with a visible header, the
		// next row shares that group and hides its header, and row 3 starts C.
		assertEquals("北京", cityAt(list, 0));
		assertEquals("包头", cityAt(list, 1));
		assertEquals("B", text(row(list, 1), R.id.catalog));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.catalog).getVisibility());
		assertEquals("C", text(row(list, 3), R.id.catalog));

		SideBar bar = (SideBar) city.findViewById(R.id.sidrbar);
		waitFor(() -> bar.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		// A y of 19.5/27 of the bar's height lies in row 19, "S", so the list must jump to its
		// first S city, 上海.
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 19.5f / 27, 0));
		waitFor(() -> "上海".equals(cityAt(list, list.getFirstVisiblePosition())));

		int all = list.getAdapter().getCount();
		// Filtering and clearing twice checks that clearing restores the full list each time, not
		// just the first.
		for (int clear = 0; clear < 2; clear++) {
			type(city, R.id.search, "州");
			// Four rows remain, of which rows 1–3 are the three 州 cities checked below.
			assertEquals(4, list.getAdapter().getCount());
			type(city, R.id.search, "");
			assertEquals(all, list.getAdapter().getCount());
		}
		int beijing = 0;
		for (int i = 0; i < all; i++) {
			beijing += "北京".equals(cityAt(list, i)) ? 1 : 0;
		}
		// 北京 appears twice, once at the top and once more further down the list.
		assertEquals(2, beijing);
		type(city, R.id.search, "州");
		assertEquals("广州", cityAt(list, 1));
		assertEquals("杭州", cityAt(list, 2));
		assertEquals("苏州", cityAt(list, 3));
		pick(city, list, "苏州");
		assertEquals("苏州", Util.nowCity);
		// After pausing and resuming, the home screen must show the newly picked city.
		home.pause().resume();
		assertEquals("苏州", text(home.get(), R.id.address));
	}

	@Test
	public void registerFromMemberCentreSendsCodeCreatesAndLogsInTheUser() throws Exception {
		MemberCenterFrame my = myTab();
		click(my, R.id.user_center_register);
		Register reg = (Register) follow(my);
		type(reg, R.id.phone_number, "13800000001");
		// The code obtained through the send-code button goes into the code field.
		type(reg, R.id.yz_numbers, smsCode(reg, R.id.get_yanzheng, "13800000001"));
		type(reg, R.id.company_name, "测试公司");
		type(reg, R.id.principal, "张三");
		// The password contains '&', which arrives intact only when URL-encoded, because a raw &
		// would start a new query parameter.
		type(reg, R.id.login_pwds, "ab&12");
		type(reg, R.id.login_pwd_t, "ab&12");
		click(reg, R.id.register);
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());
		assertEquals("13800000001", Util.user.getUserlogin());
		assertEquals("测试公司", Util.user.getTradename());
		assertEquals("北京", Util.user.getCorpaddress());
		// The stored password must equal the app's own MD5 hex of the plain text.
		assertEquals(new MD5().getMD5ofStr("ab&12"), Util.user.getMdpassword());
		// Clearing the static user logs out; logging in again proves the new account's password
		// works.
		Util.user = null;
		login(loginScreen(), "13800000001", "ab&12");
		waitFor(() -> Util.user != null);
	}

	@Test
	public void loginFromMemberCentreAndBackToOneKeyFiling() throws Exception {
		loggedIn("13800000002", "pw1234");
		Util.user = null;
		UserLogin login = loginScreen();
		login(login, "13800000002", "wrong");
		waitForToast("密码错误，请重新输入");
		// A refused login leaves no user behind.
		assertNull(Util.user);
		login(login, "13800000002", "pw1234");
		waitFor(() -> Util.user != null);
		assertEquals("13800000002", Util.user.getUserphone());
		// No log line tagged "url" may contain the plain password.
		assertTrue(ShadowLog.getLogsForTag("url").stream().noneMatch(log -> log.msg.contains("pw1234")));
		assertTrue(login.isFinishing());
		// When opened from the member centre, login starts nothing as it closes.
		assertNull(nextStarted(login));

		Util.user = null;
		// With no user, the filing screen's confirm button must close it and open login; after
		// logging in there, login must open the filing screen again.
		OneKeyNetfile file = start(OneKeyNetfile.class);
		click(file, R.id.queding);
		assertTrue(file.isFinishing());
		UserLogin again = (UserLogin) follow(file);
		login(again, "13800000002", "pw1234");
		waitFor(again::isFinishing);
		assertEquals(OneKeyNetfile.class, nextStarted(again));
	}

	@Test
	public void findPasswordFromLoginSetsANewPasswordThatLogsIn() throws Exception {
		loggedIn("13800000003", "old111");
		Util.user = null;
		UserLogin login = loginScreen();
		click(login, R.id.login_wangjimima);
		FindPassword find = (FindPassword) follow(login);
		type(find, R.id.phone_number, "13800000003");
		type(find, R.id.yz_numbers, smsCode(find, R.id.get_yanzheng, "13800000003"));
		type(find, R.id.new_mima, "new#22");
		type(find, R.id.queren_mima, "new#22");
		click(find, R.id.register);
		waitForToast("修改成功");
		assertTrue(find.isFinishing());
		// The original login screen, still beneath the recovery screen, must accept the new
		// password.
		login(login, "13800000003", "new#22");
		waitFor(() -> Util.user != null);
		assertEquals("13800000003", Util.user.getUserlogin());
	}

	@Test
	public void memberCentrePanelsAndLoginGuard() throws Exception {
		// When logged out, the login panel shows, the user panel is hidden, and the profile button
		// only shows a toast.
		MemberCenterFrame out = myTab();
		assertEquals(View.VISIBLE, out.findViewById(R.id.new_logins).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.user_center_panel).getVisibility());
		click(out, R.id.new_usercenter_grxx);
		assertEquals("您还没有登录哦", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(out));

		loggedIn("13800000004", "pw1234");
		MemberCenterFrame in = myTab();
		assertEquals(View.GONE, in.findViewById(R.id.new_logins).getVisibility());
		assertEquals(View.VISIBLE, in.findViewById(R.id.user_center_panel).getVisibility());
		assertEquals("会员帐号：13800000004", text(in, R.id.new_membercenter_userNum));
		assertEquals("手机号码：13800000004", text(in, R.id.new_membercenter_userPhone));
		// The member centre shows the balance without the 元 unit that the profile screen adds.
		assertEquals("账户余额：0", text(in, R.id.acount_yue));
		// The filing count arrives later, so the test polls for it.
		waitFor(() -> "累计报税：0次".equals(text(in, R.id.baoshuicount)));
	}

	@Test
	public void personalInformationShowsTheUser() throws Exception {
		loggedIn("13800000005", "pw1234");
		MemberCenterFrame my = myTab();
		click(my, R.id.new_usercenter_grxx);
		UserMessage info = (UserMessage) follow(my);
		assertEquals("账号：13800000005", text(info, R.id.name));
		assertEquals("手机号：13800000005", text(info, R.id.phone));
		assertEquals("公司名称：测试公司", text(info, R.id.gongsi_name));
		assertEquals("负责人：张三", text(info, R.id.fuze));
		assertEquals("所在城市：北京", text(info, R.id.city_name));
		assertEquals("账户余额：0元", text(info, R.id.acount_yue));
		// The check compares against the user's own join date.
		assertEquals("注册时间：" + Util.user.getJoindate(), text(info, R.id.time));
	}

	@Test
	public void completeInfoSavesPrincipalAndCityAndAddsAPhoneWithItsCode() throws Exception {
		loggedIn("13800000006", "pw1234");
		MemberCenterFrame my = myTab();
		// Changing the current city must not affect the form, which starts from the user's saved
		// city 北京.
		Util.nowCity = "上海";
		click(my, R.id.new_membercenter_wanshanziliao);
		ActivityController<UpdateUserInfo> edit = followController(my, UpdateUserInfo.class);
		UpdateUserInfo info = edit.get();
		assertEquals("北京", text(info, R.id.city_name));
		// A user who already has a phone cannot edit it here and sees no code field.
		assertFalse(info.findViewById(R.id.update_basic_user_info_phone).isEnabled());
		assertEquals(View.GONE, info.findViewById(R.id.yanzhengma).getVisibility());
		click(info, R.id.add_city);
		ChangeCity city = (ChangeCity) follow(info);
		pick(city, cities(city), "杭州");
		// Pausing and resuming the edit screen after the city screen closes must carry the picked
		// city into what is saved.
		edit.pause().resume();
		type(info, R.id.fuze_people, "李四");
		click(info, R.id.update_basic_user_info_submit);
		waitForToast("修改成功");
		assertTrue(info.isFinishing());
		assertEquals("李四", Util.user.getRolename());
		assertEquals("杭州", Util.user.getCorpaddress());
		assertEquals("13800000006", Util.user.getUserphone());

		// Registers directly with a login that is not a phone number, giving a user without a
		// phone for the second half of the test.
		Util.setUser(JsonToObject.jsonToUser(SendGETRequest.sendGETRequest(Web.register,
				"?user.userlogin=nophone&user.userpassword=pw1234").get("user")));
		UpdateUserInfo add = start(UpdateUserInfo.class);
		// Without a phone, the change-phone button is hidden, and the phone field must be filled
		// in and verified with a code.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.update_phone).getVisibility());
		type(add, R.id.update_basic_user_info_phone, "13800000007");
		String code = smsCode(add, R.id.update_basic_user_info_send_code, "13800000007");
		type(add, R.id.fuze_people, "王五");
		type(add, R.id.update_basic_user_info_code, "1");
		click(add, R.id.update_basic_user_info_submit);
		// A wrong code is refused with a toast at once, with no wait for a reply.
		assertEquals("手机验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.update_basic_user_info_code, code);
		click(add, R.id.update_basic_user_info_submit);
		waitForToast("修改成功");
		assertEquals("13800000007", Util.user.getUserphone());
	}

	@Test
	public void changePhoneRefusesATakenNumberAndSavesAFreeOne() throws Exception {
		loggedIn("13800000008", "pw1234");
		// Two accounts exist so the second user can try to take the first one's number; the last
		// login leaves 13800000009 as Util.user.
		loggedIn("13800000009", "pw1234");
		MemberCenterFrame my = myTab();
		click(my, R.id.new_membercenter_wanshanziliao);
		UpdateUserInfo info = (UpdateUserInfo) follow(my);
		click(info, R.id.update_phone);
		// Tapping change-phone replaces the info screen with the phone screen.
		assertTrue(info.isFinishing());
		UpdateUserPhone phone = (UpdateUserPhone) follow(info);
		assertEquals("13800000009", text(phone, R.id.update_phone_phone));
		type(phone, R.id.update_phone_newPhone, "13800000008");
		click(phone, R.id.update_phone_sendNewNum);
		// A taken number is refused and its field is cleared.
		waitForToast("手机号码已经存在,请重新输入");
		assertEquals("", text(phone, R.id.update_phone_newPhone));
		type(phone, R.id.update_phone_newPhone, "13900000000");
		String code = smsCode(phone, R.id.update_phone_sendNewNum, "13900000000");
		type(phone, R.id.update_phone_newNum, code);
		// The new number's code alone is not enough; the old number's code is required too.
		click(phone, R.id.update_phone_submit);
		assertEquals("手机验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.update_phone_oldNUm, smsCode(phone, R.id.update_phone_sendOldNum, "13800000009"));
		type(phone, R.id.update_phone_newNum, "1");
		// The toast record is reset so the next assert sees a toast from this tap, not the earlier
		// one with the same text.
		ShadowToast.reset();
		click(phone, R.id.update_phone_submit);
		assertEquals("手机验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		// Nothing is saved while either code is wrong.
		assertEquals("13800000009", Util.user.getUserphone());
		type(phone, R.id.update_phone_newNum, code);
		click(phone, R.id.update_phone_submit);
		waitForToast("修改成功");
		assertTrue(phone.isFinishing());
		assertEquals("13900000000", Util.user.getUserphone());
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
		loggedIn("13800000010", "old111");
		MemberCenterFrame my = myTab();
		click(my, R.id.new_membercenter_mimashezhi);
		UpdatePassword pw = (UpdatePassword) follow(my);
		type(pw, R.id.oldpassword, "nope");
		type(pw, R.id.newpassword, "new&22");
		type(pw, R.id.queren, "new&22");
		click(pw, R.id.change);
		// A wrong old password is refused at once.
		assertEquals("旧密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		type(pw, R.id.oldpassword, "old111");
		click(pw, R.id.change);
		waitForToast("修改成功");
		assertTrue(pw.isFinishing());
		// The saved hash must match the app's MD5 of the new password.
		assertEquals(new MD5().getMD5ofStr("new&22"), Util.user.getMdpassword());

		Util.user = null;
		UserLogin login = loginScreen();
		login(login, "13800000010", "old111");
		// After the change, the old password must fail and the new one must succeed.
		waitForToast("密码错误，请重新输入");
		login(login, "13800000010", "new&22");
		waitFor(() -> Util.user != null);
	}

	/** Types each value in turn (none where the field is 0), taps submit and expects each toast. */
	private static void fillAndSubmit(Activity screen, int submit, int[] fields, String[] values, String[] toasts) {
		// Earlier values stay in their fields, so each tap passes one more check and must stop at
		// the next, giving one toast per step.
		for (int i = 0; i < toasts.length; i++) {
			if (fields[i] != 0) {
				type(screen, fields[i], values[i]);
			}
			click(screen, submit);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void registerFormChecks() throws Exception {
		Register reg = start(Register.class);
		int[] fields = { 0, R.id.phone_number, R.id.phone_number, R.id.yz_numbers, R.id.company_name, R.id.principal,
				R.id.login_pwds, R.id.login_pwd_t };
		// The steps are a blank form, a short number, a valid number without a code, then code,
		// company, principal, password and a different confirmation, each answered by the next
		// expected toast.
		String[] values = { "", "12345", "13800000011", "123456", "公司", "张三", "abc123", "abc124" };
		String[] toasts = { "请输入用户名", "请输入正确的手机号码", "请输入手机验证码", "请输入公司名称", "请输入负责人姓名",
				"请输入登录密码", "请输入确认密码", "输入的密码不一致，请重新输入" };
		fillAndSubmit(reg, R.id.register, fields, values, toasts);
		type(reg, R.id.login_pwd_t, "abc123");
		// With the passwords now matching, the typed code was never issued, so submit is refused
		// and no user is created.
		click(reg, R.id.register);
		assertEquals("手机验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(Util.user);

		// Ten digits starting with 2 fail the phone check, and the field is cleared.
		type(reg, R.id.phone_number, "2380000001");
		click(reg, R.id.get_yanzheng);
		assertEquals("您输入的手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(reg, R.id.phone_number));
		loggedIn("13800000012", "pw1234");
		type(reg, R.id.phone_number, "13800000012");
		click(reg, R.id.get_yanzheng);
		waitForToast("手机号码已经存在,请重新输入");
		// A number that is already registered must be refused before any code is sent to it.
		assertNull(backend.lastSms("13800000012"));
	}

	@Test
	public void findPasswordAndChangePasswordChecks() throws Exception {
		FindPassword find = start(FindPassword.class);
		int[] fields = { 0, R.id.phone_number, R.id.phone_number, R.id.yz_numbers, R.id.new_mima, R.id.queren_mima };
		String[] values = { "", "12345", "13800000013", "123456", "new222", "new333" };
		String[] toasts = { "请输入手机号码", "请输入正确的手机号码", "请输入手机验证码", "请输入新密码", "请输入确认密码",
				"前后输入的密码不符，请重新输入" };
		fillAndSubmit(find, R.id.register, fields, values, toasts);
		// Matching passwords leave the unissued code as the only thing to refuse.
		type(find, R.id.queren_mima, "new222");
		click(find, R.id.register);
		assertEquals("手机验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.yz_numbers, smsCode(find, R.id.get_yanzheng, "13800000013"));
		click(find, R.id.register);
		// A correct code for a number with no account gets the server's 该用户不存在 reply, and the
		// screen stays open.
		waitForToast("该用户不存在");
		assertFalse(find.isFinishing());
		// Before each of the 50 taps, time and auths are cleared, so every tap must set a fresh
		// auths, and each one must be exactly six digits.
		for (int i = 0; i < 50; i++) {
			find.time = 0;
			ReflectionHelpers.setField(find, "auths", null);
			click(find, R.id.get_yanzheng);
			assertTrue(ReflectionHelpers.<String>getField(find, "auths").matches("\\d{6}"));
		}

		loggedIn("13800000014", "old111");
		UpdatePassword pw = start(UpdatePassword.class);
		int[] pwFields = { 0, R.id.oldpassword, R.id.newpassword, R.id.queren };
		String[] pwValues = { "", "old111", "new222", "new333" };
		String[] pwToasts = { "请输入原密码", "请输入新密码", "请输入确认密码", "前后密码要一致" };
		fillAndSubmit(pw, R.id.change, pwFields, pwValues, pwToasts);
		// None of the refused steps may change the stored password hash.
		assertEquals(new MD5().getMD5ofStr("old111"), Util.user.getMdpassword());
	}

	@Test
	public void serverDownShowsTheNetworkError() throws Exception {
		loggedIn("13800000015", "old111");
		// All three screens are opened before the backend stops, so only their server calls fail.
		UpdatePassword pw = start(UpdatePassword.class);
		Register reg = start(Register.class);
		UserLogin login = start(UserLogin.class);
		backend.stop();
		expectToast(() -> login(login, "13800000015", "old111"), NET);
		expectToast(() -> {
			type(reg, R.id.phone_number, "13800000016");
			click(reg, R.id.get_yanzheng);
		}, NET);
		expectToast(() -> {
			type(pw, R.id.oldpassword, "old111");
			type(pw, R.id.newpassword, "new222");
			type(pw, R.id.queren, "new222");
			click(pw, R.id.change);
		}, NET);
		// A failed change keeps the password screen open and the user logged in.
		assertFalse(pw.isFinishing());
		assertNotNull(Util.user);
	}
}
