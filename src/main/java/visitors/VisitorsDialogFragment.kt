/*
 * Shows a fixed dialog about profile visitors being a premium feature and keeps a class-wide
 * isShowing flag raised from creation until destroy.
 */
package visitors

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weltato.reports.R

class VisitorsDialogFragment : DialogFragment() {

    companion object { var isShowing = false }

    override fun onCreateDialog(savedInstanceState: Bundle?) = MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.profile_visitors).setMessage(R.string.premium_shows_visitors).create()
        .also { isShowing = true }

    override fun onDestroy() = super.onDestroy().also { isShowing = false }
}
