/*
 * Carries product-query parameters in JSON-object form, with untyped UTSCallback callbacks in
 * place of the typed function fields of QueryProductsOptions.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * productIds and productType are lateinit, so reading either before it is assigned throws.
 */
open class QueryProductsOptionsJSONObject: UTSJSONObject() {
  /**
   * 商品ID列表
   */
  lateinit var productIds: UTSArray<String>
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
