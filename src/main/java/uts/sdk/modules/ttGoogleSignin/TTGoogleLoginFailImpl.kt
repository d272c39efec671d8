/*
 * Builds a login error tagged with the module's error subject.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uniapp.SourceError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSError

internal open class TTGoogleLoginFailImpl (
  errCode: Number,
  errMsg: String? = null,
  cause: SourceError? = null,
): UniError(), TTGoogleLoginFail {
init{
				val errPlatformMsg = TTGoogleSigninErrors.get(errCode)
				this.errSubject = UniErrorSubject
				this.errCode = errCode
				// The table text for a listed code wins, so 106 gets its table message. An
				// unlisted code such as 500 keeps errMsg, or an empty string when errMsg is null.
				this.errMsg = errPlatformMsg ?: errMsg ?: ""
				cause?.let { this.cause = it as UTSError }
			}
}
