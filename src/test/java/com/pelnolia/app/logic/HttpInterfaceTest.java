/*
 * Tests HttpInterface's request building and reply parsing against a local com.sun HttpServer. One
 * handler serves every path: it stores the method, raw query and body of the latest request in
 * fields, then answers with the canned reply for that path, or an empty 500 when there is none.
 * Each test calls HttpInterface synchronously and then checks both what was sent and what was
 * parsed: lists with paging, single entities, single values, plain results, result 0 with the
 * server's message, and -1 when no usable reply arrives.
 */
package com.pelnolia.app.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.GoodsClassEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.entity.SceneEntity;
import com.pelnolia.app.entity.UserInfoEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** HttpInterface reading each reply shape that HttpUtils fetches over HTTP, and what it sends. */
@RunWith(RobolectricTestRunner.class)
public class HttpInterfaceTest {
	/**
	 * result is given as the string "1" and one row carries a field no entity has, so the test
	 * shows that numeric strings are read as numbers and extra fields are ignored.
	 */
	private static final String LIST = "{\"result\":\"1\",\"resultInfo\":\"ok\",\"pageIndex\":2,\"total\":5,"
			+ "\"rows\":[{\"pk\":\"s1\",\"name\":\"居家生活\",\"unknown\":1},{\"pk\":\"s2\",\"name\":\"厨房\"}]}";
	/**
	 * result is a plain number here, with a message and no rows.
	 */
	private static final String FAIL = "{\"result\":0,\"resultInfo\":\"手机号未注册\"}";
	private HttpServer server;
	private String base, method, query, body;

	@Before
	public void setUp() throws IOException {
		final Map<String, String> replies = new HashMap<String, String>();
		replies.put("/list", LIST);
		// rows is a single object here, with an extra array field that parsing must skip.
		replies.put("/one", "{\"result\":1,\"resultInfo\":\"登录成功\",\"rows\":{\"pk\":\"u7\",\"phone\":\"13800000000\",\"extra\":[1]}}");
		// rows is a bare number, which getOneHttpInf with String.class reads back as "3".
		replies.put("/value", "{\"result\":1,\"rows\":3}");
		// Only result and message, with no rows.
		replies.put("/comm", "{\"result\":\"1\",\"resultInfo\":\"已提交\"}");
		replies.put("/fail", FAIL);
		// Port 0 takes a free port; backlog 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The HttpInterface call returns only after this reply, so these fields hold the
				// request just made when the test reads them.
				method = ex.getRequestMethod();
				query = ex.getRequestURI().getRawQuery();
				body = read(ex.getRequestBody());
				String reply = replies.get(ex.getRequestURI().getPath());
				// Unknown paths get an empty body with status 500, the error case that
				// noReplyGivesMinusOne relies on.
				byte[] out = (reply == null ? "" : reply).getBytes("UTF-8");
				ex.sendResponseHeaders(reply == null ? 500 : 200, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void listRepliesGiveRowsAndPagesForGetAndPost() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// A space, &, = and + in one value: splitting the query on & and = works only if they are
		// escaped, and + must decode back to + rather than a space.
		params.put("name", "居家 a&b=c+d");
		// A number parameter must arrive as the text "2".
		params.put("pageIndex", 2);
		DatalistResultEntity<SceneEntity> got = HttpInterface.getDataListHttpInf(params, base + "/list", SceneEntity.class);
		assertEquals("GET", method);
		Map<String, String> sent = new HashMap<String, String>();
		// Pairs are decoded before comparing, so the test does not depend on one particular
		// encoding of spaces.
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", -1);
			sent.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		// Exactly the two given parameters, nothing added.
		assertEquals(2, sent.size());
		assertEquals("居家 a&b=c+d", sent.get("name"));
		assertEquals("2", sent.get("pageIndex"));
		assertEquals(1, got.getResult().intValue());
		assertEquals("ok", got.getResultInfo());
		assertEquals(2, got.getPageIndex());
		// The reply's total is what getPageTotal returns.
		assertEquals(5, got.getPageTotal());
		assertEquals(Arrays.asList("居家生活", "厨房"), Arrays.asList(got.getDataList().get(0).getName(), got.getDataList().get(1).getName()));
		assertEquals("s1", got.getDataList().get(0).getPk());

		// POST: the JSON body holds nested lists of entities
		GoodsClassEntity colour = new GoodsClassEntity();
		colour.setName("颜色");
		colour.setValue("红");
		OrderEntity order = new OrderEntity();
		order.setGoodsId("g1");
		order.setGoodsNum("3");
		order.setGoodsDetails(new ArrayList<GoodsClassEntity>(Arrays.asList(colour)));
		params.clear();
		// A list of entities, each holding its own list, must be serialised into nested JSON
		// arrays of objects keyed by field name.
		params.put("goods", Arrays.asList(order));
		params.put("type", 1);
		// Same /list reply, so the POST result is parsed exactly as the GET one was.
		DatalistResultEntity<SceneEntity> posted = HttpInterface.postDataListHttpInf(params, base + "/list", SceneEntity.class);
		assertEquals("POST", method);
		JSONObject json = new JSONObject(body);
		assertEquals(1, json.getInt("type"));
		JSONObject goods = json.getJSONArray("goods").getJSONObject(0);
		assertEquals("g1", goods.getString("goodsId"));
		assertEquals("3", goods.getString("goodsNum"));
		assertEquals("红", goods.getJSONArray("goodsDetails").getJSONObject(0).getString("value"));
		assertEquals("颜色", goods.getJSONArray("goodsDetails").getJSONObject(0).getString("name"));
		assertEquals(1, posted.getResult().intValue());
		assertEquals(2, posted.getDataList().size());
		assertEquals(2, posted.getPageIndex());
		assertEquals(5, posted.getPageTotal());
	}

	@Test
	public void oneEntityOneValueAndCommonReplies() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", "13800000000");
		OneResultEntity one = HttpInterface.getOneEntityHttpInf(params, base + "/one", UserInfoEntity.class);
		// The GET query is exactly the single given pair.
		assertEquals("phone=13800000000", query);
		assertEquals(1, one.getResult().intValue());
		assertEquals("登录成功", one.getResultInfo());
		// getEntity returns an Object built as the class passed in, hence the cast.
		assertEquals("u7", ((UserInfoEntity) one.getEntity()).getPk());
		// The POST variant sends the same parameters as a JSON body instead of a query.
		one = HttpInterface.getOneEntityHttpPost(params, base + "/one", UserInfoEntity.class);
		assertEquals("13800000000", new JSONObject(body).getString("phone"));
		assertEquals("13800000000", ((UserInfoEntity) one.getEntity()).getPhone());

		one = HttpInterface.getOneHttpInf(params, base + "/value", String.class);
		assertEquals(1, one.getResult().intValue());
		assertEquals("3", one.getEntity());

		// commHttpInf only reads result and message.
		assertEquals("已提交", HttpInterface.commHttpInf(params, base + "/comm").getResultInfo());
		assertEquals(1, HttpInterface.commHttpInfPost(params, base + "/comm").getResult().intValue());
		assertEquals("POST", method);
		UserInfoEntity user = new UserInfoEntity();
		user.setName("张三");
		// commHttpInfList takes an entity object instead of a map and posts its fields as JSON.
		assertEquals(1, HttpInterface.commHttpInfList(user, base + "/comm").getResult().intValue());
		assertEquals("张三", new JSONObject(body).getString("name"));
	}

	@Test
	public void resultZeroKeepsTheServersMessage() {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = base + "/fail";
		DatalistResultEntity<SceneEntity> list = HttpInterface.getDataListHttpInf(params, url, SceneEntity.class);
		OneResultEntity one = HttpInterface.getOneEntityHttpInf(params, url, UserInfoEntity.class);
		// On result 0, the list and the entity stay null, while the single-value call gives an
		// empty string.
		assertNull(list.getDataList());
		assertNull(one.getEntity());
		assertEquals("", HttpInterface.getOneHttpInf(params, url, String.class).getEntity());
		// Every entry point, GET or POST, list or single, keeps result 0 and the server's message
		// unchanged.
		for (ResultEntity answer : Arrays.<ResultEntity> asList(list, one, HttpInterface.postDataListHttpInf(params, url, SceneEntity.class),
				HttpInterface.getOneEntityHttpPost(params, url, UserInfoEntity.class), HttpInterface.getOneHttpInf(params, url, String.class),
				HttpInterface.commHttpInf(params, url), HttpInterface.commHttpInfPost(params, url), HttpInterface.commHttpInfList(params, url))) {
			assertEquals(0, answer.getResult().intValue());
			assertEquals("手机号未注册", answer.getResultInfo());
		}
	}

	@Test
	public void noReplyGivesMinusOne() throws IOException {
		// A port bound and then closed again, so nothing is listening there and the connection is
		// refused.
		ServerSocket socket = new ServerSocket(0);
		String closed = "http://localhost:" + socket.getLocalPort() + "/list";
		socket.close();
		// a closed port, and a server answering with an error status
		for (String url : new String[] { closed, base + "/missing" }) {
			Map<String, Object> params = new HashMap<String, Object>();
			// Each of the eight entry points reports -1, both for a refused connection and for a
			// 500 status.
			assertEquals(-1, HttpInterface.getDataListHttpInf(params, url, SceneEntity.class).getResult().intValue());
			assertEquals(-1, HttpInterface.postDataListHttpInf(params, url, SceneEntity.class).getResult().intValue());
			assertEquals(-1, HttpInterface.getOneEntityHttpInf(params, url, UserInfoEntity.class).getResult().intValue());
			assertEquals(-1, HttpInterface.getOneEntityHttpPost(params, url, UserInfoEntity.class).getResult().intValue());
			assertEquals(-1, HttpInterface.getOneHttpInf(params, url, String.class).getResult().intValue());
			assertEquals(-1, HttpInterface.commHttpInf(params, url).getResult().intValue());
			assertEquals(-1, HttpInterface.commHttpInfPost(params, url).getResult().intValue());
			assertEquals(-1, HttpInterface.commHttpInfList(params, url).getResult().intValue());
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until read returns -1 at the end of the stream; the body is decoded as UTF-8 so
		// Chinese values compare equal.
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}
}
