/*
 * Robolectric tests that drive the home activity through its view model and drawer menu, then
 * check which activity, toast or dialog results. Each test builds a fresh activity and view model,
 * and idle runs work posted to the main looper before any assertion.
 */
package com.weltato.reports.ui.home

import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.weltato.reports.R
import com.weltato.reports.ui.login.LoginActivity
import com.weltato.reports.ui.splash.SplashActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    private val viewModel = ViewModelProvider(home)[HomeViewModel::class.java]

    private fun idle() = ShadowLooper.idleMainLooper()
    // Taps the menu row at the given index and drains the main looper so the resulting events are
    // handled.
    private fun tap(entry: Int) = home.binding.menuList.getChildAt(entry).performClick().also { idle() }
    // Reads the next intent the activity started: its component's short class name, or the data
    // URI when the intent names no component.
    private fun started(from: android.app.Activity = home) = shadowOf(from).nextStartedActivity.run { component?.shortClassName ?: dataString }

    @Test
    fun start() {
        assertEquals(".ui.home.HomeActivity", started(Robolectric.buildActivity(SplashActivity::class.java).setup().get()))
        viewModel.navigateEvent.value = NavigateEvent(R.id.upcomingPostFragment)
        idle()
        assertEquals(R.drawable.ic_back_arrow, shadowOf(home.binding.menuIcon.drawable).createdFromResId)
        // The first two back presses must leave the activity open, and the third finishes it.
        repeat(3) {
            assertFalse(home.isFinishing)
            home.onBackPressed()
        }
        assertTrue(home.isFinishing)
    }

    @Test
    fun menu() {
        tap(1)
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast())
        tap(3)
        assertEquals("https://weltato.com/terms", started())
        tap(6)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(".ui.splash.SplashActivity", started())
    }

    @Test
    fun login() {
        tap(0)
        val request = shadowOf(home).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
        val form = login.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText("ann")
        form.getChildAt(1).performClick()
        // Passes the login activity's result code back to home, as the system would when the login
        // screen returns.
        shadowOf(home).receiveResult(request, shadowOf(login).resultCode, null)
        assertEquals(".ui.splash.SplashActivity", started())
    }
}
