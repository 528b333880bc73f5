/*
 * Shows a URL inside a browser fragment nested in a bottom-sheet layout. The URL may be set before
 * or after the view exists: setUrl loads it at once only when the fragment is attached, and
 * onViewCreated loads whatever URL was set earlier.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentBottomSheetBinding
import com.zenvitec.buzzad.browser.BuzzAdBrowser

internal class FeedBottomSheetAdFragment : Fragment() {
    private var url: String? = null
    private var unitId: String? = null

    private var _binding: BzFragmentBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = BzFragmentBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        loadBrowserFragment()
    }

    fun setUrl(url: String?) {
        this.url = url
        loadBrowserFragment()
    }

    fun setUnitId(unitId: String?) {
        this.unitId = unitId
    }

    private fun loadBrowserFragment() {
        // Before attachment the child fragment manager cannot be used, so an early setUrl only
        // stores the value; because this uses replace, a later URL swaps out the previous browser
        // fragment.
        if (isAdded && url != null) {
            val fragment =
                BuzzAdBrowser
                    .getInstance(context)
                    .getFragment(url)
            childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        }
    }
}
