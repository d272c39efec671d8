/*
 * UTSJSONObject form of the destroy options, holding three optional callbacks that all default to
 * null.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class DestroyOptionsJSONObject : UTSJSONObject() {
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
