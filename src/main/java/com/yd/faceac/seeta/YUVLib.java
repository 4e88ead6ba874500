package com.yd.faceac.seeta;

/**
 * Pixel conversions for the detector pipeline, in Java. YUV is BT.601 video range.
 */
public class YUVLib {
    public enum Format {NV21, YV12}

    /**
     * Converts a w x h camera frame to RGBA bytes (Bitmap ARGB_8888 order). The frame is turned
     * clockwise by rotDeg (0/90/180/270), then mirrored left-right when mirror is set, and the
     * region roi {x, y, width, height} of that image is written row by row into dst.
     */
    public static void toRGBA(byte[] src, byte[] dst, int[] roi, int w, int h, Format format, int rotDeg, boolean mirror) {
        int rot = ((rotDeg % 360) + 360) % 360;
        int rw = (rot == 90 || rot == 270) ? h : w;
        int yStride = format == Format.YV12 ? (w + 15) & ~15 : w;
        int cStride = format == Format.YV12 ? (yStride / 2 + 15) & ~15 : w;
        int vBase = yStride * h;
        int uBase = vBase + cStride * (h / 2);
        int o = 0;
        for (int oy = 0; oy < roi[3]; oy++) {
            for (int ox = 0; ox < roi[2]; ox++, o += 4) {
                int x = roi[0] + ox, y = roi[1] + oy;
                if (mirror) x = rw - 1 - x;
                int sx, sy;
                if (rot == 90) { sx = y; sy = h - 1 - x; }
                else if (rot == 180) { sx = w - 1 - x; sy = h - 1 - y; }
                else if (rot == 270) { sx = w - 1 - y; sy = x; }
                else { sx = x; sy = y; }
                if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
                    dst[o] = dst[o + 1] = dst[o + 2] = 0;
                    dst[o + 3] = (byte) 255;
                    continue;
                }
                int yy = src[sy * yStride + sx] & 0xff;
                int u, v;
                if (format == Format.NV21) {
                    int c = vBase + (sy >> 1) * w + (sx & ~1);
                    v = src[c] & 0xff;
                    u = src[c + 1] & 0xff;
                } else {
                    int c = (sy >> 1) * cStride + (sx >> 1);
                    v = src[vBase + c] & 0xff;
                    u = src[uBase + c] & 0xff;
                }
                int cy = 298 * Math.max(yy - 16, 0), d = u - 128, e = v - 128;
                dst[o] = clamp((cy + 409 * e + 128) >> 8);
                dst[o + 1] = clamp((cy - 100 * d - 208 * e + 128) >> 8);
                dst[o + 2] = clamp((cy + 516 * d + 128) >> 8);
                dst[o + 3] = (byte) 255;
            }
        }
    }

    /**
     * Turns w x h pixels of 4 bytes (R, G, B, A as written by toRGBA) into 3 bytes B, G, R.
     */
    public static void ARGBToBGR24(byte[] src, byte[] dst, int w, int h) {
        for (int i = 0, s = 0, d = 0, n = w * h; i < n; i++, s += 4, d += 3) {
            dst[d] = src[s + 2];
            dst[d + 1] = src[s + 1];
            dst[d + 2] = src[s];
        }
    }

    private static byte clamp(int c) {
        return (byte) (c < 0 ? 0 : (c > 255 ? 255 : c));
    }
}
