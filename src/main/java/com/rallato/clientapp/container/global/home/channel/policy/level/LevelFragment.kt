/*
 * Hosts a LevelLayout for choosing a level and passes the result to the parent fragment through
 * ParentCallback.
 */
package com.rallato.clientapp.container.global.home.channel.policy.level

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class LevelFragment : Fragment() {
    private lateinit var layout: LevelLayout

    companion object Factory {
        /**
         * A null selection is stored as the 不限 label so that entry shows as selected.
         */
        fun newInstance(select: String?) = LevelFragment().apply {
            arguments = bundleOf(
                "level" to (select ?: "不限")
            )
        }
    }

    interface ParentCallback {
        fun onDismiss()
        fun onLevelSelected(level: String?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = LevelLayout(requireContext(), arguments?.getString("level"))
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The 不限 choice goes back to the parent as null, and then the dialog is dismissed. A
        // parent that does not implement ParentCallback gets neither call.
        layout.onLevelFilterListener = {
            (parentFragment as? ParentCallback)?.onLevelSelected(if (it == "不限") null else it)
            (parentFragment as? ParentCallback)?.onDismiss()
        }
        layout.onDismissRegionListener = { (parentFragment as? ParentCallback)?.onDismiss() }
    }
}
