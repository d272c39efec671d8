/*
 * Bundles a login success callback with a failure callback that takes a nullable exception.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.UTSObject

open class CallKotlinLoginOptions (
  var success: ((res: TTGoogleLoginSuccess) -> Unit),
  var fail: ((err: Exception?) -> Unit),
): UTSObject()
