package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.base.R;

/**
 * Binds the views of the bz_profile_form_fragment layout to typed fields.
 */
public final class BzProfileFormFragmentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Spinner birthYear;

  @NonNull
  public final View birthYearDivider;

  @NonNull
  public final TextView birthYearGuide;

  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final View genderDivider;

  @NonNull
  public final TextView genderGuide;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button submitButton;

  private BzProfileFormFragmentBinding(@NonNull View rootView, @NonNull Spinner birthYear,
      @NonNull View birthYearDivider, @NonNull TextView birthYearGuide, @NonNull RadioGroup gender,
      @NonNull View genderDivider, @NonNull TextView genderGuide, @NonNull Button skipButton,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.birthYear = birthYear;
    this.birthYearDivider = birthYearDivider;
    this.birthYearGuide = birthYearGuide;
    this.gender = gender;
    this.genderDivider = genderDivider;
    this.genderGuide = genderGuide;
    this.skipButton = skipButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BzProfileFormFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bz_profile_form_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzProfileFormFragmentBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.birthYear, R.id.birthYearDivider, R.id.birthYearGuide, R.id.gender,
        R.id.genderDivider, R.id.genderGuide, R.id.skipButton, R.id.submitButton};
    for (int id : ids) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
      }
    }
    return new BzProfileFormFragmentBinding(rootView, rootView.findViewById(R.id.birthYear),
        rootView.findViewById(R.id.birthYearDivider), rootView.findViewById(R.id.birthYearGuide),
        rootView.findViewById(R.id.gender), rootView.findViewById(R.id.genderDivider),
        rootView.findViewById(R.id.genderGuide), rootView.findViewById(R.id.skipButton),
        rootView.findViewById(R.id.submitButton));
  }
}
