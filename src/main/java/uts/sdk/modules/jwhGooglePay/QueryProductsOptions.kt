package uts.sdk.modules.jwhGooglePay

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * 查询商品信息参数
 */
open class QueryProductsOptions(
	/** 商品ID列表 */
	@JsonNotNull
	var productIds : UTSArray<String>,
	/** 商品类型 */
	@JsonNotNull
	var productType : String,
	/** 成功回调 */
	var `success` : ((productDetails : UTSArray<ProductDetails>) -> Unit)? = null,
	/** 失败回调 */
	var `fail` : ((error : UniError) -> Unit)? = null,
	/** 完成回调 */
	var `complete` : ((res : Any) -> Unit)? = null
): UTSObject()
