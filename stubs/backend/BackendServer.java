/*
 * Stands in for the app's backend (/JallaRa/app/<name>): a small working replacement written from the
 * app's own calls, on the JDK's HTTP server. State (users, companies, orders, service requests, ledger,
 * red envelopes, recharges) lives in memory; cities, news, version, fee and update package come from
 * the data file (system property backend.data, default stubs/backend-data.json).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jallara.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

	private static final String BASE = "/JallaRa/app/";
	private static final String FIRST_STEP = "已付款，正在受理中";
	private static final String DONE = "已完成";
	private static final int RP = 100;
	private static final String[] SUBSID_FIELDS = { "subsidname", "rolename", "gsAttacheName",
			"gsAttachePhone", "dsAttacheName", "dsAttachePhone" };

	private final HttpServer server;
	private final JSONObject data;
	private String version;
	private int nextId = 1;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> companies = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> services = new ArrayList<JSONObject>();
	private final List<JSONObject> ledger = new ArrayList<JSONObject>();
	private final List<JSONObject> envelopes = new ArrayList<JSONObject>();
	private final List<JSONObject> recharges = new ArrayList<JSONObject>();
	private final Map<String, String> sms = new HashMap<String, String>();

	/** A refused request: its message goes back as the reply's type. */
	private static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	private BackendServer(int port) throws IOException {
		String file = System.getProperty("backend.data", "stubs/backend-data.json");
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		version = System.getProperty("backend.version", data.getString("version"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void setVersion(String v) {
		version = v;
	}

	/** The last code sent to this number through user-sendSms, or null. */
	public synchronized String lastSms(String mob) {
		return sms.get(mob);
	}

	public static void main(String[] args) throws InterruptedException {
		BackendServer s = start(Integer.getInteger("backend.port", 8080));
		System.out.println("backend stand-in on http://127.0.0.1:" + s.port() + BASE);
		Thread.currentThread().join();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			JSONObject reply = null;
			if (path.equals(BASE + "JallaRa.apk")) {
				body = Base64.getDecoder().decode(data.getString("packageBase64"));
				type = "application/vnd.android.package-archive";
			} else {
				if (path.startsWith(BASE)) {
					reply = answer(path.substring(BASE.length()), params(ex.getRequestURI().getRawQuery()));
				}
				if (reply == null) {
					code = 404;
					type = "text/plain;charset=UTF-8";
					body = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
				} else {
					body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
							.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain;charset=UTF-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + code);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The reply of one endpoint, or null for an unknown one. */
	private JSONObject answer(String name, Map<String, String> p) {
		JSONObject r = obj();
		r.put("type", "success");
		try {
			switch (name) {
			case "user-getVersion":
				r.put("version", version);
				r.put("message", data.getString("message"));
				break;
			case "user-getCitys":
				r.put("citys", data.getJSONArray("citys"));
				break;
			case "advertiseAndTrends-getTrends":
				r.put("trends", data.getJSONArray("trends"));
				break;
			case "user-checkUserPhone":
				r.put("type", find(users, "userphone", need(p, "user.userphone", "请输入手机号码")) == null ? "0" : "1");
				break;
			case "user-sendSms": {
				String mob = need(p, "mob", "请输入手机号码"), code = need(p, "authcode", "验证码不能为空");
				System.out.println("[SMS] " + mob + ": 您的验证码是" + code + "，请在120秒内完成验证。");
				sms.put(mob, code);
				break;
			}
			case "user-registerUser": {
				String login = need(p, "user.userlogin", "请输入用户名");
				String password = need(p, "user.userpassword", "请输入登录密码");
				if (find(users, "userlogin", login) != null) {
					throw new Refused("该用户名已被注册");
				}
				JSONObject u = obj();
				u.put("userid", id());
				u.put("userlogin", login);
				u.put("mdpassword", md5(password));
				setPhone(u, p.get("user.userphone"));
				copy(p, "user.", u, "tradename", "corpaddress", "rolename");
				u.put("balance", "0");
				u.put("rpaccount", data.getString("rpaccount"));
				u.put("joindate", now());
				users.add(u);
				r.put("user", u);
				break;
			}
			case "user-login": {
				JSONObject u = find(users, "userlogin", p.get("user.userlogin"));
				if (u == null) {
					throw new Refused("用户名不存在");
				}
				if (!u.getString("mdpassword").equals(md5(String.valueOf(p.get("user.userpassword"))))) {
					throw new Refused("密码错误，请重新输入");
				}
				u.put("lasttime", now());
				r.put("user", u);
				break;
			}
			case "user-updateUserPassword": {
				JSONObject u = p.containsKey("user.userid") ? find(users, "userid", p.get("user.userid"))
						: find(users, "userlogin", p.get("user.userlogin"));
				if (u == null) {
					throw new Refused("该用户不存在");
				}
				u.put("mdpassword", md5(need(p, "user.userpassword", "请输入新密码")));
				break;
			}
			case "user-updateUserInfo":
			case "user-updateUserPhone":
			case "user-updateUserTaxaccount": {
				JSONObject u = user(p, "user.userid");
				setPhone(u, p.get("user.userphone"));
				copy(p, "user.", u, "corpaddress", "rolename", "textype");
				r.put("user", u);
				break;
			}
			case "user-getSubsid":
				r.put("subsidAccounts", mine(companies, user(p, "user.userid")));
				break;
			case "user-saveSubsid": {
				JSONObject c = record(companies, user(p, "subsidAccount.userTable.userid"), "accountid");
				copy(p, "subsidAccount.", c, SUBSID_FIELDS);
				copy(p, "subsidAccount.", c, "state");
				c.put("addtime", now());
				break;
			}
			case "user-updateSubsids": {
				JSONObject m = JSON.parseObject(need(p, "subsidMessage", "公司信息不能为空"));
				JSONObject c = find(companies, "accountid", m.getString("accountid"));
				if (c == null) {
					throw new Refused("该公司不存在");
				}
				for (String f : SUBSID_FIELDS) {
					if (m.containsKey(f)) {
						c.put(f, m.getString(f));
					}
				}
				break;
			}
			case "user-getInformations":
				r.put("informations", newest(mine(ledger, user(p, "user.userid"))));
				break;
			case "user-addRp": {
				JSONObject u = user(p, "rpaccount.userTable.userid");
				if (!u.getString("mdpassword").equalsIgnoreCase(String.valueOf(p.get("rpaccount.userTable.mdpassword")))) {
					throw new Refused("账户验证失败，请重新登录");
				}
				int left = u.getIntValue("rpaccount");
				if (left < RP) {
					throw new Refused("您的红包已经送完啦！");
				}
				String phone = need(p, "rpaccount.rpphone", "请输入/选择赠送者的联系电话");
				u.put("rpaccount", String.valueOf(left - RP));
				JSONObject e = record(envelopes, u, "rpaccountid");
				e.put("rptime", now());
				e.put("rpphone", phone);
				e.put("rpmoney", String.valueOf(RP));
				e.put("rpcount", "1");
				line(u, "赠送红包", "-" + RP, "赠送给" + phone + "，剩余红包：" + (left - RP));
				r.put("user", u);
				break;
			}
			case "user-updateUserAmount": {
				JSONObject u = user(p, "recharge.userTable.userid");
				BigDecimal amount;
				try {
					amount = new BigDecimal(String.valueOf(p.get("recharge.rechargeamount")));
				} catch (NumberFormatException e) {
					throw new Refused("充值金额不正确");
				}
				if (amount.signum() <= 0) {
					throw new Refused("充值金额不正确");
				}
				u.put("balance", plain(new BigDecimal(u.getString("balance")).add(amount)));
				JSONObject c = record(recharges, u, "rechargeid");
				c.put("rechargeodd", odd("CZ"));
				c.put("rechargetime", now());
				c.put("rechargeamount", plain(amount));
				c.put("rechargetype", "已到账");
				c.put("rechargeway", p.get("recharge.rechargeway"));
				line(u, "账户充值", "+" + plain(amount), "充值单号：" + c.getString("rechargeodd") + "，账户余额：" + u.getString("balance"));
				r.put("user", u);
				break;
			}
			case "taxOrder-saveOrder": {
				JSONObject u = user(p, "taxorder.userTable.userid");
				JSONObject c = find(companies, "accountid", p.get("taxorder.subsidAccount.accountid"));
				if (c == null || !c.getString("userid").equals(u.getString("userid"))) {
					throw new Refused("报税公司不存在，请重新选择");
				}
				BigDecimal fee = data.getBigDecimal("fee"), balance = new BigDecimal(u.getString("balance"));
				if (balance.compareTo(fee) < 0) {
					throw new Refused("账户余额不足，请先充值");
				}
				u.put("balance", plain(balance.subtract(fee)));
				String time = now();
				JSONObject o = record(orders, u, "taxid");
				o.put("orderodd", odd("BS"));
				o.put("texordertype", p.get("taxorder.texordertype"));
				o.put("taxtime", time);
				o.put("taxamount", p.get("taxorder.taxamount"));
				o.put("taxpaytype", "已付款");
				o.put("taxdisposetype", "受理中");
				o.put("taxposttype", "未邮寄");
				o.put("replycontent", time + "::" + FIRST_STEP);
				o.put("tradname", c.getString("subsidname"));
				o.put("subsidAccount", c);
				line(u, "报税服务费", "-" + plain(fee), "订单号：" + o.getString("orderodd") + "，账户余额：" + u.getString("balance"));
				break;
			}
			case "taxOrder-getThisTaxorders": {
				List<JSONObject> all = newest(mine(orders, user(p, "taxorder.userTable.userid")));
				int size = Math.max(1, number(p.get("pagesize"), 20)), page = Math.max(1, number(p.get("nowpage"), 1));
				int from = (int) Math.min(all.size(), (long) (page - 1) * size);
				r.put("taxorders", new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + size))));
				break;
			}
			case "taxOrder-getUserTaxCount":
				r.put("count", String.valueOf(mine(orders, user(p, "taxorder.userTable.userid")).size()));
				break;
			case "taxOrder-getRunningOrders": {
				List<JSONObject> running = new ArrayList<JSONObject>();
				for (JSONObject o : newest(mine(orders, user(p, "taxorder.userTable.userid")))) {
					if (!DONE.equals(o.getString("taxdisposetype"))) {
						running.add(o);
					}
				}
				r.put("taxorders", running);
				break;
			}
			case "taxOrder-saveService": {
				JSONObject u = user(p, "requestService.userTable.userid");
				String kind = need(p, "requestService.servicetype", "请选择服务类型");
				JSONObject s = record(services, u, "serviceid");
				s.put("serviceodd", odd("FW"));
				s.put("servicetype", kind);
				s.put("servicetime", now());
				s.put("requestype", "等待受理");
				JSONObject contact = obj();
				contact.put("userid", u.getString("userid"));
				contact.put("userphone", p.get("requestService.userTable.userphone"));
				s.put("userTable", contact);
				break;
			}
			case "taxOrder-getRequestServices":
				r.put("requestServices", newest(mine(services, user(p, "requestService.userTable.userid"))));
				break;
			default:
				return null;
			}
		} catch (Refused e) {
			r.clear();
			r.put("type", e.getMessage());
		}
		return r;
	}

	private static JSONObject obj() {
		return new JSONObject(true);
	}

	private String id() {
		return String.valueOf(nextId++);
	}

	private String odd(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s) {
		return new MD5().getMD5ofStr(s);
	}

	private static String plain(BigDecimal d) {
		return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String need(Map<String, String> p, String key, String error) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new Refused(error);
		}
		return v;
	}

	private static void copy(Map<String, String> p, String prefix, JSONObject to, String... fields) {
		for (String f : fields) {
			if (p.containsKey(prefix + f)) {
				to.put(f, p.get(prefix + f));
			}
		}
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	private JSONObject user(Map<String, String> p, String key) {
		JSONObject u = find(users, "userid", p.get(key));
		if (u == null) {
			throw new Refused("用户不存在，请重新登录");
		}
		return u;
	}

	/** Sets the phone (when given) unless another user has it. */
	private void setPhone(JSONObject u, String phone) {
		if (phone == null) {
			return;
		}
		JSONObject owner = find(users, "userphone", phone);
		if (owner != null && owner != u) {
			throw new Refused("该手机号码已被注册");
		}
		u.put("userphone", phone);
	}

	private static List<JSONObject> mine(List<JSONObject> list, JSONObject u) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (u.getString("userid").equals(o.getString("userid"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<JSONObject> newest(List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>(list);
		Collections.reverse(out);
		return out;
	}

	/** A new record of the user's in the list, under a fresh id. */
	private JSONObject record(List<JSONObject> list, JSONObject u, String idKey) {
		JSONObject o = obj();
		if (idKey != null) {
			o.put(idKey, id());
		}
		o.put("userid", u.getString("userid"));
		list.add(o);
		return o;
	}

	/** A ledger line (an Account of the app's). */
	private void line(JSONObject u, String type, String price, String remark) {
		JSONObject a = record(ledger, u, null);
		a.put("accounttype", type);
		a.put("accountprice", price);
		a.put("accounttime", now());
		a.put("remark", remark);
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
				if (!key.isEmpty()) {
					p.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}
}
