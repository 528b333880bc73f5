/*
 * Binds the three controls of a media-style video overlay (fullscreen button, remaining-time text
 * and sound button) after inflating its layout into a caller-supplied parent. The parent becomes
 * the binding root, and bind resolves the children in order, throwing with the resource name of
 * the first id that cannot be found.
 */
package com.zenvitec.buzzad.benefit.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.nativead.R;

public final class BzVideoPlayerOverlayMediaBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buzzExoPlayerFullscreenButton;

  @NonNull
  public final TextView buzzExoPlayerOverlayTimeLeft;

  @NonNull
  public final ImageButton buzzExoPlayerSoundButton;

  private BzVideoPlayerOverlayMediaBinding(@NonNull View rootView,
      @NonNull ImageButton buzzExoPlayerFullscreenButton,
      @NonNull TextView buzzExoPlayerOverlayTimeLeft,
      @NonNull ImageButton buzzExoPlayerSoundButton) {
    this.rootView = rootView;
    this.buzzExoPlayerFullscreenButton = buzzExoPlayerFullscreenButton;
    this.buzzExoPlayerOverlayTimeLeft = buzzExoPlayerOverlayTimeLeft;
    this.buzzExoPlayerSoundButton = buzzExoPlayerSoundButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is attached to root, so root must exist, and it is what getRoot later returns.
   */
  @NonNull
  public static BzVideoPlayerOverlayMediaBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root) {
    if (root == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bz_video_player_overlay_media, root);
    return bind(root);
  }

  @NonNull
  public static BzVideoPlayerOverlayMediaBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a null result breaks out with id still naming that
    // view. Because the search covers the whole parent subtree, a matching id elsewhere under the
    // parent also satisfies it.
    missingId: {
      id = R.id.buzz_exo_player_fullscreen_button;
      ImageButton buzzExoPlayerFullscreenButton = rootView.findViewById(id);
      if (buzzExoPlayerFullscreenButton == null) {
        break missingId;
      }

      id = R.id.buzz_exo_player_overlay_time_left;
      TextView buzzExoPlayerOverlayTimeLeft = rootView.findViewById(id);
      if (buzzExoPlayerOverlayTimeLeft == null) {
        break missingId;
      }

      id = R.id.buzz_exo_player_sound_button;
      ImageButton buzzExoPlayerSoundButton = rootView.findViewById(id);
      if (buzzExoPlayerSoundButton == null) {
        break missingId;
      }

      return new BzVideoPlayerOverlayMediaBinding(rootView, buzzExoPlayerFullscreenButton,
          buzzExoPlayerOverlayTimeLeft, buzzExoPlayerSoundButton);
    }
    // The message carries the full resource name, not the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
