package com.zenvitec.buzzad.benefit.presentation.notification;

import com.zenvitec.buzzad.benefit.notification.R;

import java.io.Serializable;

/**
 * Serializable dialog styling; the colors are nullable so that "not set" can be told apart from
 * any color value.
 */
public class PushDialogConfig implements Serializable {
    private static final String TAG = "PushDialogConfig";
    private static final long serialVersionUID = 1;

    /**
     * Shared default for both logos when the Builder is not given one.
     */
    static final int backgroundImageResId = R.drawable.benefit_notiplus_dialog_image_background;

    /**
     * Boxed Integer on purpose: null means the caller did not set a color.
     */
    private final Integer colorConfirm;
    private final Integer colorCancel;

    private final int imageRegisterLogo;
    private final int imageUnregisterLogo;

    PushDialogConfig(Integer colorConfirm,
                     Integer colorCancel,
                     int imageRegisterLogo,
                     int imageUnregisterLogo
    ) {
        this.colorConfirm = colorConfirm;
        this.colorCancel = colorCancel;
        this.imageRegisterLogo = imageRegisterLogo;
        this.imageUnregisterLogo = imageUnregisterLogo;
    }

    /**
     * 팝업에 있는 Cancel 버튼 배경 컬러. 설정되지 않았다면 null
     * @return 컬러 id
     */
    public Integer getColorCancel() {
        return colorCancel;
    }

    /**
     * 팝업에 있는 Confirm 버튼 배경 컬러. 설정되지 않았다면 null
     * @return 컬러 id
     */
    public Integer getColorConfirm() {
        return colorConfirm;
    }

    /**
     * @return 앱 등록까지 되었을때 보여줄 심벌
     */
    public int getImageRegisterLogo() {
        return imageRegisterLogo;
    }

    /**
     * @return 앱 등록까지 되기 전에 보여줄 심벌
     */
    public int getImageUnregisterLogo() {
        return imageUnregisterLogo;
    }

    public static class Builder {
        /**
         * Colors start unset (null) and stay null unless the setters are called.
         */
        private Integer colorConfirm = null;
        private Integer colorCancel = null;

        /**
         * Both logos fall back to the same background drawable, so the registered and unregistered
         * states look alike unless they are set.
         */
        private int imageRegisterLogo = backgroundImageResId;
        private int imageUnregisterLogo = backgroundImageResId;

        public PushDialogConfig build() {
            return new PushDialogConfig(
                    colorConfirm, colorCancel, imageRegisterLogo, imageUnregisterLogo
            );
        }

        /**
         * 팝업에 있는 Cancel 버튼 배경 컬러
         * @param color 컬러 id
         * @return builder
         */
        public Builder colorCancel(Integer color) {
            this.colorCancel = color;
            return this;
        }

        /**
         * 팝업에 있는 Confirm 버튼 배경 컬러
         * @param color 컬러 id
         * @return builder
         */
        public Builder colorConfirm(Integer color) {
            this.colorConfirm = color;
            return this;
        }

        /**
         * @param resId 앱 등록된 상태에서 사용할 이미지 resource 주소
         * @return builder
         */
        public Builder imageRegisterLogo(int resId) {
            this.imageRegisterLogo = resId;
            return this;
        }

        /**
         * @param resId 앱 등록되기 전 상태에서 사용할 이미지 resource 주소
         * @return builder
         */
        public Builder imageUnregisterLogo(int resId) {
            this.imageUnregisterLogo = resId;
            return this;
        }
    }
}
