/*
 * Stores the logged-in username in private shared preferences; being logged in means the key
 * exists, and logout clears every key.
 */
package session

import android.content.Context

class Session(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("session", Context.MODE_PRIVATE)

    val isLoggedIn get() = prefs.contains("username")
    fun login(username: String) = prefs.edit().putString("username", username).apply()
    fun logout() = prefs.edit().clear().apply()
}
