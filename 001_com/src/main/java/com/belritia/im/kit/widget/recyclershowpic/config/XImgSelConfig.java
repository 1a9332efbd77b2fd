package com.belritia.im.kit.widget.recyclershowpic.config;

import com.belritia.im.kit.widget.recyclershowpic.utils.XImageLoader;

/**
 * How the picture picker is shown and what its result is for (chooseForType).
 */
public class XImgSelConfig {

    public final XImageLoader loader;
    public final String btnConfirmText;
    public final String title;
    public final boolean needCamera;
    public final int cameraResId;
    public final boolean needPreview;
    public final boolean needCrop;
    public final int maxNum;
    public final int chooseForType;

    private XImgSelConfig(Builder builder) {
        loader = builder.loader;
        btnConfirmText = builder.btnConfirmText;
        title = builder.title;
        needCamera = builder.needCamera;
        cameraResId = builder.cameraResId;
        needPreview = builder.needPreview;
        needCrop = builder.needCrop;
        maxNum = builder.maxNum;
        chooseForType = builder.chooseForType;
    }

    public static class Builder {
        private final XImageLoader loader;
        private String btnConfirmText;
        private String title;
        private boolean needCamera;
        private int cameraResId = -1;
        private boolean needPreview;
        private boolean needCrop;
        private int maxNum = 9;
        private int chooseForType;

        public Builder(XImageLoader loader) {
            this.loader = loader;
        }

        public Builder btnConfirmText(String text) {
            btnConfirmText = text;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder isCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder isPreview(boolean needPreview) {
            this.needPreview = needPreview;
            return this;
        }

        public Builder isCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder chooseForType(int type) {
            chooseForType = type;
            return this;
        }

        public XImgSelConfig build() {
            return new XImgSelConfig(this);
        }
    }
}
