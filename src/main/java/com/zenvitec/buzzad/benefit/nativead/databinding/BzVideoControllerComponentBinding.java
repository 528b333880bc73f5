/*
 * Wraps an inflated layout whose root is a ConstraintLayout, exposing it both through getRoot and
 * as the public overlayComponent field. Inflation passes through bind, which rejects a null view
 * and casts it; this binding looks up no child views.
 */
package com.zenvitec.buzzad.benefit.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.nativead.R;

public final class BzVideoControllerComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout overlayComponent;

  private BzVideoControllerComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout overlayComponent) {
    this.rootView = rootView;
    this.overlayComponent = overlayComponent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzVideoControllerComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzVideoControllerComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView separately still applies parent-derived
    // layout params, while the overload with a null parent works too.
    View root = inflater.inflate(R.layout.bz_video_controller_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzVideoControllerComponentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup happens: overlayComponent is the root cast again, so both fields refer to one
    // object, and a root that is not a ConstraintLayout throws ClassCastException.
    ConstraintLayout overlayComponent = (ConstraintLayout) rootView;

    return new BzVideoControllerComponentBinding((ConstraintLayout) rootView, overlayComponent);
  }
}
