// Stand-in for the RuStore billing SDK's client (the SDK is not served here, and no store is behind it).
// It answers unpaid: StandInStore holds no paid purchase and a payment never succeeds. Its state is plain
// and public so that tests alone can set it otherwise.
package ru.rustore.sdk.billingclient

import android.content.Context
import android.content.Intent
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.core.tasks.Task

object StandInStore {
    var available = true
    var offered = true // the products asked for
    var payment: PaymentResult = PaymentResult.Failure
    val purchases = mutableListOf<Purchase>()
    val failing = mutableSetOf<String>() // names of the calls that fail
    val intents = mutableListOf<Intent>() // handed to onNewIntent

    fun <T> task(call: String, value: () -> T): Task<T> =
        Task(if (call in failing) Result.failure(IllegalStateException("$call failed")) else Result.success(value()))
}

class Product(val productId: String)

class ProductsUseCase {
    fun getProducts(productIds: List<String>): Task<List<Product>> =
        StandInStore.task("getProducts") { if (StandInStore.offered) productIds.map(::Product) else emptyList() }
}

class PurchasesUseCase {
    fun purchaseProduct(productId: String): Task<PaymentResult> = StandInStore.task("purchaseProduct") { StandInStore.payment }

    fun getPurchases(): Task<List<Purchase>> = StandInStore.task("getPurchases") { StandInStore.purchases.toList() }
}

class RuStoreBillingClient {
    val products = ProductsUseCase()
    val purchases = PurchasesUseCase()

    fun onNewIntent(intent: Intent?) {
        intent?.let(StandInStore.intents::add)
    }

    companion object
}

object RuStoreBillingClientFactory {
    fun create(context: Context, consoleApplicationId: String, deeplinkScheme: String) = RuStoreBillingClient()
}
