package uts.sdk.modules.jwhGooglePay

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * 查询购买记录参数
 */
open class QueryPurchasesOptions(
	/** 商品类型 */
	@JsonNotNull
	var productType : String,
	/** 成功回调 */
	var `success` : ((purchases : UTSArray<PurchaseResult>) -> Unit)? = null,
	/** 失败回调 */
	var `fail` : ((error : UniError) -> Unit)? = null,
	/** 完成回调 */
	var `complete` : ((res : Any) -> Unit)? = null
): UTSObject()
