package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/**
 * View binding for bz_fragment_settings: the back button and the settings rows.
 */
public final class BzFragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout layoutExtAuth;

  @NonNull
  public final LinearLayout layoutPointHistory;

  @NonNull
  public final ImageView iconChevronPointHistory;

  @NonNull
  public final LinearLayout layoutInquiry;

  @NonNull
  public final ImageView iconChevronInquiry;

  private BzFragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull LinearLayout layoutExtAuth, @NonNull LinearLayout layoutPointHistory, @NonNull ImageView iconChevronPointHistory, @NonNull LinearLayout layoutInquiry, @NonNull ImageView iconChevronInquiry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.layoutExtAuth = layoutExtAuth;
    this.layoutPointHistory = layoutPointHistory;
    this.iconChevronPointHistory = iconChevronPointHistory;
    this.layoutInquiry = layoutInquiry;
    this.iconChevronInquiry = iconChevronInquiry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bz_fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentSettingsBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing names its id in the exception.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutExtAuth;
      LinearLayout layoutExtAuth = rootView.findViewById(id);
      if (layoutExtAuth == null) {
        break missingId;
      }

      id = R.id.layoutPointHistory;
      LinearLayout layoutPointHistory = rootView.findViewById(id);
      if (layoutPointHistory == null) {
        break missingId;
      }

      id = R.id.iconChevronPointHistory;
      ImageView iconChevronPointHistory = rootView.findViewById(id);
      if (iconChevronPointHistory == null) {
        break missingId;
      }

      id = R.id.layoutInquiry;
      LinearLayout layoutInquiry = rootView.findViewById(id);
      if (layoutInquiry == null) {
        break missingId;
      }

      id = R.id.iconChevronInquiry;
      ImageView iconChevronInquiry = rootView.findViewById(id);
      if (iconChevronInquiry == null) {
        break missingId;
      }

      return new BzFragmentSettingsBinding((LinearLayout) rootView, backButton, layoutExtAuth, layoutPointHistory, iconChevronPointHistory, layoutInquiry, iconChevronInquiry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
