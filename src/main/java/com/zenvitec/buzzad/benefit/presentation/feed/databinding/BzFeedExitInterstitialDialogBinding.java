package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

/**
 * View binding for bz_feed_exit_interstitial_dialog: the ad, its error and loading states, and the exit buttons.
 */
public final class BzFeedExitInterstitialDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final FrameLayout mediaViewContainer;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final FrameLayout sponsoredLayout;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final FrameLayout ctaViewContainer;

  @NonNull
  public final TextView ctaTextView;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final ImageView mediaImagePlaceHolder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout exitContainer;

  @NonNull
  public final Button stayButton;

  @NonNull
  public final Button closeButton;

  private BzFeedExitInterstitialDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull NativeAdView nativeAdView, @NonNull LinearLayout adLayout, @NonNull FrameLayout mediaViewContainer, @NonNull ImageView iconView, @NonNull TextView titleTextView, @NonNull FrameLayout sponsoredLayout, @NonNull TextView descriptionTextView, @NonNull FrameLayout ctaViewContainer, @NonNull TextView ctaTextView, @NonNull LinearLayout errorLayout, @NonNull ImageView mediaImagePlaceHolder, @NonNull ProgressBar progressBar, @NonNull ImageView closeIcon, @NonNull LinearLayout exitContainer, @NonNull Button stayButton, @NonNull Button closeButton) {
    this.rootView = rootView;
    this.container = container;
    this.nativeAdView = nativeAdView;
    this.adLayout = adLayout;
    this.mediaViewContainer = mediaViewContainer;
    this.iconView = iconView;
    this.titleTextView = titleTextView;
    this.sponsoredLayout = sponsoredLayout;
    this.descriptionTextView = descriptionTextView;
    this.ctaViewContainer = ctaViewContainer;
    this.ctaTextView = ctaTextView;
    this.errorLayout = errorLayout;
    this.mediaImagePlaceHolder = mediaImagePlaceHolder;
    this.progressBar = progressBar;
    this.closeIcon = closeIcon;
    this.exitContainer = exitContainer;
    this.stayButton = stayButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFeedExitInterstitialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFeedExitInterstitialDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bz_feed_exit_interstitial_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFeedExitInterstitialDialogBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing names its id in the exception.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      NativeAdView nativeAdView = rootView.findViewById(id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.adLayout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.mediaViewContainer;
      FrameLayout mediaViewContainer = rootView.findViewById(id);
      if (mediaViewContainer == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.sponsoredLayout;
      FrameLayout sponsoredLayout = rootView.findViewById(id);
      if (sponsoredLayout == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.ctaViewContainer;
      FrameLayout ctaViewContainer = rootView.findViewById(id);
      if (ctaViewContainer == null) {
        break missingId;
      }

      id = R.id.ctaTextView;
      TextView ctaTextView = rootView.findViewById(id);
      if (ctaTextView == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.mediaImagePlaceHolder;
      ImageView mediaImagePlaceHolder = rootView.findViewById(id);
      if (mediaImagePlaceHolder == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.exitContainer;
      LinearLayout exitContainer = rootView.findViewById(id);
      if (exitContainer == null) {
        break missingId;
      }

      id = R.id.stayButton;
      Button stayButton = rootView.findViewById(id);
      if (stayButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      return new BzFeedExitInterstitialDialogBinding((FrameLayout) rootView, container, nativeAdView, adLayout, mediaViewContainer, iconView, titleTextView, sponsoredLayout, descriptionTextView, ctaViewContainer, ctaTextView, errorLayout, mediaImagePlaceHolder, progressBar, closeIcon, exitContainer, stayButton, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
