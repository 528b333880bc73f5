package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;

/**
 * View binding for bz_potto_fragment: the toolbar, the ticket's day slots, the placeholder with its buttons, and the ad.
 */
public final class BzPottoFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView tutorialButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final DefaultCtaView placeholderButton;

  @NonNull
  public final DefaultCtaView placeholderDrawButton;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final FrameLayout placeholderCustomContainer;

  @NonNull
  public final ImageView pottoBackground;

  @NonNull
  public final LinearLayout dailyStatusItemsContainer;

  @NonNull
  public final View snackbarLocation;

  @NonNull
  public final FrameLayout nativeAdContainer;

  private BzPottoFragmentBinding(@NonNull CoordinatorLayout root, @NonNull ImageView backButton, @NonNull ImageView tutorialButton, @NonNull TextView title, @NonNull DefaultCtaView placeholderButton, @NonNull DefaultCtaView placeholderDrawButton, @NonNull LinearLayout placeholderLayout, @NonNull FrameLayout placeholderCustomContainer, @NonNull ImageView pottoBackground, @NonNull LinearLayout dailyStatusItemsContainer, @NonNull View snackbarLocation, @NonNull FrameLayout nativeAdContainer) {
    this.root = root;
    this.backButton = backButton;
    this.tutorialButton = tutorialButton;
    this.title = title;
    this.placeholderButton = placeholderButton;
    this.placeholderDrawButton = placeholderDrawButton;
    this.placeholderLayout = placeholderLayout;
    this.placeholderCustomContainer = placeholderCustomContainer;
    this.pottoBackground = pottoBackground;
    this.dailyStatusItemsContainer = dailyStatusItemsContainer;
    this.snackbarLocation = snackbarLocation;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static BzPottoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzPottoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bz_potto_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzPottoFragmentBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing names its id in the exception.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tutorialButton;
      ImageView tutorialButton = rootView.findViewById(id);
      if (tutorialButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.placeholderButton;
      DefaultCtaView placeholderButton = rootView.findViewById(id);
      if (placeholderButton == null) {
        break missingId;
      }

      id = R.id.placeholderDrawButton;
      DefaultCtaView placeholderDrawButton = rootView.findViewById(id);
      if (placeholderDrawButton == null) {
        break missingId;
      }

      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = rootView.findViewById(id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.placeholderCustomContainer;
      FrameLayout placeholderCustomContainer = rootView.findViewById(id);
      if (placeholderCustomContainer == null) {
        break missingId;
      }

      id = R.id.pottoBackground;
      ImageView pottoBackground = rootView.findViewById(id);
      if (pottoBackground == null) {
        break missingId;
      }

      id = R.id.dailyStatusItemsContainer;
      LinearLayout dailyStatusItemsContainer = rootView.findViewById(id);
      if (dailyStatusItemsContainer == null) {
        break missingId;
      }

      id = R.id.snackbarLocation;
      View snackbarLocation = rootView.findViewById(id);
      if (snackbarLocation == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      FrameLayout nativeAdContainer = rootView.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      return new BzPottoFragmentBinding((CoordinatorLayout) rootView, backButton, tutorialButton, title, placeholderButton, placeholderDrawButton, placeholderLayout, placeholderCustomContainer, pottoBackground, dailyStatusItemsContainer, snackbarLocation, nativeAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
