package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * What a successful login hands to the page: the ID token and the account's profile. Both login
 * paths leave serverAuthCode null.
 */
open class TTGoogleLoginSuccess (
  @JsonNotNull
  var idToken: String,
  var serverAuthCode: String? = null,
  var id: String? = null,
  var displayName: String? = null,
  var photoUrl: String? = null,
  var email: String? = null,
): UTSObject()
