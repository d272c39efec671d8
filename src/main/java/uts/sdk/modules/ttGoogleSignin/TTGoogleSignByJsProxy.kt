/*
 * Adapts a sign-in object for JavaScript. Each call copies the JSON fields into typed options and
 * wraps every bridge callback in a lambda that forwards the value. A callback left null is skipped
 * without error.
 */
package uts.sdk.modules.ttGoogleSignin

internal open class TTGoogleSignByJsProxy {
lateinit var __instance: TTGoogleSign
constructor(ins: TTGoogleSign) {
    this.__instance = ins
}
/**
 * serverClientId is read directly, so if it was never set, the read throws before login runs.
 */
fun loginByJs (options: TTGoogleLoginOptionsJSONObject) {
    __instance.login(TTGoogleLoginOptions(
        serverClientId=options.serverClientId,
        useLegacyLogin=options.useLegacyLogin,
        success={ success -> options.success?.invoke(success) },
        fail={ fail -> options.fail?.invoke(fail) },
        complete={ _r_ -> options.complete?.invoke(_r_) }
    ));
}
/**
 * Follows the same steps as login but has no required field, so nothing here can throw from an
 * unset value.
 */
fun logoutByJs (options: TTGoogleLogoutOptionsJSONObject) {
    __instance.logout(TTGoogleLogoutOptions(
        useLegacyLogout=options.useLegacyLogout,
        success={ success -> options.success?.invoke(success) },
        fail={ fail -> options.fail?.invoke(fail) },
        complete={ _r_ -> options.complete?.invoke(_r_) }
    ));
}
}
