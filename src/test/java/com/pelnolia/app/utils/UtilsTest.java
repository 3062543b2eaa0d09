/*
 * Unit-tests the static helpers the screens rely on: phone, password and text checks, number and
 * date parsing, order and scene totals, and the place files the address pickers load. The place
 * test calls initProvinceDatas twice, and each call replaces the static tables it fills, so the
 * second set of assertions only sees the native place file.
 */
package com.pelnolia.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The checks the forms rest on, the totals the order screens show, the place files the pickers read. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void phoneAndPasswordChecks() {
		// Eleven digits starting with 1 are accepted only with a valid second digit: 13 and 19
		// pass while 12 fails below.
		assertTrue(StringUtils.isMobileNO("13800000000"));
		assertTrue(StringUtils.isMobileNO("19912345678"));
		// The bad inputs cover null, empty, wrong prefix, one digit short or too many, a letter
		// and a leading space, so no trimming happens.
		for (String bad : new String[] { null, "", "12800000000", "1380000000", "138000000001", "1380000000a", " 13800000000" }) {
			assertFalse(bad, StringUtils.isMobileNO(bad));
		}
		assertTrue(StringUtils.checkPassword("abc123"));
		assertTrue(StringUtils.checkPassword("1a2B3c4d"));
		// Valid passwords need at least six ASCII letters and digits with both kinds present; a
		// space, a symbol or a CJK character is refused.
		for (String bad : new String[] { "", "ab12c", "abcdef", "123456", "abc 123", "abc12!", "密码abc123" }) {
			assertFalse(bad, StringUtils.checkPassword(bad));
		}
		// what the input screens keep of a typed text
		assertEquals("张三_a1@b.c-d e", StringUtils.stringFilter("张三_a1@b.c-d e"));
		// The filter drops symbols, quotes and newlines while keeping CJK, letters, digits,
		// underscore, at sign, dot, hyphen and space.
		assertEquals("abc", StringUtils.stringFilter("a!b#c$%&*()<>'\"\n"));
	}

	@Test
	public void numbersAndDates() {
		assertEquals(12, StringUtils.toInt("12"));
		// The value is trimmed before parsing, and an Integer is taken as well as text.
		assertEquals(7, StringUtils.toInt(" 7 "));
		assertEquals(35, StringUtils.toInt(Integer.valueOf(35)));
		assertEquals(0, StringUtils.toInt(null));
		assertEquals(0, StringUtils.toInt(""));
		// Null, empty and unparseable input all give 0, so 0 cannot tell a bad value from a real
		// zero.
		assertEquals(0, StringUtils.toInt("x1"));
		String today = StringUtils.getCurrentDateTimeDay();
		assertTrue(today.matches("\\d{4}-\\d{2}-\\d{2}"));
		// the birthday picker accepts a day only when today compares after it
		assertTrue(StringUtils.dateCompare(StringUtils.dateFormatterToDay, today, "1990-05-03") > 0);
		assertEquals(0, StringUtils.dateCompare(StringUtils.dateFormatterToDay, today, today));
		assertTrue(StringUtils.dateCompare(StringUtils.dateFormatterToDay, today, "2999-01-01") < 0);
		// A leap day parses, and the day after it compares as later.
		assertTrue(StringUtils.dateCompare(StringUtils.dateFormatterToDay, "2024-03-01", "2024-02-29") > 0);
		// An unparseable day compares as 0, the same as equal, so a caller looking for a strictly
		// positive result refuses it.
		assertEquals(0, StringUtils.dateCompare(StringUtils.dateFormatterToDay, today, "not a day"));
	}

	@Test
	public void totalsOfSceneGoodsAndOrderItems() {
		List<SceneGoodsThirdEntity> goods = new ArrayList<SceneGoodsThirdEntity>();
		// A null price is skipped in the scene total, so 100 + 58 gives "158".
		for (Integer price : new Integer[] { 100, null, 58 }) {
			SceneGoodsThirdEntity g = new SceneGoodsThirdEntity();
			g.setGoodsPrice(price);
			goods.add(g);
		}
		assertEquals("158", OtherUtil.getSceneTotalPrice(goods));
		List<OrderEntity> items = new ArrayList<OrderEntity>();
		// An empty order list gives "0" for both count and price.
		assertEquals("0", OtherUtil.getOrderTotalCount(items));
		assertEquals("0", OtherUtil.getOrderTotalPrice(items));
		// The third item has a null count and a null sum and adds nothing: counts 2 + 3 = 5, sums
		// 200 + 150 = 350.
		String[] nums = { "2", "3", null };
		Integer[] sums = { 200, 150, null };
		for (int i = 0; i < nums.length; i++) {
			OrderEntity o = new OrderEntity();
			o.setGoodsNum(nums[i]);
			o.setSumPrice(sums[i]);
			items.add(o);
		}
		assertEquals("5", OtherUtil.getOrderTotalCount(items));
		assertEquals("350", OtherUtil.getOrderTotalPrice(items));
		// The pay total is the same 350, returned as a number rather than as text.
		assertEquals(350, OtherUtil.getPayTotalPrice(items).intValue());
	}

	@Test
	public void placeFilesGiveCitiesDistrictsAndZipCodes() {
		// Loads the named asset into the static province, city, district and zip code tables.
		PublicTimeSet.initProvinceDatas(RuntimeEnvironment.getApplication(), "province_data.xml");
		assertEquals(3, PublicTimeSet.mProvinceDatas.length);
		assertEquals("浙江省", PublicTimeSet.mProvinceDatas[0]);
		assertArrayEquals(new String[] { "杭州市", "宁波市" }, PublicTimeSet.mCitiesDatasMap.get("浙江省"));
		assertArrayEquals(new String[] { "西湖区", "上城区", "拱墅区" }, PublicTimeSet.mDistrictDatasMap.get("杭州市"));
		assertEquals("315000", PublicTimeSet.mZipcodeDatasMap.get("宁波市"));
		int cities = 0;
		for (String province : PublicTimeSet.mProvinceDatas) {
			// Every province has cities, and every city has districts and a six-digit zip code.
			assertTrue(province, PublicTimeSet.mCitiesDatasMap.get(province).length > 0);
			for (String city : PublicTimeSet.mCitiesDatasMap.get(province)) {
				cities++;
				assertTrue(city, PublicTimeSet.mDistrictDatasMap.get(city).length > 0);
				assertTrue(city, PublicTimeSet.mZipcodeDatasMap.get(city).matches("\\d{6}"));
			}
		}
		// Seven cities across the three provinces in this file.
		assertEquals(7, cities);

		// the native place file has provinces and cities only: each city gets one empty district
		PublicTimeSet.initProvinceDatas(RuntimeEnvironment.getApplication(), "nativeplace.xml");
		// Loading the second file replaces the province list entirely, with four provinces in file
		// order.
		assertEquals(Arrays.asList("浙江省", "江苏省", "四川省", "山东省"), Arrays.asList(PublicTimeSet.mProvinceDatas));
		cities = 0;
		for (String province : PublicTimeSet.mProvinceDatas) {
			for (String city : PublicTimeSet.mCitiesDatasMap.get(province)) {
				cities++;
				assertArrayEquals(city, new String[] { "" }, PublicTimeSet.mDistrictDatasMap.get(city));
			}
		}
		// Nine cities across four provinces, three of them in 浙江省.
		assertEquals(9, cities);
		assertEquals(3, PublicTimeSet.mCitiesDatasMap.get("浙江省").length);
	}
}
