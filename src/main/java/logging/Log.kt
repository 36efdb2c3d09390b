/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package logging

fun log(message: String) = android.util.Log.d("Reports", message)
