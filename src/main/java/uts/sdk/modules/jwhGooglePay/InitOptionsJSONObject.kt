/*
 * UTSJSONObject form of InitOptions, holding the three callbacks as nullable UTSCallback values.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class InitOptionsJSONObject : UTSJSONObject() {
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
