/*
 * Hosts a caller-supplied content fragment inside a landing screen with an optional toolbar that
 * shows a title and a back button. newInstance puts the title resource and toolbar flag into the
 * arguments, which onCreate reads back. The content fragment is kept in a plain field and added to
 * the child fragment manager in onAttach. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentCustomInappLandingBinding

class CustomInAppLandingFragment: Fragment() {

    companion object {
        private const val TITLE_RES_ID = "TITLE_RES_ID"
        private const val SHOW_TOOLBAR = "SHOW_TOOLBAR"

        val TAG = "CustomInAppLandingFragment"

        @JvmStatic
        fun newInstance(customInAppLandingInfo: CustomInAppLandingInfo) : CustomInAppLandingFragment{
            return CustomInAppLandingFragment().apply {
                arguments = bundleOf(
                    TITLE_RES_ID to customInAppLandingInfo.titleResId,
                    SHOW_TOOLBAR to customInAppLandingInfo.showToolbar
                )

                // The content fragment is held in a field rather than in the arguments bundle, so
                // only this instance carries it.
                setContentFragment(customInAppLandingInfo.fragment)
            }
        }
    }

    private var contentFragment: Fragment? = null

    private var binding: BzFragmentCustomInappLandingBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because binding is null
     * there.
     */
    private val requireBinding
        get() = binding!!

    private var titleResId = 0
    private var showToolbar: Boolean = true

    fun setContentFragment(fragment: Fragment) {
        contentFragment = fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Goes on the child back stack and is committed even if state was already saved; nothing
        // is added when no content fragment was set.
        contentFragment?.let {
            childFragmentManager.beginTransaction()
                .add(R.id.customContentContainer, it)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Missing keys read as 0 and false; 0 means no title was given (see onViewCreated).
            titleResId = it.getInt(TITLE_RES_ID)
            showToolbar = it.getBoolean(SHOW_TOOLBAR)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BzFragmentCustomInappLandingBinding.inflate(
            inflater,
            container,
            false
        )

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.backButton.setOnClickListener {
            // Pops the activity's fragment back stack, which is where PopNavigator puts this
            // landing fragment.
            activity?.supportFragmentManager?.popBackStack()
        }

        // 0 is the default meaning no title, so the layout's own title text is left in place.
        if (titleResId != 0)
            requireBinding.title.text = context?.getString(titleResId)

        requireBinding.layoutToolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE
    }
}
