/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad.web;

public interface UrlClickListener {
    boolean onUrlClick(String url);
}
