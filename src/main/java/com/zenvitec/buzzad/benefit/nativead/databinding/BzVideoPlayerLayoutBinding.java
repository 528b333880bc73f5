/*
 * Binds the views of a video player layout that is inflated directly into a caller-supplied
 * parent: a loading bar, a thumbnail, a content frame, a controller placeholder and an overlay.
 * inflate adds the layout's children to the parent and then binds that parent, so getRoot returns
 * the caller's view rather than a new one. bind looks up each child by id in a fixed order and
 * fails fast with the resource name of the first one not found.
 */
package com.zenvitec.buzzad.benefit.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

public final class BzVideoPlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar buzzExoPlayerLoadingProgressbar;

  @NonNull
  public final ImageView buzzExoPlayerThumbnail;

  @NonNull
  public final AspectRatioFrameLayout exoContentFrame;

  @NonNull
  public final View exoControllerPlaceholder;

  @NonNull
  public final FrameLayout exoOverlay;

  private BzVideoPlayerLayoutBinding(@NonNull View rootView,
      @NonNull ProgressBar buzzExoPlayerLoadingProgressbar,
      @NonNull ImageView buzzExoPlayerThumbnail, @NonNull AspectRatioFrameLayout exoContentFrame,
      @NonNull View exoControllerPlaceholder, @NonNull FrameLayout exoOverlay) {
    this.rootView = rootView;
    this.buzzExoPlayerLoadingProgressbar = buzzExoPlayerLoadingProgressbar;
    this.buzzExoPlayerThumbnail = buzzExoPlayerThumbnail;
    this.exoContentFrame = exoContentFrame;
    this.exoControllerPlaceholder = exoControllerPlaceholder;
    this.exoOverlay = exoOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Both arguments are required: the layout is attached to root during inflation, and root becomes
   * the binding's root view.
   */
  @NonNull
  public static BzVideoPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root) {
    if (root == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bz_video_player_layout, root);
    return bind(root);
  }

  @NonNull
  public static BzVideoPlayerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the shared error path; id is assigned
    // before each findViewById so that after a break it still holds the id that was not found. For
    // example, if the thumbnail lookup returns null, id is the thumbnail id and the three later
    // lookups never run.
    missingId: {
      id = R.id.buzz_exo_player_loading_progressbar;
      ProgressBar buzzExoPlayerLoadingProgressbar = rootView.findViewById(id);
      if (buzzExoPlayerLoadingProgressbar == null) {
        break missingId;
      }

      id = R.id.buzz_exo_player_thumbnail;
      ImageView buzzExoPlayerThumbnail = rootView.findViewById(id);
      if (buzzExoPlayerThumbnail == null) {
        break missingId;
      }

      id = R.id.exo_content_frame;
      AspectRatioFrameLayout exoContentFrame = rootView.findViewById(id);
      if (exoContentFrame == null) {
        break missingId;
      }

      id = R.id.exo_controller_placeholder;
      View exoControllerPlaceholder = rootView.findViewById(id);
      if (exoControllerPlaceholder == null) {
        break missingId;
      }

      id = R.id.exo_overlay;
      FrameLayout exoOverlay = rootView.findViewById(id);
      if (exoOverlay == null) {
        break missingId;
      }

      return new BzVideoPlayerLayoutBinding(rootView, buzzExoPlayerLoadingProgressbar,
          buzzExoPlayerThumbnail, exoContentFrame, exoControllerPlaceholder, exoOverlay);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
