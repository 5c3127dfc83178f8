/*
 * Central static game state, built in a fixed order. The constructor loads entity definitions into
 * `mechanics` and creates `random` and `profiler`. `createPlayer` and then `initPlayer` build the
 * character. `loadLevel` reads a map and its description from archive 0, rebuilds the monster
 * templates, places the player at an exit, optionally scatters spawners and chests, and picks
 * music. `update` and `render` then drive each frame unless paused. `saveLevel` and
 * `loadLevelState` turn tile occupants into tagged records ended by -1. Resources come from `.bfs`
 * archives whose header offsets are cached in `resourceOffsets`.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameMechanics 
{
	/**
	 * Null until `loadLevel` runs; `update`, `render`, `addEntity` and `dispose` all dereference
	 * it, so a level must be loaded before any of them is called.
	 */
	public static TileMap level = null;   // map layer
	public static GameScreen screen = null;
	public static Player player = null;
	/**
	 * `loadLevel` sets this back to null once the new level and screen are built.
	 */
	public static LevelExit pendingLevel = null;
	public static boolean townPortalUsed;
	public static String levelName;
	/**
	 * Holds four named timing entries, added in the constructor.
	 */
	public static EntryTable profiler;
	/**
	 * Created by the constructor and filled from `game.dat`; the player, monster and chest
	 * constructors all receive it, so it must exist before `createPlayer`.
	 */
	public static EntityFactory mechanics;
	/**
	 * Only created in the constructor, so `randomInt` throws a NullPointerException until a
	 * `GameMechanics` has been constructed.
	 */
	public static Random random;
	
	/* for name of level */
	public static String levelPath;
	public static boolean paused;
	/**
	 * `drawLoading` shows this text under the title.
	 */
	public static String status = "preparing";
	/**
	 * Width of the loading bar; the constructor raises it to 140, and `loadLevel` ends at 800 even
	 * when loading fails.
	 */
	public static short progress = 0;
	public static boolean inTown;
	public static int defaultTileImage;
	/**
	 * `update` subtracts elapsed time only while this is non-negative, so it stops at the first
	 * negative value.
	 */
	public static int messageTime;
	public static String message;
	public static String music;
	/**
	 * `loadLevel` sets these three values per range of level index; indexes outside 1 to 15 leave
	 * the previous colour in place.
	 */
	public static int backgroundRed;
	public static int backgroundGreen;
	public static int backgroundBlue;
	/**
	 * Holds pixel `Position` objects; it exists only between `collectFreeTiles` and `clearPlacers`
	 * during a populating load.
	 */
	public static DoubleList emptyTiles;   // floor tiles where monsters and chests may be placed
	/**
	 * Holds the `Tile` objects themselves, unlike `emptyTiles`, which holds positions.
	 */
	public static DoubleList lavaTiles;    // lava tiles

	/** Start offsets of the files inside each archive, indexed [archive][file] */
	public static int[][] resourceOffsets = new int[5][];

	/** Archives holding the game's resources */
	private static String[] archivePaths = {"/levels/level_data.bfs",
                                                "/items/items.bfs",
                                                "/obiekty/objects.bfs",
                                                "/others.bfs",
                                                "/las/las.bfs"};

	/**
	 * Assigns the static fields rather than instance fields, so constructing a second instance
	 * resets the factory, `random` and `profiler` for everyone.
	 */
	public GameMechanics()
	{
		status = "preparing";
		townPortalUsed = false;
		paused = false;
		status = "game mechanics";
		progress = 0;
		messageTime = 0;
		System.out.println( "Game mechanics" );
                
		mechanics = new EntityFactory();
		progress = 10;
                
		// Templates must be loaded here because `initPlayer` and `loadLevel` look items and
		// monsters up in the factory's tables.
		SpellDataLoader.loadResource( mechanics, "/res/mechanika/game.dat" );
                
		progress = 80;
		random = new Random();
		profiler = new EntryTable();
		profiler.addEntry( "Total" );
		profiler.addEntry( "Render" );
		profiler.addEntry( "Updates" );
		profiler.addEntry( "Animated" );
		progress = 140;
	}

	/**
	 * `level.dispose()` is called first, so a level must already be loaded.
	 */
	public static void dispose()
	{
		level.dispose();
		level = null;
		screen = null;
		player = null;
		pendingLevel = null;
		levelName = null;
		profiler = null;
		mechanics = null;
		random = null;
	}

	/**
	 * Creates the player character; type 3 uses the second animation set
	 */
	public static void createPlayer( int charType )
	{
		status = "creating player";
		// Character type 3 uses `ch2.anim`; every other type uses `ch1.anim`.
		if ( charType == 3 )
		{
			player = new Player( "/ch2.anim", "idle1", mechanics, charType);
		}
		else
		{
			player = new Player( "/ch1.anim", "idle1", mechanics, charType);
		}
		progress = 160;
	}

	/**
	 * Set items, spells, stats, of player
	 */

	public static void initPlayer( String name )
	{
		// Needs `createPlayer` to have run, and it needs the template tables filled by the
		// constructor, because each item is built from a looked-up template.
		status = "player initialization";
		if ( player.characterType == 3 )
		{
                        // add equipment
			WeaponItem weapon = new WeaponItem( (WeaponData)EntityFactory.weaponTemplates.get( "SSF" ) );
			// The weapon is both added to the inventory and put in slot 64; the buckler below goes
			// to slot 32 the same way.
			player.inventory.addItem( weapon );
			player.inventory.placeInSlot( weapon, 64 );

			Item lhp = new Item( (ItemTemplate)EntityFactory.itemTemplates.get( "LHP" ) );
			player.inventory.addItem( lhp );
			Item gmp = new Item( (ItemTemplate)EntityFactory.itemTemplates.get( "GMP" ) );
			player.inventory.addItem( gmp );

                        // add spells
			LearnedSpell heal = new LearnedSpell( 1, 1 );
			// Every spell starts at level 1 and goes into the spell list; only heal (slot 2) and
			// the mana shield (slot 3) are also bound in `itemSlots`.
			player.spells.enqueue( heal );
			player.itemSlots.assignSpell( heal, 2 );

			LearnedSpell magicArrow = new LearnedSpell( 2, 1 );
			player.spells.enqueue( magicArrow );

			LearnedSpell magicAttack = new LearnedSpell( 3, 1 );
			player.spells.enqueue( magicAttack );

			LearnedSpell bolt = new LearnedSpell( 10, 1 );
			player.spells.enqueue( bolt );

			LearnedSpell meteorite = new LearnedSpell( 6, 1 );
			player.spells.enqueue( meteorite );

			LearnedSpell magicShield = new LearnedSpell( 7, 1 );
			player.spells.enqueue( magicShield );

			LearnedSpell orb = new LearnedSpell( 5, 1 );
			player.spells.enqueue( orb );

			LearnedSpell magicBoost = new LearnedSpell( 12, 1 );
			player.spells.enqueue( magicBoost );

			LearnedSpell lightning = new LearnedSpell( 9, 1 );
			player.spells.enqueue( lightning );

			LearnedSpell lightStorm = new LearnedSpell( 13, 1 );
			player.spells.enqueue( lightStorm );

			LearnedSpell explosion = new LearnedSpell( 14, 1 );
			player.spells.enqueue( explosion );

			LearnedSpell starStorm = new LearnedSpell( 15, 1 );
			player.spells.enqueue( starStorm );

			LearnedSpell storm = new LearnedSpell( 8, 1 );
			player.spells.enqueue( storm );

			LearnedSpell boost = new LearnedSpell( 11, 1 );
			player.spells.enqueue( boost );

			LearnedSpell manaShield = new LearnedSpell( 4, 1 );
			player.spells.enqueue( manaShield );
			player.itemSlots.assignSpell( manaShield, 3 );
		}
		else if ( player.characterType == 1 )
		{
			// Type 1 gets a weapon, two potions and a buckler; types other than 1 and 3 get only
			// the common items below.
			WeaponItem weapon = new WeaponItem( (WeaponData)EntityFactory.weaponTemplates.get( "SHS" ) );
			player.inventory.addItem( weapon );
			player.inventory.placeInSlot( weapon, 64 );

			Item lhp = new Item( (ItemTemplate)EntityFactory.itemTemplates.get( "LHP" ) );
			player.inventory.addItem( lhp );
			Item ghp = new Item( (ItemTemplate)EntityFactory.itemTemplates.get( "GHP" ) );
			player.inventory.addItem( ghp );
			ArmorItem buckler = new ArmorItem( (ArmorData)EntityFactory.armorTemplates.get( "BCK" ) );
			player.inventory.addItem( buckler );
			player.inventory.placeInSlot( buckler, 32 );
		}

		// The items and settings from here on apply to every character type.
		Item tnp = new Item( (ItemTemplate)EntityFactory.itemTemplates.get( "TNP" ) );
		player.inventory.addItem( tnp );
		// Resetting `cycleStep` to 0 makes the next `loadLevel` treat its level as a first visit.
		player.cycleStep = 0;
		player.inventory.gold = 100000;
		// updates all attribute values of the character
		player.recalculateStats();
		player.playerName = name;
	}

	/**
	 * Draw loading sequence, status and progress bar
	 */

	public static void drawLoading( Graphics g )
	{
		// Clears the screen with the graphics object's current colour before the text is drawn on
		// top.
		g.fillRect( 0, 0, 240, 320 );
                
		RenderBuffer.font.face = RenderBuffer.font.titleFace;
		Point textPoint = ScreenScale.scalePoint( 500, 300 );
		String string = "LOADING";
		RenderBuffer.font.drawTextCenter( textPoint, string, -1 );
                
		RenderBuffer.font.face = RenderBuffer.font.normalFace;
		textPoint = ScreenScale.scalePoint( 500, 820 );
		RenderBuffer.font.drawTextCenter( textPoint, status, 0xffffff );
                
		g.setColor( 255, 0, 0 );
                
		// The bar starts at scaled x 100, and its width is `progress` on the same scale, so at the
		// final `progress` of 800 it reaches scaled x 900.
		g.fillRect( ScreenScale.scaleX( 100 ), ScreenScale.scaleY( 900 ), ScreenScale.scaleX( progress ), ScreenScale.scaleY( 20 ) );
	}

        /**
         * Loads the level named "xxxxxN" from the level archive and places the player on it
         */
	public static void loadLevel( String indexName, int variant, boolean populate )
	{
		// Any exception is printed and swallowed, which can leave the level partly built;
		// `progress` still ends at 800.
		try
		{
			// Everything from character 5 onward must be a number: for "level7" this gives "7", so
			// the map is file 15 and the description is file 14 of archive 0.
			String id = indexName.substring( 5, indexName.length() );

			defaultTileImage = 0;
			int index = Integer.parseInt( id );

			progress = 170;

			Runtime.getRuntime();
			// Cached resources are released and garbage is collected before the new map is read,
			// so both maps are not held in memory at once.
			ResourceCache.releaseAll();
			System.gc();
			status = "level initialization";
			progress = 240;
			if ( level != null )
			{
				level.dispose();
				level = null;
				System.gc();
			}

			progress = 290;
			ParticleSystem.reset();
			progress = 320;
			levelPath = indexName;

                        // map data
                        level = GameStorage.readMap( new DataInputStream( openResource( 2*index+1,   0 ) ), populate );
                        System.gc();

			progress = 430;
			// level description from level_data.bfs
			LevelData info = GameStorage.readLevelData( new DataInputStream( openResource( 2*index,    0 ) ) );
			// The templates are cleared so that only monster types in the new level's range are
			// present after reloading.
			EntityFactory.monsterTemplates.clear();

                        // Loads the monster entries in the level's range from monsters.dat
                        SpellDataLoader.loadEntriesInRange( mechanics, "/res/mechanika/monsters.dat",  info.minMonsterType, info.maxMonsterType );
			progress = 490;
                        
                        Enumeration keys = EntityFactory.monsterTemplates.keys();
                        
                        ResourceCache.releaseAll();
                        
                        System.out.println("-------------> Loading monsters graphics !!! ");
                        
                        // The array is sized to the template count, and one animation path is
                        // built per template, in the order the keys enumeration yields.
                        TileSet.fixedImageNames = new String[ (EntityFactory.monsterTemplates.size()) ];
                        
                        int i = 0;
                        while( keys.hasMoreElements() ) {

                            String key = (String) keys.nextElement();
                                MonsterDef t = (MonsterDef) EntityFactory.monsterTemplates.get( key );
                                
                                TileSet.fixedImageNames[i] = "/"+t.iconPath+".anim";                                

                                i++;
                        } 
                       
                    System.out.println("-------------> Loading monsters graphics complete !!! ");
                        
			progress = 550;
			// `defaultTileImage` is 0 unless the index is 4 to 10, which gives -1, or 11, which
			// gives 1.
			if ( index >= 4 && index <= 10 )
			{
				defaultTileImage = -1;
			}

			if ( index == 11 )
			{
				defaultTileImage = 1;
			}

                        // On the first visit of a level its intro dialog is shown
			if ( player.cycleStep < index || player.cycleStep == 0 )
			{
				player.cycleStep++;
                                
				if ( info.introText != null )
				{
					GameplayScreen.overlay = new TextDialog(info.introText);
					GameplayScreen.overlay.tutorialMode = false;
				}
			}

			progress = 600;
			// The start point holds the exit back and the end point the exit onward; they supply
			// the player's position below.
			LevelExit backExit = new LevelExit( new Position( level.startPoint.x, level.startPoint.y ), 500, info.backExit,  1 );
			LevelExit onwardExit = new LevelExit( new Position( level.endPoint.x, level.endPoint.y ), 500, info.onwardExit, 0 );

			// Variant 0 puts the player at the start point and variant 1 at the end point; any
			// other variant does not add the player here.
			if ( variant == 0 )
			{
				addEntity( player, backExit.position );
			}
			else
			{
				if ( variant == 1 )
				{
					addEntity( player, onwardExit.position );
				}
			}

			progress = 650;

                        // Sets the traps, monsters & chests for this level
			if ( populate )
			{
                            // Free tiles are gathered after the player is placed. Monsters are
                            // placed before chests so that chests only take tiles no spawner used,
                            // and `clearPlacers` then drops both lists.
                            collectFreeTiles(level);

                            placeMonsters( info.minGroups, info.maxGroups, info.minMonsterType, info.maxMonsterType );
                            placeChests( info.minChests, info.maxChests, info.minChestType, info.maxChestType );
                            clearPlacers();

                            level.markReachable( player.currentTile, 0, true, true );
			}

			progress = 700;
                        
			screen = null;
			// A new screen is built for every level around the current player and refreshed before
			// the first frame.
			screen = new GameScreen( new Point( 0, 0 ), player );
			pendingLevel = null;
			levelName = indexName;
			screen.refresh();

			// Music and background colour follow index ranges; index 0 and indexes above 15 keep
			// the previous track and colour.
			if ( index >= 1 && index <= 3 )
			{
				music = MusicTracks.townTracks[ randomInt( MusicTracks.townTracks.length ) ];
				backgroundRed = 34;
				backgroundGreen = 49;
				backgroundBlue = 19;
			}
			else if ( index >= 4 && index <= 7 )
			{
				music = MusicTracks.dungeonTracks[ randomInt( MusicTracks.dungeonTracks.length ) ];
				backgroundRed = 40;
				backgroundGreen = 33;
				backgroundBlue = 26;
			}
			else if ( index >= 8 && index <= 11 )
			{
				music = MusicTracks.battleTracks[ randomInt( MusicTracks.battleTracks.length) ];
				backgroundRed = 50;
				backgroundGreen = 47;
				backgroundBlue = 52;
			}
			else if ( index >= 12 && index <= 14 )
			{
				music = MusicTracks.bossTracks[ randomInt( MusicTracks.bossTracks.length ) ];
				backgroundRed = 55;
				backgroundGreen = 20;
				backgroundBlue = 8;
			}
			else if ( index == 15 )
			{
				music = MusicTracks.trackIntro;
				backgroundRed = 55;
				backgroundGreen = 20;
				backgroundBlue = 8;
			}

			progress = 750;
			// Index 0 starts no track; every other index plays `music`, which may still be the
			// previous track for indexes above 15.
			if ( index != 0 )
			{
				MusicPlayer.playTrack( music, -1 );
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		System.gc();
		progress = 800;
	}

	/**
	 * Calls updates - map and objects
	 */
	public static void update(long time)
	{
		// While paused, the map, the screen and the message timer all stand still.
		if ( !paused )
		{
			level.update(time);
			screen.refresh();
			// When free heap falls below 15000 bytes, distant objects are dropped from the map to
			// recover memory.
			if ( Runtime.getRuntime().freeMemory() < 15000 )
			{
				level.removeDistant();
			}

			if ( messageTime >= 0 )
			{
				// For example, `messageTime` 100 with steps of 40 becomes 60, then 20, then -20,
				// and stays there.
				messageTime -= time;
			}
		}
	}

	public static void render(RenderBuffer scr, Graphics g )
	{
		if ( !paused )
		{
			// Nothing is drawn while paused, so the previous frame's contents remain.
			level.render( scr, g );
		}
	}

	/**
	 * Adds entity to TileMap
	 */
	public static void addEntity( GameObject entity, Position place )
	{
		// Delegates to the current map, so a level must be loaded.
		level.placeObject( entity, place );
	}

	/**
	 * Removes entity from the TileMap
	 */
	public static void removeEntity( GameObject entity )
	{
		// `TileMap.removeObject` is static, so this works without a level instance.
		TileMap.removeObject( entity );
	}

	/**
	 * Collects floor tiles far enough from the entrance as free spots, and the lava tiles
	 */
	private static void collectFreeTiles(TileMap level) 
	{
	    // Scans every column and row. Null tiles and tiles with type -1 are skipped, and
	    // exceptions are logged, which keeps whatever was gathered before the failure.
	    try 
	    {
	        emptyTiles = new DoubleList();
	        lavaTiles = new DoubleList();
	        for (int x = 0; x < level.columns; x++) 
		{
		    for (int y = 0; y < level.rows; y++) 
		    {
			if (level.tiles[x][y] == null)
			    continue;
			if (level.tiles[x][y].typeIndex != -1) 
			{
				// Only tiles whose image name contains "kafel" become spawn points; the lava test
				// runs only for tiles whose names lack it.
				if (TileSet.imageNames[level.tiles[x][y].typeIndex].indexOf("kafel") != -1)
				{
					Position tempPoint = TileMap.tileToPixel( x, y );

					// Distance is taken from the tile's pixel point plus `sizeSmall`, the same
					// offset `placeMonsterGroup` adds to spawners.
					int distanceX = Math.abs( tempPoint.x + TileSet.sizeSmall.x - level.startPoint.x );
					int distanceY = Math.abs( tempPoint.y + TileSet.sizeSmall.y - level.startPoint.y );
					distanceX *= distanceX;
					distanceY *= distanceY;
					// squared distance from the entrance
					if ( (distanceX + distanceY) > 30000 )
					{
						emptyTiles.addLast( tempPoint );
					}
				}
				else if ( TileSet.imageNames[ level.tiles[x][y].typeIndex ].startsWith( "/lawa" ) )
				{
					lavaTiles.addLast( level.tiles[x][y] );
				}
			}
		    }
		}
	    }
	    catch (Exception ex)
	    {
		    ExceptionLogger.printException( ex );
		    System.out.println( " in ObjectsPlacer constructor" );
	    }
	}

	private static void clearPlacers() 
	{
	    emptyTiles = null;
	    lavaTiles = null;
	}

	/**
	 * Places a monster; while it collides, tries points on a circle around pos
	 */
	private static boolean placeEnemyAt( Position pos, int rank , Monster base) 
	{
		Monster m = null;
		m = new Monster( pos,
				"idle1",
				mechanics, base.stats, rank );

		m.seed = base.seed;
		m.minLevel = base.minLevel;
		m.maxLevel = base.maxLevel;

		int count = 0;
		// Each retry moves the monster 20 pixels from `pos` at 10 * count degrees. Count 0 gives
		// (x+20, y) and count 9 gives (x, y+20); after 36 moves the monster is removed and false
		// is returned.
		while ((Collision.collides( m )) && (count < 36)) 
		{
                    Position newPos = new Position( (int)(pos.x + 20 * Math.cos( Math.toRadians( 10 * count ) )), (int)(pos.y + 20 * Math.sin( Math.toRadians( 10 * count ) )) );
                    m.position.x = newPos.x;
                    m.position.y = newPos.y;
                    // `finePosition` is the pixel position times 8, stored as a short, so it only
                    // fits for pixel coordinates up to 4095.
                    m.finePosition.x = (short) ( newPos.x << 3 );
                    m.finePosition.y = (short) ( newPos.y << 3 );
		count++;
		}

		if (count == 36)
		{
			removeEntity( m );
			return false;
		}
	    return true;
	}

	/**
	 * Group size is 1 or 2. Rank 11 places that many rank-11 monsters; ranks 12 and 13 place one
	 * of that rank plus rank-11 followers; rank 14 places one rank 14 and two rank 15. The rank is
	 * returned, or -1 for any other value.
	 */
	private static int spawnEnemyGroup( Position spawnpoint, int rank, Monster base )
	{
		int groupSize = randomInt( 2 ) + 1;

		if ( rank == 11)
		{
			for ( int n = 0; n < groupSize; n++)
			{
				placeEnemyAt( spawnpoint, 11, base);
			}

			return 11;
		}

		if ( rank == 12 )
		{
			placeEnemyAt( spawnpoint, 12, base);
			for ( int n = 1; n < groupSize; n++)
			{
				placeEnemyAt( spawnpoint, 11, base);
			}

			return 12;
		}

		if ( rank == 13 )
		{
			placeEnemyAt( spawnpoint, 13, base);
			for ( int n = 1; n < groupSize; n++)
			{
				placeEnemyAt( spawnpoint, 11, base);
			}

			return 13;
		}

		if ( rank == 14 )
		{
			placeEnemyAt( spawnpoint, 14, base);
			placeEnemyAt( spawnpoint, 15, base);
			placeEnemyAt( spawnpoint, 15, base);

			for ( int n = 3; n < groupSize; n++)
			{
				placeEnemyAt( spawnpoint, 11, base);
			}

			return 14;
		}

		return -1;
	}

	/**
	 * Builds a rank-11 base monster from the named template, then spawns a group of the given
	 * category around `pos`, modelled on that base.
	 */
	public static int spawnNamed(Position pos, String name, int category)
	{
            EntityFactory.monsterTemplates.get(name);

            Monster gr = EntityFactory.spawnNamed(name, 11, pos, mechanics  );

            return spawnEnemyGroup(pos, category, gr);
	}

	/**
	 * With a roll of 0 to 99, rolls 0 to 80 give rank 11, 81 to 90 rank 12, 91 to 96 rank 13, and
	 * 97 to 99 rank 14; all groups are modelled on a random monster between `minLevel` and
	 * `maxLevel`.
	 */
	public static int spawnFallen( Position pos, int minLevel, int maxLevel )
	{
		randomInt( 2 );
		Monster m = mechanics.spawnRandom( minLevel, maxLevel, "/fallen.anim", pos, mechanics );

		int roll = randomInt( 100 );

		if ( roll <= 80 )
		{
			return spawnEnemyGroup(pos, 11, m);
		}

		if ( roll <= 90 )
		{
			return spawnEnemyGroup(pos, 12, m);
		}

		if ( roll <= 96 )
		{
			return spawnEnemyGroup(pos, 13, m);
		}

		if ( roll <= 100 )
		{
			return spawnEnemyGroup(pos, 14, m);
		}

		return 0;
	}

	private static void placeMonsters(int groupsMin, int groupsMax, int typeMin, int typeMax)
	{
		// The count lies from `groupsMin` to `groupsMax - 1`, so 3 and 6 give 3, 4 or 5.
		// `groupsMax` must exceed `groupsMin`, because `Random.nextInt` rejects a bound that is
		// not positive.
		int count = groupsMin + randomInt(groupsMax - groupsMin);
		for (int f = 0; f < count; f++)
			placeMonsterGroup( typeMin, typeMax );
	}

	private static int placeMonsterGroup(int typeMin, int typeMax)
	{
		try
		{
			// With no free tiles left, `randomInt(0)` throws; the exception is logged and no group
			// is placed.
			int number = randomInt( emptyTiles.size );
			Position pos = (Position)emptyTiles.get( number );

			Position spawnPoint = new Position( pos.x + TileSet.sizeSmall.x, pos.y + TileSet.sizeSmall.y );
			new Spawner( spawnPoint, typeMin, typeMax );
			// The tile is removed so that no later spawner or chest reuses it.
			emptyTiles.removeAt( number );

		}
		catch ( Exception ex )
		{
			ExceptionLogger.printException( ex );
			System.out.println( " in placeMonstersGroup" );
		}

		return 0;
	}

	private static void placeChests(int eMin, int eMax, int lMin, int lMax)
	{
		System.out.println( "" + eMax + " " + eMin );
		// The count follows the same rule as `placeMonsters`.
		int count = eMin + randomInt( eMax - eMin );
		for ( int f = 0; f < count; f++)
		{
			if ( !placeChest( lMin, lMax ) )
			{
				// A failed placement is retried by stepping `f` back, so the loop runs until
				// `count` placements succeed or `placeChest` reports true without placing.
				f--;
			}
		}
	}

	private static boolean placeChest(int lMin, int lMax)
	{
            // True is returned for an empty list so that `placeChests` stops retrying.
            if ( emptyTiles.size == 0 )
            {
                    return true;
            }

            try
            {
                    // Calculate chest type
                    int chestType = lMin + randomInt( lMax - lMin );
                    int number = randomInt( emptyTiles.size );

                    Position pos = (Position)( emptyTiles.get( number ) );

                    Position location = new Position( pos.x + randomInt( TileSet.sizeWide.x ), pos.y + randomInt( TileSet.sizeWide.y ) );
                    Door chest = new Door("/chest.anim", mechanics, chestType, location  );

                    // On success the tile is used up; on a collision the tile stays, the chest is
                    // removed and false asks the caller to try again.
                    if ( !(Collision.collides( chest ) ))
                    {
                            emptyTiles.removeAt( number );
                            return true;
                    }
                    else
                    {
                            // blocked: remove and let the caller try again
                            removeEntity( chest );
                            return false;
                    }
            }
            catch ( Exception ex )
            {
                    ExceptionLogger.printException( ex );
                    System.out.println( " in placeChest" );
                    // Errors return true so that `placeChests` does not retry forever.
                    return true;
            }
	}

	/**
	 * Kind 0 emits one image straight up; kind 1 emits three images with an acceleration of 144 on
	 * y. Any other kind returns null.
	 */
	public static GameObject createParticles(int kind)
	{
		switch ( kind )
		{
			case 0:
				{
					String[] names = { "/particle3" };
					ParticleSystem ps = new ParticleSystem(4, names, 3, 1000);

					ps.launchSpeed = 16;
					ps.angle = -90;
					ps.jitter = 3;

					return ps;
				}
			case 1:
				{
					String[] names = { "/particle","/particle2","/particle3" };
					ParticleSystem ps = new ParticleSystem(2, names, 1, 1500);
					ps.acceleration = new Point( 0, 0 + 144 );
					ps.launchSpeed = 96;
					ps.angle = -90;
					ps.jitter = 15;
					return ps;
				}
		}
		return null;
	}
        
        // Writes the objects lying on the level's tiles, ended by -1
	public static final void saveLevel( DataOutputStream dOut , TileMap lev)
	{
		try
		{
			GameObject el = null;
			for ( int column = 0; column < lev.columns; column++ )
			{
				for ( int row = 0; row < lev.rows; row++ )
				{
					Tile t = lev.tiles[ column ][ row ];
					if ( t != null )
					{
						if ( t.occupants != null )
						{
							t.occupants.resetCursor();
							// `current()` is read before the first `next()`, so the first occupant
							// is included; a null entry is skipped.
							do
							{
								el = (GameObject)t.occupants.current();
								if ( el != null )
								{
									if ( el instanceof Item3 )
									{
										dOut.writeInt( 0 );
										EntityFactory.writeEntity( (Item3)el, dOut );
										dOut.writeInt( el.position.x );
										dOut.writeInt( el.position.y );
									}
									else if ( el instanceof Door )
									{
										dOut.writeInt( 1 );
										saveChest( dOut, (Door)el );
									}
									else if ( el instanceof Spawner )
									{
										dOut.writeInt( 2 );
										saveTrap( dOut, (Spawner)el );
									}
									else if ( el instanceof Monster )
									{
										dOut.writeInt( 3 );
										saveEnemy( dOut, (Monster)el );
									}

									// The sign test is separate from the `else-if` chain, so it
									// runs for every occupant regardless of the earlier tests.
									if ( el instanceof TextEntity )
									{
										dOut.writeInt( 4 );
										saveSign( dOut, (TextEntity)el );
									}
								}
							}
							while ( t.occupants.next());
						}
					}
				}
			}

			// The -1 terminator ends `loadLevelState`'s loop; if an `IOException` is thrown first,
			// the stream is left without it.
			dOut.writeInt( -1 );

		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
	}

	/** Reads the objects written by saveLevel
	 */
	public static final void loadLevelState( DataInputStream dIn)
	{
		try
		{
			int num;

			while ( (num = dIn.readInt()) != -1)
			{
				switch ( num )
				{
					case 0:
						Item3 item = mechanics.readEntity( dIn );
						// The arguments are evaluated left to right, so x is read before y,
						// matching the write order.
						addEntity( item, new Position( dIn.readInt(), dIn.readInt() ) );
						// These flags are set after the item is placed, and the landing point is
						// cleared.
						item.solid = false;
						item.movable = false;
						item.active = true;
						item.landingPoint.set( 0, 0 );
						break;
					case 1:
						loadChest( dIn );
						break;
					case 2:
						loadTrap( dIn );
						break;
					case 3:
						loadEnemy( dIn );
						break;
					case 4:
						loadSign( dIn );
						break;
					default:
						// An unknown tag reads no body, so any following data would be read from
						// the wrong place.
						break;
				}
			}
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
	}

	private static void saveChest( DataOutputStream dOut, Door chest )
	{
		try
		{
			// The layout is: a leading flag, chest index, x, y, opened, `bonusPending`, and the
			// current animation name; `loadChest` discards the flag.
			dOut.writeBoolean( false );
			// chest type to load
			dOut.writeInt( chest.index );
			// position
			dOut.writeInt( chest.position.x );
			dOut.writeInt( chest.position.y );
			dOut.writeBoolean( chest.opened );
			dOut.writeBoolean( chest.bonusPending );
			// name of the current animation
			dOut.writeUTF( chest.animator.current.source.name );
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
	}

	private static void loadChest( DataInputStream dIn )
	{
		try
		{
			EntityFactory mech = GameMechanics.mechanics;
			dIn.readBoolean();
			// chest image&type
			int type = dIn.readInt();

			// The constructor arguments read type first, then x and then y, in the order they were
			// written.
			Door chest = new Door("/chest.anim", mech, type, new Position(dIn.readInt(), dIn.readInt()));
			chest.opened = dIn.readBoolean();
			chest.bonusPending = dIn.readBoolean();

			String animation = dIn.readUTF();
			// The saved animation is restored at frame 1, and a chest showing "open" is made
			// inactive.
			chest.animator.select(animation, 0);
			chest.frame = chest.animator.getFrame(1);

			if ( chest.animator.current.source.name.compareTo( "open" ) == 0)
			{
				chest.active = false;
			}
		}
		catch ( Exception exc )
		{
			exc.printStackTrace();
		}
	}

	private static void saveTrap( DataOutputStream dOut, Spawner trap )
	{
		try
		{
			// The layout is x, y, `minLevel`, `maxLevel`, the order in which `loadTrap` passes
			// them to the `Spawner` constructor.
			dOut.writeInt	( trap.position.x         );
			dOut.writeInt	( trap.position.y         );
			dOut.writeInt	( trap.minLevel );
			dOut.writeInt	( trap.maxLevel );
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
	}

	private static Spawner loadTrap( DataInputStream dIn )
	{
		try
		{
			// `loadLevelState` ignores the returned spawner.
			Spawner ret = new Spawner( new Position( dIn.readInt(), dIn.readInt() ),
					dIn.readInt(), dIn.readInt());
			return ret;
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
		return null;
	}

	private static void saveSign( DataOutputStream dOut, TextEntity sign )
	{
		try
		{
			// The layout is x, y, text, value, matching the order of `loadSign`'s constructor
			// arguments.
			dOut.writeInt( sign.position.x );
			dOut.writeInt( sign.position.y );
			dOut.writeUTF( sign.text );
			dOut.writeInt( sign.value );
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
	}

	private static TextEntity loadSign( DataInputStream dIn )
	{
		try
		{
			TextEntity ret = new TextEntity( new Position( dIn.readInt(), dIn.readInt() ), dIn.readUTF(), dIn.readInt() );

			return ret;
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
		return null;
	}
        
        // Writes a monster unless its activity is 3 or 4
	private static void saveEnemy( DataOutputStream dOut, Monster monster )
	{
		try
		{
			// A monster in state 3 or 4 is written as the single byte 0, which `loadEnemy` reads
			// as "nothing to restore".
			if ( monster.state != 3 && monster.state != 4 )
			{
				dOut.writeByte( 1 );
				// A seeded monster is stored as a level range, position, rank and seed; a seed of
				// -1 means it is stored by template name, rank and position instead.
				if ( monster.seed != -1L )
				{
					dOut.writeByte( 0 );
					dOut.writeInt( monster.minLevel );
					dOut.writeInt( monster.maxLevel );
					dOut.writeInt( monster.position.x );
					dOut.writeInt( monster.position.y );
					dOut.writeInt( monster.rank );

					dOut.writeLong( monster.seed );
				}
				else
				{
					dOut.writeByte( 1 );
					dOut.writeUTF( monster.stats.name );
					dOut.writeInt( monster.rank );
					dOut.writeInt( monster.position.x );
					dOut.writeInt( monster.position.y );
				}

				// The tint is written as a short, so only its low 16 bits survive a save.
				dOut.writeShort( monster.tintColor );
			}
			else dOut.writeByte( 0 ); // a dead monster: loadEnemy reads this and skips it
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
	}

	private static Monster loadEnemy( DataInputStream dIn )
	{
		Monster ret = null;
		try
		{
			byte alive = dIn.readByte();
			if ( alive == 1 )
			{
				if ( dIn.readByte() == 0 )
				{ // spawned in range
					// The reads follow the write order: `minLevel`, `maxLevel`, x, y, rank, seed.
					ret = EntityFactory.spawnInRangeWithRank( dIn.readInt(), dIn.readInt(), new Position( dIn.readInt(), dIn.readInt() ), mechanics, dIn.readInt(), dIn.readLong() );
				}
				else
				{ // spawned by template name
					// The reads follow the write order: name, rank, x, y.
					ret = EntityFactory.spawnNamed( dIn.readUTF(), dIn.readInt(), new Position( dIn.readInt(), dIn.readInt() ), mechanics);
				}
				ret.tintColor = dIn.readShort();
			}
		}
		catch ( IOException exc )
		{
			exc.printStackTrace();
		}
		return ret;
	}

    public static int randomInt(int n) 
    {
        // Returns 0 to n-1; n must be positive.
        return random.nextInt(n);
    }

	/**
	 * Keeps a single string record in the "ginfo" store, which is created if missing. The first
	 * save adds the record and later saves overwrite the first record enumerated.
	 */
	public static void saveGameInfo(String ginfo)
	{
		try
		{
			RecordStore rs = null;
			rs = RecordStore.openRecordStore( "ginfo", true );

			ByteArrayOutputStream baOut = new ByteArrayOutputStream();
			DataOutputStream doo = new DataOutputStream( baOut );
			
			// A null argument makes `writeUTF` throw; the exception is caught and nothing is
			// stored.
			doo.writeUTF(ginfo);

			byte[] thedata = baOut.toByteArray();
			if ( rs.getNumRecords() == 0)
			{
				rs.addRecord( thedata, 0, thedata.length );
			}
			else
			{
				RecordEnumeration re = rs.enumerateRecords( null, null, false );
				rs.setRecord( re.nextRecordId(), thedata, 0, thedata.length );
			}

			baOut.reset();
			baOut.close();
			doo.close();
			rs.closeRecordStore();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null when the store is empty, when any error occurs, or when the stored text is the
	 * literal "null".
	 */
	public static String loadGameInfo()
	{
		try
		{
			RecordStore rs = null;
			rs = RecordStore.openRecordStore( "ginfo", true );

			RecordEnumeration re = null;
			re = rs.enumerateRecords( null, null, false );

			if ( rs.getNumRecords() != 0)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream( rs.getRecord( re.nextRecordId() ) );
				DataInputStream dis = new DataInputStream( bais );
				String ret = dis.readUTF();
				bais.close();
				dis.close();
				rs.closeRecordStore();
				if ( ret.compareTo( "null" ) == 0)
				{
					return null;
				}
				return ret;
			}
			rs.closeRecordStore();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		return null;
	}

    /*
     * Loads offsets of files
     * @param num - archive the files are loaded from
     */
	private static void loadOffsets( int num )
	{
		try
		{
			EmptyHolder anchor = new EmptyHolder();
			if ( resourceOffsets[ num ] == null)
			{
				DataInputStream dIn = new DataInputStream( anchor.getClass().getResourceAsStream( archivePaths[ num ] ) );
				int count = dIn.readInt();
				resourceOffsets[ num ] = new int[ count ];
				int offDex = 0;
				// offsets are relative to the end of the header
				int off = 4+4*count;
				for ( int i = 0; i < count; i++)
				{
					offDex = dIn.readInt();
					resourceOffsets[ num][ i ] = offDex + off;
				}
				dIn.close();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * The whole file is read into memory and returned as a byte stream, so the archive stream is
	 * closed before the caller starts reading.
	 */
	public static InputStream openResource( int indexFile, int archive )
	{
		System.gc();
		loadOffsets( archive );
		byte[] data = readResource( indexFile, archive );
		ByteArrayInputStream bis = new ByteArrayInputStream( data );
		System.gc();
		return bis;
	}

	/**
	 * The size is the next offset minus this one, so `file + 1` must also be in the table. The
	 * archive is reopened and skipped forward on every call.
	 */
	private static byte[] readResource( int file, int archive )
	{
		System.gc();
		loadOffsets( archive );
		EmptyHolder anchor = new EmptyHolder();
		byte[] ret = new byte[ 1 ];
		try
		{
			System.gc();
			DataInputStream dIn = new DataInputStream( anchor.getClass().getResourceAsStream( archivePaths[ archive ] ) );

			int size = resourceOffsets[ archive ][ file + 1] - resourceOffsets[ archive ][ file ];
			int offFile = resourceOffsets[ archive ][ file ];
			ret = new byte[ size ];
			dIn.skipBytes( offFile );
			dIn.readFully( ret );
			dIn.close();
			System.gc();
		}
		catch ( Exception ie )
		{
			// Any failure, including a missing offset row, is rethrown unchecked and keeps only
			// the message text.
			throw new RuntimeException( ie.toString() );
		}
		return ret;
	}

	/**
	 * Returns null when reading or decoding fails, because the `RuntimeException` thrown by
	 * `readResource` is caught here too.
	 */
	public static Image loadImage( int file, int archive )
	{
		System.gc();
		loadOffsets( archive );
		Image ret;
		ret = null;
		try
		{
			byte[] data = readResource( file, archive );
			ret = Image.createImage( data, 0, data.length );
		}
		catch ( Exception ex )
		{
			System.out.println( "BamFS createImage error:" + ex.toString() );
		}
		System.gc();
		return ret;
	}
}
