/*
 * Exercises the three call shapes of SoapWebServiceInterface against the server that AppHost
 * resets before each test. commHttpInf returns a bare ResultEntity. getOneEntityHttpInf parses one
 * entity of the given class. getDataListHttpInf parses a typed list with its page index and page
 * count. Each test starts from reset server data and a fresh login, so the user key and the coupon
 * list are the same on every run, and tearDown stops the services that the login left running.
 */
package com.pelnolia.app.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.entity.CouponEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.PointsEntity;
import com.pelnolia.app.entity.ResultEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The SOAP calls against the stand-in server's web service: the result, the entity, the list with its page. */
@RunWith(RobolectricTestRunner.class)
public class SoapWebServiceInterfaceTest {
	private String user;

	@Before
	public void setUp() {
		AppHost.resetServer();
		// The logged-in user's pk is what the coupon and points calls below take as userId.
		user = AppHost.login().getPk();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void callsReturnTheResultTheEntityAndThePage() {
		ResultEntity added = SoapWebServiceInterface.commHttpInf(params("userId", user, "pk", "k1"), "CouponAdd");
		assertEquals(1, (int) added.getResult());
		assertEquals("兑换成功", added.getResultInfo());
		OneResultEntity points = SoapWebServiceInterface.getOneEntityHttpInf(params("userId", user), "GetPointsNum", PointsEntity.class);
		assertEquals(1, (int) points.getResult());
		assertEquals("400", ((PointsEntity) points.getEntity()).getPointsNum());
		// Page 2 with 3 rows per page: pageSum 2 with a single row here means the list holds four
		// coupons. Rows 1 to 3 fill page 1, and row 4, k4 at 800 points, is alone on page 2.
		DatalistResultEntity<CouponEntity> page = SoapWebServiceInterface.getDataListHttpInf(params("pageIndex", 2, "pageSize", 3), "CouponList", CouponEntity.class);
		assertEquals(1, (int) page.getResult());
		assertEquals(2, page.getPageIndex());
		assertEquals(2, page.getPageSum());
		assertEquals(1, page.getDataList().size());
		assertEquals("k4", page.getDataList().get(0).getPk());
		assertEquals(800, page.getDataList().get(0).getPoints().intValue());
	}

	/** result 0 carries the server's reason and no data; a call the service does not know gives -1. */
	@Test
	public void refusalsAndFaults() {
		// k4 is the 800-point coupon seen in the page test. The server refuses it with result 0
		// and puts its reason in resultInfo.
		ResultEntity refused = SoapWebServiceInterface.commHttpInf(params("userId", user, "pk", "k4"), "CouponAdd");
		assertEquals(0, (int) refused.getResult());
		assertEquals("积分不足", refused.getResultInfo());
		OneResultEntity nobody = SoapWebServiceInterface.getOneEntityHttpInf(params("userId", "u99"), "GetPointsNum", PointsEntity.class);
		assertEquals(0, (int) nobody.getResult());
		assertEquals("用户不存在", nobody.getResultInfo());
		assertNull(nobody.getEntity());
		DatalistResultEntity<CouponEntity> none = SoapWebServiceInterface.getDataListHttpInf(params("userId", "u99"), "GetCoupon", CouponEntity.class);
		assertEquals(0, (int) none.getResult());
		assertEquals("用户不存在", none.getResultInfo());
		assertNull(none.getDataList());
		// A method name the service does not know gives -1, which is kept apart from the refusal
		// code 0.
		assertEquals(-1, (int) SoapWebServiceInterface.commHttpInf(params(), "NoSuchMethod").getResult());
	}

	/**
	 * Pairs alternating arguments as key and value. An odd count throws
	 * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, a repeated key
	 * keeps its last value, and no arguments give an empty map.
	 */
	private static Map<String, Object> params(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
