/*
 * Supplies a fixed feed configuration, built into the code, as a one-value reactive stream
 * wherever a read-only configuration source is expected. The public load call wraps the result of
 * a private builder method. That method assembles the whole object tree from literals in one
 * nested expression: a record with a placeholder unit id, then a top-level config, then two tabs.
 * Each tab holds filters, and each filter carries a request-data block made of an ad
 * query-parameter config and a content flag. Nothing is read from disk or the network, no state is
 * kept between calls, and no call order is required.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedAdQueryParamsConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedFilterConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestAdConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestContentConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestData
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedTabConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import io.reactivex.Single
import javax.inject.Inject

/**
 * The constructor takes no arguments, so a javax.inject injector can create this class without any
 * other bindings. The class holds no fields and overrides only load, so every instance returns the
 * same values. Those values are fixed in the source and do not depend on the device, the user or
 * the unit id that callers work with.
 */
class FeedRemoteConfigDefaultDataSource @Inject constructor() : FeedRemoteConfigReadOnlyDataSource {

    /**
     * Returns a Single that emits one record to each subscriber and then completes. Every
     * subscriber to the same returned Single receives the same record instance. Separate load
     * calls each build their own record. This method has no error path of its own, and it does not
     * switch threads, so emission happens synchronously on whichever thread subscribes.
     */
    override fun load(): Single<FeedRemoteConfigRecord> {
        // Single.just receives a value that has already been computed. So getDefaultConfig runs
        // here, at the moment load is called, and not later when the Single is subscribed to. A
        // caller pays the full construction cost of the object tree even if it never subscribes.
        return Single.just(getDefaultConfig())
    }

    /**
     * The record's unitId is the literal "DEFAULT_UNIT_ID". FeedRemoteConfig receives true, null
     * and null by position, followed by the named tabConfigs. The meaning of those three
     * positional values is defined by FeedRemoteConfig, not here. The tab list has two entries in
     * this order: "광고 적립" with five filters and "쇼핑 적립" with twelve, which makes seventeen filters
     * in all. Every list keeps the order written, so any consumer that indexes tabs or filters
     * sees "전체" first in both tabs.
     */
    private fun getDefaultConfig(): FeedRemoteConfigRecord {
        // Each FeedAdQueryParamsConfig takes three positional arguments, and the second is null in
        // all seventeen filters. In the first tab the third argument is also null, and only the
        // first list differs: "전체" has the single string "-cps", and the other four filters list
        // two, four, one and six strings. In the second tab the first list is always
        // listOf("cps"). There, "전체" has a null third argument, and each of the other eleven
        // filters repeats its own label as a one-element list, for example "식품" becomes
        // listOf("식품"). The label and that list are separate literals, so changing one does not
        // change the other.
        return FeedRemoteConfigRecord(
            unitId = "DEFAULT_UNIT_ID",
            config = FeedRemoteConfig(
                true,
                null,
                null,
                tabConfigs = listOf(
                    FeedTabConfig(
                        "광고 적립",
                        filterConfigs = listOf(
                            FeedFilterConfig(
                                "전체",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("-cps"),
                                            null,
                                            null
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = true)
                                )
                            ),
                            FeedFilterConfig(
                                "클릭하기",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cpm", "cpc"),
                                            null,
                                            null
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "참여하기",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cpi", "cpa", "cpq", "cpe"),
                                            null,
                                            null
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "시청하기",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cpy"),
                                            null,
                                            null
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "SNS하기",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cpk", "cpl", "cpinsta", "cpyoutube", "cptiktok", "cpnstore"),
                                            null,
                                            null
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            )
                        )
                    ),
                    FeedTabConfig(
                        "쇼핑 적립",
                        filterConfigs = listOf(
                            FeedFilterConfig(
                                "전체",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            null
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "이벤트 / 기획전",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("이벤트 / 기획전")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "뷰티 / 패션",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("뷰티 / 패션")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "생활용품",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("생활용품")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "식품",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("식품")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "가전 / 디지털",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("가전 / 디지털")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "주방용품",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("주방용품")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "건강식품",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("건강식품")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "가구 / 인테리어",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("가구 / 인테리어")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "출산 / 유아동",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("출산 / 유아동")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "스포츠 / 레저",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("스포츠 / 레저")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            ),
                            FeedFilterConfig(
                                "기타",
                                feedRequestData = FeedRequestData(
                                    adConfig = FeedRequestAdConfig(
                                        feedAdQueryParamsConfig = FeedAdQueryParamsConfig(
                                            listOf("cps"),
                                            null,
                                            listOf("기타")
                                        )
                                    ),
                                    contentConfig = FeedRequestContentConfig(isEnabled = false)
                                )
                            )
                        )
                    )
                )
            )
        )
    }

    /**
     * Declares no members. Any code that refers to FeedRemoteConfigDefaultDataSource.Companion, or
     * defines extension functions or properties on it, depends on this declaration existing.
     */
    companion object
}
