package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.pop.R;

/**
 * View binding for benefit_pop_pedometer_fragment: the toolbar, the intro with its switch, the day's steps and milestones, and the ad list.
 */
public final class BenefitPopPedometerFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView tutorialButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView imagePedometerIntro;

  @NonNull
  public final TextView textPedometerIntroTitle;

  @NonNull
  public final TextView textPedometerIntroDescription;

  @NonNull
  public final SwitchCompat switchPedometer;

  @NonNull
  public final LinearLayout layoutPedometerProgress;

  @NonNull
  public final LinearLayout layoutPedometerDashboard;

  @NonNull
  public final LinearLayout layoutPedometerDescription;

  @NonNull
  public final RecyclerView nativeAdContainer;

  @NonNull
  public final TextView textStepCount;

  private BenefitPopPedometerFragmentBinding(@NonNull LinearLayout root, @NonNull ImageView backButton, @NonNull ImageView tutorialButton, @NonNull TextView title, @NonNull ImageView imagePedometerIntro, @NonNull TextView textPedometerIntroTitle, @NonNull TextView textPedometerIntroDescription, @NonNull SwitchCompat switchPedometer, @NonNull LinearLayout layoutPedometerProgress, @NonNull LinearLayout layoutPedometerDashboard, @NonNull LinearLayout layoutPedometerDescription, @NonNull RecyclerView nativeAdContainer, @NonNull TextView textStepCount) {
    this.root = root;
    this.backButton = backButton;
    this.tutorialButton = tutorialButton;
    this.title = title;
    this.imagePedometerIntro = imagePedometerIntro;
    this.textPedometerIntroTitle = textPedometerIntroTitle;
    this.textPedometerIntroDescription = textPedometerIntroDescription;
    this.switchPedometer = switchPedometer;
    this.layoutPedometerProgress = layoutPedometerProgress;
    this.layoutPedometerDashboard = layoutPedometerDashboard;
    this.layoutPedometerDescription = layoutPedometerDescription;
    this.nativeAdContainer = nativeAdContainer;
    this.textStepCount = textStepCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BenefitPopPedometerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BenefitPopPedometerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.benefit_pop_pedometer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BenefitPopPedometerFragmentBinding bind(@NonNull View rootView) {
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

      id = R.id.imagePedometerIntro;
      ImageView imagePedometerIntro = rootView.findViewById(id);
      if (imagePedometerIntro == null) {
        break missingId;
      }

      id = R.id.textPedometerIntroTitle;
      TextView textPedometerIntroTitle = rootView.findViewById(id);
      if (textPedometerIntroTitle == null) {
        break missingId;
      }

      id = R.id.textPedometerIntroDescription;
      TextView textPedometerIntroDescription = rootView.findViewById(id);
      if (textPedometerIntroDescription == null) {
        break missingId;
      }

      id = R.id.switchPedometer;
      SwitchCompat switchPedometer = rootView.findViewById(id);
      if (switchPedometer == null) {
        break missingId;
      }

      id = R.id.layoutPedometerProgress;
      LinearLayout layoutPedometerProgress = rootView.findViewById(id);
      if (layoutPedometerProgress == null) {
        break missingId;
      }

      id = R.id.layoutPedometerDashboard;
      LinearLayout layoutPedometerDashboard = rootView.findViewById(id);
      if (layoutPedometerDashboard == null) {
        break missingId;
      }

      id = R.id.layoutPedometerDescription;
      LinearLayout layoutPedometerDescription = rootView.findViewById(id);
      if (layoutPedometerDescription == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      RecyclerView nativeAdContainer = rootView.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.textStepCount;
      TextView textStepCount = rootView.findViewById(id);
      if (textStepCount == null) {
        break missingId;
      }

      return new BenefitPopPedometerFragmentBinding((LinearLayout) rootView, backButton, tutorialButton, title, imagePedometerIntro, textPedometerIntroTitle, textPedometerIntroDescription, switchPedometer, layoutPedometerProgress, layoutPedometerDashboard, layoutPedometerDescription, nativeAdContainer, textStepCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
