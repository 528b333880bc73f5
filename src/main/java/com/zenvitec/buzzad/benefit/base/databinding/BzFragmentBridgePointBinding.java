package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointLayout;

/**
 * View binding for bz_fragment_bridge_point: the title, the description, the point slots and the progress bar.
 */
public final class BzFragmentBridgePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bridgePointCloseButton;

  @NonNull
  public final TextView bridgePointTitle;

  @NonNull
  public final TextView bridgePointDescription;

  @NonNull
  public final BridgePointLayout bridgePointLayout;

  @NonNull
  public final ProgressBar progressBar;

  private BzFragmentBridgePointBinding(@NonNull LinearLayout rootView, @NonNull TextView bridgePointCloseButton, @NonNull TextView bridgePointTitle, @NonNull TextView bridgePointDescription, @NonNull BridgePointLayout bridgePointLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.bridgePointCloseButton = bridgePointCloseButton;
    this.bridgePointTitle = bridgePointTitle;
    this.bridgePointDescription = bridgePointDescription;
    this.bridgePointLayout = bridgePointLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentBridgePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFragmentBridgePointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bz_fragment_bridge_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentBridgePointBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing names its id in the exception.
    int id;
    missingId: {
      id = R.id.bridgePointCloseButton;
      TextView bridgePointCloseButton = rootView.findViewById(id);
      if (bridgePointCloseButton == null) {
        break missingId;
      }

      id = R.id.bridgePointTitle;
      TextView bridgePointTitle = rootView.findViewById(id);
      if (bridgePointTitle == null) {
        break missingId;
      }

      id = R.id.bridgePointDescription;
      TextView bridgePointDescription = rootView.findViewById(id);
      if (bridgePointDescription == null) {
        break missingId;
      }

      id = R.id.bridgePointLayout;
      BridgePointLayout bridgePointLayout = rootView.findViewById(id);
      if (bridgePointLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new BzFragmentBridgePointBinding((LinearLayout) rootView, bridgePointCloseButton, bridgePointTitle, bridgePointDescription, bridgePointLayout, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
