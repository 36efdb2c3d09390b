/*
 * Wraps the Play Billing client for one activity and reports each purchase outcome to a single
 * OnPurchaseListener. The client connects when the lifecycle owner is created and disconnects when
 * it is destroyed. launchBillingFlow first queries the product as a subscription, then either
 * opens the purchase screen or passes the failure to the same handler the client calls with
 * purchase updates. Both listeners are lateinit, so they must be set before the first connection
 * or query.
 */
package com.weltato.reports.billing

import android.app.Activity
import androidx.lifecycle.*
import com.android.billingclient.api.*
import com.android.billingclient.api.BillingClient.BillingResponseCode.*

class BillingHelper(private val activity: Activity) : DefaultLifecycleObserver, PurchasesUpdatedListener {

    interface OnPurchaseListener {
        fun onPurchaseSuccess(purchase: Purchase)
        fun onPurchaseItemNotAvailable()
        fun onPurchaseAlreadyOwned()
        fun onPurchaseCancelled()
        fun onPurchasePending()
        fun onPurchaseServiceDisconnected()
        fun onPurchaseUnknownError()
        fun onPurchaseInvalidOperation()
        fun onPurchaseNotFound()
    }

    // The client is built with this object as its purchases-updated listener, so the results of a
    // launched flow arrive in onPurchasesUpdated.
    private val client = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build()
    private lateinit var connectionListener: BillingClientStateListener
    private lateinit var purchaseListener: OnPurchaseListener

    fun setConnectionListener(listener: BillingClientStateListener) { connectionListener = listener }
    fun setPurchaseListener(listener: OnPurchaseListener) { purchaseListener = listener }

    fun startConnection() = client.startConnection(connectionListener)
    override fun onCreate(owner: LifecycleOwner) = startConnection()
    override fun onDestroy(owner: LifecycleOwner) = client.endConnection()

    fun launchBillingFlow(productId: String) = client.querySkuDetailsAsync(
        SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(BillingClient.SkuType.SUBS).build()
    ) { result, details ->
        val sku = details?.firstOrNull()
        when {
            // A failed query reuses the response-code mapping in onPurchasesUpdated and passes no
            // purchases.
            result.responseCode != OK -> onPurchasesUpdated(result, null)
            // The query succeeded but returned no product for this id.
            sku == null -> purchaseListener.onPurchaseNotFound()
            else -> client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku).build())
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) = with(purchaseListener) {
        when (result.responseCode) {
            // An OK result can hold several purchases, and each one fires its own callback; a null
            // list fires none. Any state other than PURCHASED, such as PENDING, goes to
            // onPurchasePending.
            OK -> purchases.orEmpty().forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) onPurchaseSuccess(it) else onPurchasePending()
            }
            ITEM_ALREADY_OWNED -> onPurchaseAlreadyOwned()
            USER_CANCELED -> onPurchaseCancelled()
            ITEM_UNAVAILABLE -> onPurchaseItemNotAvailable()
            SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE -> onPurchaseServiceDisconnected()
            DEVELOPER_ERROR, FEATURE_NOT_SUPPORTED -> onPurchaseInvalidOperation()
            ITEM_NOT_OWNED -> onPurchaseNotFound()
            else -> onPurchaseUnknownError()
        }
    }
}
