// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the factory of the data sources that read files, assets and http(s) URLs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
  public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
  }

  @Override
  public DataSource createDataSource() {
    return new DataSource() {};
  }
}
