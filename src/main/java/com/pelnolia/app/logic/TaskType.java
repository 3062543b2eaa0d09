package com.pelnolia.app.logic;

/**
 * Task type
 * */
public class TaskType {
	//用户登录
	public static final int TS_LOGIN=100;
	//用户注册
	public static final int TS_Register=101;
	//发送验证码
	public static final int TS_SendCode=102;
	//更新用户信息
	public static final int TS_UpdateUser=103;
	//获取场景
	public static final int TS_GetScene=200;
	//获取场景下级
	public static final int TS_GetSceneSub=201;
	//根据场景下级获取商品
	public static final int TS_GetSceneGoods=202;
	//获取商品详情
	public static final int TS_GetGoodsDetails=203;
	//获取分类
	public static final int TS_GetCategory=300;
	//获取分类子项
	public static final int TS_GetCategorySub=301;
	//获取品牌子项
	public static final int TS_GetBrandSub=302;
	//获取分类或品牌  商品分类信息
	public static final int TS_GetCategoryGoods=303;
	//发现
	public static final int TS_GetForYou=400;
	//获取发现专题
	public static final int TS_GetForYouSub=401;
	//获取发现列表
	public static final int TS_GetForYouList=402;
	//获取发现内容
	public static final int TS_GetForYouContent=403;
	//意见反馈
	public static final int TS_FeedBack=104;
	//修改密码
	public static final int TS_UpdatePwd=105;
	//修改手机
	public static final int TS_UpdatePhone=106;
	//获取足迹
	public static final int TS_GetJob=107;
	//获取优惠服务
	public static final int TS_GetCoupon=108;
	
	//添加订单
	public static final int TS_AddOrder=500;
	//删除订单 查询订单
	public static final int TS_DeleteOrder=501;
	/**
	 * IDs are grouped by hundreds per area. They must stay distinct because MainService uses them
	 * as switch labels and as Message.what.
	 */
	public static final int TS_FindOrder=502;
	//订单Item操作
	public static final int TS_AddOrderItem=503;
	public static final int TS_UpdateOrderItem=504;
	
	//获取积分或者获取积分数量
	public static final int TS_GetPointsNum=600;
	/**
	 * GetPointsNum returns one entity and GetPoints returns a list. Both go to PointsActivity,
	 * which tells them apart by ID.
	 */
	public static final int TS_GetPoints=601;
	//积分兑换 添加优惠
	public static final int TS_CouponList=602;
	/**
	 * CouponList and CouponAdd both reply to UsePointActivity.
	 */
	public static final int TS_CouponAdd=603;
	
	//获取支付参数
	public static final int TS_AliPayInfo=700;
	//获取orderContent 数量
	public static final int TS_OrderGetNum=650;
}
