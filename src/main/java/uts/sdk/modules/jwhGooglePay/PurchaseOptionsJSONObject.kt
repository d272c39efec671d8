/*
 * UTSJSONObject form of PurchaseOptions, holding its callbacks as UTSCallback values.
 */
package uts.sdk.modules.jwhGooglePay

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class PurchaseOptionsJSONObject : UTSJSONObject() {
    /**
     * Both fields are lateinit, so reading productId or productType before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var productId: String
    open lateinit var productType: String
    open var offerToken: String? = null
    open var oldPurchaseToken: String? = null
    open var replacementMode: Number? = null
    open var obfuscatedAccountId: String? = null
    open var obfuscatedProfileId: String? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
