package com.weltato.reports.ui.login

import android.app.Activity
import android.os.Bundle
import android.widget.*
import com.weltato.reports.R
import session.Session

// Signs in on the device only: the social network's sign-in service is not part of this code.
class LoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = EditText(this).apply { setHint(R.string.account_name) }
        val button = Button(this).apply { setText(R.string.log_in) }
        button.setOnClickListener {
            // A blank name shows the hint as the field error and keeps the form open.
            if (name.text.isBlank()) return@setOnClickListener name.setError(name.hint)
            Session(this).login(name.text.toString())
            // The name is stored before RESULT_OK is set, so the caller sees a signed-in session.
            setResult(RESULT_OK)
            finish()
        }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(name); addView(button) })
    }
}
