package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * 订阅优惠信息
 */
open class SubscriptionOffer(
	/** 优惠令牌 */
	@JsonNotNull
	var offerToken : String,
	/** 定价阶段列表 */
	@JsonNotNull
	var pricingPhases : UTSArray<SubscriptionPricingPhase>
): UTSObject()
