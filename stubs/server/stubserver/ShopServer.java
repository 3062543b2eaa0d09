/*
 * Stand-in for the shop's server, which the app can't reach here: a small working server on this machine
 * (JDK HttpServer and Jackson 1 only).
 * - <base>app/<Name>: every ConstantsUtil endpoint the app calls, GET with query parameters or POST with a JSON
 *   body (as logic.HttpUtils sends them); replies {result, resultInfo, pageIndex, total (= number of pages), rows}
 *   as logic.HttpInterface parses them. Wrong input gets {result: 0, resultInfo: reason}.
 * - <base>webservice: the same handlers over SOAP 1.1 (method = endpoint name, argument "json"); the reply's first
 *   body property is the JSON with the data in resultInfo and the page count in pageSum, as
 *   logic.SoapWebServiceInterface reads it.
 * - <base>photo/<file>: placeholder images from stubs/server/photo/.
 * The catalogue is stubs/server/catalogue.json; users, codes, bags, orders, points, coupons and feedback are state
 * in memory, seeded with one user (13800000000 / abc123). SendCode sends no SMS: it prints the code (tests read it
 * with lastCode). AliPayInfo stands in for payment: it answers unpaid unless a test has called setPaid(true).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.node.TextNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class ShopServer {
	/** The seeded user's phone and password. */
	public static final String PHONE = "13800000000", PASSWORD = "abc123";
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final File DIR = new File(System.getProperty("user.dir"), "stubs/server");
	/** UserInfoEntity fields a user can set (UpdateUser). */
	private static final String[] PROFILE = {"name", "sex", "origin", "birthday", "areaId", "address", "phone", "profession"};
	/** Endpoints that need a known userId. */
	private static final Set<String> USER_CALLS = new HashSet<String>(Arrays.asList("UpdateUser", "ModifyPwdPhone",
			"FeedBack", "OrderGetNum", "AddOrderItem", "FindOrder", "AddOrder", "GetCoupon", "GetPointsNum", "GetPoints", "CouponAdd"));
	/** Status moves UpdateOrderItem allows (from>to): receive; ask for a refund/return; confirm or withdraw it. */
	private static final String MOVES = ",4>5,2>10,5>11,10>3,10>2,11>6,11>5,";
	/** The code SendCode last issued, by phone. */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();
	private static volatile boolean paid;
	/** The order AddOrder last took. */
	private static volatile ObjectNode lastOrder;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "shop-server");
		t.setDaemon(true);
		return t;
	});
	// catalogue, by pk (scenes, classes and forYou hold the nested levels too)
	private final JsonNode cat;
	private final Map<String, JsonNode> scenes = new LinkedHashMap<>(), classes = new LinkedHashMap<>(), brands = new LinkedHashMap<>(),
			goods = new LinkedHashMap<>(), forYou = new LinkedHashMap<>(), articles = new LinkedHashMap<>(),
			jobs = new LinkedHashMap<>(), offers = new LinkedHashMap<>();
	// state
	private final Map<String, ObjectNode> users = new LinkedHashMap<>(), items = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, Integer> points = new HashMap<>();
	private final Map<String, List<ObjectNode>> pointsLog = new HashMap<>(), coupons = new HashMap<>();
	private final List<ObjectNode> feedback = new ArrayList<>();
	private int seq;

	private ShopServer(int port) throws IOException {
		cat = JSON.readTree(new File(DIR, "catalogue.json"));
		index(cat.get("scenes"), scenes, null, 1);
		index(cat.get("classes"), classes, "", 1);
		index(cat.get("brands"), brands, null, 1);
		index(cat.get("goods"), goods, null, 1);
		index(cat.get("columns"), forYou, null, 1);
		index(cat.get("articles"), articles, null, 1);
		index(cat.get("jobs"), jobs, null, 1);
		index(cat.get("coupons"), offers, null, 1);
		seed();
		codes.clear();
		lastOrder = null;
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/app/", guard(this::app));
		http.createContext("/webservice", guard(this::soap));
		http.createContext("/photo/", guard(this::photo));
		http.setExecutor(pool);
		http.start();
	}

	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Test hook: the code SendCode last issued to this phone, or null. */
	public static String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Test hook: the order AddOrder last took (userId, invoice, address, receiverName, receiverPhone, ...), or null. */
	public static ObjectNode lastOrder() {
		return lastOrder;
	}

	/** Test hook: whether the payment stand-in reports orders paid (false by default). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop stand-in server at http://localhost:" + s.port() + "/ (Ctrl-C stops it)");
	}

	/** Puts every node of a (nested) list into the map; with parent != null it also marks parentId and level. */
	private static void index(JsonNode list, Map<String, JsonNode> into, String parent, int level) {
		for (JsonNode n : list) {
			into.put(pk(n), n);
			if (parent != null) {
				((ObjectNode) n).put("parentId", parent);
				((ObjectNode) n).put("level", String.valueOf(level));
			}
			index(n.path("children"), into, parent == null ? null : pk(n), level + 1);
		}
	}

	/** The seeded user: points, two coupons, two bag items and orders in statuses 2, 4, 5, 10 and 11. */
	private void seed() {
		ObjectNode u = newUser(PHONE, md5(PASSWORD));
		String[] profile = {"张三", "1", "北京市 北京市", "1990-01-01", "北京市 北京市 朝阳区", "建国路1号", "13800000000", "3"};
		for (int i = 0; i < PROFILE.length; i++) u.put(PROFILE[i], profile[i]);
		u.put("professionValue", jobs.get("3").get("name").asText());
		String user = pk(u);
		addPoints(user, 300, "注册赠送");
		addPoints(user, 200, "购物奖励");
		giveCoupon(user, offers.get("k1"));
		giveCoupon(user, offers.get("k2"));
		addItem(user, goods.get("g01"), 1, null, 1);
		addItem(user, goods.get("g20"), 2, null, 1);
		String[][] done = {{"g15", "2"}, {"g18", "4"}, {"g22", "5"}, {"g28", "10"}, {"g13", "11"}};
		for (String[] d : done) {
			int status = Integer.parseInt(d[1]);
			ObjectNode it = addItem(user, goods.get(d[0]), 1, null, status);
			it.putAll((ObjectNode) cat.get("seller"));
			if (status == 4 || status == 5 || status == 11) it.put("trackingNum", String.format("SF%010d", seq));
		}
	}

	// ---- HTTP

	private HttpHandler guard(HttpHandler h) {
		return ex -> {
			try {
				h.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			} finally {
				ex.close();
			}
		};
	}

	private void app(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/app/".length());
		String reply;
		if ("POST".equals(ex.getRequestMethod())) {
			String body = new String(read(ex.getRequestBody()), "UTF-8").trim();
			JsonNode p;
			try {
				p = body.isEmpty() ? JSON.createObjectNode() : JSON.readTree(body);
			} catch (IOException e) {
				p = null;
			}
			reply = p == null ? JSON.writeValueAsString(fail("请求格式错误")) : answer(name, p, base(ex), false);
		} else {
			reply = answer(name, query(ex.getRequestURI().getRawQuery()), base(ex), false);
		}
		if (reply == null) send(ex, 404, "text/plain;charset=UTF-8", ("no endpoint " + name).getBytes("UTF-8"));
		else send(ex, 200, "application/json;charset=UTF-8", reply.getBytes("UTF-8"));
	}

	private void soap(HttpExchange ex) throws IOException {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node body;
		try {
			body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
		Element method = firstElement(body), arg = firstElement(method);
		String name = method == null ? "" : method.getLocalName(), json = arg == null ? "" : arg.getTextContent().trim();
		String reply = answer(name, json.isEmpty() ? JSON.createObjectNode() : JSON.readTree(json), base(ex), true);
		String xml = reply == null ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method " + escape(name)
				+ "</faultstring></soap:Fault>"
				: "<" + name + "Response xmlns=\"http://webservice.example/\"><" + name + "Result>" + escape(reply)
				+ "</" + name + "Result></" + name + "Response>";
		send(ex, reply == null ? 500 : 200, "text/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ SOAP_ENV + "\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
	}

	private void photo(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/photo/".length());
		File file = new File(DIR, "photo/" + name);
		if (name.matches("[\\w.-]+") && file.isFile()) send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
		else send(ex, 404, "text/plain;charset=UTF-8", ("no photo " + name).getBytes("UTF-8"));
	}

	/** Runs one call and writes its reply (null for an unknown endpoint); SOAP moves rows into resultInfo and total into pageSum. */
	private synchronized String answer(String name, JsonNode p, String base, boolean soap) throws IOException {
		ObjectNode r = call(name, p, base);
		if (r == null) return null;
		if (soap) {
			JsonNode rows = r.remove("rows"), total = r.remove("total");
			if (rows != null) r.put("resultInfo", rows.isTextual() ? rows.asText() : JSON.writeValueAsString(rows));
			if (total != null) r.put("pageSum", total);
		}
		return JSON.writeValueAsString(r);
	}

	private ObjectNode call(String name, JsonNode p, String base) {
		ObjectNode u = users.get(s(p, "userId"));
		if (u == null && USER_CALLS.contains(name)) return fail("用户不存在");
		switch (name) {
		case "GetScene": return getScene(p);
		case "GetSceneGoods": return getSceneGoods(p);
		case "GetGoodsDetails": return getGoodsDetails(p, base);
		case "GetGoodsCategory": return getGoodsCategory(p);
		case "GetGoodsClass": return getGoodsClass(p, false);
		case "GetGoodsClassById": return getGoodsClass(p, true);
		case "GetBrandByGoodsClass": return getBrandByGoodsClass(p);
		case "GetForYou": return getForYou(p);
		case "GetForYouList": return getForYouList(p, base);
		case "GetForYouContent": return getForYouContent(p, base);
		case "Login": return login(p);
		case "SendCode": return sendCode(p);
		case "UpdateUser": return updateUser(p, u);
		case "ModifyPwdPhone": return modifyPwdPhone(p, u);
		case "FeedBack": return feedBack(p, u);
		case "GetJob": return all(new ArrayList<JsonNode>(jobs.values()));
		case "OrderGetNum": return ok("", TextNode.valueOf(String.valueOf(userItems(pk(u), Collections.singleton(1)).size())));
		case "AddOrderItem": return addOrderItem(p, u);
		case "FindOrder": return findOrder(p, u);
		case "DeleteOrder": return deleteOrder(p);
		case "UpdateOrderItem": return updateOrderItem(p);
		case "AddOrder": return addOrder(p, u);
		case "AliPayInfo": return aliPayInfo(p);
		case "GetCoupon": return all(list(coupons, pk(u)));
		case "GetPointsNum": return getPointsNum(u);
		case "GetPoints": return all(list(pointsLog, pk(u)));
		case "CouponList": return page(p, new ArrayList<JsonNode>(offers.values()));
		case "CouponAdd": return couponAdd(p, u);
		default: return null;
		}
	}

	// ---- scenes, goods, classes, brands

	/** {parentId?}: the top-level scenes, or the sub-scenes of parentId. */
	private ObjectNode getScene(JsonNode p) {
		String parent = s(p, "parentId");
		JsonNode list = parent.isEmpty() ? cat.get("scenes") : scenes.containsKey(parent) ? scenes.get(parent).path("children") : null;
		if (list == null) return fail("场景不存在");
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode n : list) rows.add(pick(n, "pk", "name", "imgUrl"));
		return all(rows);
	}

	/** {sceneId}: the scene's goods as SceneGoodsThirdEntity. */
	private ObjectNode getSceneGoods(JsonNode p) {
		JsonNode scene = scenes.get(s(p, "sceneId"));
		if (scene == null) return fail("场景不存在");
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode id : scene.path("goods")) {
			JsonNode g = goods.get(id.asText());
			ObjectNode r = pick(g, "classId", "preferential");
			r.put("goodsId", g.get("pk"));
			r.put("goodsName", g.get("name"));
			r.put("goodsPrice", g.get("price"));
			r.put("goodsPicture", g.get("imgUrl"));
			r.put("brand", brandName(g));
			r.put("goodsDetailsTotal", attributes(g));
			rows.add(r);
		}
		return all(rows);
	}

	/** {goodsId}: GoodsDetailsEntity (images relative to PhotoUri, description HTML). */
	private ObjectNode getGoodsDetails(JsonNode p, String base) {
		JsonNode g = goods.get(s(p, "goodsId"));
		if (g == null) return fail("商品不存在");
		ObjectNode r = pick(g, "pk", "name", "price", "classId", "preferential");
		r.put("brand", brandName(g));
		r.put("description", html(g.path("description").asText(), base));
		ArrayNode images = r.putArray("goodsImages");
		for (JsonNode image : g.path("images")) images.addObject().put("imgUrl", image);
		r.put("goodsDetailsTotal", attributes(g));
		return ok("", r);
	}

	/** {classId | brandId, pageIndex, pageSize}: the goods of a class (or below it) or of a brand, as CategoryGoodsFourEntity. */
	private ObjectNode getGoodsCategory(JsonNode p) {
		String cls = s(p, "classId"), brand = s(p, "brandId");
		if (cls.isEmpty() && brand.isEmpty()) return fail("缺少分类或品牌");
		if (!cls.isEmpty() && !classes.containsKey(cls) || !brand.isEmpty() && !brands.containsKey(brand)) return fail("分类或品牌不存在");
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode g : goods.values()) {
			if ((cls.isEmpty() || under(g, cls)) && (brand.isEmpty() || brand.equals(g.get("brandId").asText()))) {
				ObjectNode r = pick(g, "pk", "name", "imgUrl", "preferential");
				r.put("price", g.get("price").asText());
				r.put("brand", brandName(g));
				rows.add(r);
			}
		}
		return page(p, rows);
	}

	/** {} → the whole class tree (children nested); {parentId} → that class's children (GetGoodsClassById needs it). */
	private ObjectNode getGoodsClass(JsonNode p, boolean byId) {
		String parent = s(p, "parentId");
		if (parent.isEmpty()) return byId ? fail("缺少分类") : all(list(cat.get("classes")));
		JsonNode c = classes.get(parent);
		return c == null ? fail("分类不存在") : all(list(c.path("children")));
	}

	/** {classId}: the brands with goods in that class or below it (CategoryEntity with an empty parentId). */
	private ObjectNode getBrandByGoodsClass(JsonNode p) {
		String cls = s(p, "classId");
		if (!classes.containsKey(cls)) return fail("分类不存在");
		Set<String> ids = new HashSet<>();
		for (JsonNode g : goods.values()) if (under(g, cls)) ids.add(g.get("brandId").asText());
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode b : brands.values()) {
			if (ids.contains(pk(b))) {
				ObjectNode r = pick(b, "pk", "name", "imgUrl");
				r.put("parentId", "");
				rows.add(r);
			}
		}
		return all(rows);
	}

	// ---- for you (magazine)

	/** {parentId}: -1 → the columns; a column's pk → its topics. */
	private ObjectNode getForYou(JsonNode p) {
		String parent = s(p, "parentId");
		JsonNode list = parent.isEmpty() || parent.equals("-1") ? cat.get("columns")
				: forYou.containsKey(parent) ? forYou.get(parent).path("children") : null;
		if (list == null) return fail("栏目不存在");
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode n : list) rows.add(pick(n, "pk", "name", "imgUrl"));
		return all(rows);
	}

	/** {recommendClassId, pageIndex, pageSize}: a topic's articles. */
	private ObjectNode getForYouList(JsonNode p, String base) {
		String topic = s(p, "recommendClassId");
		if (!forYou.containsKey(topic)) return fail("专题不存在");
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode a : articles.values()) if (topic.equals(a.get("topic").asText())) rows.add(article(a, base, false));
		return page(p, rows);
	}

	/** {recommendContentId}: one article with its HTML content. */
	private ObjectNode getForYouContent(JsonNode p, String base) {
		JsonNode a = articles.get(s(p, "recommendContentId"));
		return a == null ? fail("文章不存在") : ok("", article(a, base, true));
	}

	/** ForYouEntity of an article; imageUrls are full URLs, since NewsAdapter and GridViewAdapter show them as they are. */
	private ObjectNode article(JsonNode a, String base, boolean content) {
		ObjectNode r = pick(a, "pk", "title", "source", "createTime");
		ArrayNode images = r.putArray("imageUrls");
		for (JsonNode image : a.path("images")) images.addObject().put("imgUrl", base + "photo/" + image.asText());
		if (content) r.put("content", html(a.path("content").asText(), base));
		return r;
	}

	// ---- users

	/** {phone, password (MD5), type "1" login | "2" register with {code}}: rows = the user. */
	private ObjectNode login(JsonNode p) {
		String phone = s(p, "phone"), password = s(p, "password"), type = s(p, "type");
		if (phone.isEmpty() || password.isEmpty()) return fail("请输入手机号和密码");
		ObjectNode u = byPhone(phone);
		if ("1".equals(type)) {
			if (u == null) return fail("用户不存在");
			return password.equalsIgnoreCase(passwords.get(pk(u))) ? ok("登录成功", u) : fail("密码错误");
		}
		if (!"2".equals(type)) return fail("未知的请求类型");
		if (u != null) return fail("该手机号已注册");
		if (!codeOk(phone, s(p, "code"))) return fail("验证码错误");
		return ok("注册成功", newUser(phone, password.toLowerCase()));
	}

	/** {phone}: no SMS here; the code is kept and printed. */
	private ObjectNode sendCode(JsonNode p) {
		String phone = s(p, "phone");
		if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[ShopServer] SendCode " + phone + ": " + code);
		return ok("验证码已发送", null);
	}

	/** POST {userId, name, sex, origin, birthday, areaId, address, phone, profession (a job pk)}: rows = the user. */
	private ObjectNode updateUser(JsonNode p, ObjectNode u) {
		ObjectNode other = byPhone(s(p, "phone"));
		if (other != null && other != u) return fail("该手机号已注册");
		for (String k : PROFILE) if (!s(p, k).isEmpty()) u.put(k, s(p, k));
		JsonNode job = jobs.get(u.get("profession").asText());
		u.put("professionValue", job == null ? "" : job.get("name").asText());
		return ok("修改成功", u);
	}

	/** POST {userId, old, new, code, type}: "3" password (old/new MD5; code sent to the user's phone), "4" phone (code sent to the new one). */
	private ObjectNode modifyPwdPhone(JsonNode p, ObjectNode u) {
		String old = s(p, "old"), neu = s(p, "new"), code = s(p, "code"), type = s(p, "type");
		if (old.isEmpty() || neu.isEmpty() || code.isEmpty()) return fail("请填写完整");
		if ("3".equals(type)) {
			if (!codeOk(u.get("phone").asText(), code)) return fail("验证码错误");
			if (!old.equalsIgnoreCase(passwords.get(pk(u)))) return fail("原密码错误");
			passwords.put(pk(u), neu.toLowerCase());
			return ok("密码修改成功", null);
		}
		if (!"4".equals(type)) return fail("未知的请求类型");
		if (!old.equals(u.get("phone").asText())) return fail("原手机号错误");
		if (!codeOk(neu, code)) return fail("验证码错误");
		if (byPhone(neu) != null) return fail("该手机号已注册");
		u.put("phone", neu);
		return ok("手机号修改成功", null);
	}

	/** POST {userId, content}. */
	private ObjectNode feedBack(JsonNode p, ObjectNode u) {
		if (s(p, "content").isEmpty()) return fail("请填写反馈内容");
		ObjectNode f = pick(p, "content");
		f.put("userId", pk(u));
		f.put("time", now());
		feedback.add(f);
		System.out.println("[ShopServer] FeedBack " + f);
		return ok("感谢您的反馈", null);
	}

	// ---- bag and orders (order items are OrderEntity; status 1 = in the bag, 0 = ordered but unpaid)

	/** POST {goods:[{goodsId, goodsDetails, goodsNum}], type (0 add to bag, 1 buy now), userId}: rows = the new bag items. */
	private ObjectNode addOrderItem(JsonNode p, ObjectNode u) {
		JsonNode list = p.path("goods");
		if (list.size() == 0) return fail("请选择商品");
		for (JsonNode e : list) if (!goods.containsKey(s(e, "goodsId"))) return fail("商品不存在");
		ArrayNode rows = JSON.createArrayNode();
		for (JsonNode e : list) rows.add(addItem(pk(u), goods.get(s(e, "goodsId")), num(s(e, "goodsNum"), 1), e.get("goodsDetails"), 1));
		return ok("已加入手袋", rows);
	}

	/** {userId, status, type, pageIndex, pageSize}: 1 → the bag; 2 → to receive (2, 4); 3 → after-sale (3, 6-11); else that status. */
	private ObjectNode findOrder(JsonNode p, ObjectNode u) {
		int status = num(s(p, "status"), 0);
		List<Integer> wanted = status == 2 ? Arrays.asList(2, 4) : status == 3 ? Arrays.asList(3, 6, 7, 8, 9, 10, 11)
				: Collections.singletonList(status);
		return page(p, userItems(pk(u), wanted));
	}

	/** {orderitemId: comma-joined pks, type}: type 0 removes bag items, 1 finished orders (status 5 or 9). */
	private ObjectNode deleteOrder(JsonNode p) {
		List<String> ids = new ArrayList<>();
		for (String id : s(p, "orderitemId").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
		if (ids.isEmpty()) return fail("请选择订单");
		boolean bag = num(s(p, "type"), 0) == 0;
		for (String id : ids) {
			ObjectNode it = items.get(id);
			if (it == null) return fail("订单不存在");
			int status = it.get("status").asInt();
			if (bag ? status != 1 : status != 5 && status != 9) return fail("该订单不能删除");
		}
		items.keySet().removeAll(ids);
		return ok("删除成功", null);
	}

	/** {status, orderitemId}: moves an order item to a new status (see MOVES). */
	private ObjectNode updateOrderItem(JsonNode p) {
		ObjectNode it = items.get(s(p, "orderitemId"));
		if (it == null) return fail("订单不存在");
		if (!MOVES.contains("," + it.get("status").asInt() + ">" + s(p, "status") + ",")) return fail("当前订单状态不能进行此操作");
		it.put("status", num(s(p, "status"), 0));
		return ok("操作成功", null);
	}

	/** POST {userId, invoice, address, receiverName, receiverPhone, orderitem:[{pk, goodsNum}]}: an unpaid order of those bag items; rows = {pk, sumPrice, status}. */
	private ObjectNode addOrder(JsonNode p, ObjectNode u) {
		if (s(p, "address").isEmpty() || s(p, "receiverName").isEmpty() || s(p, "receiverPhone").isEmpty()) return fail("请填写收货信息");
		JsonNode list = p.path("orderitem");
		if (list.size() == 0) return fail("请选择订单项");
		for (JsonNode e : list) {
			ObjectNode it = items.get(s(e, "pk"));
			if (it == null || !pk(u).equals(it.get("userId").asText()) || it.get("status").asInt() != 1) return fail("订单项不存在或已提交");
		}
		ObjectNode order = pick(p, "userId", "invoice", "address", "receiverName", "receiverPhone");
		order.put("pk", "o" + (++seq));
		order.put("status", 0);
		ArrayNode ids = order.putArray("orderitemIds");
		int sum = 0;
		for (JsonNode e : list) {
			ObjectNode it = items.get(s(e, "pk"));
			it.put("goodsNum", String.valueOf(Math.max(1, num(s(e, "goodsNum"), 1))));
			reckon(it);
			it.put("status", 0);
			it.put("orderId", pk(order));
			it.putAll((ObjectNode) cat.get("seller"));
			ids.add(pk(it));
			sum += it.get("sumPrice").asInt();
		}
		order.put("sumPrice", sum);
		orders.put(pk(order), order);
		lastOrder = order;
		return ok("订单已提交", pick(order, "pk", "sumPrice", "status"));
	}

	/** POST {orderId, orderitemId, money, couponId, payType}: the payment stand-in; paid only after setPaid(true). */
	private ObjectNode aliPayInfo(JsonNode p) {
		ObjectNode order = orders.get(s(p, "orderId"));
		if (order == null) return fail("订单不存在");
		if (order.get("status").asInt() != 0) return fail("订单已支付");
		List<ObjectNode> mine = list(coupons, order.get("userId").asText());
		ObjectNode coupon = null;
		for (ObjectNode c : mine) if (pk(c).equals(s(p, "couponId"))) coupon = c;
		if (coupon == null && !s(p, "couponId").isEmpty()) return fail("优惠券不可用");
		if (!paid) return fail("支付未完成");
		order.put("status", 2);
		order.put("money", s(p, "money"));
		order.put("payType", s(p, "payType"));
		for (JsonNode id : order.get("orderitemIds")) items.get(id.asText()).put("status", 2);
		mine.remove(coupon);
		return ok("支付成功", null);
	}

	// ---- points and coupons

	/** {userId}: rows = {pointsNum}. */
	private ObjectNode getPointsNum(ObjectNode u) {
		ObjectNode r = JSON.createObjectNode();
		r.put("pointsNum", String.valueOf(points.get(pk(u))));
		return ok("", r);
	}

	/** {userId, pk}: exchanges points for a coupon on offer. */
	private ObjectNode couponAdd(JsonNode p, ObjectNode u) {
		JsonNode offer = offers.get(s(p, "pk"));
		if (offer == null) return fail("优惠券不存在");
		int cost = offer.get("points").asInt();
		if (points.get(pk(u)) < cost) return fail("积分不足");
		addPoints(pk(u), -cost, "兑换" + offer.get("money").asInt() + "元优惠券");
		giveCoupon(pk(u), offer);
		return ok("兑换成功", null);
	}

	// ---- state helpers

	private ObjectNode newUser(String phone, String passwordMd5) {
		ObjectNode u = JSON.createObjectNode();
		u.put("pk", "u" + (users.size() + 1));
		for (String k : PROFILE) u.put(k, "");
		u.put("sex", "1");
		u.put("phone", phone);
		u.put("professionValue", "");
		users.put(pk(u), u);
		passwords.put(pk(u), passwordMd5);
		points.put(pk(u), 0);
		return u;
	}

	private ObjectNode byPhone(String phone) {
		for (ObjectNode u : users.values()) if (u.get("phone").asText().equals(phone)) return u;
		return null;
	}

	private static boolean codeOk(String phone, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone));
	}

	private void addPoints(String user, int n, String msg) {
		points.put(user, points.get(user) + n);
		ObjectNode r = JSON.createObjectNode();
		r.put("pk", "p" + (++seq));
		r.put("msg", msg);
		r.put("pointsNum", (n > 0 ? "+" : "") + n);
		r.put("time", now());
		list(pointsLog, user).add(0, r);
	}

	private void giveCoupon(String user, JsonNode offer) {
		ObjectNode c = pick(offer, "money", "useCondition", "endTime");
		c.put("pk", "uc" + (++seq));
		list(coupons, user).add(c);
	}

	/** A new order item of goods g (details: the chosen options; none → each group's first). */
	private ObjectNode addItem(String user, JsonNode g, int count, JsonNode details, int status) {
		ObjectNode it = pick(g, "pk", "name", "imgUrl", "price", "preferential");
		it.put("goodsId", g.get("pk"));
		it.put("pk", "i" + (++seq));
		it.put("userId", user);
		it.put("goodsNum", String.valueOf(Math.max(1, count)));
		if (details == null || !details.isArray() || details.size() == 0) {
			ArrayNode first = JSON.createArrayNode();
			for (JsonNode group : attributes(g)) first.add(group.get("goodsDetails").get(0));
			details = first;
		}
		it.put("goodsDetails", details);
		it.put("status", status);
		reckon(it);
		items.put(pk(it), it);
		return it;
	}

	/** preferenPrice and sumPrice the way the app's OrderAdapter reckons them (买立减: y off each; 满立减: y off each full z). */
	private static void reckon(ObjectNode it) {
		int n = num(it.get("goodsNum").asText(), 1), sum = it.get("price").asInt() * n, off = 0;
		JsonNode pref = it.path("preferential");
		int y = num(pref.path("y").asText(), 0), z = num(pref.path("z").asText(), 0);
		if ("买立减".equals(pref.path("msg").asText())) off = y * n;
		else if ("满立减".equals(pref.path("msg").asText()) && z > 0) off = sum / z * y;
		it.put("preferenPrice", off);
		it.put("sumPrice", sum - off);
	}

	/** The user's order items with one of these statuses, newest first. */
	private List<JsonNode> userItems(String user, Collection<Integer> statuses) {
		List<JsonNode> r = new ArrayList<>();
		for (ObjectNode it : items.values()) {
			if (user.equals(it.get("userId").asText()) && statuses.contains(it.get("status").asInt())) r.add(0, it);
		}
		return r;
	}

	// ---- catalogue helpers

	/** Whether goods g lies in class cls or below it. */
	private boolean under(JsonNode g, String cls) {
		for (JsonNode c = classes.get(g.get("classId").asText()); c != null; c = classes.get(c.get("parentId").asText())) {
			if (pk(c).equals(cls)) return true;
		}
		return false;
	}

	private String brandName(JsonNode g) {
		return brands.get(g.get("brandId").asText()).get("name").asText();
	}

	/** "颜色:白/蓝;尺码:S/M" → [{goodsDetails:[{name:颜色, value:白}, {name:颜色, value:蓝}]}, {goodsDetails:[...]}]. */
	private static ArrayNode attributes(JsonNode g) {
		ArrayNode groups = JSON.createArrayNode();
		for (String group : g.path("attrs").asText().split(";")) {
			String[] nameValues = group.split(":");
			ArrayNode options = groups.addObject().putArray("goodsDetails");
			for (String value : nameValues[1].split("/")) {
				ObjectNode o = options.addObject();
				o.put("name", nameValues[0]);
				o.put("value", value);
			}
		}
		return groups;
	}

	/** HTML from the catalogue: "{photo}" stands for this server's photo/ URL. */
	private static String html(String text, String base) {
		return text.replace("{photo}", base + "photo/");
	}

	// ---- replies and small helpers

	private static ObjectNode fail(String reason) {
		ObjectNode r = JSON.createObjectNode();
		r.put("result", 0);
		r.put("resultInfo", reason);
		return r;
	}

	private static ObjectNode ok(String info, JsonNode rows) {
		ObjectNode r = JSON.createObjectNode();
		r.put("result", 1);
		r.put("resultInfo", info);
		if (rows != null) r.put("rows", rows);
		return r;
	}

	/** The whole list as one page. */
	private static ObjectNode all(List<? extends JsonNode> rows) {
		ObjectNode r = ok("", JSON.createArrayNode().addAll(new ArrayList<JsonNode>(rows)));
		r.put("pageIndex", 1);
		r.put("total", 1);
		return r;
	}

	/** One page {pageIndex (from 1), pageSize (default 10)}; total is the number of pages, as the app's paging reads it. */
	private static ObjectNode page(JsonNode p, List<? extends JsonNode> rows) {
		int size = num(s(p, "pageSize"), 10), index = Math.max(1, num(s(p, "pageIndex"), 1));
		if (size < 1) size = 10;
		ArrayNode page = JSON.createArrayNode();
		for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) page.add(rows.get(i));
		ObjectNode r = ok("", page);
		r.put("pageIndex", index);
		r.put("total", (rows.size() + size - 1) / size);
		return r;
	}

	private static ObjectNode pick(JsonNode n, String... keys) {
		ObjectNode r = JSON.createObjectNode();
		for (String k : keys) if (n.has(k)) r.put(k, n.get(k));
		return r;
	}

	private static List<JsonNode> list(JsonNode array) {
		List<JsonNode> r = new ArrayList<>();
		for (JsonNode n : array) r.add(n);
		return r;
	}

	private static List<ObjectNode> list(Map<String, List<ObjectNode>> map, String user) {
		return map.computeIfAbsent(user, k -> new ArrayList<ObjectNode>());
	}

	/** A parameter as trimmed text ("" when missing or null). */
	private static String s(JsonNode p, String key) {
		JsonNode v = p.get(key);
		return v == null || v.isNull() ? "" : v.asText().trim();
	}

	private static int num(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String pk(JsonNode n) {
		return n.get("pk").asText();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "localhost:" + port() : host) + "/";
	}

	private static ObjectNode query(String raw) throws IOException {
		ObjectNode p = JSON.createObjectNode();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) return (Element) n;
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}
