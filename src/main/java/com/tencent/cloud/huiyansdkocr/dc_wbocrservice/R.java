package com.tencent.cloud.huiyansdkocr.dc_wbocrservice;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int actualImageResource = 2130903080;
        public static int actualImageScaleType = 2130903081;
        public static int actualImageUri = 2130903082;
        public static int backgroundImage = 2130903100;
        public static int fadeDuration = 2130903181;
        public static int failureImage = 2130903182;
        public static int failureImageScaleType = 2130903183;
        public static int overlayImage = 2130903268;
        public static int placeholderImage = 2130903276;
        public static int placeholderImageScaleType = 2130903277;
        public static int pressedStateOverlayImage = 2130903283;
        public static int progressBarAutoRotateInterval = 2130903284;
        public static int progressBarImage = 2130903285;
        public static int progressBarImageScaleType = 2130903286;
        public static int retryImage = 2130903297;
        public static int retryImageScaleType = 2130903298;
        public static int roundAsCircle = 2130903300;
        public static int roundBottomEnd = 2130903301;
        public static int roundBottomLeft = 2130903302;
        public static int roundBottomRight = 2130903303;
        public static int roundBottomStart = 2130903304;
        public static int roundTopEnd = 2130903305;
        public static int roundTopLeft = 2130903306;
        public static int roundTopRight = 2130903307;
        public static int roundTopStart = 2130903308;
        public static int roundWithOverlayColor = 2130903309;
        public static int roundedCornerRadius = 2130903310;
        public static int roundingBorderColor = 2130903311;
        public static int roundingBorderPadding = 2130903312;
        public static int roundingBorderWidth = 2130903313;
        public static int viewAspectRatio = 2130903405;

        private attr() {
        }
    }

    public static final class id {
        public static int center = 2131230829;
        public static int centerCrop = 2131230830;
        public static int centerInside = 2131230831;
        public static int fitBottomStart = 2131230917;
        public static int fitCenter = 2131230918;
        public static int fitEnd = 2131230919;
        public static int fitStart = 2131230920;
        public static int fitXY = 2131230921;
        public static int focusCrop = 2131230924;
        public static int none = 2131231070;

        private id() {
        }
    }

    public static final class styleable {
        public static int GenericDraweeHierarchy_actualImageScaleType = 0;
        public static int GenericDraweeHierarchy_backgroundImage = 1;
        public static int GenericDraweeHierarchy_fadeDuration = 2;
        public static int GenericDraweeHierarchy_failureImage = 3;
        public static int GenericDraweeHierarchy_failureImageScaleType = 4;
        public static int GenericDraweeHierarchy_overlayImage = 5;
        public static int GenericDraweeHierarchy_placeholderImage = 6;
        public static int GenericDraweeHierarchy_placeholderImageScaleType = 7;
        public static int GenericDraweeHierarchy_pressedStateOverlayImage = 8;
        public static int GenericDraweeHierarchy_progressBarAutoRotateInterval = 9;
        public static int GenericDraweeHierarchy_progressBarImage = 10;
        public static int GenericDraweeHierarchy_progressBarImageScaleType = 11;
        public static int GenericDraweeHierarchy_retryImage = 12;
        public static int GenericDraweeHierarchy_retryImageScaleType = 13;
        public static int GenericDraweeHierarchy_roundAsCircle = 14;
        public static int GenericDraweeHierarchy_roundBottomEnd = 15;
        public static int GenericDraweeHierarchy_roundBottomLeft = 16;
        public static int GenericDraweeHierarchy_roundBottomRight = 17;
        public static int GenericDraweeHierarchy_roundBottomStart = 18;
        public static int GenericDraweeHierarchy_roundTopEnd = 19;
        public static int GenericDraweeHierarchy_roundTopLeft = 20;
        public static int GenericDraweeHierarchy_roundTopRight = 21;
        public static int GenericDraweeHierarchy_roundTopStart = 22;
        public static int GenericDraweeHierarchy_roundWithOverlayColor = 23;
        public static int GenericDraweeHierarchy_roundedCornerRadius = 24;
        public static int GenericDraweeHierarchy_roundingBorderColor = 25;
        public static int GenericDraweeHierarchy_roundingBorderPadding = 26;
        public static int GenericDraweeHierarchy_roundingBorderWidth = 27;
        public static int GenericDraweeHierarchy_viewAspectRatio = 28;
        public static int[] GenericDraweeHierarchy = new int[]{2130903081, 2130903100, 2130903181, 2130903182, 2130903183, 2130903268, 2130903276, 2130903277, 2130903283, 2130903284, 2130903285, 2130903286, 2130903297, 2130903298, 2130903300, 2130903301, 2130903302, 2130903303, 2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903405};
        public static int SimpleDraweeView_actualImageResource = 0;
        public static int SimpleDraweeView_actualImageScaleType = 1;
        public static int SimpleDraweeView_actualImageUri = 2;
        public static int SimpleDraweeView_backgroundImage = 3;
        public static int SimpleDraweeView_fadeDuration = 4;
        public static int SimpleDraweeView_failureImage = 5;
        public static int SimpleDraweeView_failureImageScaleType = 6;
        public static int SimpleDraweeView_overlayImage = 7;
        public static int SimpleDraweeView_placeholderImage = 8;
        public static int SimpleDraweeView_placeholderImageScaleType = 9;
        public static int SimpleDraweeView_pressedStateOverlayImage = 10;
        public static int SimpleDraweeView_progressBarAutoRotateInterval = 11;
        public static int SimpleDraweeView_progressBarImage = 12;
        public static int SimpleDraweeView_progressBarImageScaleType = 13;
        public static int SimpleDraweeView_retryImage = 14;
        public static int SimpleDraweeView_retryImageScaleType = 15;
        public static int SimpleDraweeView_roundAsCircle = 16;
        public static int SimpleDraweeView_roundBottomEnd = 17;
        public static int SimpleDraweeView_roundBottomLeft = 18;
        public static int SimpleDraweeView_roundBottomRight = 19;
        public static int SimpleDraweeView_roundBottomStart = 20;
        public static int SimpleDraweeView_roundTopEnd = 21;
        public static int SimpleDraweeView_roundTopLeft = 22;
        public static int SimpleDraweeView_roundTopRight = 23;
        public static int SimpleDraweeView_roundTopStart = 24;
        public static int SimpleDraweeView_roundWithOverlayColor = 25;
        public static int SimpleDraweeView_roundedCornerRadius = 26;
        public static int SimpleDraweeView_roundingBorderColor = 27;
        public static int SimpleDraweeView_roundingBorderPadding = 28;
        public static int SimpleDraweeView_roundingBorderWidth = 29;
        public static int SimpleDraweeView_viewAspectRatio = 30;
        public static int[] SimpleDraweeView = new int[]{2130903080, 2130903081, 2130903082, 2130903100, 2130903181, 2130903182, 2130903183, 2130903268, 2130903276, 2130903277, 2130903283, 2130903284, 2130903285, 2130903286, 2130903297, 2130903298, 2130903300, 2130903301, 2130903302, 2130903303, 2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903405};

        private styleable() {
        }
    }
}
