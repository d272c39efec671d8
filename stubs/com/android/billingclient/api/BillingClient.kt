// Stand-in for the Google Play Billing Library, which no registry serves: a plain store on the
// device. It sells the products of catalogue.json, holds what was bought, and answers every purchase
// unpaid unless a test's own call (completeNextPurchase) told it to complete the next one.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.UUID

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val NETWORK_ERROR = 12
    }

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val CLOSED = 3
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(purchasesUpdatedListener: PurchasesUpdatedListener) = apply { listener = purchasesUpdatedListener }
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        /**
         * enablePendingPurchases does nothing, and build does not check that it was called,
         * whereas the library's build throws without it.
         */
        fun build() = BillingClient(context, listener!!)
    }

    /**
     * Only startConnection, endConnection and disconnect change this state; every other call
     * answers the same whatever it is, whereas the library answers SERVICE_DISCONNECTED when it is
     * not connected.
     */
    var connectionState = ConnectionState.DISCONNECTED
        private set
    private var stateListener: BillingClientStateListener? = null

    fun startConnection(listener: BillingClientStateListener) {
        stateListener = listener
        connectionState = ConnectionState.CONNECTED
        // Reports OK at once, inside this call, whereas the library first binds to the Play Store
        // service and answers later.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        stateListener = null
        connectionState = ConnectionState.CLOSED
    }

    /** A test's own call: the billing service drops the connection. */
    fun disconnect() {
        connectionState = ConnectionState.DISCONNECTED
        stateListener?.onBillingServiceDisconnected()
    }

    /** Answers with the catalogue's products that were asked for, each under its own type. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val found = catalogue.filter { p -> params.productList.any { it.productId == p.productId && it.productType == p.productType } }
        listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), QueryProductDetailsResult(found))
    }

    /** Shows the purchase at once; the user's answer reaches the purchases listener afterwards, on the main thread. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val product = params.productDetailsParamsList[0].productDetails
        var purchases: MutableList<Purchase>? = null
        val answer = if (owned.any { it.products[0] == product.productId }) {
            BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned")
        } else if (payNext) {
            payNext = false
            purchases = mutableListOf(newPurchase(product))
            owned.addAll(purchases)
            BillingResult(BillingResponseCode.OK)
        } else {
            BillingResult(BillingResponseCode.USER_CANCELED, "User canceled")
        }
        Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(answer, purchases) }
        return BillingResult(BillingResponseCode.OK)
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val removed = owned.removeIf { it.purchaseToken == params.purchaseToken }
        listener.onConsumeResponse(if (removed) BillingResult(BillingResponseCode.OK) else notOwned(), params.purchaseToken)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val i = owned.indexOfFirst { it.purchaseToken == params.purchaseToken }
        if (i >= 0) owned[i] = Purchase(JSONObject(owned[i].originalJson).put("acknowledged", true).toString(), "")
        listener.onAcknowledgePurchaseResponse(if (i >= 0) BillingResult(BillingResponseCode.OK) else notOwned())
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val held = owned.filter { p -> catalogue.any { it.productId == p.products[0] && it.productType == params.productType } }
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), held.toMutableList())
    }

    private fun notOwned() = BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned by the user")

    private fun newPurchase(product: ProductDetails): Purchase {
        val json = JSONObject()
            .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
            .put("packageName", context.packageName)
            .put("productIds", JSONArray().put(product.productId))
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseToken", UUID.randomUUID().toString())
            .put("purchaseState", 1) // purchased
            .put("quantity", 1)
            .put("acknowledged", false)
            .put("autoRenewing", product.productType == ProductType.SUBS)
        // The signature is empty, whereas the library's purchases carry the Play Store's signature
        // of this JSON.
        return Purchase(json.toString(), "")
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)

        /** What the device's account owns: kept by the store, not by one client. */
        private val owned = mutableListOf<Purchase>()
        private var payNext = false

        /** A test's own call: the user pays for the next purchase that is launched. */
        fun completeNextPurchase() { payNext = true }

        private val catalogue: List<ProductDetails> by lazy {
            val text = BillingClient::class.java.getResourceAsStream("catalogue.json")!!.bufferedReader().readText()
            val items = JSONArray(text)
            List(items.length()) { i ->
                val item = items.getJSONObject(i)
                val offers = item.optJSONArray("offers")
                ProductDetails(
                    item.getString("productId"), item.getString("type"), item.getString("title"),
                    item.getString("name"), item.getString("description"),
                    if (item.has("priceMicros")) price(item) else null,
                    offers?.let { o ->
                        List(o.length()) { j ->
                            val phases = o.getJSONObject(j).getJSONArray("phases")
                            ProductDetails.SubscriptionOfferDetails(o.getJSONObject(j).getString("offerToken"),
                                ProductDetails.PricingPhases(List(phases.length()) { k -> price(phases.getJSONObject(k)) }))
                        }
                    })
            }
        }

        private fun price(item: JSONObject): ProductDetails.PricingPhase {
            val micros = item.getLong("priceMicros")
            val currency = item.getString("currency")
            val format = NumberFormat.getCurrencyInstance(Locale.US).apply { this.currency = Currency.getInstance(currency) }
            return ProductDetails.PricingPhase(format.format(micros / 1_000_000.0), micros, currency)
        }
    }
}
