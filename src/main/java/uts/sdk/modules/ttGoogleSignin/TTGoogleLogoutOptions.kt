/*
 * Carries a logout request: an optional legacy-flow flag plus optional success, fail and complete
 * callbacks.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.UTSObject

open class TTGoogleLogoutOptions (
  var useLegacyLogout: Boolean? = null,
  var success: ((res: TTGoogleLogoutSuccess) -> Unit)? = null,
  var fail: ((err: TTGoogleLogoutFail) -> Unit)? = null,
  var complete: ((res: Any) -> Unit)? = null,
): UTSObject()
