/*
 * Handles Google sign-in through two paths: Credential Manager (login and logout) and the legacy
 * GoogleSignIn client. Both paths report to callback option objects. Credential Manager work runs
 * as coroutines on one shared IO scope, so its callbacks fire off the main thread. A login result
 * is built either from the ID token's decoded payload or from the legacy account's fields. For
 * legacy sign-in, the caller launches the intent from getLegacySignInIntent and passes the
 * returned intent to handleLegacySignInResult.
 */
package uts.sdk.modules.ttGoogleSignin

import android.content.Intent
import android.util.Base64

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TTGoogleSigninImpl {

    /**
     * Shared by requestLogin and requestLogout, so their suspend calls run on IO threads rather
     * than the caller's thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // ====== Credential Manager (新版) ======
    fun requestLogout(
        credentialManager: CredentialManager,
        options: CallKotlinLogOutOptions
    ) {
        val clearRequest = ClearCredentialStateRequest()
        coroutineScope.launch {
            try {
                credentialManager.clearCredentialState(clearRequest)
                options.complete(null)
            } catch (e: Exception) {
                options.complete(e)
            }
        }
    }

    fun requestLogin(
        credentialManager: CredentialManager,
        request: GetCredentialRequest,
        options: CallKotlinLoginOptions
    ) {
        coroutineScope.launch {
            var result: GetCredentialResponse
            try {
                // The !! throws if no activity is set; because it sits inside the try, that error
                // reaches options.fail like any getCredential failure.
                result = credentialManager.getCredential(UTSAndroid.uniActivity!!, request)
            } catch (e: Exception) {
                options.fail(e)
                // Leaving here keeps the second block from reading an unassigned result.
                return@launch
            }
            try {
                // Parse problems come back as null rather than exceptions, so non-Google
                // credentials and bad tokens both end in fail(null).
                val user = handleSignIn(result)
                if (user == null) {
                    // 凭据不是 Google ID 令牌或令牌无法解析时为 null
                    options.fail(null)
                } else {
                    options.success(user)
                }
            } catch (e: Exception) {
                options.fail(e)
            }
        }
    }

    fun handleFailure(e: Exception) {
        console.log(e)
    }

    fun handleSignIn(result: GetCredentialResponse): TTGoogleLoginSuccess? {
        val credential = result.credential
        return when (credential) {
            is GoogleIdTokenCredential -> {
                getUserFromToken(credential.idToken)
            }
            else -> {
                null
            }
        }
    }

    fun getUserFromToken(idToken: String): TTGoogleLoginSuccess? {
        // A token must split into exactly three dot-separated parts, and only the middle part is
        // decoded. For example, "a.b.c" gives three parts, while a token with a missing segment
        // gives two and yields null.
        val parts = idToken.split(".")
        if (parts.size != 3) return null
        return try {
            // The payload is URL-safe Base64, so the URL_SAFE flag is needed; any decode or JSON
            // error is caught below and yields null.
            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE))
            val obj = JSONObject(payload)
            TTGoogleLoginSuccess(
                idToken,
                null,
                obj.optString("sub"),
                obj.optString("name"),
                obj.optString("picture"),
                obj.optString("email")
            )
        } catch (e: Exception) {
            null
        }
    }

    // ====== Legacy GoogleSignIn (旧版) ======
    fun getLegacySignInIntent(googleSignInClient: GoogleSignInClient): Intent {
        return googleSignInClient.getSignInIntent()
    }

    fun handleLegacySignInResult(
        data: Intent?,
        resultCode: Int,
        options: CallKotlinLoginOptions
    ) {
        // With no result intent there is nothing to parse, so failure is reported without an error
        // object.
        if (data == null) {
            options.fail(null)
            return
        }
        try {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            // getResult rethrows a failed task's error as ApiException, which is handled by the
            // status-code branch below.
            val account = task.getResult(ApiException::class.java)!!
            val success = handleLegacySignIn(account)
            options.success(success)
        } catch (e: ApiException) {
            // 16: 用户取消登录，不返回错误
            when (e.statusCode) {
                // Status 16 gets a null error. Codes 4 and all others pass the exception through,
                // so their handling is the same.
                16 -> options.fail(null)
                4 -> options.fail(e)
                else -> options.fail(e)
            }
        } catch (e: Exception) {
            options.fail(e)
        }
    }

    private fun handleLegacySignIn(account: GoogleSignInAccount): TTGoogleLoginSuccess {
        // A missing ID token becomes an empty string, and the photo Uri is turned into a string
        // when present.
        return TTGoogleLoginSuccess(
            account.getIdToken() ?: "",
            null,
            account.getId(),
            account.getDisplayName(),
            account.getPhotoUrl()?.toString(),
            account.getEmail()
        )
    }

    fun requestLegacyLogout(
        googleSignInClient: GoogleSignInClient,
        options: CallKotlinLogOutOptions
    ) {
        // signOut completes asynchronously, so the result reaches options only through this
        // listener: null on success, the task's exception otherwise.
        googleSignInClient.signOut()
            .addOnCompleteListener{ task ->
                if (task.isSuccessful) {
                    options.complete(null)
                } else {
                    options.complete(task.exception)
                }
            }
    }
}
