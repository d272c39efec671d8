/*
 * Marks login errors as uni errors and adds no members.
 */
package uts.sdk.modules.ttGoogleSignin

import io.dcloud.uniapp.IUniError

interface TTGoogleLoginFail : IUniError {
    
}
