package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/**
 * View binding for bz_fragment_feed_bottom_sheet_feed: the toolbar container over the feed container.
 */
public final class BzFragmentFeedBottomSheetFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout toolbarLayout;

  @NonNull
  public final FrameLayout feedFragmentContainer;

  private BzFragmentFeedBottomSheetFeedBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout toolbarLayout, @NonNull FrameLayout feedFragmentContainer) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.feedFragmentContainer = feedFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentFeedBottomSheetFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFragmentFeedBottomSheetFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bz_fragment_feed_bottom_sheet_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentFeedBottomSheetFeedBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing names its id in the exception.
    int id;
    missingId: {
      id = R.id.toolbarLayout;
      FrameLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.feedFragmentContainer;
      FrameLayout feedFragmentContainer = rootView.findViewById(id);
      if (feedFragmentContainer == null) {
        break missingId;
      }

      return new BzFragmentFeedBottomSheetFeedBinding((LinearLayout) rootView, toolbarLayout, feedFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
