/*
 * Persists game sessions in the record store and parses the text and binary resources that
 * describe levels, tiles, items and sprites. saveGame writes one record per slot and then updates
 * a shared hall-of-fame record keyed by player name; loadGame reads the slot fields back in the
 * same order, so the two must change together. readMap decodes a binary map into a TileMap. The
 * table loaders turn newline-separated, space-delimited resource files into Hashtables or registry
 * entries, all through the private byte-wise readLine.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// game saving and resource table loading
public final class GameStorage {

    // anchor object for resource loading
    public static final EmptyHolder resourceLoader = new EmptyHolder();

    /**
     * Creates a tile of the given kind at column x, row y and stores on it the pixel position that
     * TileMap.tileToPixel computes for that cell.
     */
    private static void initTile(TileMap map, int x, int y, int tileKind) {
        if (y % 2 == 0)
            map.tiles[x][y] = new Tile((byte)tileKind);
        else
            map.tiles[x][y] = new Tile((byte)tileKind);
        map.tiles[x][y].position = TileMap.tileToPixel(x, y);
    }

    //serialize and save the playerdata
    public static void saveGame(String aSlot) {
        GameMechanics.saveGameInfo(aSlot);

        // game slot   
        RecordStore rs = null;
        // The store is opened with create set to true, so the first save of a slot creates it.
        try {
            // open record store
            rs = RecordStore.openRecordStore(aSlot, true);

            // serialize the game slot data
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The leading UTF tag is what loadGame later returns: "town" when saved in town,
            // "GameState" otherwise.
            if (GameMechanics.inTown) // is the player in town?
                dos.writeUTF("town");
            else
                dos.writeUTF("GameState");
            // Field order here is the record format: tag, character type, cycle step, level name,
            // player data, level state; loadGame reads them in exactly this order.
            dos.writeInt(GameMechanics.player.characterType);
            dos.writeInt(GameMechanics.player.cycleStep);
            dos.writeUTF(GameMechanics.levelName);
            GameMechanics.player.save(dos);
            GameMechanics.saveLevel(dos, GameMechanics.level);

            // store the data in the record store
            byte[] data = baos.toByteArray();
            RecordEnumeration re = null;
            // Each slot keeps a single record: the first save adds it, and later saves overwrite
            // the first record the enumeration yields instead of appending another.
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else {
                re = rs.enumerateRecords(null, null, false);
                int recID = re.nextRecordId();
                rs.setRecord(recID, data, 0, data.length);
            }

            // close the data streams
            baos.reset();
            baos.close();
            dos.close();

            // close the storage
            rs.closeRecordStore();

        } catch (Exception e) {
            // On failure the slot store is closed if it was opened, and errors from closing are
            // ignored; the hall-of-fame update below still runs.
            e.printStackTrace();
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception closing) {
            }
        }

        // high score list   
        try {
            // open record store
            rs = null;
            // The hall of fame is one record: an int count, then per entry a UTF name, a long
            // experience, an int level and a byte character type.
            rs = RecordStore.openRecordStore("halloffame", true);

            // deserialize existing highscore list, or create new
            int count = 0;
            String[] names = null;
            long[] experience = null;
            int[] levels = null;
            byte[] characterTypes = null;
            // playerIndex stays -1 unless a stored entry has exactly the current player's name.
            int playerIndex = -1;
            RecordEnumeration re = null;
            if (rs.getNumRecords() != 0) {
                re = rs.enumerateRecords(null, null, false);
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(re.nextRecordId()));
                DataInputStream dis = new DataInputStream(bais);
                count = dis.readInt();
                names = new String[count];
                experience = new long[count];
                levels = new int[count];
                characterTypes = new byte[count];
                for (int i = 0; i < count; ++i) {
                    names[i] = dis.readUTF();
                    experience[i] = dis.readLong();
                    levels[i] = dis.readInt();
                    characterTypes[i] = dis.readByte();
                    // A matching entry gets its experience and level refreshed in place and keeps
                    // its stored character type; if several entries share the name, each is
                    // refreshed and playerIndex ends at the last one.
                    if (GameMechanics.player.playerName.compareTo(names[i]) == 0) {
                        playerIndex = i;
                        experience[i] = GameMechanics.player.experience;
                        levels[i] = GameMechanics.player.level;
                    }
                }
                bais.close();
                dis.close();
            }
            // The store is closed after reading and reopened for writing, and the record is then
            // replaced rather than appended.
            rs.closeRecordStore();

            // reopen the record store for writing
            rs = RecordStore.openRecordStore("halloffame", true);

            // serialize the highscore data
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Example: with 3 stored entries and no name match, 4 is written as the count and the
            // player follows the 3 copied entries; with a match, 3 is written and nothing is
            // appended.
            if (playerIndex == -1)
                dos.writeInt(count + 1);
            else
                dos.writeInt(count);
            // When the store was empty, count is 0 and the arrays stay null, but this loop then
            // runs zero times, so only the new player entry is written.
            for (int i = 0; i < count; ++i) {
                dos.writeUTF(names[i]);
                dos.writeLong(experience[i]);
                dos.writeInt(levels[i]);
                dos.writeByte(characterTypes[i]);
            }
            if (playerIndex == -1) {
                dos.writeUTF(GameMechanics.player.playerName);
                dos.writeLong(GameMechanics.player.experience);
                dos.writeInt(GameMechanics.player.level);
                dos.writeByte(GameMechanics.player.characterType);
            }

            // store the data in the record store
            byte[] data = baos.toByteArray();
            // As with the slot, the single record is added on first use and overwritten
            // afterwards.
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else {
                re = rs.enumerateRecords(null, null, false);
                int recID = re.nextRecordId();
                rs.setRecord(recID, data, 0, data.length);
            }

            // close the data streams
            baos.reset();
            baos.close();
            dos.close();

            // close the storage
            rs.closeRecordStore();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception closing) {
            }
        }
    }

    //load the serialized player data from record store
    public static String loadGame(String aSlot) {
        // Returns the tag saveGame wrote first, or null if it cannot be read; because the store is
        // opened with create true, an empty slot makes nextRecordId throw and lands in the catch.
        // If a later step fails, the tag already read is still returned.
        String ret = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(aSlot, true);
            RecordEnumeration re = null;
            re = rs.enumerateRecords(null, null, false);
            int recID = re.nextRecordId();
            ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(recID));
            DataInputStream dis = new DataInputStream(bais);
            // is the player in town?
            ret = dis.readUTF();
            // The player is created from the stored character type before its fields are loaded,
            // and the level is loaded by name before its saved state is applied on top.
            GameMechanics.createPlayer(dis.readInt());
            GameMechanics.player.cycleStep = dis.readInt();
            GameMechanics.loadLevel(dis.readUTF(), 0, false);
            GameMechanics.player.load(dis);
            GameMechanics.loadLevelState(dis);
            // After the state is restored, reachability is recomputed from the player's current
            // tile.
            GameMechanics.level.markReachable(GameMechanics.player.currentTile, 0, true, true);
            bais.close();
            dis.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception closing) {
            }
        }
        return ret;
    }

    /**
     * Returns null when the leading int is not 14; on an IOException it returns whatever map was
     * built so far, which may be null. Sections are read strictly in sequence: size, background
     * image names, start and end points, per-cell tiles and walls, decorative objects, collidable
     * objects, particles, and, when populate is set, text entities and chests. The stream is
     * closed after a full read.
     */
    public static TileMap readMap(DataInputStream in, boolean populate) {
        TileMap level = null;
        try {
            if (14 != in.readInt())
    			return null;

            // width and height
            short w = in.readShort();
            short h = in.readShort();

            // background images
            int imageCount = in.readInt();
            String[] imageNames = new String[imageCount];
            for (int c = 0; c < imageCount; ++c) {
                String imageName = in.readUTF();
                if (imageName.compareTo("null") != 0) {
                    // Names other than "null" keep only the characters from index 4 up to three
                    // before the end, then gain a leading slash and the ".png_from_ei" suffix; for
                    // a 20-character name, characters 4 to 16 are kept.
                    imageName = "/" + imageName.substring(4, imageName.length() - 3);
                    imageName += ".png_from_ei";
                    imageNames[c] = imageName;
                } else
                    imageNames[c] = "null";
            }
            // codes is passed as a zero-filled array of the same length as the image list.
            int[] codes = new int[imageCount];

            level = new TileMap(w, h, imageNames, codes);
            level.startPoint.x = in.readShort();
            level.startPoint.y = in.readShort();
            level.endPoint.x = in.readShort();
            level.endPoint.y = in.readShort();

            // tiles and wall animations at every background position
            for (int i = 0; i < w; ++i)
                for (int j = 0; j < h; ++j) {
                    // tile kind (-1 for none)
                    byte tk = in.readByte();
                    // A kind of -1 leaves the cell empty, but if the cell has walls, the loop
                    // below still creates a tile there with -1 as its kind.
                    if (tk != -1)
                        initTile(level, i, j, tk);
                    else
                        level.tiles[i][j] = null;

                    // animations?
                    byte ac = in.readByte();
                    for (int k = 0; k < ac; ++k) {

                        // animation slot
                        byte af = in.readByte();
                        // image idx
                        byte ii = in.readByte();
                        // create tile if it doesn't exist
                        if (level.tiles[i][j] == null) {
                            initTile(level, i, j, tk);
                        }
                        // The walls array is allocated on a cell's first wall, so the slot byte af
                        // must be 0 or 1, and a second wall fills the other slot.
                        if (k == 0)
                            level.tiles[i][j].walls = new WallObject[2];

                        level.tiles[i][j].walls[af] = new WallObject(ii, TileMap.tileToPixel(i, j), af);

                        Position wallPos = TileMap.tileToPixel(i, j);
                        // The slot shifts the anchor: with sizeSmall 50x25, slot 0 gives x+26 and
                        // slot 1 gives x+75, both with y+13 from the cell origin.
                        wallPos.x += TileSet.sizeSmall.x / 2 + ((1 - af) * 1) + TileSet.sizeSmall.x * af;
                        wallPos.y += TileSet.sizeSmall.y / 2 + 1;
                        // Walls whose image name contains "closed" or "pened" get a BonusStar at
                        // the anchor, then nudged left and up by 3 and 3 for slot 0, or by 0 and 2
                        // for slot 1.
                        if (TileSet.imageNames[ii].indexOf("closed") != -1) {
                            BonusStar g = new BonusStar(ii, af);
                            level.placeObject(g, wallPos);
                            g.position.x -= 3 - 3 * af;
                            g.position.y -= 3 - af;
                        } else if (TileSet.imageNames[ii].indexOf("pened") != -1) {
                            BonusStar g = new BonusStar(ii, af);
                            level.placeObject(g, wallPos);
                            g.position.x -= 3 - 3 * af;
                            g.position.y -= 3 - af;
                        }

                    }
                }

            // Each decorative group is an int count and, if positive, one image index byte shared
            // by its count of x,y short pairs; the objects get priority 0 and are placed at the
            // read coordinates.
            int oc = in.readInt();
            for (int m = 0; m < oc; ++m) {
                int cnt = in.readInt();
                if (cnt > 0) {
                    byte ii = in.readByte();
                    for (int k = 0; k < cnt; ++k) {
                        // get index
                        short x = in.readShort();
                        short y = in.readShort();

                        // create new instances from the given image
                        GameObject go = new GameObject(TileSet.imageNames[ii]);
                        level.getTile(x, y);
                        go.position = new Position(0, 0);
                        go.position.x = x;
                        go.position.y = y;
                        go.priority = 0;

                        // add new object
                        level.placeObject(go, new Position(x, y));
                    }
                }
            }

            // number of collidable object groups
            oc = in.readInt();
            ImageInfo info = null;
            // Collidable groups use the same layout; each object takes radiusSquared from the
            // TileSet sprite table when its sprite name has an entry there.
            for (int m = 0; m < oc; ++m) {
                int cnt = in.readInt();
                if (cnt > 0) {
                    byte kind = in.readByte();

                    // collidable objects
                    for (int k = 0; k < cnt; ++k) {
                        // get index
                        short x = in.readShort();
                        short y = in.readShort();

                        // create new instances from the given image
                        CollidableObject go = new CollidableObject(TileSet.imageNames[kind]);

                        if ((info = TileSet.findInfo(go.spriteName)) != null)
                            go.radiusSquared = info.radiusSquared;

                        // add new object
                        level.placeObject(go, new Position(x, y));
                    }
                }
            }

            // particles
            oc = in.readInt();
            // Each particle entry is a type byte, one skipped byte, then x and y shorts.
            for (int i = 0; i < oc; ++i) {
                byte itemType = in.readByte();
                in.readByte();
                short px = in.readShort();
                short py = in.readShort();
                level.placeObject(GameMechanics.createParticles(itemType), new Position(px, py));
            }

            // Text entities and chests appear in the stream only when populate is true, and
            // GameMechanics.level is set to the new map before they are created.
            if (populate) {
                GameMechanics.level = level;

                // read the text entities and the chests
                int cc = in.readInt();
                for (int i = 0; i < cc; ++i) {
                    short x = in.readShort();
                    short y = in.readShort();
                    String message = in.readUTF();
                    byte pattern = in.readByte();
                    new TextEntity(new Position(x, y), message, pattern);
                }
                cc = in.readInt();
                for (int i = 0; i < cc; ++i) {
                    // Each chest record is a byte passed to Door, then x and y shorts; Java
                    // evaluates the arguments left to right, so x is read before y.
                    Door chest = new Door("/chest.anim", GameMechanics.mechanics, in.readByte());
                    chest.bonusPending = true;
                    level.placeObject(chest, new Position(in.readShort(), in.readShort()));
                }
                
            }

            in.close();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return level;
    }

    /**
     * Maps the first space-separated token of each line to the second. Lines that fail to tokenize
     * are skipped silently, and a repeated key keeps its last value.
     */
    public static final Hashtable readPairTable(String s) {
        Hashtable ret = new Hashtable();
        DataInputStream dis = new DataInputStream(resourceLoader.getClass().getResourceAsStream(s));
        String line;
        while ((line = readLine(dis)) != null) {
            try {
                DelimitedTokenizer st = new DelimitedTokenizer(line, ' ');
                ret.put(st.nextToken(), st.nextToken());
            } catch (Exception e) {
            }
        }
        try {
            dis.close();
        } catch (IOException closing) {
        }
        return ret;
    }

    /**
     * Reads a fixed six-line layout: back exit, onward exit, four group and monster ints, four
     * chest ints, intro text and image file, where the literal "null" becomes null. A parse
     * failure is printed and the partly filled LevelData is still returned.
     */
    public static final LevelData readLevelData(DataInputStream dis) {
        LevelData ret = new LevelData();
        try {
            String line = null;
            ret.backExit = readLine(dis);
            ret.onwardExit = readLine(dis);
            line = readLine(dis);
            DelimitedTokenizer st = new DelimitedTokenizer(line, ' ');
            ret.minGroups = Integer.parseInt(st.nextToken());
            ret.maxGroups = Integer.parseInt(st.nextToken());
            ret.minMonsterType = Integer.parseInt(st.nextToken());
            ret.maxMonsterType = Integer.parseInt(st.nextToken());
            line = readLine(dis);
            st = new DelimitedTokenizer(line, ' ');
            ret.minChests = Integer.parseInt(st.nextToken());
            ret.maxChests = Integer.parseInt(st.nextToken());
            ret.minChestType = Integer.parseInt(st.nextToken());
            ret.maxChestType = Integer.parseInt(st.nextToken());
            ret.introText = readLine(dis);
            if (ret.introText.compareTo("null") == 0)
                ret.introText = null;
            ret.imageFile = readLine(dis);
            if (ret.imageFile.compareTo("null") == 0)
                ret.imageFile = null;

            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Registers one ItemData per line under its id from an id, an image path and an int length,
     * passing -1 for both byte arguments; a later line with the same id replaces the earlier
     * entry.
     */
    public static void loadItemTable(String s) {
        DataInputStream dis = new DataInputStream(resourceLoader.getClass().getResourceAsStream(s));
        String line = null;
        while ((line = readLine(dis)) != null) {
            DelimitedTokenizer st = new DelimitedTokenizer(line, ' ');
            new ImageInfo();
            String id = st.nextToken();
            String imagePath = st.nextToken();
            int length = Integer.parseInt(st.nextToken());
            ItemData.registry.put(id, new ItemData(id, imagePath, length, (byte)-1, (byte)-1));
        }
        try {
            dis.close();
        } catch (IOException closing) {
        }
    }

    /**
     * Maps each image name plus ".png_from_ei" to its ImageInfo, with tokens name, offsetX,
     * offsetY, radius, fileIndex and archive. The radius is stored squared, e.g. 12 gives 144; the
     * product is cast to short, so radii above 181 wrap.
     */
    public static final Hashtable loadSpriteTable(String s) {
        DataInputStream dis = new DataInputStream(resourceLoader.getClass().getResourceAsStream(s));
        String line = null;
        Hashtable ret = new Hashtable();
        while ((line = readLine(dis)) != null) {
            DelimitedTokenizer st = new DelimitedTokenizer(line, ' ');
            ImageInfo t = new ImageInfo();
            String imgName = st.nextToken();
            imgName += ".png_from_ei";
            t.offsetX = Byte.parseByte(st.nextToken());
            t.offsetY = Byte.parseByte(st.nextToken());
            String shortType = st.nextToken();
            t.fileIndex = Byte.parseByte(st.nextToken());
            t.archive = Byte.parseByte(st.nextToken());
            t.radiusSquared = (short)(Short.parseShort(shortType) * Short.parseShort(shortType));
            ret.put(imgName, t);
        }
        try {
            dis.close();
        } catch (IOException closing) {
        }

        return ret;
    }

        /**
         * Parses collision outlines: lines starting with "/" name images, four-int lines add a
         * coordinate pair, and a line starting with "}" closes a block. Closing a block maps every
         * image key collected since the last block to one shared CollisionOutline of the collected
         * pairs; lines starting with "{" or "#" are ignored.
         */
        public final static Hashtable loadMapTable(String string) {
        DataInputStream dis = new DataInputStream(resourceLoader.getClass().getResourceAsStream(string));
        String line;
        Queue images = new Queue();
        Queue coords = new Queue();
        Hashtable ret = new Hashtable();
        while ((line = readLine(dis)) != null) {
            if (line.startsWith("{") || line.startsWith("#")) continue;
            if (line.startsWith("/")) {
                String imgName = line;
                // Each image is stored under two keys: the name with ".png_from_ei" inserted
                // before a trailing " left" or " right", or appended otherwise, and the raw line.
                // For example, "/rock left" yields "/rock.png_from_ei left" and "/rock left".
                if (line.endsWith(" left"))
                    imgName = imgName.substring(0, imgName.length() - 5) + ".png_from_ei left";
                else if (imgName.endsWith(" right"))
                    imgName = imgName.substring(0, imgName.length() - 6) + ".png_from_ei right";
                else
                    imgName += ".png_from_ei";
                images.enqueue(imgName);
                images.enqueue(line);
                continue;
            } else if (line.startsWith("}")) {
                int i = 0;
                coords.resetCursor();
                // next is read exactly size times after resetCursor, so the pairs land in order;
                // clearing afterwards starts the next block empty.
                Pair[] resultCoords = new Pair[coords.size];
                while (i < coords.size) {
                    resultCoords[i] = (Pair)coords.next();
                    i++;
                }
                coords.clear();
                CollisionOutline tc = new CollisionOutline(resultCoords);
                images.resetCursor();
                i = 0;
                while (i < images.size) {
                    ret.put((String)images.next(), tc);
                    i++;
                }
                images.clear();
                continue;
            } else {
                DelimitedTokenizer st = new DelimitedTokenizer(line, ' ');
                int[] data = new int[4];
                data[0] = Integer.parseInt(st.nextToken());
                data[1] = Integer.parseInt(st.nextToken());
                data[2] = Integer.parseInt(st.nextToken());
                data[3] = Integer.parseInt(st.nextToken());
                coords.enqueue(new Pair(new Point(data[0], data[1]), new Point(data[2], data[3])));
            }
        }
        try {
            dis.close();
        } catch (IOException closing) {
        }
        return ret;
    }

    
    /**
     * Reads one byte at a time, widening each to a char, until a line feed or carriage return;
     * after a carriage return one more byte is consumed for the CR LF pair. The text is cut at the
     * last carriage return, so "ab\r\n" returns "ab". At end of stream the exception is logged,
     * and an empty buffer returns null, which ends the loaders' loops.
     */
    private static final String readLine(DataInputStream f) {
        byte b;
        int count = 0;
        String line = "";
        char[] actChar = new char[1];
        try {
            do {
                b = f.readByte();
                actChar[0] = (char)b;
                line = line.concat(new Character(actChar[0]).toString());
            } while (b != 0x0a && b != 0x0d);
            if (b == 0x0d)
                f.readByte();
        } catch (IOException fs) {
            ExceptionLogger.printException(fs);
        }
        if (line.length() == 0) {
            return null;
        }
        line = line.substring(0, line.lastIndexOf(0x0d));
        return line;
    }


}
