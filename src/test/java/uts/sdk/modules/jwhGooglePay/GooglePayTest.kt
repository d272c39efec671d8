/*
 * Checks the billing module's page functions under Robolectric. Before each test, an activity is
 * set and initBilling connects; after each test, the client is destroyed. Callbacks are recorded
 * by name with their first argument, and assertions read the latest call of a name, so later calls
 * hide earlier ones. The tests expect 9000001 without a context, 9000002 without a connection and
 * 9000004 without cached details.
 */
package uts.sdk.modules.jwhGooglePay

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GooglePayTest {
    /** Each callback a page got: its name, and what it was given. */
    private val calls = mutableListOf<Pair<String, Any?>>()

    private fun page(name: String) = UTSCallback { args -> calls.add(name to args.firstOrNull()) }

    /**
     * Throws if that callback never ran, which fails the test at that point.
     */
    private fun received(name: String): Any? = calls.last { it.first == name }.second

    private fun failCode(): Number = (received("fail") as UniError).errCode

    @Before
    fun connect() {
        // Set before init, since init without an activity fails, as the first test shows.
        UTSAndroid.uniActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        init()
    }

    @After
    fun destroy() = destroyBillingByJs(DestroyOptionsJSONObject())

    private fun init() = initBillingByJs(InitOptionsJSONObject().apply { success = page("success"); fail = page("fail"); complete = page("complete") })

    private fun query(type: String, vararg ids: String) = queryProductsByJs(QueryProductsOptionsJSONObject().apply {
        productIds = _uA(*ids); productType = type; success = page("products"); fail = page("fail")
    })

    private fun launch(id: String, type: String) = launchPurchaseByJs(PurchaseOptionsJSONObject().apply {
        productId = id; productType = type; success = page("purchased"); fail = page("fail"); complete = page("complete")
    })

    /**
     * Runs the main-looper messages, which is where purchase results arrive.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idle()

    private fun owned(type: String): UTSArray<*> {
        queryPurchasesByJs(QueryPurchasesOptionsJSONObject().apply { productType = type; success = page("owned") })
        // The owned list is read right after the call, so queryPurchases must answer before
        // returning.
        return received("owned") as UTSArray<*>
    }

    private fun consume(token: String) = consumePurchaseByJs(ConsumeOptionsJSONObject().apply { purchaseToken = token; success = page("consumed"); fail = page("fail") })

    private fun acknowledge(token: String) = acknowledgePurchaseByJs(ConsumeOptionsJSONObject().apply { purchaseToken = token; success = page("acknowledged"); fail = page("fail") })

    @Test
    fun initConnectsOnceAndNeedsAContext() {
        // Setup's init already called success, then complete, with connected set to true.
        assertEquals(listOf("success", "complete"), calls.map { it.first })
        assertEquals(true, (received("complete") as UTSJSONObject)["connected"])
        retryCount = 2
        init()
        // A second init on a connected client leaves the retry counter untouched and reports
        // success and complete again.
        assertEquals(2, retryCount)
        assertEquals(listOf("success", "complete", "success", "complete"), calls.map { it.first })

        destroy()
        UTSAndroid.uniActivity = null
        init()
        // Once destroyed and with no activity, init fails with 9000001.
        assertEquals(9000001, failCode())
        assertEquals("获取 Context 失败", (received("fail") as UniError).errMsg)
    }

    @Test
    fun queryProductsMapsTheStoresDetails() {
        query("inapp", "coins_100", "vip_monthly")
        // Only coins_100 comes back for inapp, even though vip_monthly was asked for too.
        val coins = (received("products") as UTSArray<*>).single() as ProductDetails
        // Micros are the price times one million, so $0.99 is 990000.
        assertEquals(listOf("coins_100", "$0.99", 990000L, "USD"), listOf(coins.productId, coins.price, coins.priceAmountMicros, coins.priceCurrencyCode))

        query("subs", "vip_monthly")
        val vip = (received("products") as UTSArray<*>).single() as ProductDetails
        val offer = vip.offers!!.single()
        assertEquals(listOf("$0.99", "$4.99"), offer.pricingPhases.map { it.formattedPrice })
        // With no offerToken given, the product's token and price come from its single offer's
        // first phase.
        assertEquals(listOf(offer.offerToken, "$0.99", 990000L), listOf(vip.offerToken, vip.price, vip.priceAmountMicros))

        destroy()
        query("inapp", "coins_100")
        // After destroy, queries fail with 9000002.
        assertEquals(9000002, failCode())
    }

    @Test
    fun unpaidPurchaseFailsAsCanceled() {
        query("inapp", "coins_100")
        launch("coins_100", "inapp")
        settle()
        // Without completeNextPurchase, the flow ends as Play Billing's USER_CANCELED, code 1, and
        // nothing is owned.
        assertEquals(1, failCode())
        assertEquals("用户取消支付", (received("fail") as UniError).errMsg)
        assertEquals(0, owned("inapp").size)
    }

    @Test
    fun paidPurchaseIsOwnedUntilConsumed() {
        query("inapp", "coins_100")
        BillingClient.completeNextPurchase()
        launch("coins_100", "inapp")
        settle()
        val purchase = received("purchased") as PurchaseResult
        // purchaseState 1 is Play Billing's PURCHASED. The purchase stays unacknowledged until
        // acknowledge runs.
        assertEquals(listOf("coins_100", 1, 1, false), listOf(purchase.productId, purchase.purchaseState, purchase.quantity, purchase.acknowledged))
        assertEquals(purchase.purchaseToken, (owned("inapp").single() as PurchaseResult).purchaseToken)

        launch("coins_100", "inapp")
        settle()
        // Buying an owned in-app product again fails with ITEM_ALREADY_OWNED, code 7.
        assertEquals(7, failCode())

        acknowledge(purchase.purchaseToken)
        // Both acknowledge and consume hand the token back to success. Consuming removes the
        // purchase from the owned list.
        assertEquals(purchase.purchaseToken, received("acknowledged"))
        assertTrue((owned("inapp").single() as PurchaseResult).acknowledged)
        consume(purchase.purchaseToken)
        assertEquals(purchase.purchaseToken, received("consumed"))
        assertEquals(0, owned("inapp").size)
    }

    @Test
    fun unknownTokensGetTheStoresError() {
        consume("no-such-token")
        // Both calls fail with ITEM_NOT_OWNED, code 8, and no success callback runs.
        assertEquals(8, failCode())
        assertEquals("未拥有该商品：未拥有该商品", (received("fail") as UniError).errMsg)
        acknowledge("no-such-token")
        assertEquals(8, failCode())
        assertFalse(calls.any { it.first == "consumed" || it.first == "acknowledged" })
    }

    @Test
    fun launchNeedsCachedDetailsAndOnePurchaseAtATime() {
        launch("coins_100", "inapp")
        // No query has run yet, so no details are cached.
        assertEquals(9000004, failCode())

        query("inapp", "coins_100")
        launch("coins_100", "inapp")
        launch("coins_100", "inapp")
        // The first launch is still waiting for its result, so the second fails at once with 6.
        // The first ends with 1 only when the looper runs.
        assertEquals(6, failCode())
        assertEquals("上一笔购买尚未完成，请等待回调后再发起新购买", (received("fail") as UniError).errMsg)
        settle()
        assertEquals(1, failCode())

        // A destroyed client forgets the cache and the pending purchase.
        launch("coins_100", "inapp")
        val before = calls.size
        destroy()
        settle()
        // Destroying with a launch pending delivers no callback for that launch, even after
        // settling.
        assertEquals(before, calls.size)
        init()
        launch("coins_100", "inapp")
        // The new connection starts with no cached details, so the query must be repeated.
        assertEquals(9000004, failCode())
    }

    @Test
    fun subscriptionWithoutTokenTakesItsFirstOffer() {
        query("subs", "vip_monthly")
        launch("vip_monthly", "subs")
        settle()
        // The flow started (the user backed out), instead of failing for a missing offerToken.
        assertEquals(listOf(1), calls.filter { it.first == "fail" }.map { (it.second as UniError).errCode })
    }

    @Test
    fun reconnectsAtMostThreeTimesInARow() {
        billingClient!!.disconnect()
        // With no retries used, one disconnect reconnects, and the successful reconnect sets the
        // counter back to 0.
        assertEquals(BillingClient.ConnectionState.CONNECTED, billingClient!!.connectionState)
        assertEquals(0, retryCount)

        retryCount = MAX_RETRY
        billingClient!!.disconnect()
        // Once MAX_RETRY attempts are used, the client stays disconnected and the counter resets,
        // so later queries fail with 9000002.
        assertEquals(BillingClient.ConnectionState.DISCONNECTED, billingClient!!.connectionState)
        assertEquals(0, retryCount)
        query("inapp", "coins_100")
        assertEquals(9000002, failCode())
    }

    @Test
    fun errorMessagesFromCodesAndDebugMessages() {
        // A debug message the module recognises, surrounding spaces allowed, is replaced by its
        // translation after a full-width colon.
        assertEquals("服务不可用：Google Play 计费服务暂时不可用（可能是网络/服务异常）", buildBillingError(2, " Service Unavailable ").errMsg)
        assertEquals("计费服务不可用：此设备不可用 Google Play 计费服务（可能未安装/禁用 Play 商店或 Google Play 服务，或设备不支持）",
            buildBillingError(3, "Billing service unavailable on device.").errMsg)
        // An unrecognised message is kept, in full-width parentheses, after the code's own text.
        assertEquals("开发者错误（Invalid SKU）", buildBillingError(5, "Invalid SKU").errMsg)
        // An unlisted code with a message gets a different prefix from the generic text used when
        // the message is blank.
        assertEquals("支付失败（odd）", buildBillingError(42, "odd").errMsg)
        // A blank message leaves the code's own text, or the generic one for an unlisted code.
        assertEquals("网络错误", buildBillingError(12, "  ").errMsg)
        assertEquals("未知支付错误", buildBillingError(42, "").errMsg)
        // Every error carries the same subject.
        assertEquals("jwh-GooglePay", buildBillingError(42, "").errSubject)
        assertEquals("", translateBillingDebugMessage("something else"))
    }
}
