package unnamed;

public final class ScreenScale {
    private static int baseScale = 95325; // 16.16 factor used by scaleFixed

    public static Point scalePoint(int x, int y) {
        return new Point(240 * x / 1000, 320 * y / 1000);
    }

    public static int scaleX(int x) {
        return 240 * x / 1000;
    }

    public static int scaleY(int y) {
        return 320 * y / 1000;
    }

    // 16.16 fixed-point product with baseScale, keeping the high 32 bits
    public static int scaleFixed(int v) {
        return (int) (((long) v << 16) * baseScale >> 32) + 1;
    }
}
