package com.zenvovik.photoeffects.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/** The photo effects: each reads an ARGB_8888 bitmap's pixels and returns a new bitmap; alpha is kept. */
public class ImageFilters {

    private interface IntOp {
        int apply(int v);
    }

    private interface PixelSource {
        int at(int x, int y, int i);
    }

    private interface ChannelMix {
        double of(int v, int u);
    }

    /** Maps an output position to a source one: x, y, or radius, angle about the centre when polar. */
    private interface Warp {
        void map(double u, double v, double[] o);
    }

    public static Bitmap grayscale(Bitmap src) {
        return point(src, c -> argb(c, luminance(c), luminance(c), luminance(c)));
    }

    public static Bitmap invert(Bitmap src) {
        return eachChannel(src, v -> 255 - v);
    }

    /** Mode 1 mirrors top to bottom, any other mode left to right. */
    public static Bitmap flip(Bitmap src, int mode) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        return toBitmap(generate(w, h, (x, y, i) -> mode == 1 ? p[(h - 1 - y) * w + x] : p[y * w + w - 1 - x]),
                w, h);
    }

    public static Bitmap engrave(Bitmap src) {
        // carved: grey = 128 + (TL + T + L) - (R + B + BR) of luminance; flat area -> 128
        return convolve(src, new int[] {1, 1, 0, 1, 0, -1, 0, -1, -1}, 128, true);
    }

    public static Bitmap emboss(Bitmap src) {
        // raised, lit from the top left: grey = 128 + luminance(BR) - luminance(TL); flat area -> 128
        return convolve(src, new int[] {-1, 0, 0, 0, 0, 0, 0, 0, 1}, 128, true);
    }

    public static Bitmap relief(Bitmap src) {
        // raised in colour: each channel c + 2BR + B + R - 2TL - T - L; flat area -> colour unchanged
        return convolve(src, new int[] {-2, -1, 0, -1, 1, 1, 0, 1, 2}, 0, false);
    }

    public static Bitmap sharpen(Bitmap src) {
        return convolve(src, new int[] {0, -1, 0, -1, 5, -1, 0, -1, 0}, 0, false);
    }

    /** Black where luminance is below 128, white elsewhere. */
    public static Bitmap block(Bitmap src) {
        return twoTone(pixels(src), src.getWidth(), src.getHeight(), 128);
    }

    /** Mean of the 3x3 neighbourhood. */
    public static Bitmap blur(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        return toBitmap(boxBlur(pixels(src), w, h, 1), w, h);
    }

    /** 5x5 Gaussian, weights 1 4 6 4 1 on each axis. */
    public static Bitmap gaussianBlur(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        return toBitmap(separableBlur(pixels(src), w, h, new int[] {1, 4, 6, 4, 1}), w, h);
    }

    public static Bitmap grayFilter(Bitmap src) {
        return eachChannel(src, v -> (v + 255) / 2);
    }

    /** Local contrast doubled: 2c - (wide box blur of c). */
    public static Bitmap hdr(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        int[] wide = boxBlur(p, w, h, Math.max(2, Math.min(w, h) / 16));
        return toBitmap(mix(p, wide, (v, u) -> 2 * v - u), w, h);
    }

    /** Radius 3, 20 luminance levels: the mean colour of the neighbourhood's most frequent level. */
    public static Bitmap oilPaint(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src), acc = new int[80];
        return toBitmap(generate(w, h, (x, y, i) -> {
            for (int k = 0; k < 80; k++) {
                acc[k] = 0;
            }
            int best = 0;
            for (int dy = -3; dy <= 3; dy++) {
                for (int dx = -3; dx <= 3; dx++) {
                    int c = pixelAt(p, w, h, x + dx, y + dy), l = luminance(c) * 20 / 256 * 4;
                    acc[l]++;
                    acc[l + 1] += Color.red(c);
                    acc[l + 2] += Color.green(c);
                    acc[l + 3] += Color.blue(c);
                    if (acc[l] > acc[best]) {
                        best = l;
                    }
                }
            }
            double n = acc[best];
            return argb(p[i], acc[best + 1] / n, acc[best + 2] / n, acc[best + 3] / n);
        }), w, h);
    }

    /** Sepia matrix. */
    public static Bitmap oldPhoto(Bitmap src) {
        return point(src, c -> {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            return argb(c, .393 * r + .769 * g + .189 * b, .349 * r + .686 * g + .168 * b,
                    .272 * r + .534 * g + .131 * b);
        });
    }

    /** Square blocks of side max(4, min(w, h) / 30), each the mean colour of its pixels. */
    public static Bitmap pixelate(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight(), s = Math.max(4, Math.min(w, h) / 30);
        int[] p = pixels(src), o = new int[p.length];
        for (int by = 0; by < h; by += s) {
            for (int bx = 0; bx < w; bx += s) {
                int ey = Math.min(by + s, h), ex = Math.min(bx + s, w);
                double r = 0, g = 0, b = 0, n = (ey - by) * (ex - bx);
                for (int pass = 0; pass < 2; pass++) {
                    for (int y = by; y < ey; y++) {
                        for (int x = bx; x < ex; x++) {
                            int c = p[y * w + x];
                            if (pass == 0) {
                                r += Color.red(c);
                                g += Color.green(c);
                                b += Color.blue(c);
                            } else {
                                o[y * w + x] = argb(c, r / n, g / n, b / n);
                            }
                        }
                    }
                }
            }
        }
        return toBitmap(o, w, h);
    }

    /** Colour dodge of the grey picture by its blurred (5x5) inverse; flat areas -> white. */
    public static Bitmap sketch(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        int[] g = generate(w, h, (x, y, i) -> p[i] & 0xFF000000 | luminance(p[i]) * 0x010101);
        int[] inv = generate(w, h, (x, y, i) -> g[i] ^ 0xFFFFFF);
        int[] blurred = boxBlur(inv, w, h, 2);
        return toBitmap(mix(g, blurred, (v, u) -> u >= 255 ? 255 : v * 255.0 / (255 - u)), w, h);
    }

    /** Screen blend of a blurred copy, brightened by 1.25 and taken at 60%. */
    public static Bitmap glow(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        return toBitmap(mix(p, boxBlur(p, w, h, Math.max(2, Math.min(w, h) / 30)), (v, u) -> {
            double s = Math.min(255, u * 1.25) * 0.6;
            return 255 - (255 - v) * (255 - s) / 255;
        }), w, h);
    }

    /** Scan lines: odd rows at half brightness. */
    public static Bitmap tv(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        return toBitmap(generate(w, h, (x, y, i) -> y % 2 == 1 ? scale(p[i], 0.5) : p[i]), w, h);
    }

    /** Ripples: radius r sampled at r + a sin(2 pi r / L). */
    public static Bitmap water(Bitmap src) {
        int m = Math.min(src.getWidth(), src.getHeight());
        double a = Math.max(2, m / 50.0), l = Math.max(6, m / 10.0);
        return warp(src, true, (r, t, o) -> {
            o[0] = r + a * Math.sin(2 * Math.PI * r / l);
            o[1] = t;
        });
    }

    /** Within R = min(w, h) / 2 the angle turns by 2 (R - r) / R radians. */
    public static Bitmap twirl(Bitmap src) {
        double big = Math.min(src.getWidth(), src.getHeight()) / 2.0;
        return warp(src, true, (r, t, o) -> {
            o[0] = r;
            o[1] = r < big ? t + 2 * (big - r) / big : t;
        });
    }

    /** Eight sectors of 45 degrees, alternately mirrored, all showing the first one. */
    public static Bitmap kaleidoscope(Bitmap src) {
        double s = Math.PI / 4;
        return warp(src, true, (r, t, o) -> {
            double k = Math.floor(t / s), a = t - k * s;
            o[0] = r;
            o[1] = ((long) k & 1) == 1 ? s - a : a;
        });
    }

    public static Bitmap redTint(Bitmap src) {
        return channelTint(src, 16);
    }

    public static Bitmap greenTint(Bitmap src) {
        return channelTint(src, 8);
    }

    public static Bitmap blueTint(Bitmap src) {
        return channelTint(src, 0);
    }

    /** Hue rotated by the given degrees. */
    public static Bitmap tint(Bitmap src, int degrees) {
        float[] hsv = new float[3];
        return point(src, c -> {
            Color.colorToHSV(c, hsv);
            hsv[0] = ((hsv[0] + degrees) % 360 + 360) % 360;
            return Color.HSVToColor(c >>> 24, hsv);
        });
    }

    /** About one pixel in 40 becomes a white flake, a third of them 2x2; alpha kept. */
    public static Bitmap snow(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        Random rnd = new Random();
        for (int n = w * h / 40; n > 0; n--) {
            int x0 = rnd.nextInt(w), y0 = rnd.nextInt(h), s = rnd.nextInt(3) == 0 ? 2 : 1;
            for (int y = y0; y < Math.min(y0 + s, h); y++) {
                for (int x = x0; x < Math.min(x0 + s, w); x++) {
                    p[y * w + x] |= 0xFFFFFF;
                }
            }
        }
        return toBitmap(p, w, h);
    }

    /** Each channel plus a uniform random value in [-40, 40]. */
    public static Bitmap noise(Bitmap src) {
        Random rnd = new Random();
        return eachChannel(src, v -> v + rnd.nextInt(81) - 40);
    }

    /** The picture above its mirror image, which fades from half opacity to clear; height h + h / 2. */
    public static Bitmap reflection(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight(), rh = h / 2;
        int[] p = pixels(src);
        return toBitmap(generate(w, h + rh, (x, y, i) -> {
            if (y < h) {
                return p[i];
            }
            int c = p[(2 * h - 1 - y) * w + x];
            return (c >>> 24) * (rh - (y - h)) / (2 * rh) << 24 | c & 0xFFFFFF;
        }), w, h + rh);
    }

    /** Strips max(4, min(w, h) / 20) wide, over and under in a checkerboard, shaded like threads. */
    public static Bitmap weave(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight(), s = Math.max(4, Math.min(w, h) / 20);
        int[] p = pixels(src);
        return toBitmap(generate(w, h, (x, y, i) -> {
            int t = (x / s + y / s) % 2 == 0 ? y % s : x % s;
            return scale(p[i], t == 0 ? 0.25 : 0.55 + 0.45 * Math.sin(Math.PI * t / s));
        }), w, h);
    }

    /** Each pixel displaced by sums of sines with random phases. */
    public static Bitmap swim(Bitmap src) {
        int m = Math.min(src.getWidth(), src.getHeight());
        double a = Math.max(2, m / 40.0), l = Math.max(8, m / 8.0);
        Random rnd = new Random();
        double[] ph = new double[4];
        for (int k = 0; k < 4; k++) {
            ph[k] = rnd.nextDouble() * 2 * Math.PI;
        }
        return warp(src, false, (x, y, o) -> {
            o[0] = x + a * (Math.sin(y / l + ph[0]) + 0.5 * Math.sin((x + y) / (0.7 * l) + ph[1]));
            o[1] = y + a * (Math.sin(x / l + ph[2]) + 0.5 * Math.sin((x - y) / (0.6 * l) + ph[3]));
        });
    }

    /** 5x5 box blur, then black or white by whether luminance reaches the picture's mean. */
    public static Bitmap stamp(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] b = boxBlur(pixels(src), w, h, 2);
        long sum = 0;
        for (int c : b) {
            sum += luminance(c);
        }
        return twoTone(b, w, h, (int) (sum / b.length));
    }

    /** Slanted 20 degrees, top to the right; width w + ceil(h tan 20), transparent where nothing falls. */
    public static Bitmap shear(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        double t = Math.tan(Math.toRadians(20));
        int wide = w + (int) Math.ceil(h * t);
        int[] p = pixels(src);
        return toBitmap(generate(wide, h, (x, y, i) -> {
            int sx = (int) Math.round(x - (h - 1 - y) * t);
            return sx < 0 || sx >= w ? 0 : p[y * w + sx];
        }), wide, h);
    }

    /** w * h / 25 strokes, 4 to 15 pixels in a random direction, in the colour found at their start. */
    public static Bitmap smear(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src), o = p.clone();
        Random rnd = new Random();
        for (int n = w * h / 25; n > 0; n--) {
            int x0 = rnd.nextInt(w), y0 = rnd.nextInt(h), c = p[y0 * w + x0], len = 4 + rnd.nextInt(12);
            double a = rnd.nextDouble() * 2 * Math.PI;
            for (int j = 0; j < len; j++) {
                int x = (int) Math.round(x0 + j * Math.cos(a)), y = (int) Math.round(y0 + j * Math.sin(a));
                if (x >= 0 && x < w && y >= 0 && y < h) {
                    o[y * w + x] = o[y * w + x] & 0xFF000000 | c & 0xFFFFFF;
                }
            }
        }
        return toBitmap(o, w, h);
    }

    /** Within R = min(w, h) / 2, radius r sampled at R asin(r / R) / (pi / 2): centre magnified pi / 2. */
    public static Bitmap sphere(Bitmap src) {
        double big = Math.min(src.getWidth(), src.getHeight()) / 2.0;
        return warp(src, true, (r, t, o) -> {
            o[0] = r < big ? big * Math.asin(r / big) / (Math.PI / 2) : r;
            o[1] = t;
        });
    }

    public static Bitmap solarize(Bitmap src) {
        return eachChannel(src, v -> v > 127 ? 255 - v : v);
    }

    /** Within R = min(w, h) / 2, radius r sampled at R sin(pi / 2 r / R): centre shrunk by pi / 2. */
    public static Bitmap pinch(Bitmap src) {
        double big = Math.min(src.getWidth(), src.getHeight()) / 2.0;
        return warp(src, true, (r, t, o) -> {
            o[0] = r < big ? big * Math.sin(Math.PI / 2 * r / big) : r;
            o[1] = t;
        });
    }

    // ---- helpers ----

    private static int[] pixels(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] p = new int[w * h];
        b.getPixels(p, 0, w, 0, 0, w, h);
        return p;
    }

    private static Bitmap toBitmap(int[] p, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(p, 0, w, 0, 0, w, h);
        return b;
    }

    private static int[] generate(int w, int h, PixelSource f) {
        int[] o = new int[w * h];
        for (int y = 0, i = 0; y < h; y++) {
            for (int x = 0; x < w; x++, i++) {
                o[i] = f.at(x, y, i);
            }
        }
        return o;
    }

    private static int clamp(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
    }

    /** Alpha of c with the given channels, rounded and clamped. */
    private static int argb(int c, double r, double g, double b) {
        return c & 0xFF000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int luminance(int c) {
        return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c) + 500) / 1000;
    }

    private static int scale(int c, double f) {
        return argb(c, Color.red(c) * f, Color.green(c) * f, Color.blue(c) * f);
    }

    /** Pixel (x, y) with coordinates clamped to the picture. */
    private static int pixelAt(int[] p, int w, int h, int x, int y) {
        return p[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    private static Bitmap point(Bitmap src, IntOp f) {
        int[] p = pixels(src);
        int w = src.getWidth(), h = src.getHeight();
        return toBitmap(generate(w, h, (x, y, i) -> f.apply(p[i])), w, h);
    }

    /** The same function on each colour channel. */
    private static Bitmap eachChannel(Bitmap src, IntOp f) {
        return point(src, c -> argb(c, f.apply(Color.red(c)), f.apply(Color.green(c)),
                f.apply(Color.blue(c))));
    }

    /** Channel by channel f(p, q), with p's alpha. */
    private static int[] mix(int[] p, int[] q, ChannelMix f) {
        int[] o = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i], d = q[i];
            o[i] = argb(c, f.of(Color.red(c), Color.red(d)), f.of(Color.green(c), Color.green(d)),
                    f.of(Color.blue(c), Color.blue(d)));
        }
        return o;
    }

    /** 3x3 kernel k (row by row) plus bias, on each channel or, if grey, on luminance; edges clamped. */
    private static Bitmap convolve(Bitmap src, int[] k, int bias, boolean grey) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        return toBitmap(generate(w, h, (x, y, i) -> {
            int r = bias, g = bias, b = bias;
            for (int j = 0; j < 9; j++) {
                int c = pixelAt(p, w, h, x + j % 3 - 1, y + j / 3 - 1);
                r += k[j] * (grey ? luminance(c) : Color.red(c));
                g += k[j] * (grey ? luminance(c) : Color.green(c));
                b += k[j] * (grey ? luminance(c) : Color.blue(c));
            }
            return argb(p[i], r, g, b);
        }), w, h);
    }

    /** Separable blur: weights k along rows, then columns, normalised; edges clamped. */
    private static int[] separableBlur(int[] p, int w, int h, int[] k) {
        int n = k.length / 2, sum = 0;
        for (int v : k) {
            sum += v;
        }
        double s = sum;
        int[] t = p;
        for (int pass = 0; pass < 2; pass++) {
            int[] q = t;
            boolean rows = pass == 0;
            t = generate(w, h, (x, y, i) -> {
                double r = 0, g = 0, b = 0;
                for (int j = -n; j <= n; j++) {
                    int c = rows ? pixelAt(q, w, h, x + j, y) : pixelAt(q, w, h, x, y + j);
                    r += k[j + n] * Color.red(c);
                    g += k[j + n] * Color.green(c);
                    b += k[j + n] * Color.blue(c);
                }
                return argb(p[i], r / s, g / s, b / s);
            });
        }
        return t;
    }

    /** Mean of the (2r + 1)^2 neighbourhood. */
    private static int[] boxBlur(int[] p, int w, int h, int r) {
        int[] k = new int[2 * r + 1];
        for (int j = 0; j < k.length; j++) {
            k[j] = 1;
        }
        return separableBlur(p, w, h, k);
    }

    private static Bitmap twoTone(int[] p, int w, int h, int threshold) {
        return toBitmap(generate(w, h,
                (x, y, i) -> p[i] & 0xFF000000 | (luminance(p[i]) >= threshold ? 0xFFFFFF : 0)), w, h);
    }

    /** The chosen channel moves 40% of the way to 255, the other two drop to 80%. */
    private static Bitmap channelTint(Bitmap src, int shift) {
        return point(src, c -> {
            int o = c & 0xFF000000;
            for (int s = 0; s <= 16; s += 8) {
                int v = c >> s & 255;
                o |= (s == shift ? v + (255 - v) * 2 / 5 : v * 4 / 5) << s;
            }
            return o;
        });
    }

    /** Nearest-sample distortion; sources outside the picture take the nearest edge pixel. */
    private static Bitmap warp(Bitmap src, boolean polar, Warp f) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
        double[] o = new double[2];
        return toBitmap(generate(w, h, (x, y, i) -> {
            if (polar) {
                f.map(Math.hypot(x - cx, y - cy), Math.atan2(y - cy, x - cx), o);
                double r = o[0], a = o[1];
                o[0] = cx + r * Math.cos(a);
                o[1] = cy + r * Math.sin(a);
            } else {
                f.map(x, y, o);
            }
            return pixelAt(p, w, h, (int) Math.round(o[0]), (int) Math.round(o[1]));
        }), w, h);
    }
}
