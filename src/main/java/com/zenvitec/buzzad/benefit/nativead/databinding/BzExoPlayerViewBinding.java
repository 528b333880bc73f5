/*
 * Gives typed access to an inflated layout whose root is itself a PlayerView, under the
 * ViewBinding contract. Both inflate overloads end in bind, which null-checks and casts the view;
 * the binding keeps only that root, exposed through getRoot.
 */
package com.zenvitec.buzzad.benefit.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class BzExoPlayerViewBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  private BzExoPlayerViewBinding(@NonNull PlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static BzExoPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzExoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is done by hand below, so
    // attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.bz_exo_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzExoPlayerViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BzExoPlayerViewBinding((PlayerView) rootView);
  }
}
