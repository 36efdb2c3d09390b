/*
 * Tells the data binding library which binding class wraps an inflated layout; only the home
 * activity layout is known here.
 */
package androidx.databinding

import android.view.View
import com.weltato.reports.R
import databinding.ActivityHomeBinding

interface DataBindingComponent

class DataBinderMapperImpl : DataBinderMapper() {

    /**
     * Any other layout id returns null, so the library builds no binding for it.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int) =
        if (layoutId == R.layout.activity_home) ActivityHomeBinding(view) else null

    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int) = null
    override fun getLayoutId(tag: String?) = 0
    override fun convertBrIdToString(localId: Int) = null
}
