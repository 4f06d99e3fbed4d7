/*
 * Shows the version screen by building a VersionLayout and placing a DetailsFragment for the
 * chosen version into its detailsLayout container, with a HistroyFrament added on top when
 * requested. The chosen version comes from the arguments or, failing that, from the activity's
 * getVersionName(). Unless the code argument is 1, the view model loads the version list and the
 * history button appears only when that list is not empty. A pick arriving through
 * VersionDetailsUpdateListener either swaps in new details or just closes the history.
 */
package com.rallato.clientapp.me.version.version

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.listitem2.fragmentViewModel
import app.util4.getVersionName
import com.rallato.clientapp.me.version.bean.Version
import com.rallato.clientapp.me.version.version.details.DetailsFragment
import com.rallato.clientapp.me.version.version.histroy.HistroyFrament

class VersionFragment : Fragment(), VersionDetailsUpdateListener {

    companion object {
        /**
         * These keys are read back later as "version", "code" and "type", and a null version makes
         * the screen fall back to the activity's version name.
         */
        fun newInstance(version: String?, code: Int, type: Int): VersionFragment {
            val fragment = VersionFragment()
            val bundle = Bundle()
            bundle.apply {
                putString("version", version)
                putInt("code", code)
                putInt("type", type)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val viewModel by lazy { fragmentViewModel(VersionViewModel::class.java) }

    private lateinit var versionLayout: VersionLayout
    /**
     * Holds the version last passed to DetailsFragment, so onVersionSelected can tell whether the
     * same details are already shown.
     */
    private var selectedVersion: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        versionLayout = VersionLayout(requireContext())

        selectedVersion = arguments?.getString("version", null) ?: requireActivity().getVersionName()

        return versionLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt yields 0 when the key is missing, so type is 0 when no type was stored.
        val type = arguments?.getInt("type") ?: 0

        showVersionDetails(selectedVersion, type)

        // Null arguments also pass this check because null != 1, so the history feature is skipped
        // only when code is exactly 1.
        if (arguments?.getInt("code") != 1) {
            viewModel.getVersion()
            viewModel.getVersions().observe(viewLifecycleOwner) {
                versionLayout.histroy.visibility = if (it!!.isNotEmpty()) View.VISIBLE else View.GONE
            }

            versionLayout.histroy.setOnClickListener {
                showHistoryFragment()
            }
        }

        versionLayout.closedIcon.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun onVersionSelected(data: Version) {
        if (data.version != selectedVersion) {
            showVersionDetails(data.version, 1)
        } else {
            // the chosen version is already shown, so only the history list is closed
            childFragmentManager.findFragmentByTag(HistroyFrament::class.java.canonicalName)?.let {
                childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Both tagged children are removed and a fresh DetailsFragment is added in one transaction, so
     * any open history closes and only the new details fragment is added under its tag.
     */
    private fun showVersionDetails(version: String?, type: Int) {
        selectedVersion = version

        val detailsFragment = childFragmentManager.findFragmentByTag(DetailsFragment::class.java.canonicalName)
        val histroyFragment = childFragmentManager.findFragmentByTag(HistroyFrament::class.java.canonicalName)

        childFragmentManager.beginTransaction().apply {
            if (detailsFragment != null) {
                remove(detailsFragment)
            }

            if (histroyFragment != null) {
                remove(histroyFragment)
            }

            add(versionLayout.detailsLayout.id, DetailsFragment.newInstance(version, type), DetailsFragment::class.java.canonicalName)
        }.commitAllowingStateLoss()
    }

    private fun showHistoryFragment() {
        // The tag check stops repeated taps from adding another history fragment once one is
        // registered.
        if (childFragmentManager.findFragmentByTag(HistroyFrament::class.java.canonicalName) == null) {
            childFragmentManager.beginTransaction().apply {
                add(versionLayout.detailsLayout.id, HistroyFrament(), HistroyFrament::class.java.canonicalName)
            }.commitAllowingStateLoss()
        }
    }
}
