/*
 * Has the same fields as ConsumeOptions, but as a UTSJSONObject with each callback typed as
 * UTSCallback.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ConsumeOptionsJSONObject : UTSJSONObject() {
    open lateinit var purchaseToken: String
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
