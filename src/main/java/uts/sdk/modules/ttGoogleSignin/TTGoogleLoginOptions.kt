/*
 * Carries a login request: a required server client id, an optional legacy-flow flag and three
 * optional result callbacks.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class TTGoogleLoginOptions (
  @JsonNotNull
  var serverClientId: String,
  var useLegacyLogin: Boolean? = null,
  var success: ((res: TTGoogleLoginSuccess) -> Unit)? = null,
  var fail: ((err: TTGoogleLoginFail) -> Unit)? = null,
  var complete: ((res: Any) -> Unit)? = null,
): UTSObject()
