/*
 * Pins ImageFilters' outputs on tiny pictures built pixel by pixel through pic. Point effects are
 * checked on a 2×2 of red, green, blue and (200, 100, 50), where the expected colours can be
 * worked out by hand. Neighbourhood effects use a 6×4 step from grey 64 to grey 192, read on
 * either side of the step and in flat areas. Effects that change size are checked for their new
 * dimensions, and the rest are only required to keep the size and change at least one pixel of a
 * 40×30 gradient.
 */
package com.zenvovik.photoeffects.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    /** A w x h picture; f gives each pixel's colour. */
    private static Bitmap pic(int w, int h, java.util.function.IntBinaryOperator f) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, f.applyAsInt(x, y));
            }
        }
        return b;
    }

    /** 6x4: three columns of grey 64, then three of grey 192. */
    private static Bitmap edge() {
        // Columns 0–2 are 0x40 = 64 and columns 3–5 are 0xC0 = 192, so the step lies between x = 2
        // and x = 3.
        return pic(6, 4, (x, y) -> x < 3 ? 0xFF404040 : 0xFFC0C0C0);
    }

    /** 40x30, a different colour at every pixel. */
    private static Bitmap gradient() {
        // Multiplication binds tighter than <<, and | binds loosest, so red is x*6 (at most 234)
        // and green is y*8 (at most 232); both stay under 256, so no channel spills into the next,
        // and blue is a constant 0x64.
        return pic(40, 30, (x, y) -> 0xFF000064 | x * 6 << 16 | y * 8 << 8);
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // Rows are copied with stride equal to the width into one flat array, so Arrays.equals
        // compares two pictures pixel for pixel.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private static void assertChanged(String name, Bitmap src, Bitmap out) {
        assertEquals(name, src.getWidth(), out.getWidth());
        assertEquals(name, src.getHeight(), out.getHeight());
        // The check only needs one pixel to differ; it says nothing about how much the effect
        // moved.
        assertFalse(name, Arrays.equals(pixels(src), pixels(out)));
    }

    @Test
    public void pointEffects() {
        Bitmap b = pic(2, 2, (x, y) -> new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFC86432}[y * 2 + x]);
        // Red becomes 76 = 0x4C and (200, 100, 50) becomes 124 = 0x7C, which matches luminance
        // weights of 0.299, 0.587 and 0.114: 59.8 + 58.7 + 5.7 = 124.2.
        assertEquals(0xFF4C4C4C, ImageFilters.grayscale(b).getPixel(0, 0));
        assertEquals(0xFF7C7C7C, ImageFilters.grayscale(b).getPixel(1, 1));
        // Each channel becomes 255 minus itself: (200, 100, 50) gives (55, 155, 205) = 0x379BCD.
        assertEquals(0xFF379BCD, ImageFilters.invert(b).getPixel(1, 1));
        // Mode 1 puts the bottom-left blue at (0, 0), so it flips top to bottom; mode 2 puts the
        // top-right green there, so it flips left to right.
        assertEquals(0xFF0000FF, ImageFilters.flip(b, 1).getPixel(0, 0));
        assertEquals(0xFF00FF00, ImageFilters.flip(b, 2).getPixel(0, 0));
        // Only the channel above the midpoint is inverted: red 200 becomes 55, while 100 and 50
        // stay.
        assertEquals(0xFF376432, ImageFilters.solarize(b).getPixel(1, 1));
        int t = ImageFilters.tint(b, 90).getPixel(0, 0);
        float[] hsv = new float[3];
        Color.colorToHSV(t, hsv);
        // The tinted red keeps a hue of 90 degrees within 1, which makes green its largest
        // channel.
        assertEquals(90, hsv[0], 1);
        assertTrue(Color.green(t) > Color.red(t) && Color.green(t) > Color.blue(t));
        Bitmap semi = pic(1, 1, (x, y) -> 0x80FF0000);
        // Invert has to leave alpha alone: a half-transparent 0x80 pixel keeps alpha 0x80.
        assertEquals(0x80, Color.alpha(ImageFilters.invert(semi).getPixel(0, 0)));
    }

    @Test
    public void neighbourhoodEffects() {
        Bitmap e = edge();
        // (2, 1) and (3, 1) sit either side of the edge; (0, 1) and (5, 1) in flat areas
        assertEquals(0xFFFFFFFF, ImageFilters.emboss(e).getPixel(2, 1));
        // In a flat area emboss gives mid grey 0x80, while relief gives back the original 0x40.
        assertEquals(0xFF808080, ImageFilters.emboss(e).getPixel(0, 1));
        assertEquals(0xFF000000, ImageFilters.engrave(e).getPixel(3, 1));
        assertEquals(0xFF808080, ImageFilters.engrave(e).getPixel(5, 1));
        assertEquals(0xFFFFFFFF, ImageFilters.relief(e).getPixel(2, 1));
        assertEquals(0xFF404040, ImageFilters.relief(e).getPixel(0, 1));
        // A rounded 3×3 mean at x = 2 covers six pixels of 64 and three of 192: 960 / 9 = 106.7,
        // which rounds to 107 = 0x6B.
        assertEquals(0xFF6B6B6B, ImageFilters.blur(e).getPixel(2, 1));
        assertEquals(0xFF404040, ImageFilters.blur(e).getPixel(0, 1));
        // 104 = 0x68 matches 1-4-6-4-1 weights across columns 0 to 4: (64 × 11 + 192 × 5) / 16 =
        // 1664 / 16.
        assertEquals(0xFF686868, ImageFilters.gaussianBlur(e).getPixel(2, 1));
        assertEquals(0xFFC0C0C0, ImageFilters.gaussianBlur(e).getPixel(5, 1));
        // Sharpening overshoots on both sides of the step and clamps to black and white, yet
        // leaves flat 192 unchanged.
        assertEquals(0xFF000000, ImageFilters.sharpen(e).getPixel(2, 1));
        assertEquals(0xFFFFFFFF, ImageFilters.sharpen(e).getPixel(3, 1));
        assertEquals(0xFFC0C0C0, ImageFilters.sharpen(e).getPixel(5, 1));
        assertEquals(0xFF000000, ImageFilters.block(e).getPixel(2, 1));
        assertEquals(0xFFFFFFFF, ImageFilters.block(e).getPixel(3, 1));
        assertEquals(0xFF8E8E8E, ImageFilters.sketch(e).getPixel(2, 1));
        assertEquals(0xFFFFFFFF, ImageFilters.sketch(e).getPixel(0, 1));
    }

    @Test
    public void sizes() {
        Bitmap g = gradient();
        Bitmap r = ImageFilters.reflection(g);
        assertEquals(40, r.getWidth());
        // The reflection adds half the height below the picture: 30 + 15 = 45, and row 29 is still
        // the original.
        assertEquals(45, r.getHeight());
        assertEquals(g.getPixel(3, 29), r.getPixel(3, 29));
        Bitmap s = ImageFilters.shear(g);
        assertEquals(40 + 11, s.getWidth()); // ceil(30 * tan 20 degrees) = 11
        assertEquals(30, s.getHeight());
        // The sheared-in corner is filled with fully transparent pixels.
        assertEquals(0, Color.alpha(s.getPixel(0, 0)));
    }

    @Test
    public void distortionsMovePixels() {
        List<UnaryOperator<Bitmap>> fx = Arrays.asList(ImageFilters::water, ImageFilters::twirl,
                ImageFilters::kaleidoscope, ImageFilters::swim, ImageFilters::sphere, ImageFilters::pinch);
        Bitmap g = gradient();
        for (int k = 0; k < fx.size(); k++) {
            // The index in the message tells which entry of the list failed.
            assertChanged("distortion " + k, g, fx.get(k).apply(g));
        }
    }

    @Test
    public void otherEffectsChangeThePicture() {
        List<UnaryOperator<Bitmap>> fx = Arrays.asList(ImageFilters::snow, ImageFilters::noise,
                ImageFilters::smear, ImageFilters::weave, ImageFilters::tv, ImageFilters::glow, ImageFilters::hdr,
                ImageFilters::oilPaint, ImageFilters::oldPhoto, ImageFilters::pixelate,
                ImageFilters::grayFilter, ImageFilters::redTint, ImageFilters::greenTint, ImageFilters::blueTint,
                ImageFilters::stamp);
        Bitmap g = gradient();
        for (int k = 0; k < fx.size(); k++) {
            assertChanged("effect " + k, g, fx.get(k).apply(g));
        }
    }
}
