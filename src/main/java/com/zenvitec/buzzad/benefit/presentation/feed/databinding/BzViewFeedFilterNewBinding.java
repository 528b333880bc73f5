/*
 * View binding for a layout whose root is a single TextView. inflate inflates the layout and
 * passes the view to bind, which casts the root to TextView and wraps it. getRoot returns that
 * TextView.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

public final class BzViewFeedFilterNewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private BzViewFeedFilterNewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BzViewFeedFilterNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzViewFeedFilterNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, and the view is added afterwards, so parent must
    // be non-null when attachToParent is true or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bz_view_feed_filter_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzViewFeedFilterNewBinding bind(@NonNull View rootView) {
    // This explicit check is needed because @NonNull is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView.
    return new BzViewFeedFilterNewBinding((TextView) rootView);
  }
}
