/*
 * Base for activities whose content view is inflated through data binding. Subclasses supply a
 * layout id, onCreate inflates it into binding, and small helpers show messages, observe LiveData
 * against this activity's lifecycle and restart the app.
 */
package base

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.*
import androidx.lifecycle.LiveData
import com.google.android.material.snackbar.Snackbar

abstract class BaseActivity<B : ViewDataBinding> : AppCompatActivity() {

    abstract val getLayoutId: Int
    /**
     * Assigned only in onCreate; reading it before then throws because it is lateinit.
     */
    lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId)
    }

    fun <T> LiveData<T>.observe(observer: (T) -> Unit) = observe(this@BaseActivity, observer)
    fun ViewDataBinding.showMessage(message: String) = Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    fun toastShort(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    fun toastLong(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    fun restartApp() {
        // Starts a fresh task from this package's launch intent, clearing the existing one; the !!
        // throws if the package has no launch intent.
        startActivity(Intent.makeRestartActivityTask(packageManager.getLaunchIntentForPackage(packageName)!!.component))
        finish()
    }
}
