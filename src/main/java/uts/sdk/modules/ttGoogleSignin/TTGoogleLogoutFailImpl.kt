/*
 * Builds a logout error the same way as the login one: table text for a listed code such as 202,
 * otherwise errMsg, otherwise an empty string.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uniapp.SourceError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSError

internal open class TTGoogleLogoutFailImpl (
  errCode: Number,
  errMsg: String? = null,
  cause: SourceError? = null,
): UniError(), TTGoogleLogoutFail {
init{
				val errPlatformMsg = TTGoogleSigninErrors.get(errCode)
				this.errSubject = UniErrorSubject
				this.errCode = errCode
				this.errMsg = errPlatformMsg ?: errMsg ?: ""
				cause?.let { this.cause = it as UTSError }
			}
}
