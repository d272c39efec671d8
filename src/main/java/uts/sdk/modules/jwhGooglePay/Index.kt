/*
 * Wraps the Play Billing library's single shared BillingClient in callback-style functions.
 * initBilling creates and connects the client, queryProducts fills productDetailsCache, and
 * launchPurchase reads that cache, so calls must go init, then query, then purchase. Every public
 * function checks the connection first and answers through the options' fail or success callback,
 * each followed by complete. A purchase stays pending in currentPurchaseOptions until
 * purchasesUpdatedListener or a failed launch passes it to finishPurchaseWithSuccess or
 * finishPurchaseWithError, which clear it before calling back. Codes and debug messages become
 * readable text through BillingErrors, translateBillingDebugMessage and buildBillingError, and the
 * ByJs functions only adapt JSON option objects to these calls.
 */
package uts.sdk.modules.jwhGooglePay

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.toString

val UniErrorSubject = "jwh-GooglePay"

/**
 * Shared by every function in this file. It is null until initBilling builds it and becomes null
 * again after destroyBilling, so the other calls fail with 9000002 until initBilling has connected
 * it.
 */
var billingClient: BillingClient? = null
/**
 * Holds the options of the one purchase in flight. While it is non-null, launchPurchase refuses a
 * new purchase. The finish functions read and clear it, and any purchase update that arrives while
 * it is null is dropped.
 */
var currentPurchaseOptions: PurchaseOptions? = null

/**
 * Codes -3 to 12 are the library's BillingResponseCode values. The 9000001 to 9000005 range
 * belongs to this file and covers checks made before any library call. buildBillingError uses a
 * generic base text for any code that is not listed here.
 */
val BillingErrors: Map<Number, String> = Map<Number, String>(_uA(
	_uA(-3, "服务超时"),
	_uA(-2, "功能不支持"),
	_uA(-1, "服务连接已断开"),
	_uA(0, "成功"),
	_uA(1, "用户取消支付"),
	_uA(2, "服务不可用"),
	_uA(3, "计费服务不可用"),
	_uA(4, "商品不可用"),
	_uA(5, "开发者错误"),
	_uA(6, "未知错误"),
	_uA(7, "商品已购买/已拥有"),
	_uA(8, "未拥有该商品"),
	_uA(12, "网络错误"),
	_uA(9000001, "初始化 BillingClient 失败"),
	_uA(9000002, "BillingClient 未初始化或未连接"),
	_uA(9000003, "当前 Activity 为空"),
	_uA(9000004, "未找到商品详情"),
	_uA(9000005, "订阅缺少 offerToken")
))

/**
 * Stores library ProductDetails by product id. queryProducts fills it, and launchPurchase reads it
 * because it needs the library object itself to build the flow. A later query for the same id
 * overwrites the entry, and destroyBilling empties the cache.
 */
val productDetailsCache = Map<String, com.android.billingclient.api.ProductDetails>()
/**
 * Counts reconnect attempts since the last reset. initBilling, a successful reconnect, reaching
 * MAX_RETRY and destroyBilling all set it back to 0.
 */
var retryCount: Number = 0
/**
 * With a value of 3, retryConnection starts at most three connections in a row. The next call
 * finds retryCount at 3, stops and resets it.
 */
val MAX_RETRY: Number = 3

/**
 * Set on the client when it is built, so every purchase update from the library comes here and is
 * routed to whatever purchase is pending in currentPurchaseOptions.
 */
val purchasesUpdatedListener = object : PurchasesUpdatedListener {
	override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
		val responseCode = billingResult.responseCode
		console.log("购买回调: responseCode=" + responseCode + ", purchases=" + (purchases?.size ?: 0))
		
		// Only the first purchase in the list is reported. An OK code with a null or empty list
		// reaches the last branch and goes to fail with code 0.
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.isNotEmpty()) {
			finishPurchaseWithSuccess(parsePurchase(purchases[0]))
		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			// Cancellation skips buildBillingError, so the debug message is dropped and the text
			// is fixed.
			finishPurchaseWithError(BillingErrorImpl(BillingClient.BillingResponseCode.USER_CANCELED, "用户取消支付"))
		} else {
			finishPurchaseWithError(buildBillingError(responseCode, billingResult.debugMessage))
		}
	}
}

/**
 * A call on an already connected client reports success at once without reconnecting. success
 * takes no argument, while complete receives an object with connected set to true.
 */
val initBilling = fun(options: InitOptions) {
	val ctx = UTSAndroid.getAppContext()
	if (ctx == null) {
		val err = BillingErrorImpl(9000001, "获取 Context 失败")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	// Building only when the client is null keeps one client and one listener across repeated
	// calls.
	if (billingClient == null) {
		console.log("初始化 BillingClient...")
		val pendingParams = PendingPurchasesParams.newBuilder()
			.enableOneTimeProducts()
			.build()
		billingClient = BillingClient.newBuilder(ctx)
			.setListener(purchasesUpdatedListener)
			.enablePendingPurchases(pendingParams)
			.build()
	}
	
	val client = billingClient
	
	if (client != null && client.connectionState == BillingClient.ConnectionState.CONNECTED) {
		console.log("BillingClient 已连接")
		options.success?.invoke()
		options.complete?.invoke(_uO("connected" to true))
		return
	}
	
	// A fresh connect resets the reconnect budget, which gives retryConnection another MAX_RETRY
	// attempts after each initBilling.
	retryCount = 0
	console.log("开始连接 BillingClient...")
	
	billingClient?.startConnection(object : BillingClientStateListener {
		override fun onBillingSetupFinished(billingResult: BillingResult) {
			console.log("BillingClient 初始化完成: responseCode=" + billingResult.responseCode)
			if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
				options.success?.invoke()
				options.complete?.invoke(_uO("connected" to true))
			} else {
				val err = buildBillingError(billingResult.responseCode, billingResult.debugMessage)
				options.fail?.invoke(err)
				options.complete?.invoke(err)
			}
		}
		
		// A disconnect is handed to retryConnection, which calls none of the init options'
		// callbacks.
		override fun onBillingServiceDisconnected() {
			console.error("Billing 服务连接断开，尝试自动重连")
			retryConnection()
		}
	})
}

/**
 * All ids are queried with one product type, so in-app and subscription ids need separate calls.
 * Any productType other than "subs" is treated as INAPP.
 */
val queryProducts = fun(options: QueryProductsOptions) {
	if (billingClient == null || billingClient!!.connectionState != BillingClient.ConnectionState.CONNECTED) {
		val err = BillingErrorImpl(9000002, "BillingClient 未连接")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	console.log("查询商品: ids=" + options.productIds.join(",") + ", type=" + options.productType)
	
	val productList = arrayListOf<QueryProductDetailsParams.Product>()
	for (id in options.productIds) {
		val productParams = QueryProductDetailsParams.Product.newBuilder()
			.setProductId(id)
			.setProductType(if (options.productType == "subs") BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
			.build()
		productList.add(productParams)
	}
	
	val queryParams = QueryProductDetailsParams.newBuilder()
		.setProductList(productList)
		.build()
	
	billingClient?.queryProductDetailsAsync(queryParams, object : ProductDetailsResponseListener {
		override fun onProductDetailsResponse(billingResult: BillingResult, queryResult: QueryProductDetailsResult) {
			val status = billingResult.responseCode
			console.log("查询商品回调: responseCode=" + status + ", count=" + queryResult.productDetailsList.size)
			
			// Each returned detail is cached before it is mapped, so launchPurchase can find it.
			// Ids the store does not return are missing from both the result and the cache.
			if (status == BillingClient.BillingResponseCode.OK) {
				val result = UTSArray<ProductDetails>()
				for (detail in queryResult.productDetailsList) {
					val productId = detail.productId
					productDetailsCache.set(productId, detail)
					val res = ProductDetails(productId, detail.productType, detail.title,
						detail.name, detail.description, "", 0, "", null, null, detail)
					
					if (detail.productType == BillingClient.ProductType.INAPP) {
						val oneTime = detail.oneTimePurchaseOfferDetails
						if (oneTime != null) {
							res.price = oneTime.formattedPrice
							res.priceAmountMicros = oneTime.priceAmountMicros
							res.priceCurrencyCode = oneTime.priceCurrencyCode
						}
					} else {
						// For subscriptions every offer and all its pricing phases are copied, but
						// the top-level offerToken and price come from the first offer only. For
						// example, offers A with phases [p1, p2] and B give offerToken A and price
						// fields from p1, while B appears only in offers.
						val offers = detail.subscriptionOfferDetails
						if (offers != null && offers.isNotEmpty()) {
							val mappedOffers = UTSArray<SubscriptionOffer>()
							for (o in offers) {
								val mappedPhases = UTSArray<SubscriptionPricingPhase>()
								for (p in o.pricingPhases.pricingPhaseList) {
									mappedPhases.add(SubscriptionPricingPhase(p.formattedPrice, p.priceAmountMicros, p.priceCurrencyCode))
								}
								mappedOffers.add(SubscriptionOffer(o.offerToken, mappedPhases))
							}
							res.offers = mappedOffers
							res.offerToken = mappedOffers[0].offerToken
							if (mappedOffers[0].pricingPhases.size > 0) {
								val fp = mappedOffers[0].pricingPhases[0]
								res.price = fp.formattedPrice
								res.priceAmountMicros = fp.priceAmountMicros
								res.priceCurrencyCode = fp.priceCurrencyCode
							}
						}
					}
					result.add(res)
				}
				options.success?.invoke(result)
				options.complete?.invoke(result)
			} else {
				val err = buildBillingError(status, billingResult.debugMessage)
				options.fail?.invoke(err)
				options.complete?.invoke(err)
			}
		}
	})
}

/**
 * Runs its checks in order: connection, pending purchase, cached details, Activity, then
 * subscription token. Each check fails fast through fail and complete before any shared state
 * changes. The purchase result comes later through purchasesUpdatedListener.
 */
val launchPurchase = fun(options: PurchaseOptions) {
	if (billingClient == null || billingClient!!.connectionState != BillingClient.ConnectionState.CONNECTED) {
		val err = BillingErrorImpl(9000002, "BillingClient 未连接")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	// Allows one purchase at a time and reports code ERROR (6) otherwise. The slot is cleared only
	// by the two finish functions or by destroyBilling.
	if (currentPurchaseOptions != null) {
		val err = BillingErrorImpl(BillingClient.BillingResponseCode.ERROR, "上一笔购买尚未完成，请等待回调后再发起新购买")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	// The lookup uses only productId. The cached details, not options.productType, decide between
	// INAPP and SUBS below.
	val details = productDetailsCache.get(options.productId)
	if (details == null) {
		val err = BillingErrorImpl(9000004, "本地缓存未找到商品详情，请先调用 queryProducts")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	val activity = UTSAndroid.getUniActivity()
	if (activity == null) {
		val err = BillingErrorImpl(9000003, "未获取到当前 Activity")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	console.log("发起购买: productId=" + options.productId)
	
	val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
		.setProductDetails(details)
	
	// A missing or blank offerToken falls back to the first offer in the cached details, and only
	// when there are no offers does the call fail with 9000005. For example, offerToken " " with
	// offers [A, B] launches with A.
	if (details.productType == BillingClient.ProductType.SUBS) {
		var token = options.offerToken
		if (token == null || token.trim().isEmpty()) {
			val offers = details.subscriptionOfferDetails
			if (offers != null && offers.isNotEmpty()) {
				token = offers[0].offerToken
			}
		}
		if (token == null || token.trim().isEmpty()) {
			val err = BillingErrorImpl(9000005, "订阅缺少 offerToken，请先 queryProducts 并选择 offers[0].offerToken 传入")
			options.fail?.invoke(err)
			options.complete?.invoke(err)
			return
		}
		builder.setOfferToken(token)
	}
	
	val flowBuilder = BillingFlowParams.newBuilder()
		.setProductDetailsParamsList(_uA(builder.build()))
	
	// Each id is trimmed and sent only when the result is non-blank, so blank ids are left out.
	val accountId = options.obfuscatedAccountId?.trim()
	if (accountId != null && accountId.isNotEmpty()) {
		flowBuilder.setObfuscatedAccountId(accountId)
	}
	
	val profileId = options.obfuscatedProfileId?.trim()
	if (profileId != null && profileId.isNotEmpty()) {
		flowBuilder.setObfuscatedProfileId(profileId)
	}
	
	// A non-empty oldPurchaseToken turns the flow into a subscription replacement. replacementMode
	// is converted to Int and set only when it is given.
	if (options.oldPurchaseToken != null && options.oldPurchaseToken != "") {
		val paramsBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
			.setOldPurchaseToken(options.oldPurchaseToken!!)
		if (options.replacementMode != null) {
			paramsBuilder.setSubscriptionReplacementMode(options.replacementMode!!.toInt())
		}
		flowBuilder.setSubscriptionUpdateParams(paramsBuilder.build())
	}
	
	val flowParams = flowBuilder.build()
	// Stored only after every check has passed, so early failures leave the slot free, and stored
	// before launching, so the listener can find it.
	currentPurchaseOptions = options
	
	val result = billingClient?.launchBillingFlow(activity, flowParams)
	// Routing the error through finishPurchaseWithError clears the slot and answers the caller's
	// fail and complete. A null result happens only when billingClient is null and is reported as
	// ERROR.
	if (result == null || result.responseCode != BillingClient.BillingResponseCode.OK) {
		val msg = result?.debugMessage ?: "launchBillingFlow 返回 null"
		console.error("拉起支付失败: " + msg)
		finishPurchaseWithError(buildBillingError(result?.responseCode ?: BillingClient.BillingResponseCode.ERROR, msg))
	}
}

/**
 * Consumes by purchase token. On success, both callbacks receive the token that the library's
 * response returns.
 */
val consumePurchase = fun(options: ConsumeOptions) {
	if (billingClient == null || billingClient!!.connectionState != BillingClient.ConnectionState.CONNECTED) {
		val err = BillingErrorImpl(9000002, "BillingClient 未初始化或未连接")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	console.log("消耗购买: token=" + options.purchaseToken)
	
	val consumeParams = ConsumeParams.newBuilder()
		.setPurchaseToken(options.purchaseToken)
		.build()
	
	billingClient?.consumeAsync(consumeParams, object : ConsumeResponseListener {
		override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
			if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
				options.success?.invoke(purchaseToken)
				options.complete?.invoke(purchaseToken)
			} else {
				val err = buildBillingError(billingResult.responseCode, billingResult.debugMessage)
				options.fail?.invoke(err)
				options.complete?.invoke(err)
			}
		}
	})
}

/**
 * Reuses ConsumeOptions. Unlike consumePurchase, success passes the caller's own token, because
 * the acknowledge response carries no token.
 */
val acknowledgePurchase = fun(options: ConsumeOptions) {
	if (billingClient == null || billingClient!!.connectionState != BillingClient.ConnectionState.CONNECTED) {
		val err = BillingErrorImpl(9000002, "BillingClient 未初始化或未连接")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	console.log("确认购买: token=" + options.purchaseToken)
	
	val ackParams = AcknowledgePurchaseParams.newBuilder()
		.setPurchaseToken(options.purchaseToken)
		.build()
	
	billingClient?.acknowledgePurchase(ackParams, object : AcknowledgePurchaseResponseListener {
		override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
			if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
				options.success?.invoke(options.purchaseToken)
				options.complete?.invoke(options.purchaseToken)
			} else {
				val err = buildBillingError(billingResult.responseCode, billingResult.debugMessage)
				options.fail?.invoke(err)
				options.complete?.invoke(err)
			}
		}
	})
}

/**
 * Chooses between "subs" and INAPP the same way queryProducts does. Each purchase goes through
 * parsePurchase, and an empty list still calls success with an empty array.
 */
val queryPurchases = fun(options: QueryPurchasesOptions) {
	if (billingClient == null || billingClient!!.connectionState != BillingClient.ConnectionState.CONNECTED) {
		val err = BillingErrorImpl(9000002, "BillingClient 未连接")
		options.fail?.invoke(err)
		options.complete?.invoke(err)
		return
	}
	
	console.log("查询已购: type=" + options.productType)
	
	val queryParams = QueryPurchasesParams.newBuilder()
		.setProductType(if (options.productType == "subs") BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
		.build()
	
	billingClient?.queryPurchasesAsync(queryParams, object : PurchasesResponseListener {
		override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
			console.log("查询已购回调: responseCode=" + billingResult.responseCode + ", count=" + purchases.size)
			if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
				val result = UTSArray<PurchaseResult>()
				for (p in purchases) {
					result.add(parsePurchase(p))
				}
				options.success?.invoke(result)
				options.complete?.invoke(result)
			} else {
				val err = buildBillingError(billingResult.responseCode, billingResult.debugMessage)
				options.fail?.invoke(err)
				options.complete?.invoke(err)
			}
		}
	})
}

/**
 * Resets all shared state, so a later initBilling builds a new client and products must be queried
 * again before a purchase. A pending purchase is discarded without its callbacks being invoked,
 * and this call always reports success.
 */
val destroyBilling = fun(options: DestroyOptions) {
	if (billingClient != null) {
		billingClient?.endConnection()
		billingClient = null
	}
	currentPurchaseOptions = null
	productDetailsCache.clear()
	retryCount = 0
	console.log("BillingClient 已销毁")
	options.success?.invoke()
	options.complete?.invoke(_uO("destroyed" to true))
}

/**
 * Matches lowercase substrings in a fixed order and returns the first hit. It returns "" for blank
 * input or when nothing matches. The order matters because "billing service unavailable on device"
 * also contains "service unavailable". For example, "Item already owned." gives the owned text.
 */
fun translateBillingDebugMessage(msg: String): String {
	val s = msg.trim()
	if (s.isEmpty()) return ""
	
	val lower = s.lowercase()
	if (lower.indexOf("billing service unavailable on device") >= 0) {
		return "此设备不可用 Google Play 计费服务（可能未安装/禁用 Play 商店或 Google Play 服务，或设备不支持）"
	}
	if (lower.indexOf("service unavailable") >= 0) {
		return "Google Play 计费服务暂时不可用（可能是网络/服务异常）"
	}
	if (lower.indexOf("service disconnected") >= 0) {
		return "Google Play 计费服务连接已断开"
	}
	if (lower.indexOf("an internal error occurred") >= 0) {
		return "Google Play 内部错误（常见于网络不稳定、Play 服务异常或商品/offer 配置问题）"
	}
	if (lower.indexOf("item already owned") >= 0) {
		return "商品已购买/已拥有"
	}
	if (lower.indexOf("item not owned") >= 0) {
		return "未拥有该商品"
	}
	if (lower.indexOf("user canceled") >= 0) {
		return "用户取消支付"
	}
	
	return ""
}

/**
 * Builds the message as base plus detail. For example, code 2 with "Service unavailable" gives
 * "服务不可用：Google Play 计费服务暂时不可用…". An untranslated message is kept in brackets. A code missing from
 * BillingErrors uses "支付失败" as base. A blank debugMessage passes an empty message, for which
 * BillingErrorImpl takes the code's own text, or "未知支付错误".
 */
fun buildBillingError(errCode: Number, debugMessage: String): BillingErrorImpl {
	val base = BillingErrors.get(errCode) ?: "支付失败"
	val friendly = translateBillingDebugMessage(debugMessage)
	
	if (friendly.length > 0) {
		return BillingErrorImpl(errCode, "$base：$friendly")
	}
	
	if (debugMessage.trim().length > 0) {
		return BillingErrorImpl(errCode, "$base（$debugMessage）")
	}
	
	return BillingErrorImpl(errCode, "")
}

/**
 * A null orderId becomes "". Only the first product id is copied, and "" is used when the product
 * list is empty.
 */
fun parsePurchase(purchase: Purchase): PurchaseResult {
	val products = purchase.products
	return PurchaseResult(
		purchase.orderId ?: "", purchase.packageName, if (products.size > 0) products[0] else "",
		purchase.purchaseTime, purchase.purchaseToken, purchase.purchaseState,
		purchase.quantity, purchase.isAcknowledged, purchase.isAutoRenewing,
		purchase.originalJson, purchase.signature
	)
}

/**
 * Clears the slot before invoking callbacks, so a callback that starts a new purchase is not
 * refused as still pending. With no pending options the result is dropped.
 */
fun finishPurchaseWithSuccess(result: PurchaseResult) {
	val options = currentPurchaseOptions
	currentPurchaseOptions = null
	if (options != null) {
		options.success?.invoke(result)
		options.complete?.invoke(result)
	}
}

/**
 * Clears the slot before calling back, in the same order as finishPurchaseWithSuccess. Called from
 * the listener and from a failed launch.
 */
fun finishPurchaseWithError(err: BillingErrorImpl) {
	val options = currentPurchaseOptions
	currentPurchaseOptions = null
	if (options != null) {
		options.fail?.invoke(err)
		options.complete?.invoke(err)
	}
}

/**
 * Each disconnect during a retry calls this again, making a chain of at most MAX_RETRY attempts. A
 * non-OK setup is only logged and starts no further attempt, and no result reaches any caller. For
 * example, repeated disconnects take retryCount to 1, 2 and 3, and the next call logs the limit
 * and resets it to 0.
 */
fun retryConnection() {
	if (retryCount >= MAX_RETRY) {
		console.error("BillingClient 重连已达最大次数(" + MAX_RETRY.toString(10) + ")，停止重试")
		retryCount = 0
		return
	}
	retryCount++
	console.log("BillingClient 尝试第 " + retryCount.toString(10) + " 次重连...")
	
	billingClient?.startConnection(object : BillingClientStateListener {
		override fun onBillingSetupFinished(billingResult: BillingResult) {
			if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
				console.log("BillingClient 重连成功")
				retryCount = 0
			} else {
				console.error("BillingClient 重连失败: " + billingResult.debugMessage)
			}
		}
		override fun onBillingServiceDisconnected() {
			console.error("Billing 服务再次断开")
			retryConnection()
		}
	})
}

// ── JS 运行时包装 ──

fun initBillingByJs(options: InitOptionsJSONObject) {
	// Each ByJs function copies the JSON options into the typed options object and forwards
	// callbacks through lambdas that skip null ones, so it behaves the same as the typed call.
	initBilling(InitOptions({ -> options.success?.invoke() }, { err -> options.fail?.invoke(err) }, { o -> options.complete?.invoke(o) }))
}

fun queryProductsByJs(options: QueryProductsOptionsJSONObject) {
	queryProducts(QueryProductsOptions(options.productIds, options.productType, { r -> options.success?.invoke(r) }, { err -> options.fail?.invoke(err) }, { o -> options.complete?.invoke(o) }))
}

fun launchPurchaseByJs(options: PurchaseOptionsJSONObject) {
	// Arguments must follow the PurchaseOptions constructor order. productType is copied, although
	// launchPurchase takes the type from the cached details.
	launchPurchase(PurchaseOptions(options.productId, options.productType,
		options.offerToken, options.oldPurchaseToken, options.replacementMode,
		options.obfuscatedAccountId, options.obfuscatedProfileId,
		{ r -> options.success?.invoke(r) }, { err -> options.fail?.invoke(err) }, { o -> options.complete?.invoke(o) }))
}

fun consumePurchaseByJs(options: ConsumeOptionsJSONObject) {
	consumePurchase(ConsumeOptions(options.purchaseToken, { s -> options.success?.invoke(s) }, { err -> options.fail?.invoke(err) }, { o -> options.complete?.invoke(o) }))
}

fun acknowledgePurchaseByJs(options: ConsumeOptionsJSONObject) {
	acknowledgePurchase(ConsumeOptions(options.purchaseToken, { s -> options.success?.invoke(s) }, { err -> options.fail?.invoke(err) }, { o -> options.complete?.invoke(o) }))
}

fun queryPurchasesByJs(options: QueryPurchasesOptionsJSONObject) {
	queryPurchases(QueryPurchasesOptions(options.productType, { r -> options.success?.invoke(r) }, { err -> options.fail?.invoke(err) }, { o -> options.complete?.invoke(o) }))
}

fun destroyBillingByJs(options: DestroyOptionsJSONObject) {
	destroyBilling(DestroyOptions({ -> options.success?.invoke() }, { err -> options.fail?.invoke(err) }, { o -> options.complete?.invoke(o) }))
}
