package com.zenvitec.buzzad.benefit.core.ad

/**
 * How a campaign pays: by view or click (cpm, cpc, cpv, cpy), or by an action after the click. In
 * a request, EXCPS ("-cps") asks for every type but cps.
 */
enum class AdRevenueType(val value: String) {
    CPM("cpm"),
    CPC("cpc"),
    CPV("cpv"),
    CPY("cpy"),
    CPI("cpi"),
    CPA("cpa"),
    CPE("cpe"),
    CPQ("cpq"),
    CPS("cps"),
    EXCPS("-cps");

    companion object {
        private val NON_ACTION_TYPES = setOf(CPM, CPC, CPV, CPY)

        @JvmStatic
        fun getAdRevenueTypeFromName(name: String?): AdRevenueType? = values().firstOrNull { it.value == name }

        /**
         * The reward needs an action after the click (an install, a sign-up, a purchase...). An
         * unknown type counts as one; no type does not.
         */
        @JvmStatic
        fun isActionType(revenueType: String?): Boolean =
            revenueType != null && getAdRevenueTypeFromName(revenueType) !in NON_ACTION_TYPES
    }
}
