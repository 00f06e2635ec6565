/*
 * Connects a Flutter method channel named roth/billing to the RuStore billing SDK for one
 * configured product. register installs a handler in which each call lazily gets one shared client
 * through ensure, chains the SDK's async tasks and answers with a status string or a boolean. SDK
 * failures are turned into statuses rather than thrown. The client lives in a shared field, so
 * onNewIntent only reaches the SDK after some channel call has created it. Every path in each
 * branch must call result exactly once.
 */
package com.zenratia.roth

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState
import ru.rustore.sdk.billingclient.utils.pub.checkPurchasesAvailability

/**
 * Обёртка RuStore Billing для канала `roth/billing`.
 *
 * Все RuStore-вызовы идут через официальный SDK. Ошибки не пробрасываются,
 * а возвращаются в канал как статус.
 */
object RuStoreBilling {
    private const val TAG = "RothBilling"
    /**
     * Shared by all channel calls and stays null until ensure succeeds, so a blank id or a failed
     * init is tried again on the next call.
     */
    private var client: RuStoreBillingClient? = null

    /** Лениво создаём клиента. Пустой id/ошибка → возвращаем null. */
    private fun ensure(app: Application): RuStoreBillingClient? {
        val existing = client
        if (existing != null) return existing
        // A blank id skips creation and leaves client null, which the handlers report as
        // "unavailable" or false.
        if (BillingConfig.consoleApplicationId.isBlank()) return null
        return try {
            RuStoreBillingClientFactory.create(
                context = app,
                consoleApplicationId = BillingConfig.consoleApplicationId,
                deeplinkScheme = BillingConfig.deeplinkScheme
            ).also { client = it }
        } catch (e: Throwable) {
            // Catches Throwable, errors included, so init problems never reach the channel;
            // nothing is cached on failure.
            Log.w(TAG, "billing init failed: ${e.message}")
            null
        }
    }

    /** Передаём intent в RuStore SDK. */
    fun onNewIntent(intent: Intent) {
        try {
            // Does nothing before a channel call has created the client, and any exception from
            // the SDK is dropped.
            client?.onNewIntent(intent)
        } catch (_: Throwable) {
        }
    }

    /** Проверяем доступность сети (при ошибке считаем, что сеть есть). */
    private fun online(app: Application): Boolean {
        return try {
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            // Both capabilities are required; with no active network the capabilities are null and
            // the result is false.
            caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (_: Throwable) {
            // Any exception counts as online, so the purchase goes on and the SDK reports its own
            // failure.
            true
        }
    }

    /** Регистрируем канал roth/billing. */
    fun register(app: Application, messenger: BinaryMessenger) {
        MethodChannel(messenger, "roth/billing").setMethodCallHandler { call, result ->
            when (call.method) {
                // "purchase" → "ok" | "cancelled" | "failure" | "unavailable" | "offline"
                "purchase" -> {
                    // ensure runs before the network check, so offline wins over unavailable: no
                    // network and a blank id give "offline".
                    val c = ensure(app)
                    if (!online(app)) {
                        result.success("offline"); return@setMethodCallHandler
                    }
                    if (c == null) {
                        result.success("unavailable"); return@setMethodCallHandler
                    }
                    // Looks the product up before buying, so an unknown id or a failed lookup
                    // yields "unavailable" instead of "failure".
                    c.products.getProducts(listOf(BillingConfig.productId))
                        .addOnSuccessListener { products ->
                            val product = products.firstOrNull { it.productId == BillingConfig.productId }
                            if (product == null) {
                                Log.w(TAG, "product ${BillingConfig.productId} not found")
                                result.success("unavailable"); return@addOnSuccessListener
                            }
                            // Success maps to "ok", Cancelled to "cancelled", and every other
                            // PaymentResult subtype to "failure".
                            @Suppress("DEPRECATION")
                            c.purchases.purchaseProduct(BillingConfig.productId)
                                .addOnSuccessListener { pr: PaymentResult ->
                                    result.success(when (pr) {
                                        is PaymentResult.Success -> "ok"
                                        is PaymentResult.Cancelled -> "cancelled"
                                        else -> "failure"
                                    })
                                }
                                .addOnFailureListener { e ->
                                    Log.w(TAG, "purchase failed: ${e.message}")
                                    // A failed task gives the same "failure" as a non-success
                                    // result, so the caller cannot tell them apart.
                                    result.success("failure")
                                }
                        }
                        .addOnFailureListener { e ->
                            Log.w(TAG, "products failed: ${e.message}")
                            result.success("unavailable")
                        }
                }
                // "restore" → true (куплено) | false (нет покупки)
                "restore" -> {
                    // Unlike purchase, restore does no network check; being offline shows up as a
                    // task failure, which gives false.
                    val c = ensure(app)
                    if (c == null) {
                        result.success(false); return@setMethodCallHandler
                    }
                    @Suppress("DEPRECATION")
                    c.purchases.getPurchases().addOnSuccessListener { list ->
                        val found = list.any {
                            // Only CONFIRMED or PAID count; the same product in any other state
                            // gives false.
                            it.productId == BillingConfig.productId &&
                                (it.purchaseState == PurchaseState.CONFIRMED ||
                                 it.purchaseState == PurchaseState.PAID)
                        }
                        result.success(found)
                    }.addOnFailureListener {
                        // An error reads the same as "not purchased" for the caller.
                        result.success(false)
                    }
                }
                // "available" → "ok" | "unavailable"
                "available" -> {
                    // The client is only a gate here; the availability check below is called on
                    // the class, not on c.
                    val c = ensure(app)
                    if (c == null) {
                        result.success("unavailable"); return@setMethodCallHandler
                    }
                    RuStoreBillingClient.checkPurchasesAvailability()
                        .addOnSuccessListener { r ->
                            result.success(when (r) {
                                is PurchaseAvailabilityResult.Available -> "ok"
                                else -> "unavailable"
                            })
                        }
                        .addOnFailureListener { result.success("unavailable") }
                }
                else -> result.notImplemented()
            }
        }
    }
}
