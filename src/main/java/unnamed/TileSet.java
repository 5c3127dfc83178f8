/*
 * Holds the current level's tile image names, the lookup tables loaded alongside them and fixed
 * tile dimensions, all as static fields shared across the game. Constructing a TileSet fills the
 * static tables through GameStorage from the directory of the first image name and records which
 * image indices are the closed and opened wall states. findInfo and loadFixedImages then read
 * these statics, and release clears the image names, collision table and item graphics.
 */
package unnamed;

import java.util.Hashtable;

public final class TileSet {
    public static String[] imageNames;
    public static Hashtable collisionObjects;
    public static Hashtable itemGraphics;
    public static Hashtable imageInfos;
    public static int offsetY;
    public static final Point sizeLarge = new Point(104, 52);
    public static final Point sizeWide = new Point(100, 50);
    public static final Point sizeTall;
    public static final Point sizeSmall;
    public static String[] fixedImageNames;
    public static byte[] stateImageIndex;

    static {
        sizeTall = new Point(50, 105);
        sizeSmall = new Point(50, 25);
        new Point(52, 105);
        stateImageIndex = new byte[4];
    }

    public TileSet(String[] names) {
        imageNames = names;
        // 47 is the character '/', so directory is the first name up to its last slash.
        String directory = names[0].substring(0, names[0].lastIndexOf(47));
        collisionObjects = GameStorage.loadMapTable(directory + "/tile_collision_objects.txt");
        GameStorage.loadItemTable(directory + "/tile_config.txt");
        itemGraphics = GameStorage.readPairTable("/item_graphics.txt");
        imageInfos = GameStorage.loadSpriteTable("/images_infos.txt");

        // The stateImageIndex slots are 0 l_closed, 1 r_closed, 2 l_opened and 3 r_opened; with
        // several matches the last index wins, and a state with no match keeps its earlier value.
        for(int i = 0; i < imageNames.length; ++i) {
            if (imageNames[i].indexOf("l_closed") != -1) {
                stateImageIndex[0] = (byte)i;
            } else if (imageNames[i].indexOf("r_closed") != -1) {
                stateImageIndex[1] = (byte)i;
            } else if (imageNames[i].indexOf("l_opened") != -1) {
                stateImageIndex[2] = (byte)i;
            } else if (imageNames[i].indexOf("r_opened") != -1) {
                stateImageIndex[3] = (byte)i;
            }
        }

        // With the sizes above, offsetY is -105 + 25 + 5 = -75.
        offsetY = -sizeTall.y + sizeSmall.y + 5;
    }

    public static final void loadFixedImages() {
        for(int i = 0; i < imageNames.length; ++i) {
            if (imageNames[i].compareTo("null") != 0) {
                ResourceCache.load(imageNames[i], true);
            }
        }

        for(int i = 0; i < fixedImageNames.length; ++i) {
            ResourceCache.load(fixedImageNames[i], true);
        }

    }

    public static final ImageInfo findInfo(String name) {
        ImageInfo info = null;
        if (name != null) {
            info = (ImageInfo)imageInfos.get(name);
        }

        return info;
    }

    public static void release() {
        imageNames = null;
        collisionObjects.clear();
        collisionObjects = null;
        itemGraphics.clear();
        itemGraphics = null;
    }

    public final String toString() {
        return "TileSet";
    }
}
