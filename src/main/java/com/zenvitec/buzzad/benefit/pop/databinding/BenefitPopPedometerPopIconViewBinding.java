/*
 * Wraps the inflated root RelativeLayout of the pedometer pop icon layout so callers can inflate
 * it, or bind an existing view, and then read the root back. The layout exposes no child views
 * here, so the binding holds only the root.
 */
package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.pop.R;

public final class BenefitPopPedometerPopIconViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private BenefitPopPedometerPopIconViewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BenefitPopPedometerPopIconViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BenefitPopPedometerPopIconViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate without attaching, then attach explicitly below; this lets callers pass a null
    // parent when they do not attach.
    View root = inflater.inflate(R.layout.benefit_pop_pedometer_pop_icon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BenefitPopPedometerPopIconViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at runtime, so a null view is rejected here before
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast needs the layout's root to be a RelativeLayout; any other root view type throws
    // ClassCastException.
    return new BenefitPopPedometerPopIconViewBinding((RelativeLayout) rootView);
  }
}
