package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.fragment.app.Fragment

/**
 * A landing page shown in a card over the feed (tag "CardViewFragment"); it may take the back key
 * for itself.
 */
open class CardViewLandingFragment : Fragment() {
    /**
     * Whether the back key was used (e.g. to go back in the page); false: the screen handles it.
     */
    open fun onBackPressed(): Boolean = false
}
