// Stand-in for the RuStore billing SDK's availability check (the SDK is not served here).
package ru.rustore.sdk.billingclient.utils.pub

import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.StandInStore
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult

fun RuStoreBillingClient.Companion.checkPurchasesAvailability() = StandInStore.task("checkPurchasesAvailability") {
    if (StandInStore.available) PurchaseAvailabilityResult.Available else PurchaseAvailabilityResult.Unavailable
}
