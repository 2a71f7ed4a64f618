package unnamed;

import android.graphics.Color;

/**
 * <p>Composites a foreground colour over a background colour.</p>
 * <p>The composite alpha value is calculated as follows:</p>
 * <pre> Ac = 1 - (1-Af)*(1-Ab)</pre>
 * <p>Where:</p>
 * <pre> Ac = Calculated alpha value for the composite colour
 Af = Foreground alpha
 Ab = Background alpha</pre>
 * <p>The colour components are calculated using:</p>
 * <pre> Cc = (Cf * Af / Ac) + (Cb * Ab * (1 - Af) / Ac)</pre>
 * <p>Where:</p>
 * <pre> Cc = Calculated colour for the component
 Cf = Foreground colour for the component
 Cb = Background colour for the component</pre>
 */
public final class ColorBlender {

    /**
     * Blends two colours.
     *
     * @param foreground the top layer
     * @param background the bottom layer
     * @return the composite color
     */
    public static int blendColors(int foreground, int background) {
        final int Ab = Color.alpha(background);
        final int Af = Color.alpha(foreground);
        // Integer form of 1-(1-Af)(1-Ab). Two alphas of 128 give 255 - 127*127/255 = 255 - 63 =
        // 192.
        final int alpha = 255 - (255 - Ab) * (255 - Af) / 255;
        final int red = blendChannel(Color.red(foreground), Af, Color.red(background), Ab, alpha);
        final int green = blendChannel(Color.green(foreground), Af, Color.green(background), Ab, alpha);
        final int blue = blendChannel(Color.blue(foreground), Af, Color.blue(background), Ab, alpha);

        return Color.argb(alpha, red, green, blue);
    }

    private static int blendChannel(int cF, int aF, int cB, int aB, int alpha) {
        final int ca;
        // When both colours are fully transparent, alpha is 0. The channel becomes 0 to avoid
        // dividing by zero.
        if (alpha == 0)
            ca = 0;
        else
            ca = ((255 * cF * aF) + (cB * aB * (255 - aF))) / (alpha * 255);

        return ca;
    }
}
