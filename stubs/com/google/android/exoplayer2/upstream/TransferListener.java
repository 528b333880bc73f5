// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// a listener of data transfers.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
