package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 订阅定价阶段
 */
open class SubscriptionPricingPhase(
	/** 格式化价格 */
	@JsonNotNull
	var formattedPrice : String,
	/** 价格(微单位) */
	@JsonNotNull
	var priceAmountMicros : Number,
	/** 货币代码 */
	@JsonNotNull
	var priceCurrencyCode : String
): UTSObject()
