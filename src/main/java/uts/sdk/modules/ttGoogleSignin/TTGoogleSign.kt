/*
 * Contract for sign-in objects; both methods return nothing, so their results come back through
 * the options' callbacks.
 */
package uts.sdk.modules.ttGoogleSignin

public interface TTGoogleSign {

	fun login(options: TTGoogleLoginOptions)

	fun logout(options: TTGoogleLogoutOptions)

}
