package co.vellezo.offerwall.ui.activity.offerwalldetail

import co.vellezo.offerwall.ui.base.BaseFragment

/**
 * Base of a detail screen fragment; Vellezo.setCustomOfferwallDetailFragment takes its subclasses.
 */
abstract class BaseOfferwallDetailFragment : BaseFragment(), OfferwallDetailContract.View
