/*
 * Hand-written binding for the home layout. It looks up four views once at construction and
 * implements the data binding hooks as no-ops, so it holds no variables and has nothing to rebind.
 */
package databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import com.weltato.reports.R

class ActivityHomeBinding(root: View) : ViewDataBinding(null, root, 0) {

    /**
     * The root view itself must be a DrawerLayout; otherwise this cast throws.
     */
    val drawerLayout = root as DrawerLayout
    val menuIcon = root.requireViewById<android.widget.ImageView>(R.id.menuIcon)
    val menuList = root.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.menuList)
    val navigationViewHome = root.requireViewById<com.google.android.material.navigation.NavigationView>(R.id.navigationViewHome)

    override fun executeBindings() {}
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
