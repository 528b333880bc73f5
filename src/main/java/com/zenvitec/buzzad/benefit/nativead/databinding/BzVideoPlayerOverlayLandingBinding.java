/*
 * Binds the controls of a landing-style video overlay that is inflated into a caller-supplied
 * parent: back, fullscreen and sound buttons, plus text views for a landing action and the
 * remaining time. inflate attaches the layout to the parent and binds that parent, so the parent
 * becomes getRoot. bind resolves the five children in declaration order and throws with the
 * resource name of the first missing one; unlike the media overlay binding, it also requires the
 * back and landing views.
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

public final class BzVideoPlayerOverlayLandingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buzzExoPlayerBackButton;

  @NonNull
  public final ImageButton buzzExoPlayerFullscreenButton;

  /**
   * Named as a button but typed as TextView, so only TextView members are available through it.
   */
  @NonNull
  public final TextView buzzExoPlayerLandingButton;

  @NonNull
  public final TextView buzzExoPlayerOverlayTimeLeft;

  @NonNull
  public final ImageButton buzzExoPlayerSoundButton;

  private BzVideoPlayerOverlayLandingBinding(@NonNull View rootView,
      @NonNull ImageButton buzzExoPlayerBackButton,
      @NonNull ImageButton buzzExoPlayerFullscreenButton,
      @NonNull TextView buzzExoPlayerLandingButton,
      @NonNull TextView buzzExoPlayerOverlayTimeLeft,
      @NonNull ImageButton buzzExoPlayerSoundButton) {
    this.rootView = rootView;
    this.buzzExoPlayerBackButton = buzzExoPlayerBackButton;
    this.buzzExoPlayerFullscreenButton = buzzExoPlayerFullscreenButton;
    this.buzzExoPlayerLandingButton = buzzExoPlayerLandingButton;
    this.buzzExoPlayerOverlayTimeLeft = buzzExoPlayerOverlayTimeLeft;
    this.buzzExoPlayerSoundButton = buzzExoPlayerSoundButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * root cannot be null: it receives the inflated children and serves as the binding root, so the
   * lookups in bind search the whole parent subtree.
   */
  @NonNull
  public static BzVideoPlayerOverlayLandingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root) {
    if (root == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bz_video_player_overlay_landing, root);
    return bind(root);
  }

  @NonNull
  public static BzVideoPlayerOverlayLandingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching so the error path can name the missing view; the
    // constructor is reached only when all five are found. For example, a layout lacking the sound
    // button breaks out after four successful lookups.
    missingId: {
      id = R.id.buzz_exo_player_back_button;
      ImageButton buzzExoPlayerBackButton = rootView.findViewById(id);
      if (buzzExoPlayerBackButton == null) {
        break missingId;
      }

      id = R.id.buzz_exo_player_fullscreen_button;
      ImageButton buzzExoPlayerFullscreenButton = rootView.findViewById(id);
      if (buzzExoPlayerFullscreenButton == null) {
        break missingId;
      }

      id = R.id.buzz_exo_player_landing_button;
      TextView buzzExoPlayerLandingButton = rootView.findViewById(id);
      if (buzzExoPlayerLandingButton == null) {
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

      return new BzVideoPlayerOverlayLandingBinding(rootView, buzzExoPlayerBackButton,
          buzzExoPlayerFullscreenButton, buzzExoPlayerLandingButton, buzzExoPlayerOverlayTimeLeft,
          buzzExoPlayerSoundButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
