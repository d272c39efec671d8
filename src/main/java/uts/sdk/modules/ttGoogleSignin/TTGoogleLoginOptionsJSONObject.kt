/*
 * Mirrors the login options as a JSON object from JavaScript and holds plain bridge callbacks,
 * which the proxy wraps.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("USELESS_CAST")
open class TTGoogleLoginOptionsJSONObject
: UTSJSONObject() {
    // Reading this before it is set throws, because it is lateinit.
    open lateinit var serverClientId: String
    open var useLegacyLogin: Boolean? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
