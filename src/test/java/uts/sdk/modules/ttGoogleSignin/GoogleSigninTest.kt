package uts.sdk.modules.ttGoogleSignin

import android.app.Activity
import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignIn
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GoogleSigninTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets a freshly started
     * activity, and finishing it in one test does not affect the others.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<Pair<String, Any?>>()
    private lateinit var proxy: TTGoogleSignByJsProxy

    @Before
    fun setUp() {
        UTSAndroid.uniActivity = activity
        GoogleSignIn.addAccount("1008", "Ann Lee", "ann@example.com", "https://example.com/ann.png")
        TTGoogleSignImpl.shared = TTGoogleSignImpl()
        proxy = UTSBridge.getJavaScriptClassInstance(getTTGoogleSignByJs()) as TTGoogleSignByJsProxy
    }

    /** Runs a call and waits for its complete callback, which may come from another thread. */
    private fun call(start: (UTSCallback, UTSCallback, UTSCallback) -> Unit) {
        calls.clear()
        val done = CountDownLatch(1)
        start(UTSCallback { calls.add("success" to it[0]) }, UTSCallback { calls.add("fail" to it[0]) },
            UTSCallback { done.countDown() })
        // Waits at most five seconds and does not fail on a timeout; a missing answer shows up
        // later, when user() or failCode() find no entry.
        done.await(5, TimeUnit.SECONDS)
    }

    private fun login(legacy: Boolean = false, then: () -> Unit = {}) = call { s, f, c ->
        proxy.loginByJs(TTGoogleLoginOptionsJSONObject().apply {
            serverClientId = "server-id"; useLegacyLogin = legacy; success = s; fail = f; complete = c
        })
        // Runs after loginByJs returns but before the wait, so a legacy login can be answered
        // while it is still waiting for its activity result.
        then()
    }

    private fun logout(legacy: Boolean) = call { s, f, c ->
        proxy.logoutByJs(TTGoogleLogoutOptionsJSONObject().apply { useLegacyLogout = legacy; success = s; fail = f; complete = c })
    }

    /** The legacy sign-in screen answers the Intent that login started for result 9001. */
    private fun answer(resultCode: Int) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(9001, started.requestCode)
        UTSAndroid.dispatchAppActivityResult(9001, resultCode, GoogleSignIn.signInResult(started.intent, resultCode))
    }

    /**
     * single throws unless exactly one entry matches, so a call that answered twice, or not at
     * all, fails here.
     */
    private fun user() = calls.single { it.first == "success" }.second as TTGoogleLoginSuccess

    private fun failCode() = (calls.single { it.first == "fail" }.second as UniError).errCode

    @Test
    fun credentialLoginGivesTheAccountFromItsToken() {
        login()
        val user = user()
        assertEquals(listOf("1008", "Ann Lee", "https://example.com/ann.png", "ann@example.com"), listOf(user.id, user.displayName, user.photoUrl, user.email))
        val payload = JSONObject(String(Base64.decode(user.idToken.split(".")[1], Base64.URL_SAFE)))
        assertEquals("server-id", payload.getString("aud"))
        assertEquals(43, payload.getString("nonce").length)
    }

    @Test
    fun loginFailsWithoutAnAccountOrAnActivity() {
        GoogleSignIn.deviceAccount = null
        login()
        assertEquals(104, failCode())

        // deviceAccount is still null here, so expecting 101 means a missing activity is reported
        // ahead of a missing account.
        UTSAndroid.uniActivity = null
        login()
        assertEquals(101, failCode())
        UTSAndroid.uniActivity = activity
        activity.finish()
        login()
        assertEquals(101, failCode())
    }

    @Test
    fun legacyLoginAnswersThroughTheActivityResult() {
        login(true) { answer(Activity.RESULT_OK) }
        assertEquals(listOf("1008", "ann@example.com"), listOf(user().id, user().email))
        assertEquals("server-id", JSONObject(String(Base64.decode(user().idToken.split(".")[1], Base64.URL_SAFE))).getString("aud"))

        login(true) { answer(Activity.RESULT_CANCELED) }
        assertEquals(106, failCode())
    }

    @Test
    fun credentialLogoutClearsTheState() {
        login()
        assertNotNull(GoogleSignIn.signedInAccount)
        logout(false)
        assertEquals("success", calls.single().first)
        assertNull(GoogleSignIn.signedInAccount)
    }

    @Test
    fun legacyLogoutSignsOutOnlyAClientItMade() {
        login()
        logout(true)
        assertEquals("success", calls.single().first)
        // After a credential login, legacy logout reports success but leaves the signed-in account
        // in place; only after a legacy login does it clear it.
        assertNotNull(GoogleSignIn.signedInAccount)

        login(true) { answer(Activity.RESULT_OK) }
        logout(true)
        assertEquals("success", calls.single().first)
        assertNull(GoogleSignIn.signedInAccount)
    }

    @Test
    fun errorTextAndTokenRules() {
        // Code 106 takes its own fixed text and drops the message it was given; code 500 keeps its
        // message, and a logout failure with no message has empty text.
        assertEquals("用户取消登录", TTGoogleLoginFailImpl(106, "ignored").errMsg)
        assertEquals("custom", TTGoogleLoginFailImpl(500, "custom").errMsg)
        assertEquals("", TTGoogleLogoutFailImpl(500).errMsg)
        assertEquals("tt-google-signin", TTGoogleLogoutFailImpl(999).errSubject)

        // A token with only two parts gives no user.
        assertNull(TTGoogleSigninImpl.getUserFromToken("header.payload"))
        assertNull(TTGoogleSigninImpl.getUserFromToken("a.bm90IGpzb24.c"))
    }
}
