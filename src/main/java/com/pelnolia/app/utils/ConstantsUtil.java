/*
 * Builds every server endpoint from one base address read at class load, and holds shared flags
 * and request codes. Each endpoint is ServerUrl plus app/ plus a name, so Login becomes the base
 * followed by app/Login, and changing the base changes all of them. NetworkStatus is the one
 * mutable field; the screens read it in refresh to decide whether a reply can be used.
 */
package com.pelnolia.app.utils;

/**
 * 常量: 服务器地址和接口
 */
public class ConstantsUtil {
	/** 服务器地址, 由系统属性 pelnolia.server 设置, 默认本机 */
	public static final String ServerUrl = System.getProperty("pelnolia.server", "http://localhost:8080/");
	/** 接口地址 */
	public static final String HttpUrl = ServerUrl + "app/";
	/** 图片地址前缀 */
	public static final String PhotoUri = ServerUrl + "photo/";
	/** WebService地址 */
	public static final String WebServiceUrl = ServerUrl + "webservice";

	/** 最近一次请求时是否有网络 */
	public static boolean NetworkStatus = true;

	/** 登录状态 */
	public static final int LoginType_No = 0;
	/**
	 * Stored through SharePreferenceUtil.setLoginOrNo; LoginType_No is returned when nothing is
	 * stored.
	 */
	public static final int LoginType_Yes = 1;

	/** 账号请求类型 */
	public static final String accountTypeLogin = "1";
	public static final String accountTypeRegister = "2";
	public static final String accountTypeUpdatePwd = "3";
	public static final String accountTypeUpdatePhone = "4";

	// 用户
	public static final String Login = HttpUrl + "Login";
	public static final String SendCode = HttpUrl + "SendCode";
	public static final String UpdateUser = HttpUrl + "UpdateUser";
	public static final String ModifyPwdPhone = HttpUrl + "ModifyPwdPhone";
	public static final String FeedBack = HttpUrl + "FeedBack";
	public static final String GetJob = HttpUrl + "GetJob";
	// 场景, 商品, 分类
	public static final String GetScene = HttpUrl + "GetScene";
	public static final String GetSceneGoods = HttpUrl + "GetSceneGoods";
	public static final String GetGoodsDetails = HttpUrl + "GetGoodsDetails";
	public static final String GetGoodsCategory = HttpUrl + "GetGoodsCategory";
	public static final String GetGoodsClass = HttpUrl + "GetGoodsClass";
	public static final String GetGoodsClassById = HttpUrl + "GetGoodsClassById";
	public static final String GetBrandByGoodsClass = HttpUrl + "GetBrandByGoodsClass";
	// 发现
	public static final String GetForYou = HttpUrl + "GetForYou";
	public static final String GetForYouList = HttpUrl + "GetForYouList";
	public static final String GetForYouContent = HttpUrl + "GetForYouContent";
	// 订单
	public static final String AddOrderItem = HttpUrl + "AddOrderItem";
	public static final String AddOrder = HttpUrl + "AddOrder";
	public static final String DeleteOrder = HttpUrl + "DeleteOrder";
	public static final String FindOrder = HttpUrl + "FindOrder";
	public static final String UpdateOrderItem = HttpUrl + "UpdateOrderItem";
	public static final String OrderGetNum = HttpUrl + "OrderGetNum";
	public static final String AliPayInfo = HttpUrl + "AliPayInfo";
	// 积分, 优惠券
	public static final String GetCoupon = HttpUrl + "GetCoupon";
	public static final String GetPointsNum = HttpUrl + "GetPointsNum";
	public static final String GetPoints = HttpUrl + "GetPoints";
	public static final String CouponList = HttpUrl + "CouponList";
	public static final String CouponAdd = HttpUrl + "CouponAdd";
}
