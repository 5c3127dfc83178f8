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
        try {
            // open record store
            rs = RecordStore.openRecordStore(aSlot, true);

            // serialize the game slot data
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            if (GameMechanics.inTown) // is the player in town?
                dos.writeUTF("town");
            else
                dos.writeUTF("GameState");
            dos.writeInt(GameMechanics.player.characterType);
            dos.writeInt(GameMechanics.player.cycleStep);
            dos.writeUTF(GameMechanics.levelName);
            GameMechanics.player.save(dos);
            GameMechanics.saveLevel(dos, GameMechanics.level);

            // store the data in the record store
            byte[] data = baos.toByteArray();
            RecordEnumeration re = null;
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

        // high score list   
        try {
            // open record store
            rs = null;
            rs = RecordStore.openRecordStore("halloffame", true);

            // deserialize existing highscore list, or create new
            int ilen = 0;
            String[] names = null;
            long[] times = null;
            int[] kills = null;
            byte[] pclass = null;
            int idx = -1;
            RecordEnumeration re = null;
            if (rs.getNumRecords() != 0) {
                re = rs.enumerateRecords(null, null, false);
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(re.nextRecordId()));
                DataInputStream dis = new DataInputStream(bais);
                ilen = dis.readInt();
                names = new String[ilen];
                times = new long[ilen];
                kills = new int[ilen];
                pclass = new byte[ilen];
                for (int i = 0; i < ilen; ++i) {
                    names[i] = dis.readUTF();
                    times[i] = dis.readLong();
                    kills[i] = dis.readInt();
                    pclass[i] = dis.readByte();
                    if (GameMechanics.player.playerName.compareTo(names[i]) == 0) {
                        idx = i;
                        times[i] = GameMechanics.player.experience;
                        kills[i] = GameMechanics.player.flags2;
                    }
                }
                bais.close();
                dis.close();
            }
            rs.closeRecordStore();

            // reopen the record store for writing
            rs = RecordStore.openRecordStore("halloffame", true);

            // serialize the highscore data
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            if (idx == -1)
                dos.writeInt(ilen + 1);
            else
                dos.writeInt(ilen);
            for (int i = 0; i < ilen; ++i) {
                dos.writeUTF(names[i]);
                dos.writeLong(times[i]);
                dos.writeInt(kills[i]);
                dos.writeByte(pclass[i]);
            }
            if (idx == -1) {
                dos.writeUTF(GameMechanics.player.playerName);
                dos.writeLong(GameMechanics.player.experience);
                dos.writeInt(GameMechanics.player.flags2);
                dos.writeByte(GameMechanics.player.characterType);
            }

            // store the data in the record store
            byte[] data = baos.toByteArray();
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
            GameMechanics.createPlayer(dis.readInt());
            GameMechanics.player.cycleStep = dis.readInt();
            GameMechanics.loadLevel(dis.readUTF(), 0, false);
            GameMechanics.player.load(dis);
            GameMechanics.loadLevelState(dis);
            GameMechanics.level.markReachable(GameMechanics.player.template, 0, true, true);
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

    public static TileMap readMap(DataInputStream mapName, boolean readChunk) {
        TileMap level = null;
        try {
            if (14 != mapName.readInt())
    			return null;

            // width and height
            short w = mapName.readShort();
            short h = mapName.readShort();

            // background images
            int mc = mapName.readInt();
            String[] mi = new String[mc];
            for (int c = 0; c < mc; ++c) {
                String mn = mapName.readUTF();
                if (mn.compareTo("null") != 0) {
                    mn = "/" + mn.substring(4, mn.length() - 3);
                    mn += ".png_from_ei";
                    mi[c] = mn;
                } else
                    mi[c] = "null";
            }
            int[] mt = new int[mc];

            level = new TileMap(w, h, mi, mt);
            level.scrollOffset.x = mapName.readShort();
            level.scrollOffset.y = mapName.readShort();
            level.cameraPos.x = mapName.readShort();
            level.cameraPos.y = mapName.readShort();

            // tiles and wall animations at every background position
            for (int i = 0; i < w; ++i)
                for (int j = 0; j < h; ++j) {
                    // tile kind (-1 for none)
                    byte tk = mapName.readByte();
                    if (tk != -1)
                        initTile(level, i, j, tk);
                    else
                        level.tiles[i][j] = null;

                    // animations?
                    byte ac = mapName.readByte();
                    for (int k = 0; k < ac; ++k) {

                        // animation slot
                        byte af = mapName.readByte();
                        // image idx
                        byte ii = mapName.readByte();
                        // create tile if it doesn't exist
                        if (level.tiles[i][j] == null) {
                            initTile(level, i, j, tk);
                        }
                        if (k == 0)
                            level.tiles[i][j].animations = new WallObject[2];

                        level.tiles[i][j].animations[af] = new WallObject((byte)ii, TileMap.tileToPixel(i, j), af);

                        Position wallPos = TileMap.tileToPixel(i, j);
                        wallPos.x += TileSet2.sizeSmall.x / 2 + ((1 - af) * 1) + TileSet2.sizeSmall.x * af;
                        wallPos.y += TileSet2.sizeSmall.y / 2 + 1;
                        if (TileSet2.imageNames[ii].indexOf("closed") != -1) {
                            BonusStar g = new BonusStar((byte)ii, (byte)af);
                            level.placeObject(g, wallPos);
                            g.position.x -= 3 - 3 * af;
                            g.position.y -= 3 - af;
                        } else if (TileSet2.imageNames[ii].indexOf("pened") != -1) {
                            BonusStar g = new BonusStar((byte)ii, (byte)af);
                            level.placeObject(g, wallPos);
                            g.position.x -= 3 - 3 * af;
                            g.position.y -= 3 - af;
                        }

                    }
                }

            int oc = mapName.readInt();
            for (int m = 0; m < oc; ++m) {
                int cnt = mapName.readInt();
                if (cnt > 0) {
                    byte ii = mapName.readByte();
                    for (int k = 0; k < cnt; ++k) {
                        // get index
                        short x = mapName.readShort();
                        short y = mapName.readShort();

                        // create new instances from the given image
                        GameObject go = new GameObject(TileSet2.imageNames[ii]);
                        level.getTile(x, y);
                        go.position = new Position(0, 0);
                        go.position.x = (((short)(x)));
                        go.position.y = (((short)(y)));
                        go.priority = 0;

                        // add new object
                        level.placeObject(go, new Position((short)(x), (short)(y)));
                    }
                }
            }

            // number of collidable object groups
            oc = mapName.readInt();
            TileInfo info = null;
            for (int m = 0; m < oc; ++m) {
                int cnt = mapName.readInt();
                if (cnt > 0) {
                    byte kind = mapName.readByte();

                    // collidable objects
                    for (int k = 0; k < cnt; ++k) {
                        // get index
                        short x = mapName.readShort();
                        short y = mapName.readShort();

                        // create new instances from the given image
                        CollidableObject go = new CollidableObject(TileSet2.imageNames[kind]);

                        if ((info = TileSet2.findInfo(go.spriteName)) != null)
                            go.layer = info.param;

                        // add new object
                        level.placeObject(go, new Position((short)(x), (short)(y)));
                    }
                }
            }

            // particles
            oc = mapName.readInt();
            for (int i = 0; i < oc; ++i) {
                byte itemType = mapName.readByte();
                mapName.readByte();
                short px = mapName.readShort();
                short py = mapName.readShort();
                level.placeObject(GameMechanics.createParticles(itemType), new Position(px, py));
            }

            if (readChunk) {
                GameMechanics.level = level;

                // read the text entities and the chests
                int cc = mapName.readInt();
                for (int i = 0; i < cc; ++i) {
                    short x = mapName.readShort();
                    short y = mapName.readShort();
                    String message = mapName.readUTF();
                    byte pattern = mapName.readByte();
                    new TextEntity(new Position(x, y), message, pattern);
                }
                cc = mapName.readInt();
                for (int i = 0; i < cc; ++i) {
                    Door room = new Door("/chest.anim", GameMechanics.mechanics, mapName.readByte());
                    room.bonusPending = true;
                    level.placeObject(room, new Position(mapName.readShort(), mapName.readShort()));
                }
                
            }

            mapName.close();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return level;
    }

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

    public static void loadItemTable(String s) {
        DataInputStream dis = new DataInputStream(resourceLoader.getClass().getResourceAsStream(s));
        String line = null;
        while ((line = readLine(dis)) != null) {
            DelimitedTokenizer st = new DelimitedTokenizer(line, ' ');
            new TileInfo();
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

    public static final Hashtable loadSpriteTable(String s) {
        DataInputStream dis = new DataInputStream(resourceLoader.getClass().getResourceAsStream(s));
        String line = null;
        Hashtable ret = new Hashtable();
        while ((line = readLine(dis)) != null) {
            DelimitedTokenizer st = new DelimitedTokenizer(line, ' ');
            TileInfo t = new TileInfo();
            String imgName = st.nextToken();
            imgName += ".png_from_ei";
            t.kind = (byte)(Byte.parseByte(st.nextToken()));
            t.variant = (byte)(Byte.parseByte(st.nextToken()));
            String shortType = st.nextToken();
            t.flagsA = (byte)(Byte.parseByte(st.nextToken()));
            t.flagsB = (byte)(Byte.parseByte(st.nextToken()));
            t.param = (short)(Short.parseShort(shortType) * Short.parseShort(shortType));
            ret.put(imgName, t);
        }
        try {
            dis.close();
        } catch (IOException closing) {
        }

        return ret;
    }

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
                Pair[] resultCoords = new Pair[coords.size];
                while (i < coords.size) {
                    resultCoords[i] = (Pair)coords.dequeue();
                    i++;
                }
                coords.clear();
                TileSet tc = new TileSet(resultCoords);
                images.resetCursor();
                i = 0;
                while (i < images.size) {
                    ret.put((String)images.dequeue(), tc);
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
