/*
 * Forwards straight to the home activity and finishes, so it does not stay on the back stack.
 */
package com.weltato.reports.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.weltato.reports.ui.home.HomeActivity

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
