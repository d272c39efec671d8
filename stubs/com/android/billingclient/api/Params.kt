// Stand-in for the Google Play Billing Library, which no registry serves: the results, listeners,
// product data and request parameters that the billing module uses.
package com.android.billingclient.api

import org.json.JSONObject

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, queryResult: QueryProductDetailsResult)
}

interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

class ProductDetails(
    val productId: String, val productType: String, val title: String, val name: String, val description: String,
    val oneTimePurchaseOfferDetails: PricingPhase?, val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
) {
    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)
}

class QueryProductDetailsResult(val productDetailsList: List<ProductDetails>)

/** A purchase as the store records it: every field is read from its JSON. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val orderId: String? = json.optString("orderId").ifEmpty { null }
    val packageName: String = json.getString("packageName")
    val products: List<String> = json.getJSONArray("productIds").let { a -> List(a.length()) { a.getString(it) } }
    val purchaseTime: Long = json.getLong("purchaseTime")
    val purchaseToken: String = json.getString("purchaseToken")
    /**
     * This is the raw JSON number, whereas the library's getPurchaseState maps 4 to PENDING and
     * any other value to PURCHASED.
     */
    val purchaseState: Int = json.getInt("purchaseState")
    val quantity: Int = json.getInt("quantity")
    val isAcknowledged: Boolean = json.getBoolean("acknowledged")
    val isAutoRenewing: Boolean = json.getBoolean("autoRenewing")
}

class PendingPurchasesParams private constructor() {
    class Builder {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }
    companion object { fun newBuilder() = Builder() }
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(id: String) = apply { productId = id }
            fun setProductType(type: String) = apply { productType = type }
            /**
             * An unset id or type builds here as an empty string, whereas the library's build
             * throws.
             */
            fun build() = Product(productId, productType)
        }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder {
        private var productList: List<Product> = emptyList()
        fun setProductList(list: List<Product>) = apply { productList = list }
        fun build() = QueryProductDetailsParams(productList)
    }
    companion object { fun newBuilder() = Builder() }
}

class QueryPurchasesParams(val productType: String) {
    class Builder {
        private var productType = ""
        fun setProductType(type: String) = apply { productType = type }
        fun build() = QueryPurchasesParams(productType)
    }
    companion object { fun newBuilder() = Builder() }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(token: String) = apply { purchaseToken = token }
        fun build() = ConsumeParams(purchaseToken)
    }
    companion object { fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(token: String) = apply { purchaseToken = token }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }
    companion object { fun newBuilder() = Builder() }
}

class BillingFlowParams(
    val productDetailsParamsList: List<ProductDetailsParams>, val obfuscatedAccountId: String?,
    val obfuscatedProfileId: String?, val subscriptionUpdateParams: SubscriptionUpdateParams?
) {
    class ProductDetailsParams(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(details: ProductDetails) = apply { productDetails = details }
            fun setOfferToken(token: String) = apply { offerToken = token }
            fun build() = ProductDetailsParams(productDetails!!, offerToken)
        }
        companion object { fun newBuilder() = Builder() }
    }
    class SubscriptionUpdateParams(val oldPurchaseToken: String, val replacementMode: Int) {
        class Builder {
            private var oldPurchaseToken = ""
            private var replacementMode = 0
            fun setOldPurchaseToken(token: String) = apply { oldPurchaseToken = token }
            fun setSubscriptionReplacementMode(mode: Int) = apply { replacementMode = mode }
            fun build() = SubscriptionUpdateParams(oldPurchaseToken, replacementMode)
        }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder {
        private var list: List<ProductDetailsParams> = emptyList()
        private var accountId: String? = null
        private var profileId: String? = null
        private var update: SubscriptionUpdateParams? = null
        fun setProductDetailsParamsList(params: List<ProductDetailsParams>) = apply { list = params }
        fun setObfuscatedAccountId(id: String) = apply { accountId = id }
        fun setObfuscatedProfileId(id: String) = apply { profileId = id }
        fun setSubscriptionUpdateParams(params: SubscriptionUpdateParams) = apply { update = params }
        /**
         * An empty product list builds here, whereas the library's build throws; launchBillingFlow
         * then fails when it reads the first element.
         */
        fun build() = BillingFlowParams(list, accountId, profileId, update)
    }
    companion object { fun newBuilder() = Builder() }
}
