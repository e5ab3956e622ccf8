/*
 * Draws the capture overlay. Once its size is known it asks CameraGlobalDataUtils for a bank card
 * or ID card frame and publishes that frame to WbCloudOcrSDK for preview mapping. It then paints
 * shade outside the frame, a blue outline, and the tip text above it.
 */
package com.tencent.cloud.huiyansdkocr.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.cloud.huiyansdkocr.R;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils;

/**
 * 预览遮罩：卡片框外的阴影、卡片框和提示文字
 */
public class PreviewMaskView extends View {
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect frame;
    private String tipInfo = "";

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(getResources().getColor(R.color.wb_ocr_sdk_guide_bg));
        framePaint.setColor(getResources().getColor(R.color.wb_ocr_sdk_base_blue));
        framePaint.setStyle(Paint.Style.STROKE);
        // The outline stroke is 4 px wide and centered on the frame edge.
        framePaint.setStrokeWidth(4);
        tipPaint.setColor(getResources().getColor(R.color.wb_ocr_white));
        tipPaint.setTextSize(getResources().getDimension(R.dimen.wb_ocr_idcard_text_size));
        tipPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Runs on every size change, so the shared frame follows resizing. The mode must already be
     * set when layout happens.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        CameraGlobalDataUtils globalData = CameraGlobalDataUtils.getInstance(getContext());
        Point size = new Point(w, h);
        if (WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide == WbCloudOcrSDK.getInstance().getModeType()) {
            frame = globalData.getBankFramingRect(size);
        } else {
            frame = globalData.getIDCardFramingRect(size);
        }
        WbCloudOcrSDK.getInstance().setPreviewRectOnScreen(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change.
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Four bands: full width above and below the frame, then left and right strips between its
        // top and bottom, so no area is shaded twice.
        canvas.drawRect(0, 0, width, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, width, height, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        // The baseline sits one text size above the frame top, centered horizontally. For example,
        // frame top 275 with 40 px text gives baseline 235.
        canvas.drawText(tipInfo, width / 2f, frame.top - tipPaint.getTextSize(), tipPaint);
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        // null becomes an empty string, so onDraw never draws null. invalidate must run on the UI
        // thread, which is why CaptureActivity posts its tip updates there.
        this.tipInfo = tipInfo == null ? "" : tipInfo;
        invalidate();
    }
}
