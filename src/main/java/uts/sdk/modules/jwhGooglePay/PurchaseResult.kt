package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 内购结果
 */
open class PurchaseResult(
	/** 订单号 */
	@JsonNotNull
	var orderId : String,
	/** 应用包名 */
	@JsonNotNull
	var packageName : String,
	/** 商品ID */
	@JsonNotNull
	var productId : String,
	/** 购买时间戳 */
	@JsonNotNull
	var purchaseTime : Number,
	/** 购买令牌 */
	@JsonNotNull
	var purchaseToken : String,
	/** 购买状态 */
	@JsonNotNull
	var purchaseState : Number,
	/** 数量 */
	@JsonNotNull
	var quantity : Number,
	/** 是否已确认 */
	@JsonNotNull
	var acknowledged : Boolean = false,
	/** 是否自动续费 */
	@JsonNotNull
	var autoRenewing : Boolean = false,
	/** 原始交易数据 */
	@JsonNotNull
	var originalJson : String,
	/** 签名 */
	@JsonNotNull
	var signature : String
): UTSObject()
