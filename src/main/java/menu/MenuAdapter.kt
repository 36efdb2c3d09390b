/*
 * Shows drawer menu entries as plain text rows with a leading icon and passes a tapped entry to
 * onItemClick, which does nothing until a caller replaces it.
 */
package menu

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MenuItem(val icon: Int, val title: Int, val action: MenuAction)

enum class MenuAction { PROFILE_VISITORS, BECOME_PREMIUM, CONTACT_US, TERMS_OF_USE, PRIVACY_POLICY, MANAGE_SUBS, LOGOUT }

class MenuAdapter(private val items: List<MenuItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: (MenuItem) -> Unit = {}

    override fun getItemCount() = items.size

    /**
     * Each row is a bare TextView created in code, which onBindViewHolder relies on when it casts
     * itemView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 16, 32, 16) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(holder.itemView as TextView) {
        val item = items[position]
        setText(item.title)
        setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
        setOnClickListener { onItemClick(item) }
    }
}
