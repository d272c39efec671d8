/*
 * Signs the user in and out with Google from the uni-app host activity, and reports every outcome
 * through the caller's success, fail and complete callbacks. login first checks that the host
 * activity is alive. It then takes one of two paths: the Credential Manager path, which requests a
 * Google ID token with a fresh nonce, or the legacy GoogleSignIn path, which launches a sign-in
 * intent and waits for the activity result. Both paths hand the request to TTGoogleSigninImpl and
 * map its outcomes to TTGoogleLoginFailImpl codes. Pending options live in fields, so a second
 * call before the first finishes replaces the options the first result is delivered to.
 */
package uts.sdk.modules.ttGoogleSignin

import android.content.Intent
import android.util.Base64

import java.security.SecureRandom

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.libraries.identity.googleid.GetGoogleIdOption

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

internal class TTGoogleSignImpl : TTGoogleSign {

	companion object {
		/**
		 * Callers share one instance, so they share its pending login and logout state.
		 */
		var shared: TTGoogleSignImpl = TTGoogleSignImpl()
	}

	/**
	 * Callbacks read this field rather than their parameter, and null it after complete, so a
	 * later duplicate result invokes nothing.
	 */
	private var loginOptions: TTGoogleLoginOptions? = null
	private var logoutOptions: TTGoogleLogoutOptions? = null

	/**
	 * Only the legacy login path sets this, and legacy logout reuses it; it stays null until a
	 * legacy login runs on this instance.
	 */
	private var googleSignInClient: GoogleSignInClient? = null

	override fun login(options: TTGoogleLoginOptions) {
		loginOptions = options
		// Both paths need a live activity to build their client or start the intent, so this fails
		// at once with 101 and calls fail and then complete.
		if (UTSAndroid.uniActivity == null || UTSAndroid.uniActivity!!.isFinishing) {
			val fail = TTGoogleLoginFailImpl(101)
			options.fail?.invoke(fail)
			options.complete?.invoke(fail)
			loginOptions = null
			return
		}

		// Only an explicit true selects the legacy flow; false and null both go to Credential
		// Manager.
		if (options.useLegacyLogin == true) {
			loginWithLegacyGoogleSignIn(options)
			return
		}

		loginWithCredentialManager(options)
	}

	private fun loginWithCredentialManager(options: TTGoogleLoginOptions) {
		val credentialManager = CredentialManager.create(UTSAndroid.uniActivity!!)
		// Offers every Google account rather than only ones already authorized, and enables
		// auto-select.
		val googleIdOption = GetGoogleIdOption.Builder()
			.setServerClientId(options.serverClientId)
			.setFilterByAuthorizedAccounts(false)
			.setAutoSelectEnabled(true)
			// nonce string to use when generating a Google ID token
			.setNonce(generateNonce())
			.build()

		val request = GetCredentialRequest.Builder()
			.addCredentialOption(googleIdOption)
			.build()

		TTGoogleSigninImpl.requestLogin(credentialManager, request, CallKotlinLoginOptions(fun(success: TTGoogleLoginSuccess?) {
			// A null success result is reported as failure 108.
			if (success == null) {
				val fail = TTGoogleLoginFailImpl(108)
				loginOptions?.fail?.invoke(fail)
				loginOptions?.complete?.invoke(fail)
				loginOptions = null
				return
			}
			loginOptions?.success?.invoke(success)
			loginOptions?.complete?.invoke(success)
			loginOptions = null
		}, fun(error: Exception?) {
			console.log(error)

			if (error == null) {
				val fail = TTGoogleLoginFailImpl(103)
				loginOptions?.fail?.invoke(fail)
				loginOptions?.complete?.invoke(fail)
				loginOptions = null
				return
			}

			val fail: TTGoogleLoginFailImpl;
			// Errors are matched by exact class name, so any subclass falls to 999. No credential
			// gives 104, a provider configuration error gives 105 and cancellation gives 106; a
			// null error was already mapped to 103.
			if (error::class.java.name == "androidx.credentials.exceptions.NoCredentialException") {
				fail = TTGoogleLoginFailImpl(104)
			} else if (error::class.java.name == "androidx.credentials.exceptions.GetCredentialProviderConfigurationException") {
				fail = TTGoogleLoginFailImpl(105)
			} else if (error::class.java.name == "androidx.credentials.exceptions.GetCredentialCancellationException") {
				fail = TTGoogleLoginFailImpl(106)
			} else {
				fail = TTGoogleLoginFailImpl(999)
			}
			
			loginOptions?.fail?.invoke(fail)
			loginOptions?.complete?.invoke(fail)
			loginOptions = null
		}))
	}
	
	/**
	 * Encodes 32 random bytes as URL-safe Base64 with no padding or line breaks, which gives 43
	 * characters (256 bits at 6 bits each).
	 */
	private fun generateNonce(): String {
		val bytes = ByteArray(32)
		SecureRandom().nextBytes(bytes)
		return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
	}

	private fun loginWithLegacyGoogleSignIn(options: TTGoogleLoginOptions) {
		val mActivity = UTSAndroid.uniActivity!!
		
		val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestIdToken(options.serverClientId)
			.requestEmail()
			.requestProfile()
			.build()

		// 创建Google登录客户端
		googleSignInClient = GoogleSignIn.getClient(mActivity, googleSignInOptions)
		
		// 通过Intent启动登录流程
		val signInIntent = TTGoogleSigninImpl.getLegacySignInIntent(googleSignInClient!!)
		
		// 移除之前注册的Activity结果回调
		if (TTGoogleOnAppActivityResultFunction != null) UTSAndroid.offAppActivityResult(TTGoogleOnAppActivityResultFunction!!)
		
		val callback = CallKotlinLoginOptions(fun(success: TTGoogleLoginSuccess?) {
			if (success == null) {
				val fail = TTGoogleLoginFailImpl(108)
				loginOptions?.fail?.invoke(fail)
				loginOptions?.complete?.invoke(fail)
				loginOptions = null
				return
			}
			loginOptions?.success?.invoke(success)
			loginOptions?.complete?.invoke(success)
			loginOptions = null
		}, fun(error: Exception?) {
			// The legacy path distinguishes less: a null error becomes 106 and any exception
			// becomes 999.
			console.log(error)
			val fail: TTGoogleLoginFailImpl
			if (error == null) {
				fail = TTGoogleLoginFailImpl(106)
			} else {
				fail = TTGoogleLoginFailImpl(999)
			}
			loginOptions?.fail?.invoke(fail)
			loginOptions?.complete?.invoke(fail)
			loginOptions = null
		});
		
		// Any earlier handler is removed first, so one listener is active. It reacts only to 9001,
		// the request code used below, and unregisters itself after handling.
		TTGoogleOnAppActivityResultFunction = (fun(requestCode: Int, resultCode: Int, data: Intent?) {
			if (requestCode == 9001) {
				// 处理登录结果
				TTGoogleSigninImpl.handleLegacySignInResult(data, resultCode, callback)
				
				// 移除回调监听
				if (TTGoogleOnAppActivityResultFunction != null) {
					UTSAndroid.offAppActivityResult(TTGoogleOnAppActivityResultFunction!!)
					TTGoogleOnAppActivityResultFunction = null
				}
			}
		})
		
		// 监听Activity结果回调
		UTSAndroid.onAppActivityResult(TTGoogleOnAppActivityResultFunction!!)
		
		// The listener is registered before this launch, so it is in place when the result
		// arrives.
		mActivity.startActivityForResult(signInIntent, 9001)
	}

	override fun logout(options: TTGoogleLogoutOptions) {
		logoutOptions = options
		// Only an explicit true selects legacy logout.
		if (options.useLegacyLogout == true) {
			// 使用传统GoogleSignIn API退出登录
			if (googleSignInClient != null) {
				TTGoogleSigninImpl.requestLegacyLogout(googleSignInClient!!, CallKotlinLogOutOptions(fun(error: Exception?) {
					if (error == null) {
						val success = TTGoogleLogoutSuccess()
						logoutOptions?.success?.invoke(success)
						logoutOptions?.complete?.invoke(success)
					} else {
						val fail = TTGoogleLogoutFailImpl(999)
						logoutOptions?.fail?.invoke(fail)
						logoutOptions?.complete?.invoke(fail)
					}
					logoutOptions = null
				}))
			} else {
				// With no stored client, no legacy sign-in ran through this instance, so success
				// is reported directly.
				val success = TTGoogleLogoutSuccess()
				logoutOptions?.success?.invoke(success)
				logoutOptions?.complete?.invoke(success)
				logoutOptions = null
			}
		} else {
			// 使用CredentialManager API退出登录
			val credentialManager = CredentialManager.create(UTSAndroid.uniActivity!!)
			// A null error counts as success and any exception as 999; logoutOptions is cleared
			// after complete.
			TTGoogleSigninImpl.requestLogout(credentialManager, CallKotlinLogOutOptions(fun(error: Exception?) {
				console.log("logout complete", error)
				if (error == null) {
					val success = TTGoogleLogoutSuccess()
					logoutOptions?.success?.invoke(success)
					logoutOptions?.complete?.invoke(success)
				} else {
					val fail = TTGoogleLogoutFailImpl(999)
					logoutOptions?.fail?.invoke(fail)
					logoutOptions?.complete?.invoke(fail)
				}
				logoutOptions = null
			}))
		}
	}

}
