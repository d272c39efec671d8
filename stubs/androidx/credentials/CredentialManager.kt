// Stand-in for androidx Credential Manager, which no registry serves: it answers from the device's
// Google account that the Google Play services sign-in stand-in holds.
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

open class Credential

open class CredentialOption

class GetCredentialRequest(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()
        fun addCredentialOption(option: CredentialOption) = apply { options.add(option) }
        fun build() = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)

class ClearCredentialStateRequest

class CredentialManager private constructor() {
    /** The device's Google account as an ID token for the asking server; none on the device: NoCredentialException. */
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        val account = GoogleSignIn.deviceAccount
        if (option == null || account == null) throw NoCredentialException()
        val signedIn = GoogleSignIn.signIn(account, option.serverClientId, option.nonce)
        return GetCredentialResponse(GoogleIdTokenCredential(signedIn.getIdToken()!!))
    }

    suspend fun clearCredentialState(request: ClearCredentialStateRequest) {
        GoogleSignIn.signedInAccount = null
    }

    companion object {
        fun create(context: Context) = CredentialManager()
    }
}
