// Stand-in for the RuStore billing SDK's purchase models (the SDK is not served here).
package ru.rustore.sdk.billingclient.model.purchase

class Purchase(val productId: String, val purchaseState: PurchaseState)

enum class PurchaseState { CREATED, PAID, CONFIRMED }

sealed class PaymentResult {
    object Success : PaymentResult()
    object Cancelled : PaymentResult()
    object Failure : PaymentResult()
}

sealed class PurchaseAvailabilityResult {
    object Available : PurchaseAvailabilityResult()
    object Unavailable : PurchaseAvailabilityResult()
}
