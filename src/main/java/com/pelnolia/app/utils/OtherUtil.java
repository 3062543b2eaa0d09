/*
 * Sums string-valued fields over lists of goods and order items, parsing each one with
 * StringUtils.toInt. Any value that is not a whole number adds 0, and an empty list gives 0.
 */
package com.pelnolia.app.utils;

import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;

import java.util.List;

/**
 * 合计: 场景商品总价, 订单件数和金额
 */
public class OtherUtil {
	/** 场景内商品价格之和 */
	public static String getSceneTotalPrice(List<SceneGoodsThirdEntity> list) {
		int sum = 0;
		for (SceneGoodsThirdEntity goods : list) {
			// For prices 10, 12.5 and 5 the result is 15.
			sum += StringUtils.toInt(goods.getGoodsPrice());
		}
		return String.valueOf(sum);
	}

	/** 订单项件数之和 */
	public static String getOrderTotalCount(List<OrderEntity> list) {
		int count = 0;
		for (OrderEntity order : list) {
			count += StringUtils.toInt(order.getGoodsNum());
		}
		return String.valueOf(count);
	}

	/** 订单项小计之和 */
	public static String getOrderTotalPrice(List<OrderEntity> list) {
		// Same sum as getPayTotalPrice, returned as text.
		return String.valueOf(getPayTotalPrice(list));
	}

	/** 订单项小计之和 */
	public static Integer getPayTotalPrice(List<OrderEntity> list) {
		int sum = 0;
		for (OrderEntity order : list) {
			sum += StringUtils.toInt(order.getSumPrice());
		}
		return sum;
	}
}
