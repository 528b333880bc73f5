package co.vellezo.offerwall.ui.activity.offerwalllist

import co.vellezo.offerwall.ui.base.BaseFragment

/**
 * Base of a list screen fragment; Vellezo.setCustomOfferwallListFragment takes its subclasses.
 */
abstract class BaseOfferwallListFragment : BaseFragment(), OfferwallListContract.View
