package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.pop.R;

/**
 * View binding for bz_fragment_potto_result_dialog: the result's title and text, its six balls and the OK button.
 */
public final class BzFragmentPottoResultDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final ImageView pottoBackground;

  @NonNull
  public final LinearLayout resultNumbersView;

  private BzFragmentPottoResultDialogBinding(@NonNull LinearLayout root, @NonNull TextView titleView, @NonNull TextView descriptionView, @NonNull TextView okButton, @NonNull ImageView pottoBackground, @NonNull LinearLayout resultNumbersView) {
    this.root = root;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
    this.okButton = okButton;
    this.pottoBackground = pottoBackground;
    this.resultNumbersView = resultNumbersView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BzFragmentPottoResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFragmentPottoResultDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bz_fragment_potto_result_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentPottoResultDialogBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing names its id in the exception.
    int id;
    missingId: {
      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = rootView.findViewById(id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.okButton;
      TextView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pottoBackground;
      ImageView pottoBackground = rootView.findViewById(id);
      if (pottoBackground == null) {
        break missingId;
      }

      id = R.id.resultNumbersView;
      LinearLayout resultNumbersView = rootView.findViewById(id);
      if (resultNumbersView == null) {
        break missingId;
      }

      return new BzFragmentPottoResultDialogBinding((LinearLayout) rootView, titleView, descriptionView, okButton, pottoBackground, resultNumbersView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
