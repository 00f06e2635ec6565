/*
 * Drives the `roth/billing` channel from a Robolectric MainActivity, the way Dart would, while
 * StandInStore scripts each store answer. Every test starts from a reset store and a validated
 * network, then checks the string or boolean that each method returns.
 */
package com.zenratia.roth

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.billingclient.StandInStore
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult.*
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState.*

@RunWith(RobolectricTestRunner::class)
class RuStoreBillingTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var activity: MainActivity
    private val id = BillingConfig.productId

    @Before
    fun start() {
        // StandInStore is a process-wide object, so all its fields are reset before each test;
        // otherwise a failing call or a purchase set by one test would leak into the next.
        StandInStore.apply {
            available = true; offered = true; payment = Failure; purchases.clear(); failing.clear(); intents.clear()
        }
        activity = controller.setup().get()
        network(activity, validated = true)
    }

    private fun call(method: String) = dart(activity, method)

    private fun purchase(payment: PaymentResult): Any? {
        StandInStore.payment = payment
        return call("purchase")
    }

    // Replaces the store's purchases with exactly this one, so each restore sees only it.
    private fun restore(purchase: Purchase) = StandInStore.purchases.run { clear(); add(purchase); call("restore") }

    @Test
    fun startAnswersAndUnknownMethodIsNotImplemented() {
        // With the defaults from start the store holds no purchase, so restore answers false.
        assertEquals(false, call("restore"))
        assertEquals("notImplemented", call("nosuch"))
    }

    @Test
    fun available() = assertEquals("ok", call("available"))

    @Test
    fun availableUnavailableOrFailed() {
        StandInStore.available = false
        assertEquals("unavailable", call("available"))
        StandInStore.available = true
        // A failing availability call maps to unavailable, like a negative answer.
        StandInStore.failing += "checkPurchasesAvailability"
        assertEquals("unavailable", call("available"))
    }

    @Test
    fun purchasePaid() = assertEquals("ok", purchase(Success))

    @Test
    fun purchaseOfflineBeforeTheStoreIsAsked() {
        network(activity, validated = false)
        assertEquals("offline", purchase(Success))
        network(activity, validated = true)
        // Validated capabilities are not enough: a null active network info also answers offline.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("offline", call("purchase"))
    }

    @Test
    fun purchaseCancelledFailedOrProductMissing() {
        assertEquals("cancelled", purchase(Cancelled))
        assertEquals("failure", purchase(Failure))
        StandInStore.offered = false
        // With offered false, getProducts returns an empty list, and the purchase answers
        // unavailable.
        assertEquals("unavailable", purchase(Success))
    }

    @Test
    fun purchaseCallsFailing() {
        StandInStore.failing += "purchaseProduct"
        assertEquals("failure", purchase(Success))
        // With both calls failing the answer is unavailable rather than failure, so the product
        // lookup's outcome wins over the payment's.
        StandInStore.failing += "getProducts"
        assertEquals("unavailable", call("purchase"))
    }

    @Test
    fun restoreConfirmed() = assertEquals(true, restore(Purchase(id, CONFIRMED)))

    @Test
    fun restoreOnlyConfirmedOrPaidPurchaseOfTheProduct() {
        // PAID restores like CONFIRMED, but a confirmed purchase of another product or a CREATED
        // one does not.
        assertEquals(true, restore(Purchase(id, PAID)))
        assertEquals(false, restore(Purchase("other", CONFIRMED)))
        assertEquals(false, restore(Purchase(id, CREATED)))
        StandInStore.failing += "getPurchases"
        assertEquals(false, restore(Purchase(id, CONFIRMED)))
    }

    @Test
    fun storeReturnReachesTheStoreClient() {
        call("available")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("${BillingConfig.deeplinkScheme}://return"))
        controller.newIntent(intent)
        // Intent does not override equals, so this expects the very same intent object to reach
        // the store client.
        assertEquals(listOf(intent), StandInStore.intents)
    }
}
