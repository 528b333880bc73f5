/*
 * Bundles the BuzzVideoComponent handed over to a landing screen.
 */
package com.zenvitec.buzzvideo.landing

import com.zenvitec.buzzvideo.di.BuzzVideoComponent

data class LandingData(val buzzVideoComponent: BuzzVideoComponent)
