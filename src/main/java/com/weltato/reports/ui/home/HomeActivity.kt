/*
 * Runs the home screen, a navigation host inside a drawer layout, mostly by turning one-shot
 * events observed from HomeViewModel into UI actions. These actions include messages, navigation,
 * dialogs, billing flows, login and restarts. Clicks on drawer menu items and on the toolbar menu
 * icon go back to the view model as calls. BillingHelper follows this activity's lifecycle. Its
 * purchase callbacks either restart the app through SplashActivity or show a toast. Every observer
 * and listener is registered once, in onCreate.
 */
package com.weltato.reports.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import base.BaseActivity
import base.BillingConnectionListener
import com.android.billingclient.api.Purchase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weltato.reports.R
import com.weltato.reports.billing.BillingHelper
import com.weltato.reports.ui.login.LoginActivity
import com.weltato.reports.ui.splash.SplashActivity
import databinding.ActivityHomeBinding
import logging.log
import menu.MenuAction
import menu.MenuAdapter
import menu.MenuItem
import stalker.StalkerDialogFragment
import visitors.VisitorsDialogFragment

class HomeActivity : BaseActivity<ActivityHomeBinding>() {

    private val viewModel: HomeViewModel by viewModels()
    /**
     * Looked up on first use rather than at construction, because finding the controller needs the
     * host view to already be in the activity's layout.
     */
    private val navController by lazy { findNavController(R.id.navHostFragmentHome) }
    override val getLayoutId: Int
        get() = R.layout.activity_home

    private val billingHelper by lazy { BillingHelper(this) }
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches the started state; the result is routed to handleLoginResult.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleLoginResult
    )
    /**
     * Set by the first back press on the home destination and cleared again after 2000 ms, so
     * exiting needs two presses within that window.
     */
    private var backPressedOnce = false

    override fun onBackPressed() {
        // Double-press-to-exit applies only on homeFragment. For example, the first press sets the
        // flag and shows a toast. A second press within 2 seconds reaches super.onBackPressed. A
        // press after 2.5 seconds starts the cycle over. Any other destination handles back
        // normally at once.
        if (navController.currentDestination?.id == R.id.homeFragment) {
            if (backPressedOnce) {
                super.onBackPressed()
                return
            }
            backPressedOnce = true
            Toast.makeText(this, getString(R.string.tap_to_exit_again), Toast.LENGTH_LONG).show()
            // On the UI thread this is the main looper; the let skips the reset if no looper is
            // attached, which would leave the flag set.
            Looper.myLooper()?.let { looper ->
                Handler(looper).postDelayed({ backPressedOnce = false }, 2000)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.messageEvent.observe {
            binding.showMessage(it)
            // Forces the binding to apply the new message now instead of on the next frame.
            binding.executePendingBindings()
        }

        viewModel.drawerLockEnabled.observe {
            // True lets the drawer open by swipe; false keeps it closed and locked.
            if (it) {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }

        viewModel.skuDetailsEvent.observe {
            billingHelper.launchBillingFlow(it)
        }

        viewModel.navigateEvent.observe { event ->
            try {
                // Single-top stops a duplicate of the current destination from stacking. Each
                // animation falls back to the default slide when the event carries no options or
                // leaves that field null.
                val navOptions = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setEnterAnim(event.options?.enterAnim ?: R.anim.slide_in_left_anim)
                    .setExitAnim(event.options?.exitAnim ?: R.anim.slide_out_left_anim)
                    .setPopEnterAnim(event.options?.popEnterAnim ?: R.anim.slide_in_right_anim)
                    .setPopExitAnim(event.options?.popExitAnim ?: R.anim.slide_out_right_anim)
                event.popUpTo?.let {
                    // Pops back to the given destination, keeping it (not inclusive) and without
                    // saving the popped state.
                    navOptions.setPopUpTo(it, false, false)
                }
                navController.navigate(event.actionId, event.args, navOptions.build())
            } catch (e: Exception) {
                // A failed navigation, such as an action not valid from the current destination,
                // is only logged, so the screen stays where it was.
                log(e.message.orEmpty())
            }
        }

        viewModel.navigateBackEvent.observe {
            try {
                navController.navigateUp()
            } catch (e: Exception) {
                log(e.message.orEmpty())
            }
        }

        viewModel.openDrawerEvent.observe {
            binding.drawerLayout.openDrawer(Gravity.START)
        }

        viewModel.drawerActionEvent.observe {
            binding.drawerLayout.closeDrawers()
        }

        // Only the positive button logs out; the negative button just dismisses the dialog.
        viewModel.logoutDialogEvent.observe {
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.logout))
                .setMessage(getString(R.string.are_you_sure_want_to_exit))
                .setPositiveButton(
                    getString(R.string.yes)
                ) { _, _ ->
                    viewModel.logout()
                }
                .setNegativeButton(
                    getString(R.string.no)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }

        viewModel.restartEvent.observe {
            // A restart replaces this activity with the splash screen, so the app reloads its
            // state from the start.
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }

        viewModel.visitorsDialogEvent.observe {
            // The static isShowing flag stops a repeated event from stacking a second visitors
            // dialog.
            if (!VisitorsDialogFragment.isShowing) {
                VisitorsDialogFragment().show(
                    supportFragmentManager,
                    VisitorsDialogFragment::class.java.simpleName
                )
            }
        }

        viewModel.loginEvent.observe {
            launchLogin()
        }

        viewModel.refreshEvent.observe {
            viewModel.refresh(true)
        }

        viewModel.stalkerEvent.observe { stalker ->
            if (!StalkerDialogFragment.isShowing) {
                // The image URL is resolved from the stalker's username before the dialog is
                // built. The guest flag is true when the session is not logged in.
                val postImageUrl = viewModel.getPostImageUrl(stalker.username)
                StalkerDialogFragment().apply {
                    arguments = bundleOf(
                        Pair("stalker", stalker),
                        Pair("guest", !viewModel.session.isLoggedIn),
                        Pair("post_image_url", postImageUrl)
                    )
                }.show(
                    supportFragmentManager,
                    StalkerDialogFragment::class.java.simpleName
                )
            }
        }

        // Lets the helper react to this activity's lifecycle changes.
        lifecycle.addObserver(billingHelper)
        billingHelper.setConnectionListener(BillingConnectionListener(this, billingHelper))
        // A success or an already-owned item both restart the app. A cancellation shows a short
        // toast, and every other outcome shows a long toast with one of the billing error strings.
        billingHelper.setPurchaseListener(object : BillingHelper.OnPurchaseListener {

            override fun onPurchaseSuccess(purchase: Purchase) {
                restartApp()
            }

            override fun onPurchaseItemNotAvailable() {
                toastLong(getString(R.string.gp_billing_standard_error_message_fail))
            }

            override fun onPurchaseAlreadyOwned() {
                restartApp()
            }

            override fun onPurchaseCancelled() {
                toastShort(getString(R.string.gp_billing_error_cancelled))
            }

            override fun onPurchasePending() {
                toastLong(getString(R.string.gp_billing_how_payment_pending_msg))
            }

            override fun onPurchaseServiceDisconnected() {
                toastLong(getString(R.string.gp_billing_standard_error_message_fail))
            }

            override fun onPurchaseUnknownError() {
                toastLong(getString(R.string.gp_billing_standard_error_message))
            }

            override fun onPurchaseInvalidOperation() {
                toastLong(getString(R.string.gp_billing_standard_error_message_fail))
            }

            override fun onPurchaseNotFound() {
                toastLong(getString(R.string.gp_billing_standard_error_message_fail))
            }
        })

        binding.navigationViewHome.setupWithNavController(navController)

        viewModel.menuIconRes.observe { binding.menuIcon.setImageResource(it) }

        // Only two destinations change the chrome. The upcoming post screen locks the drawer and
        // shows a back arrow. The home screen unlocks it and shows the menu icon, while other
        // destinations leave both unchanged.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.upcomingPostFragment -> {
                    viewModel.lockDrawer()
                    viewModel.menuIcon.post {
                        viewModel.setMenuIcon(R.drawable.ic_back_arrow)
                    }
                }
                R.id.homeFragment -> {
                    viewModel.unlockDrawer()
                    viewModel.menuIcon.post {
                        viewModel.setMenuIcon(R.drawable.ic_left_menu)
                    }
                }
                else -> null
            }
        }

        binding.menuIcon.setOnClickListener {
            // Mirrors the destination listener: the same icon opens the drawer on home and acts as
            // back on the upcoming post screen.
            when (navController.currentDestination?.id) {
                R.id.homeFragment -> viewModel.openDrawer()
                R.id.upcomingPostFragment -> onBackPressed()
                else -> null
            }
        }

        // Items appear in the drawer in the order they are added.
        with(arrayListOf<MenuItem>()) {
            add(
                MenuItem(
                    R.drawable.ic_menu_profile_visitors,
                    R.string.profile_visitors,
                    MenuAction.PROFILE_VISITORS
                )
            )
            add(MenuItem(R.drawable.ic_menu_premium, R.string.become_premium, MenuAction.BECOME_PREMIUM))
            add(MenuItem(R.drawable.ic_menu_contact, R.string.contact_us, MenuAction.CONTACT_US))
            add(MenuItem(R.drawable.ic_menu_terms_of_use, R.string.terms_of_use, MenuAction.TERMS_OF_USE))
            add(MenuItem(R.drawable.ic_menu_privacy_policy, R.string.privacy_policy, MenuAction.PRIVACY_POLICY))
            add(MenuItem(R.drawable.ic_menu_manage_subscriptions, R.string.manage_subscriptions, MenuAction.MANAGE_SUBS))
            add(MenuItem(R.drawable.ic_menu_logout, R.string.logout, MenuAction.LOGOUT))
            // Inside the with block this is the list built above, so the adapter receives the menu
            // items rather than the activity.
            MenuAdapter(this).apply {
                // Each action maps to exactly one view-model call; the drawer is closed later in
                // response to drawerActionEvent.
                onItemClick = { menuItem ->
                    when (menuItem.action) {
                        MenuAction.PROFILE_VISITORS -> viewModel.handleMenuItemClick()
                        MenuAction.BECOME_PREMIUM -> viewModel.goPremium()
                        MenuAction.CONTACT_US -> viewModel.contactUs()
                        MenuAction.TERMS_OF_USE -> viewModel.showTermsOfUse()
                        MenuAction.PRIVACY_POLICY -> viewModel.showPrivacyPolicy()
                        MenuAction.MANAGE_SUBS -> viewModel.showManageSubscriptions()
                        MenuAction.LOGOUT -> viewModel.logoutUser()
                    }
                }
                // Here this is the adapter, because apply rebinds the receiver.
                binding.menuList.adapter = this
            }
        }
    }

    private fun handleLoginResult(activityResult: ActivityResult) {
        // Only a successful login restarts the app; a cancelled or failed login leaves the home
        // screen as it was.
        if (activityResult.resultCode == RESULT_OK) {
            restartApp()
        }
    }

    private fun launchLogin() {
        // The login result comes back through loginLauncher to handleLoginResult.
        loginLauncher.launch(Intent(this, LoginActivity::class.java))
    }
}
