// Stand-in for the native card detector (libScanRecNative) that can't be had here:
// the same static calls, redone in plain Java on the Y plane of the frame.
package com.tencent.fujikoli.recdetectdemo.Jni;

public final class ScanRecNative {

    private static final double MIN_AREA_FRACTION = 0.05; // smallest part of the crop a card covers

    private static int[] grey = new int[0];
    private static int cropWidth;
    private static int cropHeight;

    /** Keeps the grey levels (Y plane) of the crop [left,right) x [top,bottom), clamped to the frame. */
    public static synchronized void nativeYUV2RGB(byte[] data, int width, int height,
            int left, int top, int right, int bottom) {
        int l = Math.max(0, left);
        int t = Math.max(0, top);
        int r = Math.min(width, right);
        int b = Math.min(height, bottom);
        boolean ok = data != null && width > 0 && height > 0 && data.length >= width * height;
        cropWidth = ok ? Math.max(0, r - l) : 0;
        cropHeight = ok ? Math.max(0, b - t) : 0;
        grey = new int[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int src = (t + y) * width + l;
            int dst = y * cropWidth;
            for (int x = 0; x < cropWidth; x++) {
                grey[dst + x] = data[src + x] & 0xFF;
            }
        }
    }

    /** Variance of the 4-neighbour Laplacian over the inner pixels of the kept crop; higher is sharper. */
    public static synchronized double nativeBlurDetect() {
        int w = cropWidth;
        int h = cropHeight;
        if (w < 3 || h < 3) {
            return 0;
        }
        double sum = 0;
        double sumSq = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int lap = grey[i - 1] + grey[i + 1] + grey[i - w] + grey[i + w] - 4 * grey[i];
                sum += lap;
                sumSq += (double) lap * lap;
            }
        }
        double n = (double) (w - 2) * (h - 2);
        double mean = sum / n;
        return Math.max(0, sumSq / n - mean * mean);
    }

    public static synchronized void nativeIDCardDetect(int[] result, double contrast, int step) {
        detectCard(result, contrast, step);
    }

    public static synchronized void nativeBankCardDetect(int[] result, double contrast, int step) {
        detectCard(result, contrast, step);
    }

    /** Light card on a darker background: corners TL, TR, BR, BL (crop coordinates) or all zeros. */
    private static void detectCard(int[] result, double contrast, int step) {
        java.util.Arrays.fill(result, 0, Math.min(8, result.length), 0);
        int s = Math.max(1, step);
        int sw = (cropWidth + s - 1) / s;
        int sh = (cropHeight + s - 1) / s;
        int n = sw * sh;
        if (result.length < 8 || sw < 3 || sh < 3) {
            return;
        }
        int[] g = new int[n];
        int[] hist = new int[256];
        double total = 0;
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int v = grey[y * s * cropWidth + x * s];
                g[y * sw + x] = v;
                hist[v]++;
                total += v;
            }
        }
        // Otsu's threshold: light = grey > threshold.
        double sumBelow = 0;
        double bestVar = -1;
        int countBelow = 0;
        int threshold = -1;
        for (int t = 0; t < 255; t++) {
            countBelow += hist[t];
            sumBelow += (double) t * hist[t];
            int countAbove = n - countBelow;
            if (countBelow == 0 || countAbove == 0) {
                continue;
            }
            double diff = sumBelow / countBelow - (total - sumBelow) / countAbove;
            double var = (double) countBelow * countAbove * diff * diff;
            if (var > bestVar) {
                bestVar = var;
                threshold = t;
            }
        }
        if (threshold < 0) {
            return; // a single grey level: blank frame
        }
        // Largest 4-connected light region.
        boolean[] light = new boolean[n];
        for (int i = 0; i < n; i++) {
            light[i] = g[i] > threshold;
        }
        int[] label = new int[n];
        int[] stack = new int[n];
        int region = 0;
        int regionSize = 0;
        int next = 0;
        for (int i = 0; i < n; i++) {
            if (light[i] && label[i] == 0) {
                int size = flood(light, label, stack, sw, i, ++next);
                if (size > regionSize) {
                    regionSize = size;
                    region = next;
                }
            }
        }
        // The rest = pixels outside the region reachable from the crop border (holes count as card).
        boolean[] outside = new boolean[n];
        for (int i = 0; i < n; i++) {
            outside[i] = label[i] != region;
        }
        int rest = -1;
        for (int i = 0; i < n; i++) {
            boolean border = i < sw || i >= n - sw || i % sw == 0 || i % sw == sw - 1;
            if (border && outside[i] && label[i] != rest) {
                flood(outside, label, stack, sw, i, rest);
            }
        }
        long regionSum = 0;
        long restSum = 0;
        int restCount = 0;
        int sides = 0;
        int[] corner = new int[4];
        int[] best = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int i = 0; i < n; i++) {
            int x = i % sw;
            int y = i / sw;
            if (label[i] == rest) {
                restSum += g[i];
                restCount++;
            } else if (label[i] == region) {
                regionSum += g[i];
                sides |= (y == 0 ? 1 : 0) | (y == sh - 1 ? 2 : 0) | (x == 0 ? 4 : 0) | (x == sw - 1 ? 8 : 0);
                int[] key = {-(x + y), x - y, x + y, y - x}; // top-left, top-right, bottom-right, bottom-left
                for (int k = 0; k < 4; k++) {
                    if (key[k] > best[k]) {
                        best[k] = key[k];
                        corner[k] = i;
                    }
                }
            }
        }
        double restMean = restCount == 0 ? 0 : (double) restSum / restCount;
        boolean found = regionSize > 0
                && (double) regionSum / regionSize >= contrast * (restMean + 1)
                && n - restCount >= MIN_AREA_FRACTION * n
                && sides != 15; // touching all four crop sides: the whole frame is light
        if (found) {
            for (int k = 0; k < 4; k++) {
                result[2 * k] = corner[k] % sw * s;
                result[2 * k + 1] = corner[k] / sw * s;
            }
        }
    }

    /** Gives mark to every allowed pixel 4-connected to start; returns how many. */
    private static int flood(boolean[] allowed, int[] label, int[] stack, int sw, int start, int mark) {
        int sp = 0;
        int size = 0;
        stack[sp++] = start;
        label[start] = mark;
        while (sp > 0) {
            int i = stack[--sp];
            size++;
            int x = i % sw;
            int[] nb = {x > 0 ? i - 1 : -1, x < sw - 1 ? i + 1 : -1, i - sw, i + sw};
            for (int j : nb) {
                if (j >= 0 && j < allowed.length && allowed[j] && label[j] != mark) {
                    label[j] = mark;
                    stack[sp++] = j;
                }
            }
        }
        return size;
    }
}
