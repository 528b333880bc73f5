package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton

import co.vellezo.offerwall.R

/**
 * Default Network Error View
 */
class DefaultNetworkErrorView(context: Context) : BaseNetworkErrorView(context) {

  /**
   * Constructor for [DefaultNetworkErrorView]
   *
   * @param context Context
   */
  init {
    // inflate the network error layout
    val contentsView = LayoutInflater.from(context).inflate(R.layout.view_network_error, null)
    // The layout must be added before setOnRetryListener, which looks up btn_retry inside it.
    addView(contentsView)
  }

  /**
   * {@inheritDoc}
   *
   * @param onRetryListener [OnRetryListener]
   */
  override fun setOnRetryListener(onRetryListener: BaseNetworkErrorView.OnRetryListener) {
    // Each call replaces the earlier click listener.
    findViewById<ImageButton>(R.id.btn_retry).setOnClickListener { onRetryListener.onRetry() }
  }
}
