/*
 * Holds module-wide state and entry points: an optional activity-result hook, a code-to-message
 * error table that the fail types read, and a factory that wraps the sign-in object in a
 * JavaScript proxy.
 */
package uts.sdk.modules.ttGoogleSignin

import android.content.Intent
import io.dcloud.uts.Map
import io.dcloud.uts._uA
import io.dcloud.uts.UTSBridge

var TTGoogleOnAppActivityResultFunction: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

internal val UniErrorSubject = "tt-google-signin"
/**
 * Codes missing from this table fall back to the caller's own message.
 */
internal val TTGoogleSigninErrors: Map<Number, String> = Map(_uA(
    _uA(101, "系统环境错误，请检查应用状态"),
    _uA(108, "登录结果为空"),
    _uA(109, "用户信息为空"),
    _uA(110, "缺少ID Token"),
    _uA(103, "不支持的登录凭据类型"),
    _uA(104, "无法找到对应的凭据，可能是应用签名/包名不匹配或者与Google连接失败"),
    _uA(105, "登录组件缺失，请检查系统是否正确安装GMS（Android）或Google Sign-In SDK（iOS）"),
    _uA(106, "用户取消登录"),
    _uA(202, "用户未登录"),

    _uA(999, "其他未知错误")
))
val getTTGoogleSign: () -> TTGoogleSign = ({
	TTGoogleSignImpl.shared
})
/**
 * Each call builds and registers a new proxy and returns the handle that the bridge assigns to it.
 */
fun getTTGoogleSignByJs(): Int {
    val ins = getTTGoogleSign();
    val proxy = TTGoogleSignByJsProxy(ins);
    return UTSBridge.registerJavaScriptClassInstance(proxy);
}
