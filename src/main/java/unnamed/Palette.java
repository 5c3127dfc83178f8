/*
 * Reads a colour palette from a stream and derives a version blended toward a tint colour.
 */
package unnamed;

import java.io.DataInputStream;

public final class Palette {

    public int   colorCount;
    public int[] baseColors;
    public int[] fadedColors;

    public Palette(DataInputStream in) throws Exception {
        // The count byte is unsigned, so -1 becomes 255 and 0 gives an empty palette.
        colorCount = in.readByte();
        if (colorCount < 0) colorCount += 256;

        baseColors = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            baseColors[i] = 0xFF000000 | in.readInt();
        }
    }

    public final void applyFade(int tintColor, int tintRate) throws Exception {
        if (tintRate < 4096) {
            fadedColors = baseColors;
            return;
        }

        if (tintColor == 0 && tintRate == 0) return;

        fadedColors = new int[colorCount];

        // Keeping the top four bits of each channel stops a weight of up to 16 from carrying into
        // the next channel; rate 32768 weights both sides 8, so tint 0xFF0000 over base 0x0000FF
        // gives 0x780078.
        int tintPart = tintColor & 0x00F0F0F0;
        tintPart *= (tintRate >> 12);
        int baseRate = 0x10000 - tintRate;
        baseRate >>= 12;
        for (int i = colorCount - 1; i >= 0; --i) {
            fadedColors[i] = (baseColors[i] & 0x00F0F0F0) * baseRate + tintPart >> 4;
            fadedColors[i] |= 0xFF000000;
        }
    }
}
