/*
 * Carries purchase-query parameters in JSON-object form, with untyped UTSCallback callbacks.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * productType is lateinit, so reading it before it is assigned throws.
 */
open class QueryPurchasesOptionsJSONObject: UTSJSONObject() {
  /**
   * 商品类型
   */
  lateinit var productType: String
  /**
   * 成功回调
   */
  var `success`: UTSCallback? = null
  /**
   * 失败回调
   */
  var `fail`: UTSCallback? = null
  /**
   * 完成回调
   */
  var `complete`: UTSCallback? = null
}
