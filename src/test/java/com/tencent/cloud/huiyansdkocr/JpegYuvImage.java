/*
 * Replaces YuvImage.compressToJpeg under Robolectric. It reads the real object's NV21 bytes,
 * converts only the requested rectangle pixel by pixel to RGB, and writes the result as a JPEG to
 * the given stream. The capture tests that save or upload frames depend on this shadow being
 * listed in their config.
 */
package com.tencent.cloud.huiyansdkocr;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The host's part: the platform's NV21 JPEG encoder, which Robolectric lacks, done with javax.imageio.
 */
@Implements(YuvImage.class)
public class JpegYuvImage {
    /**
     * Robolectric injects the YuvImage being shadowed, so its data, width and height are read from
     * the object the code under test built.
     */
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] yuv = real.getYuvData();
        int width = real.getWidth();
        // Size of the luma plane; the interleaved chroma plane starts right after it.
        int frame = width * real.getHeight();
        BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int px = x + rect.left;
                int py = y + rect.top;
                int lum = yuv[py * width + px] & 0xff;
                // Each chroma row serves two luma rows and each V/U pair serves two columns, so
                // px=5, py=3, width=640 reads the pair at frame + 640 + 4.
                int uv = frame + (py / 2) * width + (px & ~1);
                // NV21 stores V before U, both centred on 128.
                int v = (yuv[uv] & 0xff) - 128;
                int u = (yuv[uv + 1] & 0xff) - 128;
                image.setRGB(x, y, clamp(lum + 1.402 * v) << 16 | clamp(lum - 0.344 * u - 0.714 * v) << 8
                        | clamp(lum + 1.772 * u));
            }
        }
        try {
            // A missing JPEG writer or a stream error both report false instead of throwing.
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rounds and limits to 0..255, so an overshooting channel cannot spill into its neighbour once
     * shifted into the packed RGB int.
     */
    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
