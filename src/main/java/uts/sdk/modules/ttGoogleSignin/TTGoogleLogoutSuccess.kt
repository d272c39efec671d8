/*
 * Empty result object that is handed to logout success callbacks.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uts.UTSObject

open class TTGoogleLogoutSuccess (
): UTSObject()
