/*
 * Carries a consume request: the required purchase token plus optional success, fail and complete
 * callbacks.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Success receives a String result and fail a UniError.
 */
open class ConsumeOptions (
  @JsonNotNull
  /**
   * 购买标识
   */
  open var purchaseToken: String,
  /**
   * 成功回调
   */
  open var success: ((result: String) -> Unit)? = null,
  /**
   * 失败回调
   */
  open var fail: ((error: UniError) -> Unit)? = null,
  /**
   * 完成回调
   */
  open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
