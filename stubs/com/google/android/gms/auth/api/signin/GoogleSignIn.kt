// Stand-in for Google Play services sign-in, which no registry serves. It holds the device's Google
// account (none until addAccount, as a user adds one on the phone) and the signed-in state, and
// stands in for the sign-in screen (signInResult). ID tokens are unsigned JWTs built from the account.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import org.json.JSONObject
import java.util.Base64

class GoogleSignInAccount(
    private val id: String, private val displayName: String, private val email: String,
    private val photoUrl: Uri?, private val idToken: String?
) {
    fun getId(): String = id
    fun getDisplayName(): String = displayName
    fun getEmail(): String = email
    fun getPhotoUrl(): Uri? = photoUrl
    fun getIdToken(): String? = idToken
}

class GoogleSignInOptions(val serverClientId: String?) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        fun requestIdToken(id: String) = apply { serverClientId = id }
        fun requestEmail() = this
        fun requestProfile() = this
        fun build() = GoogleSignInOptions(serverClientId)
    }
    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null)
    }
}

class GoogleSignInClient(private val options: GoogleSignInOptions) {
    fun getSignInIntent(): Intent = Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.serverClientId)

    fun signOut(): Task<Void?> {
        GoogleSignIn.signedInAccount = null
        return Task.done(null)
    }
}

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_CLIENT_ID = "serverClientId"
    private const val EXTRA_STATUS = "status"
    private const val CANCELED = 16

    /** The Google account on the device; a test may take it away again. */
    @Volatile var deviceAccount: GoogleSignInAccount? = null
    @Volatile var signedInAccount: GoogleSignInAccount? = null

    /** The user adds a Google account to the device. */
    fun addAccount(id: String, displayName: String, email: String, photoUrl: String) {
        deviceAccount = GoogleSignInAccount(id, displayName, email, Uri.parse(photoUrl), null)
    }

    /** Signs the account in for the server client id, with an ID token for it. */
    fun signIn(account: GoogleSignInAccount, audience: String?, nonce: String?): GoogleSignInAccount {
        val payload = JSONObject().put("aud", audience).put("nonce", nonce).put("sub", account.getId())
            .put("name", account.getDisplayName()).put("picture", account.getPhotoUrl()?.toString()).put("email", account.getEmail())
        val token = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload.toString()) + "."
        val signedIn = GoogleSignInAccount(account.getId(), account.getDisplayName(), account.getEmail(), account.getPhotoUrl(), token)
        signedInAccount = signedIn
        return signedIn
    }

    private fun encode(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())

    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    /** The sign-in screen's answer to its Intent: the device's account where the user picked it, else cancelled. */
    fun signInResult(signInIntent: Intent, resultCode: Int): Intent =
        Intent(signInIntent).putExtra(EXTRA_STATUS, if (resultCode == Activity.RESULT_OK && deviceAccount != null) 0 else CANCELED)

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val status = data?.getIntExtra(EXTRA_STATUS, CANCELED) ?: CANCELED
        val account = deviceAccount
        if (status != 0 || account == null) return Task.failed(ApiException(status))
        return Task.done(signIn(account, data!!.getStringExtra(EXTRA_CLIENT_ID), null))
    }
}
