/*
 * Holds a buffer's size, clip box, a radial light map and bottom-up row offsets, plus a static
 * shared pixel array refilled with the fog level and a static drawRGB helper that clips.
 */
package unnamed;

public final class RenderBuffer {
    public int width;
    public int height;
    public byte[] lightMap;

    public int clipX1, clipY1, clipX2, clipY2;

    public static BitmapFont font = new BitmapFont();
    
    public int stride;

    public static int[] pixels = new int[10000];

    public int[] rowOffsets;

    private int fogLevel;

    public RenderBuffer(int width, int height, int column) {
        this.width  = width;
        this.height = height;
        this.stride = width;

        lightMap = new byte[this.stride * height];
        // Each entry is a brightness from 0 to 16 falling off with distance from (120, 160) on a
        // grid 240 wide, e.g. 40 across gives 1600 squared >> 19 = 4, so 12; it reaches 0 near 54.
        for (int i = 0; i < this.stride * height; i++) {
            int x = 120 - i % 240;
            int y = 160 - i / 240;
            int radius = 16 - ((x * x + y * y) * (x * x + y * y) >> 19);
            if (radius > 16) {
                radius = 16;
            }
            if (radius < 0) {
                radius = 0;
            }
            lightMap[i] = (byte) radius;
        }

        setClip(0, 0, width, height);

        rowOffsets = new int[height];
        int height_1 = height - 1;
        for (int i = 0; i < height; i++) {
            // Rows are stored bottom-up: height 3 gives offsets 2, 1 and 0 times stride for rows
            // 0, 1 and 2.
            rowOffsets[i] = (height_1 - i) * this.stride;
        }
        setFog(0, (byte) 127);
    }

    private void setClip(int xOfsPixels, int yOfsPixels, int width, int height) {
        // A negative width or height is turned round so clipX1 and clipY1 hold the smaller edge.
        if (width >= 0) {
            clipX1 = xOfsPixels;
            clipX2 = xOfsPixels + width;
        } else {
            clipX2 = xOfsPixels;
            clipX1 = xOfsPixels + width;
        }
        if (height >= 0) {
            clipY1 = yOfsPixels;
            clipY2 = yOfsPixels + height;
        } else {
            clipY2 = yOfsPixels;
            clipY1 = yOfsPixels + height;
        }
        if (clipX1 < 0) {
            clipX1 = 0;
        }
        if (clipY1 < 0) {
            clipY1 = 0;
        }
        if (clipX2 >= this.width) {
            clipX2 = this.width - 1;
        }
        if (clipY2 >= this.height) {
            clipY2 = this.height - 1;
        }
    }

    private void setFog(int fogLevel, byte seed) {
        this.fogLevel = fogLevel;
    }

    // Graphics.drawRGB cut to the clip: MicroEmulator's drawRGB neither clips nor takes a block
    // reaching past the screen (it throws), so sprites at the view's edges would vanish
    public static void drawRGB(javax.microedition.lcdui.Graphics g, int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
        int x0 = Math.max(x, g.getClipX()), y0 = Math.max(y, g.getClipY());
        int x1 = Math.min(x + w, g.getClipX() + g.getClipWidth()), y1 = Math.min(y + h, g.getClipY() + g.getClipHeight());
        if (x0 < x1 && y0 < y1)
            g.drawRGB(rgb, offset + (y0 - y) * scan + x0 - x, scan, x0, y0, x1 - x0, y1 - y0, alpha);
    }

    public final void clearPixels() {
        for (int i = 0; i < 100; i++) {
            pixels[0 + i] = fogLevel;
        }
        // Each pass duplicates the filled prefix, covering 100, 200, 400 and so on up to 6400,
        // where only the remaining 3600 are copied.
        for (int i = 100; i < 10000; i += i) {
            System.arraycopy(pixels, 0, pixels, 0 + i, 10000 - i > i ? i : 10000 - i);
        }
    }
}
