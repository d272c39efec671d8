/*
 * Runs the billing and sign-in module functions in the order a page would call them, then plays
 * one haptic pattern, printing instead of asserting. Billing goes through init, product queries of
 * both types, an in-app purchase, a purchase list and destroy. Sign-in logs out only after the
 * login's complete callback has run. Answers posted to the main looper arrive only once that
 * looper is idled.
 */
import android.app.Activity
import android.os.Looper
import android.os.Vibrator
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.ralverix.haptic.player.GooglePlayer
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.jwhGooglePay.*
import uts.sdk.modules.ttGoogleSignin.*
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The runtime's part, run under Robolectric: a page's calls into the two modules, then the haptic
 * player on the application context. Each callback prints what it receives.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Builds a page callback that prints its name and all of its arguments. When a latch is given,
     * every call counts it down, which lets the sign-in steps wait for their complete callback.
     */
    private fun printing(name: String, done: CountDownLatch? = null) =
        UTSCallback { args -> println("$name: ${args.joinToString()}"); done?.countDown() }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Must be set before any billing call: GooglePayTest shows initBilling failing with
        // 9000001 when no activity is set.
        UTSAndroid.uniActivity = activity

        initBillingByJs(InitOptionsJSONObject().apply {
            success = printing("initBilling success"); fail = printing("initBilling fail"); complete = printing("initBilling complete")
        })
        // Products are queried before the launch because launchPurchase fails with 9000004 for a
        // product whose details were never fetched.
        for ((id, type) in listOf("coins_100" to "inapp", "vip_monthly" to "subs")) {
            queryProductsByJs(QueryProductsOptionsJSONObject().apply {
                productIds = _uA(id); productType = type
                success = printing("queryProducts($type) success"); fail = printing("queryProducts($type) fail")
            })
        }
        launchPurchaseByJs(PurchaseOptionsJSONObject().apply {
            productId = "coins_100"; productType = "inapp"
            success = printing("launchPurchase success"); fail = printing("launchPurchase fail"); complete = printing("launchPurchase complete")
        })
        // Runs the launch's posted result. With no completed purchase queued, GooglePayTest shows
        // it arriving as fail with code 1.
        shadowOf(Looper.getMainLooper()).idle()
        queryPurchasesByJs(QueryPurchasesOptionsJSONObject().apply {
            productType = "inapp"; success = printing("queryPurchases success"); fail = printing("queryPurchases fail")
        })
        destroyBillingByJs(DestroyOptionsJSONObject().apply {
            success = printing("destroyBilling success"); complete = printing("destroyBilling complete")
        })

        GoogleSignIn.addAccount("1008", "Example User", "user@example.com", "https://example.com/user.png")
        val proxy = UTSBridge.getJavaScriptClassInstance(getTTGoogleSignByJs()) as TTGoogleSignByJsProxy
        val loggedIn = CountDownLatch(1)
        proxy.loginByJs(TTGoogleLoginOptionsJSONObject().apply {
            serverClientId = "example-server-client-id"
            success = printing("login success"); fail = printing("login fail"); complete = printing("login complete", loggedIn)
        })
        // The wait is capped at 10 s and its result is ignored, so a login that never completes
        // only delays the logout.
        loggedIn.await(10, TimeUnit.SECONDS)
        val loggedOut = CountDownLatch(1)
        proxy.logoutByJs(TTGoogleLogoutOptionsJSONObject().apply {
            success = printing("logout success"); fail = printing("logout fail"); complete = printing("logout complete", loggedOut)
        })
        loggedOut.await(10, TimeUnit.SECONDS)

        val player = GooglePlayer(activity.applicationContext)
        // The arguments after the text are loop 1, delay 0, amplitude 255 and frequency 50. With a
        // 48 ms transient, the timings are 0, 48, then 72 off until 120, then 200, as in
        // GooglePlayerTest.
        player.playPattern("""{"Metadata": {"Version": 1}, "Pattern": [
            {"Event": {"Type": "transient", "RelativeTime": 0, "Parameters": {"Intensity": 80, "Frequency": 50}}},
            {"Event": {"Type": "continuous", "RelativeTime": 120, "Duration": 200, "Parameters": {"Intensity": 50, "Frequency": 30}}}]}""",
            1, 0, 255, 50)
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        // Playback runs off the test thread, so this polls up to 100 times at 50 ms for the shadow
        // to record a waveform. If nothing arrives, the print shows null.
        for (i in 0 until 100) if (vibrator.pattern == null) Thread.sleep(50)
        println("vibrator received waveform: timings ${vibrator.pattern?.joinToString()}, repeat ${vibrator.repeat}")
        player.stop()
    }
}
