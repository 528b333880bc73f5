// Stand-in for ExoPlayer 2.11 (not on Maven Central; the served 2.14 lacks the API the video player calls):
// the IMA extension's ads loader, built for a VAST response: it reads the linear ad's duration and
// media file from the XML (no IMA SDK, no network).
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public final class ImaAdsLoader implements AdsLoader {
  /** The linear ad's duration in ms, or -1 when the response has none. */
  public final long adDurationMs;
  /** The linear ad's media file URL, or null. */
  public final String mediaFileUrl;
  private Player player;

  private ImaAdsLoader(String adsResponse) {
    long duration = -1;
    String mediaFile = null;
    try {
      Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new ByteArrayInputStream(adsResponse.getBytes(StandardCharsets.UTF_8)));
      String text = firstText(vast, "Duration");
      if (text != null) {
        String[] parts = text.split(":");
        duration = Math.round((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
            + Double.parseDouble(parts[2])) * 1000);
      }
      mediaFile = firstText(vast, "MediaFile");
    } catch (Exception e) {
      duration = -1;
    }
    this.adDurationMs = duration;
    this.mediaFileUrl = mediaFile;
  }

  private static String firstText(Document document, String tag) {
    NodeList nodes = document.getElementsByTagName(tag);
    return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
  }

  public boolean hasLinearAd() {
    return adDurationMs > 0 && mediaFileUrl != null && !mediaFileUrl.isEmpty();
  }

  @Override
  public void setPlayer(Player player) {
    this.player = player;
  }

  @Override
  public void release() {
    player = null;
  }

  public static final class Builder {
    public Builder(Context context) {
    }

    public ImaAdsLoader buildForAdsResponse(String adsResponse) {
      return new ImaAdsLoader(adsResponse);
    }
  }
}
