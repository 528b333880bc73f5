package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.pedometer.BarChart;

/**
 * View binding for benefit_pop_pedometer_history_fragment: the toolbar, the day's steps, the charts of the last 7 and 30 days, and the ad list.
 */
public final class BenefitPopPedometerHistoryFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView tutorialButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout layoutStepHistory;

  @NonNull
  public final BarChart barChartWeek;

  @NonNull
  public final BarChart barChartMonth;

  @NonNull
  public final TextView textRecent7DaysTitle;

  @NonNull
  public final TextView textRecent30DaysTitle;

  @NonNull
  public final TextView textRecent7DaysSteps;

  @NonNull
  public final TextView textRecent30DaysSteps;

  @NonNull
  public final TextView textStepCount;

  @NonNull
  public final RecyclerView nativeAdContainer;

  private BenefitPopPedometerHistoryFragmentBinding(@NonNull LinearLayout root, @NonNull ImageView backButton, @NonNull ImageView tutorialButton, @NonNull TextView title, @NonNull LinearLayout layoutStepHistory, @NonNull BarChart barChartWeek, @NonNull BarChart barChartMonth, @NonNull TextView textRecent7DaysTitle, @NonNull TextView textRecent30DaysTitle, @NonNull TextView textRecent7DaysSteps, @NonNull TextView textRecent30DaysSteps, @NonNull TextView textStepCount, @NonNull RecyclerView nativeAdContainer) {
    this.root = root;
    this.backButton = backButton;
    this.tutorialButton = tutorialButton;
    this.title = title;
    this.layoutStepHistory = layoutStepHistory;
    this.barChartWeek = barChartWeek;
    this.barChartMonth = barChartMonth;
    this.textRecent7DaysTitle = textRecent7DaysTitle;
    this.textRecent30DaysTitle = textRecent30DaysTitle;
    this.textRecent7DaysSteps = textRecent7DaysSteps;
    this.textRecent30DaysSteps = textRecent30DaysSteps;
    this.textStepCount = textStepCount;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BenefitPopPedometerHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BenefitPopPedometerHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.benefit_pop_pedometer_history_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BenefitPopPedometerHistoryFragmentBinding bind(@NonNull View rootView) {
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

      id = R.id.layoutStepHistory;
      LinearLayout layoutStepHistory = rootView.findViewById(id);
      if (layoutStepHistory == null) {
        break missingId;
      }

      id = R.id.barChartWeek;
      BarChart barChartWeek = rootView.findViewById(id);
      if (barChartWeek == null) {
        break missingId;
      }

      id = R.id.barChartMonth;
      BarChart barChartMonth = rootView.findViewById(id);
      if (barChartMonth == null) {
        break missingId;
      }

      id = R.id.textRecent7DaysTitle;
      TextView textRecent7DaysTitle = rootView.findViewById(id);
      if (textRecent7DaysTitle == null) {
        break missingId;
      }

      id = R.id.textRecent30DaysTitle;
      TextView textRecent30DaysTitle = rootView.findViewById(id);
      if (textRecent30DaysTitle == null) {
        break missingId;
      }

      id = R.id.textRecent7DaysSteps;
      TextView textRecent7DaysSteps = rootView.findViewById(id);
      if (textRecent7DaysSteps == null) {
        break missingId;
      }

      id = R.id.textRecent30DaysSteps;
      TextView textRecent30DaysSteps = rootView.findViewById(id);
      if (textRecent30DaysSteps == null) {
        break missingId;
      }

      id = R.id.textStepCount;
      TextView textStepCount = rootView.findViewById(id);
      if (textStepCount == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      RecyclerView nativeAdContainer = rootView.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      return new BenefitPopPedometerHistoryFragmentBinding((LinearLayout) rootView, backButton, tutorialButton, title, layoutStepHistory, barChartWeek, barChartMonth, textRecent7DaysTitle, textRecent30DaysTitle, textRecent7DaysSteps, textRecent30DaysSteps, textStepCount, nativeAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
