/*
 * Integer-degree trigonometry with values scaled by 1024, built from a quarter-wave table. The
 * static tables stay null until a TrigTable is constructed, so sin, cos and atan2 work only after
 * that.
 */
package unnamed;

public final class TrigTable {
    /**
     * Sine for 0 to 90 degrees inclusive, 91 entries, times 1024.
     */
    public static short[] quarterSine = new short[] {0, 17, 36, 53, 72, 89, 108, 125, 142, 160, 178, 196, 213,
            230, 248, 265, 283, 299, 316, 334, 350, 366, 384, 400, 417,
            433, 448, 465, 480, 495, 512, 527, 543, 558, 572, 588, 602,
            616, 631, 644, 658, 672, 685, 698, 712, 724, 736, 748, 761,
            773, 784, 795, 807, 818, 828, 838, 849, 859, 868, 877, 887,
            896, 904, 912, 920, 928, 935, 942, 949, 956, 962, 968, 974,
            979, 984, 989, 993, 997, 1001, 1005, 1008, 1012, 1014, 1017, 1019,
            1020, 1022, 1023, 1023, 1024, 1024, };

    public static short[] sinTable;
    public static short[] cosTable;
    public static int[] tanTable;
    public static short[] atanTable = new short[257];

    public TrigTable() {
        initTables();
        initAtanTable();
    }

    private static void initTables() {
        sinTable = new short[360];
        cosTable = new short[360];
        tanTable = new int[360];
        for (int i = 0; i < 360; i++) {
            int sin = quarterSin(i);
            int cos = quarterCos(i);
            int tan;
            // Where cosine is 0, at 90 and 270, the tangent falls back to sin << 10 instead of
            // dividing.
            if (cos == 0) {
                tan = sin << 10;
            } else {
                tan = (sin << 10) / cos;
            }
            sinTable[i] = (short)sin;
            cosTable[i] = (short)cos;
            tanTable[i] = tan;
        }
    }

    /**
     * Maps a ratio times 256, from 0 to 256, to degrees by stepping j while tan(j) >> 2, rescaled
     * from 1024 to 256, is below the index, at most one step per index; tan(45) >> 2 is 256, so
     * atanTable[256] is 45.
     */
    private static void initAtanTable() {
        short j = 0;
        int tanValue = tan(0);
        for (int i = 0; i <= 256; i++) {
            if (tanValue < i) {
                tanValue = tan(++j) >> 2;
            }
            atanTable[i] = j;
        }
    }

    public static int sin(int x) {
        // Negative angles are lifted by whole turns first, since % keeps the sign; e.g. sin(-90)
        // reads entry 270, which is -1024.
        while (x < 0) {
            x += 360;
        }
        x = x % 360;
        return sinTable[x];
    }

    public static int cos(int x) {
        while (x < 0) {
            x += 360;
        }
        x = x % 360;
        return cosTable[x];
    }

    private static int tan(int x) {
        while (x < 0) {
            x += 360;
        }
        x = x % 360;
        return tanTable[x];
    }

    private static int quarterSin(int x) {
        // Folds each quadrant onto the quarter table, negating in the lower half, e.g. 200 reads
        // -quarterSine[20].
        if (x > 270) {
            return -quarterSine[90 - (x - 270)];
        }
        if (x > 180) {
            return -quarterSine[x - 180];
        }
        if (x > 90) {
            return quarterSine[90 - (x - 90)];
        }
        return quarterSine[x];
    }

    private static int quarterCos(int x) {
        if (x > 270) {
            return quarterSine[x - 270];
        }
        if (x > 180) {
            return -quarterSine[90 - (x - 180)];
        }
        if (x > 90) {
            return -quarterSine[x - 90];
        }
        return quarterSine[90 - x];
    }

    public static int atan2(int y, int x) {
        // The axes come out as +y 0, -x 90, -y 180 and +x 270 degrees; each branch divides by the
        // larger magnitude, so the table index stays within 0 to 256.
        if (y == 0 && x == 0) {
            return 0;
        }

        int angle = 0;

        if (x <= 0) {
            if (y > 0) {
                if (y >= -x) {
                    angle = atanTable[((-x) << 8) / y];
                } else {
                    angle = 90 - atanTable[(y << 8) / (-x)];
                }
            } else {
                if (y <= x) {
                    angle = 180 - atanTable[(x << 8) / y];
                } else {
                    angle = 90 + atanTable[(y << 8) / x];
                }
            }
        } else {
            if (y >= 0) {
                if (y > x) {
                    angle = 360 - atanTable[(x << 8) / y];
                } else {
                    angle = 270 + atanTable[(y << 8) / x];
                }
            } else {
                if (-y >= x) {
                    angle = 180 + atanTable[(x << 8) / (-y)];
                } else {
                    angle = 270 - atanTable[((-y) << 8) / x];
                }
            }
        }

        // 360 arises when a positive x is tiny against y, e.g. x = 1, y = 300 gives index 0, and
        // is folded to 0.
        if (angle == 360) {
            angle = 0;
        }
        return angle;
    }

};
