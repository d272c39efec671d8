/*
 * Callbacks for an init request: success takes no argument, fail gets a UniError and complete gets
 * any result, all null by default.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

open class InitOptions (
  /**
   * 成功回调
   */
  open var success: (() -> Unit)? = null,
  /**
   * 失败回调
   */
  open var fail: ((error: UniError) -> Unit)? = null,
  /**
   * 完成回调
   */
  open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()
