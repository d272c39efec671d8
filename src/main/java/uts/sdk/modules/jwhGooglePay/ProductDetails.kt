/*
 * Describes one product: its identity, display text, price both as a formatted string and in
 * micro-units with a currency code, plus subscription offer data and the raw source object.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * The first eight fields are non-null, while offerToken, offers and _raw default to null; for
 * example, a price of 1.99 is a priceAmountMicros of 1990000.
 */
open class ProductDetails (
  /**
   * 产品 ID
   */
  @JsonNotNull
  open var productId: String,
  /**
   * 产品类型
   */
  @JsonNotNull
  open var type: String,
  /**
   * 产品标题
   */
  @JsonNotNull
  open var title: String,
  /**
   * 产品名称
   */
  @JsonNotNull
  open var name: String,
  /**
   * 产品描述
   */
  @JsonNotNull
  open var desc: String,
  /**
   * 产品价格（带货币符号的格式化字符串）
   */
  @JsonNotNull
  open var price: String,
  /**
   * 价格微单位
   */
  @JsonNotNull
  open var priceAmountMicros: Number,
  /**
   * 货币代码
   */
  @JsonNotNull
  open var priceCurrencyCode: String,
  /**
   * 订阅的 offerToken（仅订阅产品有）
   */
  open var offerToken: String? = null,
  /**
   * 完整的订阅信息 offers（仅订阅产品有）
   */
  open var offers: UTSArray<SubscriptionOffer>? = null,
  /**
   * 原始产品详情对象
   */
  open var _raw: Any? = null
) : UTSObject()
