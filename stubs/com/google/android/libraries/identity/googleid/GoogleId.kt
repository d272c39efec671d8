// Stand-in for the Google ID library, which no registry serves: the option that asks Credential
// Manager for a Google ID token, and the credential that carries it.
package com.google.android.libraries.identity.googleid

import androidx.credentials.Credential
import androidx.credentials.CredentialOption

class GetGoogleIdOption(val serverClientId: String, val nonce: String?) : CredentialOption() {
    class Builder {
        private var serverClientId = ""
        private var nonce: String? = null
        fun setServerClientId(id: String) = apply { serverClientId = id }
        fun setFilterByAuthorizedAccounts(filter: Boolean) = this
        fun setAutoSelectEnabled(enabled: Boolean) = this
        fun setNonce(value: String) = apply { nonce = value }
        fun build() = GetGoogleIdOption(serverClientId, nonce)
    }
}

class GoogleIdTokenCredential(val idToken: String) : Credential()
