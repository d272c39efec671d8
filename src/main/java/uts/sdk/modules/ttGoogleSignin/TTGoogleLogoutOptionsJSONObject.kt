/*
 * Mirrors the logout options as a JSON object from JavaScript, and the proxy turns each callback
 * field into a typed lambda.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("USELESS_CAST")
open class TTGoogleLogoutOptionsJSONObject
: UTSJSONObject() {
    open var useLegacyLogout: Boolean? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
