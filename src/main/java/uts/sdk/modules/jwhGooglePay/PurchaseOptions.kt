package uts.sdk.modules.jwhGooglePay

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Only productId and productType are required; success receives a PurchaseResult, and
 * oldPurchaseToken and replacementMode are used for subscription upgrades or downgrades.
 */
open class PurchaseOptions (
  @JsonNotNull
  /**
   * 产品 ID
   */
  open var productId: String,
  @JsonNotNull
  /**
   * 产品类型
   */
  open var productType: String,
  /**
   * 订阅的 offerToken（仅订阅产品需要）
   */
  open var offerToken: String? = null,
  /**
   * 旧购买令牌（用于订阅升级/降级）
   */
  open var oldPurchaseToken: String? = null,
  /**
   * 替换模式
   */
  open var replacementMode: Number? = null,
  /**
   * 混淆账户 ID
   */
  open var obfuscatedAccountId: String? = null,
  /**
   * 混淆配置文件 ID
   */
  open var obfuscatedProfileId: String? = null,
  /**
   * 成功回调
   */
  open var success: ((result: PurchaseResult) -> Unit)? = null,
  /**
   * 失败回调
   */
  open var fail: ((error: UniError) -> Unit)? = null,
  /**
   * 完成回调
   */
  open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
