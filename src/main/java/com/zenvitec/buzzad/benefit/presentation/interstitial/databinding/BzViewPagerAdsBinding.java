/*
 * Holds typed references to the views of the bz_view_pager_ads layout, so callers can reach them
 * without repeated lookups. Either inflate overload creates the layout and hands its root to bind.
 * bind looks up each view by ID once and passes all of them to the private constructor; it can
 * also be called on a root inflated elsewhere. Only the bottom sheet layout and the recycler view
 * must exist, and most other views are nullable. A missing required view ends binding with a
 * NullPointerException that names the absent ID.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenvitec.buzzad.benefit.presentation.interstitial.R;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;
import com.zenvitec.buzzad.benefit.presentation.media.TickerView;

/**
 * Every field is final and set once in the constructor, so a binding reflects the views found at
 * bind time and does not see views added to the hierarchy later.
 */
public final class BzViewPagerAdsBinding implements ViewBinding {
    /**
     * The view bind was called with; getRoot returns it, and it also fills
     * bottomSheetBackgroundLayout.
     */
    @NonNull
    private final View rootView;

    /**
     * Nullable views are found by findViewById with no check, so each stays null when the inflated
     * layout has no view with its ID; callers must test before use.
     */
    @Nullable
    public final DefaultCtaView adCtaView;

    @Nullable
    public final TextView adDescriptionText;

    @Nullable
    public final ImageView adIconImage;

    @Nullable
    public final TickerView adTickerView;

    @Nullable
    public final TextView adTitleText;

    @Nullable
    public final Guideline bottomPadding;

    /**
     * Always the same object as the root view, because bind passes rootView for this parameter
     * instead of looking up a separate ID.
     */
    @NonNull
    public final View bottomSheetBackgroundLayout;

    /**
     * Required: bind throws if no view with ID bottom_sheet_layout exists, so this is never null
     * on a constructed binding.
     */
    @NonNull
    public final View bottomSheetLayout;

    @Nullable
    public final TextView comparePriceButton;

    @Nullable
    public final TextView cpsDescription;

    @Nullable
    public final LinearLayout cpsLayout;

    @Nullable
    public final Space ctaLinkSpace;

    @Nullable
    public final Space ctaTopSpace;

    @Nullable
    public final TextView discountPercentageText;

    @Nullable
    public final TextView discountedPriceText;

    @Nullable
    public final Space imageTitleSpace;

    @Nullable
    public final Guideline inquiryTopPadding;

    @Nullable
    public final AppCompatImageView interstitialAdCloseButton;

    @Nullable
    public final AppCompatImageView interstitialAdInquiryButton;

    @Nullable
    public final Guideline leftPadding;

    @Nullable
    public final LinearLayout linkViewContainer;

    @Nullable
    public final Guideline mediaViewBottomMargin;

    @Nullable
    public final LinearLayout mediaViewContainerWrapper;

    @Nullable
    public final Guideline mediaViewLeftMargin;

    @Nullable
    public final Guideline mediaViewTopMargin;

    @Nullable
    public final TextView originalPriceText;

    /**
     * Required like bottomSheetLayout, but checked after it, so when both are missing the error
     * names only the bottom sheet ID.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    public final Guideline rightPadding;

    @Nullable
    public final Space titleDescriptionSpace;

    @Nullable
    public final Guideline topPadding;

    /**
     * Only stores the views. Argument order must match the fields, since eight arguments are
     * Guideline and several are TextView, so a swapped pair would still compile.
     */
    private BzViewPagerAdsBinding(@NonNull View rootView, @Nullable DefaultCtaView adCtaView,
        @Nullable TextView adDescriptionText, @Nullable ImageView adIconImage,
        @Nullable TickerView adTickerView, @Nullable TextView adTitleText,
        @Nullable Guideline bottomPadding, @NonNull View bottomSheetBackgroundLayout,
        @NonNull View bottomSheetLayout, @Nullable TextView comparePriceButton,
        @Nullable TextView cpsDescription, @Nullable LinearLayout cpsLayout,
        @Nullable Space ctaLinkSpace, @Nullable Space ctaTopSpace,
        @Nullable TextView discountPercentageText, @Nullable TextView discountedPriceText,
        @Nullable Space imageTitleSpace, @Nullable Guideline inquiryTopPadding,
        @Nullable AppCompatImageView interstitialAdCloseButton,
        @Nullable AppCompatImageView interstitialAdInquiryButton, @Nullable Guideline leftPadding,
        @Nullable LinearLayout linkViewContainer, @Nullable Guideline mediaViewBottomMargin,
        @Nullable LinearLayout mediaViewContainerWrapper, @Nullable Guideline mediaViewLeftMargin,
        @Nullable Guideline mediaViewTopMargin, @Nullable TextView originalPriceText,
        @NonNull RecyclerView recyclerView, @Nullable Guideline rightPadding,
        @Nullable Space titleDescriptionSpace, @Nullable Guideline topPadding) {
        this.rootView = rootView;
        this.adCtaView = adCtaView;
        this.adDescriptionText = adDescriptionText;
        this.adIconImage = adIconImage;
        this.adTickerView = adTickerView;
        this.adTitleText = adTitleText;
        this.bottomPadding = bottomPadding;
        this.bottomSheetBackgroundLayout = bottomSheetBackgroundLayout;
        this.bottomSheetLayout = bottomSheetLayout;
        this.comparePriceButton = comparePriceButton;
        this.cpsDescription = cpsDescription;
        this.cpsLayout = cpsLayout;
        this.ctaLinkSpace = ctaLinkSpace;
        this.ctaTopSpace = ctaTopSpace;
        this.discountPercentageText = discountPercentageText;
        this.discountedPriceText = discountedPriceText;
        this.imageTitleSpace = imageTitleSpace;
        this.inquiryTopPadding = inquiryTopPadding;
        this.interstitialAdCloseButton = interstitialAdCloseButton;
        this.interstitialAdInquiryButton = interstitialAdInquiryButton;
        this.leftPadding = leftPadding;
        this.linkViewContainer = linkViewContainer;
        this.mediaViewBottomMargin = mediaViewBottomMargin;
        this.mediaViewContainerWrapper = mediaViewContainerWrapper;
        this.mediaViewLeftMargin = mediaViewLeftMargin;
        this.mediaViewTopMargin = mediaViewTopMargin;
        this.originalPriceText = originalPriceText;
        this.recyclerView = recyclerView;
        this.rightPadding = rightPadding;
        this.titleDescriptionSpace = titleDescriptionSpace;
        this.topPadding = topPadding;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the view given to bind, which for inflate is the inflated layout root, not the
        // parent.
        return rootView;
    }

    @NonNull
    public static BzViewPagerAdsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // container and the caller must add it to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BzViewPagerAdsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater can build layout params for
        // it, while the call still returns the layout root rather than the parent, which bind
        // needs.
        View root = inflater.inflate(R.layout.bz_view_pager_ads, parent, false);
        // Attaching here instead of inside inflate keeps root as the value to bind. When
        // attachToParent is true, parent must be non-null, otherwise addView is called on null and
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BzViewPagerAdsBinding bind(@NonNull View rootView) {
        // Only the bottom sheet layout and the recycler view are required; the other views may be absent.
        int id;
        // The labeled block gives one exit for both required checks: break leaves it with id
        // holding the ID that failed, and only a complete lookup reaches the return inside.
        missingId:
        {
            DefaultCtaView adCtaView = rootView.findViewById(R.id.ad_cta_view);
            TextView adDescriptionText = rootView.findViewById(R.id.ad_description_text);
            ImageView adIconImage = rootView.findViewById(R.id.ad_icon_image);
            TickerView adTickerView = rootView.findViewById(R.id.ad_ticker_view);
            TextView adTitleText = rootView.findViewById(R.id.ad_title_text);
            Guideline bottomPadding = rootView.findViewById(R.id.bottom_padding);

            // id is set just before each required lookup so the error path after the block can
            // name the view that was not found.
            id = R.id.bottom_sheet_layout;
            View bottomSheetLayout = rootView.findViewById(id);
            // When this check fails, the optional views already looked up are simply discarded;
            // nothing is partially stored.
            if (bottomSheetLayout == null) {
                break missingId;
            }

            TextView comparePriceButton = rootView.findViewById(R.id.comparePriceButton);
            TextView cpsDescription = rootView.findViewById(R.id.cpsDescription);
            LinearLayout cpsLayout = rootView.findViewById(R.id.cpsLayout);
            Space ctaLinkSpace = rootView.findViewById(R.id.ctaLinkSpace);
            Space ctaTopSpace = rootView.findViewById(R.id.ctaTopSpace);
            TextView discountPercentageText = rootView.findViewById(R.id.discountPercentageText);
            TextView discountedPriceText = rootView.findViewById(R.id.discountedPriceText);
            Space imageTitleSpace = rootView.findViewById(R.id.imageTitleSpace);
            Guideline inquiryTopPadding = rootView.findViewById(R.id.inquiryTopPadding);
            AppCompatImageView interstitialAdCloseButton = rootView.findViewById(R.id.interstitial_ad_close_button);
            AppCompatImageView interstitialAdInquiryButton = rootView.findViewById(R.id.interstitial_ad_inquiry_button);
            Guideline leftPadding = rootView.findViewById(R.id.left_padding);
            LinearLayout linkViewContainer = rootView.findViewById(R.id.linkViewContainer);
            Guideline mediaViewBottomMargin = rootView.findViewById(R.id.media_view_bottom_margin);
            LinearLayout mediaViewContainerWrapper = rootView.findViewById(R.id.media_view_container_wrapper);
            Guideline mediaViewLeftMargin = rootView.findViewById(R.id.media_view_left_margin);
            Guideline mediaViewTopMargin = rootView.findViewById(R.id.media_view_top_margin);
            TextView originalPriceText = rootView.findViewById(R.id.originalPriceText);

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            Guideline rightPadding = rootView.findViewById(R.id.right_padding);
            Space titleDescriptionSpace = rootView.findViewById(R.id.titleDescriptionSpace);
            Guideline topPadding = rootView.findViewById(R.id.top_padding);

            // rootView is passed twice, once as the root and once in the
            // bottomSheetBackgroundLayout position.
            return new BzViewPagerAdsBinding(rootView, adCtaView, adDescriptionText, adIconImage,
                adTickerView, adTitleText, bottomPadding, rootView, bottomSheetLayout, comparePriceButton,
                cpsDescription, cpsLayout, ctaLinkSpace, ctaTopSpace, discountPercentageText,
                discountedPriceText, imageTitleSpace, inquiryTopPadding, interstitialAdCloseButton,
                interstitialAdInquiryButton, leftPadding, linkViewContainer, mediaViewBottomMargin,
                mediaViewContainerWrapper, mediaViewLeftMargin, mediaViewTopMargin, originalPriceText,
                recyclerView, rightPadding, titleDescriptionSpace, topPadding);
        }
        // Reached only through break. getResourceName turns the integer ID into its full
        // package:type/entry name, so a missing recycler view yields a name ending in
        // id/recyclerView.
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown message is the fixed prefix joined to that name, which tells which required
        // view the layout lacked without a debugger.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
