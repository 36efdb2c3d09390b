/*
 * Shows a dialog for one Stalker read from the fragment's arguments, raising a class-wide
 * isShowing flag on creation and lowering it on destroy.
 */
package stalker

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weltato.reports.R
import java.io.Serializable

data class Stalker(val username: String) : Serializable

class StalkerDialogFragment : DialogFragment() {

    companion object { var isShowing = false }

    override fun onCreateDialog(savedInstanceState: Bundle?) = with(requireArguments()) {
        isShowing = true
        // The arguments need a Serializable Stalker under "stalker"; the guest flag picks a login
        // prompt, and otherwise the message is the string argument "post_image_url".
        MaterialAlertDialogBuilder(requireContext()).setTitle((getSerializable("stalker") as Stalker).username)
            .setMessage(if (getBoolean("guest")) getString(R.string.log_in_to_see_post) else getString("post_image_url")).create()
    }

    override fun onDestroy() = super.onDestroy().also { isShowing = false }
}
