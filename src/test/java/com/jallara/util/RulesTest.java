/*
 * Runs plain JUnit checks, without Robolectric, of phone-number validation, reply parsing into
 * maps and beans, and city sorting through Util.paixu.
 */
package com.jallara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallara.bean.Citys;
import com.jallara.bean.Taxorder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules the screens rest on: phone checks, reply parsing, city order. */
public class RulesTest {

	@Test
	public void phoneChecksAcceptMainlandMobilesAndLandlinesWithAreaCode() {
		// As asserted, 11 digits from 13 to 19 pass; a 12 prefix, 10 or 12 digits, or a letter
		// fail.
		assertTrue(CheckPAndI.isMobileNO("13812345678", null));
		assertTrue(CheckPAndI.isMobileNO("19912345678", null));
		assertFalse(CheckPAndI.isMobileNO("12812345678", null));
		assertFalse(CheckPAndI.isMobileNO("1381234567", null));
		assertFalse(CheckPAndI.isMobileNO("138123456789", null));
		assertFalse(CheckPAndI.isMobileNO("1381234567a", null));
		// A landline needs its area code, with or without a dash; a bare 8-digit number or a
		// too-short local part fails.
		assertTrue(CheckPAndI.isTelPhone("010-12345678"));
		assertTrue(CheckPAndI.isTelPhone("07551234567"));
		assertFalse(CheckPAndI.isTelPhone("12345678"));
		assertFalse(CheckPAndI.isTelPhone("010-123"));
	}

	@Test
	public void replyKeepsNestedObjectsAndListsReadableAsJson() throws Exception {
		// getJson turns top-level values into strings: 3 becomes "3", null stays null, and the
		// nested array stays JSON text that jsonToListTax parses, including the nested company
		// object.
		Map<String, String> map = JsonUtil.getJson("{\"type\":\"success\",\"count\":3,\"none\":null,"
				+ "\"taxorders\":[{\"orderodd\":\"A1\",\"taxtime\":\"2026-01-02 03:04:05\","
				+ "\"subsidAccount\":{\"subsidname\":\"甲公司\"}}]}");
		assertEquals("success", map.get("type"));
		assertEquals("3", map.get("count"));
		assertEquals(null, map.get("none"));
		List<Taxorder> orders = JsonToObject.jsonToListTax(map.get("taxorders"));
		assertEquals("A1", orders.get(0).getOrderodd());
		assertEquals("甲公司", orders.get(0).getSubsidAccount().getSubsidname());
	}

	@Test
	public void citiesAreOrderedByPinyinWhateverTheCaseWithoutTheLocatedOne() {
		List<Citys> citys = new ArrayList<Citys>();
		// The located-city entry is expected to be dropped. Sorting ignores case, so Beijing falls
		// between anqing and chengdu.
		for (String pinpin : new String[] { "shanghai", "GSP定位城市", "Beijing", "anqing", "chengdu" }) {
			Citys city = new Citys();
			city.setPinpin(pinpin);
			citys.add(city);
		}
		List<Citys> sorted = Util.paixu(citys);
		String order = "";
		for (Citys city : sorted) {
			order += city.getPinpin() + " ";
		}
		assertEquals("anqing Beijing chengdu shanghai ", order);
	}
}
