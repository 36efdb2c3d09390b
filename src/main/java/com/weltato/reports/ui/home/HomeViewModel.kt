/*
 * Holds UI state and one-shot events for the home screen as LiveData that the activity observes.
 * Drawer menu actions go through drawerAction, which fires drawerActionEvent before the event for
 * the chosen action, so observers see the drawer signal first. Navigation requests are wrapped in
 * NavigateEvent, and login state comes from a Session backed by shared preferences.
 */
package com.weltato.reports.ui.home

import android.app.Application
import android.os.*
import androidx.lifecycle.*
import androidx.navigation.NavOptions
import com.weltato.reports.R
import session.Session
import stalker.Stalker

/**
 * Describes one navigation request; popUpTo, when set, names a destination to pop back to.
 */
class NavigateEvent(val actionId: Int, val args: Bundle? = null, val options: NavOptions? = null, val popUpTo: Int? = null)

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    val messageEvent = MutableLiveData<String>()
    val drawerLockEnabled = MutableLiveData<Boolean>()
    val skuDetailsEvent = MutableLiveData<String>()
    val navigateEvent = MutableLiveData<NavigateEvent>()
    val navigateBackEvent = event()
    val openDrawerEvent = event()
    val drawerActionEvent = event()
    val logoutDialogEvent = event()
    val restartEvent = event()
    val visitorsDialogEvent = event()
    val loginEvent = event()
    val refreshEvent = event()
    val stalkerEvent = MutableLiveData<Stalker>()
    val menuIconRes = MutableLiveData<Int>()
    val menuIcon = Handler(Looper.getMainLooper())
    val session = Session(application)

    fun lockDrawer() = drawerLockEnabled.setValue(false)
    fun unlockDrawer() = drawerLockEnabled.setValue(true)
    fun openDrawer() = openDrawerEvent.setValue(Unit)
    fun setMenuIcon(icon: Int) = menuIconRes.setValue(icon)
    /**
     * A logged-in user gets the visitors dialog; otherwise the login event fires.
     */
    fun handleMenuItemClick() = drawerAction(if (session.isLoggedIn) visitorsDialogEvent else loginEvent, Unit)
    fun goPremium() = drawerAction(skuDetailsEvent, "premium")
    fun contactUs() = navigate(R.id.contactUs)
    fun showTermsOfUse() = navigate(R.id.termsOfUse)
    fun showPrivacyPolicy() = navigate(R.id.privacyPolicy)
    fun showManageSubscriptions() = navigate(R.id.manageSubscriptions)
    fun logoutUser() = drawerAction(logoutDialogEvent, Unit)

    /**
     * Clears the stored session before signalling the restart, so the restarted app starts logged
     * out.
     */
    fun logout() {
        session.logout()
        restartEvent.value = Unit
    }

    fun refresh(force: Boolean) {
        // Navigates to homeFragment with popUpTo set to that same destination, so the home screen
        // is rebuilt rather than stacked.
        navigateEvent.value = NavigateEvent(R.id.homeFragment, popUpTo = R.id.homeFragment)
    }

    fun getPostImageUrl(username: String) = getApplication<Application>().getString(R.string.post_image_url, username)

    private fun event() = MutableLiveData<Unit>()

    private fun navigate(destination: Int) = drawerAction(navigateEvent, NavigateEvent(destination))

    /**
     * Both values go through setValue, so callers must be on the main thread.
     */
    private fun <T> drawerAction(event: MutableLiveData<T>, value: T) {
        drawerActionEvent.value = Unit
        event.value = value
    }
}
