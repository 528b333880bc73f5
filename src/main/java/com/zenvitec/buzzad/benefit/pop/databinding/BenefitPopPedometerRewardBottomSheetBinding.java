package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.pop.R;

/**
 * View binding for benefit_pop_pedometer_reward_bottom_sheet: the dimmed background, the sheet with its picture and texts, and the ad.
 */
public final class BenefitPopPedometerRewardBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView imagePedometerReward;

  @NonNull
  public final TextView textPedometerRewardTitle;

  @NonNull
  public final TextView textPedometerRewardDescription;

  @NonNull
  public final FrameLayout nativeAdContainer;

  private BenefitPopPedometerRewardBottomSheetBinding(@NonNull FrameLayout root, @NonNull FrameLayout rootView, @NonNull ImageView closeButton, @NonNull ImageView imagePedometerReward, @NonNull TextView textPedometerRewardTitle, @NonNull TextView textPedometerRewardDescription, @NonNull FrameLayout nativeAdContainer) {
    this.root = root;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imagePedometerReward = imagePedometerReward;
    this.textPedometerRewardTitle = textPedometerRewardTitle;
    this.textPedometerRewardDescription = textPedometerRewardDescription;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BenefitPopPedometerRewardBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BenefitPopPedometerRewardBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.benefit_pop_pedometer_reward_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BenefitPopPedometerRewardBottomSheetBinding bind(@NonNull View root) {
    // Every view is required; the first one missing names its id in the exception.
    int id;
    missingId: {
      id = R.id.rootView;
      FrameLayout rootView = root.findViewById(id);
      if (rootView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.imagePedometerReward;
      ImageView imagePedometerReward = root.findViewById(id);
      if (imagePedometerReward == null) {
        break missingId;
      }

      id = R.id.textPedometerRewardTitle;
      TextView textPedometerRewardTitle = root.findViewById(id);
      if (textPedometerRewardTitle == null) {
        break missingId;
      }

      id = R.id.textPedometerRewardDescription;
      TextView textPedometerRewardDescription = root.findViewById(id);
      if (textPedometerRewardDescription == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      FrameLayout nativeAdContainer = root.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      return new BenefitPopPedometerRewardBottomSheetBinding((FrameLayout) root, rootView, closeButton, imagePedometerReward, textPedometerRewardTitle, textPedometerRewardDescription, nativeAdContainer);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
