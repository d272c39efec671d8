/*
 * Holds one completion callback that receives an exception or null.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.UTSObject

open class CallKotlinLogOutOptions (
  var complete: ((err: Exception?) -> Unit),
): UTSObject()
