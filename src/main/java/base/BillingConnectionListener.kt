/*
 * Watches the billing client connection: a failed setup is only logged, and a dropped connection
 * is reopened through the helper unless the activity is finishing.
 */
package base

import android.app.Activity
import com.android.billingclient.api.*
import com.weltato.reports.billing.BillingHelper
import logging.log

class BillingConnectionListener(val activity: Activity, val billingHelper: BillingHelper) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) log(result.debugMessage)
    }

    override fun onBillingServiceDisconnected() {
        if (!activity.isFinishing) billingHelper.startConnection()
    }
}
