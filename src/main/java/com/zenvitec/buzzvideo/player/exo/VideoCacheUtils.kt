package com.zenvitec.buzzvideo.player.exo

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

object VideoCacheUtils {
    /**
     * The data source factory the ads' media files are read through.
     */
    fun makeCacheDataSourceFactory(context: Context): DataSource.Factory =
        DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.packageName),
            DefaultBandwidthMeter.Builder(context).build()
        )
}
