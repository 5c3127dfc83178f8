/*
 * Shows the list of up to five saved characters and lets the player play one, view its stats,
 * delete it, or create a new one with multi-tap name entry and a choice of two classes. The list
 * is kept as one record in the "characters" record store: a count, then a name and a class for
 * each entry. The constructor reads it, and it is rewritten after an add, a delete, a character
 * load and on exit; each character's own save is a separate record store named after the
 * character. The state field picks the mode: 0 list, 1 create, 2 delete confirmation, 3 loading, 4
 * info. handleKey changes the mode and moves the highlight slot, while paint draws the current
 * mode, commits timed-out letters and performs the switch back to the main menu.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class CharacterSelectScreen extends ConfigurableMenu {
	private MusicPromptState owner;
	/**
	 * Index of the highlighted row, from firstIndex to visibleCount; when it equals count it is
	 * the create row, and after an add it indexes the new entry because addCharacter appends at
	 * the old count.
	 */
	private int selectedRow;
	/**
	 * One text color per row: the highlighted row gets 13618947 and the rest get 15987699; six
	 * entries cover five characters plus the create row.
	 */
	private int[] rowColors = new int[6];
	public int firstIndex;
	/**
	 * Highest row the highlight may reach: it equals count while a create row exists and stays 4
	 * when the list is full, e.g. count 2 allows rows 0..2 and count 5 allows rows 0..4.
	 */
	public int visibleCount;
	public String[] names;
	/**
	 * Stored class values, 3 or 1 as set by addCharacter, parallel to names; both arrays hold five
	 * entries.
	 */
	public int[] classes;
	public int count;
	public int state;
	public String name = "";
	/**
	 * Index into the multi-tap table of the last letter key, or -1 when no letter is pending.
	 */
	public int lastKey;
	public int keyIndex;
	public int repeatCount;
	/**
	 * '0' is the no-pending-letter sentinel; it occurs in none of the multi-tap letter strings.
	 */
	public char currentChar = '0';
	/**
	 * Time in milliseconds after which the pending letter is committed, one second after the last
	 * letter press.
	 */
	public long charTimeout;
	/**
	 * 0 picks the left icon, stored as class 3; 1 picks the right icon, stored as class 1.
	 */
	public int classIndex;
	/**
	 * Class byte read from the highlighted character's save for the info view; -1 means no save
	 * exists yet.
	 */
	public byte loadedClass;
	public long experience;
	public byte level;
	public short dexterity;
	public short magic;
	public short strength;
	public short vitality;
	private boolean nameExists;
	private char cursor;
	private int blinkCounter;
	public boolean exitRequested;

	/**
	 * Reads only the first record of the list store, in the layout saveCharacters writes; a newly
	 * created empty store leaves count at 0, and errors are ignored.
	 */
	private void loadCharacters() {
		try {
			RecordStore characterStore = RecordStore.openRecordStore("characters", true);
			if (characterStore.getNumRecords() != 0) {
				RecordEnumeration enumeration = characterStore.enumerateRecords(null, null, false);
				ByteArrayInputStream bis = new ByteArrayInputStream(characterStore.getRecord(enumeration.nextRecordId()));
				DataInputStream dis = new DataInputStream(bis);
				this.count = dis.readInt();

				for (int i = 0; i < this.count; ++i) {
					this.names[i] = dis.readUTF();
					this.classes[i] = dis.readInt(); // the class is kept with the name, for a character not saved yet
				}

				bis.close();
				dis.close();
			}

			characterStore.closeRecordStore();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Writes the whole list as one record, replacing the first record when one exists, so repeated
	 * saves do not add records.
	 */
	private void saveCharacters() {
		try {
			RecordStore characterStore = RecordStore.openRecordStore("characters", true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(this.count);

			for (int i = 0; i < this.count; ++i) {
				dos.writeUTF(this.names[i]);
				dos.writeInt(this.classes[i]);
			}

			byte[] data = bos.toByteArray();
			if (characterStore.getNumRecords() == 0) {
				characterStore.addRecord(data, 0, data.length);
			} else {
				RecordEnumeration enumeration = characterStore.enumerateRecords(null, null, false);
				characterStore.setRecord(enumeration.nextRecordId(), data, 0, data.length);
			}

			bos.reset();
			bos.close();
			dos.close();
			characterStore.closeRecordStore();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Refuses a name already in the list (exact compareTo match) or a full list of five, otherwise
	 * appends at index count. visibleCount grows only while a create row remains, e.g. going from
	 * 4 to 5 characters keeps it at 4.
	 */
	private boolean addCharacter(String characterName, int playerClass) {
		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].compareTo(characterName) == 0) {
				return false;
			}
		}

		if (this.count < 5) {
			this.names[this.count] = characterName;
			if (playerClass == 0) {
				this.classes[this.count] = 3;
			}

			if (playerClass == 1) {
				this.classes[this.count] = 1;
			}

			++this.count;
			if (this.count < 5) {
				++this.visibleCount;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes the highlighted character's own save store, clears the saved game info if it names
	 * this character, then shifts later entries down one. visibleCount shrinks only if a create
	 * row was already shown; from 5 characters it stays 4, because row 4 becomes the create row.
	 */
	private void deleteCharacter() {
		try {
			RecordStore.deleteRecordStore(this.names[this.selectedRow]);
			String savedName;
			if ((savedName = GameMechanics.loadGameInfo()) != null
					&& savedName.compareTo(this.names[this.selectedRow]) == 0) {
				GameMechanics.saveGameInfo("null");
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		if (this.count < 5) {
			--this.visibleCount;
		}

		--this.count;

		for (int i = this.selectedRow; i < this.count; ++i) {
			this.names[i] = this.names[i + 1];
			this.classes[i] = this.classes[i + 1];
		}

	}

	/**
	 * Loads the list at once; visibleCount is capped at 4 because a full list has no create row.
	 */
	public CharacterSelectScreen(MusicPromptState owner) {
		this.owner = owner;
		this.names = new String[5];
		this.classes = new int[5];
		this.count = 0;
		this.loadCharacters();
		this.firstIndex = 0;
		this.visibleCount = this.count;
		if (this.visibleCount == 5) {
			--this.visibleCount;
		}

		this.classIndex = 0;
		this.blinkCounter = 0;
		this.exitRequested = false;
	}

	/** Adds the pending multi-tap letter to the name, the first one upper-cased. */
	private void commitChar() {
		this.name = new StringBuffer().append(this.name).append(this.currentChar).toString();
		if (this.name.length() == 1) {
			this.name = this.name.toUpperCase();
		}

		// Setting lastKey to -1 makes the next press of the same key start a new letter instead of
		// cycling the committed one.
		this.currentChar = 48;
		this.lastKey = -1;
		this.repeatCount = 0;
	}

	/**
	 * Keys -6 and -7 act as the left and right choices whose labels paint draws for each mode. The
	 * mode branches run first, and the list navigation at the end is skipped when the resulting
	 * state is 1, 2 or 4, so a key that opened another mode does not also move the highlight.
	 */
	public final void handleKey(int keyCode, GameLoop loop) {
		if (this.state == 1) {
			if (keyCode == -8 && this.currentChar != 48) { // the pending letter goes first
				this.currentChar = 48;
				this.lastKey = -1;
				this.charTimeout = 0;
			} else if (keyCode == -8 && this.name.length() != 0) {
				this.name = this.name.substring(0, this.name.length() - 1);
			}

			// multi-tap letters for the number keys 1..9
			String[] keyLetters = new String[]{".,1", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
			// Digit keys '1'..'9' give indices 0..8; any other key code falls outside the table
			// and skips letter entry.
			this.keyIndex = keyCode - 48 - 1;
			if (this.keyIndex >= 0 && this.keyIndex < keyLetters.length) {
				// Pressing the same key again cycles its letters: three presses of '2' give a, b,
				// then c, and a fourth wraps back to a. A different key first commits the pending
				// letter if its timeout has not run out; past the timeout, paint commits it
				// instead.
				if (this.keyIndex == this.lastKey) {
					++this.repeatCount;
				} else {
					if (System.currentTimeMillis() < this.charTimeout) {
						this.commitChar();
					}

					this.lastKey = this.keyIndex;
					this.repeatCount = 0;
				}

				if (this.repeatCount >= keyLetters[this.keyIndex].length()) {
					this.repeatCount = 0;
				}

				this.currentChar = keyLetters[this.keyIndex].charAt(this.repeatCount);
				this.charTimeout = System.currentTimeMillis() + 1000L;
			}

			// -3 selects the left class and -4 the right one, matching where paint draws the two
			// icons.
			if (keyCode == -3 && this.classIndex == 1) {
				this.classIndex = 0;
			}

			if (keyCode == -4 && this.classIndex == 0) {
				this.classIndex = 1;
			}

			// Returns to the list and undoes the 500-unit shift made on entry; the typed name is
			// kept.
			if (keyCode == -7) {
				this.state = 0;
				this.selected.position.x -= 500;
			}

			if ((keyCode == -6 || keyCode == -5) && this.currentChar != 48) {
				this.commitChar(); // ACCEPT takes the letter still pending
			}

			// On success the new entry sits at selectedRow, the old create-row index, so the
			// lookups below use it; the list is saved before the game is built. A false result
			// sets nameExists, which paint reports as an existing name.
			if ((keyCode == -6 || keyCode == -5) && this.name.length() != 0) {
				if (this.addCharacter(this.name, this.classIndex)) {
					this.name = "";
					this.state = 3;
					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					this.saveCharacters();

					try {
						// Builds a fresh game: a player of the stored class, the first level, then
						// the town screen as the owner's next screen.
						loop.registerState(new GameplayScreen("GameState", loop));
						GameMechanics.createPlayer(this.classes[this.selectedRow]);
						GameMechanics.loadLevel("level0", 0, true);
						GameMechanics.initPlayer(this.names[this.selectedRow]);
						GameMechanics.inTown = true;
						this.owner.nextScreen = new TownState(this.owner);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					this.nameExists = true;
				}
			}
		} else if (this.state == 0) {
			// On the create row, -6 or fire opens name entry and shifts the highlight 500 units
			// right; each way back to state 0 subtracts it again.
			if (this.selectedRow == this.count) {
				if (keyCode == -6 || GameLoop.isFireKey(keyCode)) {
					this.state = 1;
					this.selected.position.x += 500;
					this.nameExists = false;
				}
			} else if (keyCode == -6) {
				try {
					this.state = 3;
					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					this.saveCharacters();
					RecordStore store = RecordStore.openRecordStore(this.names[this.selectedRow], true);
					loop.registerState(new GameplayScreen("GameState", loop));
					if (store.getNumRecords() == 0) {
						store.closeRecordStore();
						GameMechanics.createPlayer(this.classes[this.selectedRow]);
						GameMechanics.loadLevel("level0", 0, true);
						GameMechanics.initPlayer(this.names[this.selectedRow]);
						GameMechanics.inTown = true;
						this.owner.nextScreen = new TownState(this.owner);
					} else {
						store.closeRecordStore();
						String savedLocation = null;
						if ((savedLocation = GameStorage.loadGame(this.names[this.selectedRow])).compareTo("town") == 0) {
							this.owner.nextScreen = new TownState(this.owner);
							GameMechanics.inTown = true;
						} else {
							loop.goToState("GameState");
							GameMechanics.inTown = false;
						}
					}
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}

			// The actual switch to the main menu happens in paint, after the list is saved.
			if (keyCode == -7) {
				this.exitRequested = true;
			}

			// Reads the save record in its field order; each skipped read still consumes its
			// field, so the later reads stay aligned with the stats.
			if (GameLoop.isFireKey(keyCode) && this.selectedRow < this.count) {
				this.state = 4;
				this.selected.position.x += 500;

				try {
					RecordStore store = RecordStore.openRecordStore(this.names[this.selectedRow], true);
					this.loadedClass = -1;
					if (store.getNumRecords() != 0) {
						RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
						ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(enumeration.nextRecordId()));
						DataInputStream dis = new DataInputStream(bis);
						dis.readUTF();
						dis.readInt();
						dis.readInt();
						dis.readUTF();
						dis.readUTF();
						this.loadedClass = dis.readByte();
						dis.readInt();
						dis.readInt();
						this.experience = dis.readLong();
						dis.readShort();
						this.level = dis.readByte();
						this.dexterity = dis.readShort();
						this.magic = dis.readShort();
						this.strength = dis.readShort();
						this.vitality = dis.readShort();
						bis.close();
						dis.close();
					}

					store.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (this.state == 2) {
			// Returns to the list with the shift undone; the entry is deleted and the list saved
			// only if a character row is highlighted.
			if (keyCode == -6) {
				this.state = 0;
				if (this.selectedRow < this.count) {
					this.deleteCharacter();
					this.saveCharacters();
				}

				this.selected.position.x -= 500;
			}

			// Goes back to the info view without deleting, keeping the shift.
			if (keyCode == -7) {
				this.state = 4;
			}
		} else if (this.state == 4) {
			// -6 asks for confirmation in state 2; -7 returns to the list and undoes the shift.
			if (keyCode == -6) {
				this.state = 2;
			}

			if (keyCode == -7) {
				this.state = 0;
				this.selected.position.x -= 500;
			}
		}

		if (this.state != 1 && this.state != 2 && this.state != 4) {
			// Moves by 100 scaled units, the spacing paint uses between names; the old row reverts
			// to the normal color and the new row takes the highlight color.
			if (GameLoop.isDownKey(keyCode) && this.selectedRow < this.visibleCount) {
				++this.selectedRow;
				Point offset = ScreenScale.scalePoint(0, 100);
				this.selected.position.y += offset.y;
				this.rowColors[this.selectedRow - 1] = 15987699;
				this.rowColors[this.selectedRow] = 13618947;
			}

			// firstIndex, set to 0 by the constructor, is the upper limit.
			if (GameLoop.isUpKey(keyCode) && this.selectedRow > this.firstIndex) {
				--this.selectedRow;
				Point offset = ScreenScale.scalePoint(0, 100);
				this.selected.position.y -= offset.y;
				this.rowColors[this.selectedRow + 1] = 15987699;
				this.rowColors[this.selectedRow] = 13618947;
			}
		}

	}

	/**
	 * Sets up five drawing slots: background, an empty slot, the highlight (also kept in selected,
	 * which handleKey moves), the characters menu image and the bottom strip. The highlight's y
	 * follows the current selectedRow.
	 */
	public final void start() {
		ResourceCache.releaseAll();
		this.cursor = 32;

		try {
			this.imagePaths = new String[4];
			this.imagePaths[0] = "/menusystem/background.png";
			this.imagePaths[1] = "/menusystem/mainmenu/ramka_menu.png";
			this.imagePaths[2] = "/menusystem/mainmenu/characters_menu.png";
			this.imagePaths[3] = "/menusystem/background_bottom.png";
		} catch (Exception e) {
			this.imagePaths = null;
		}

		this.allocateSlots(5);
		this.slots[0].position = ScreenScale.scalePoint(0, 0);
		this.slots[0].imageKey = this.imagePaths[0];
		this.slots[1].position = ScreenScale.scalePoint(0, 500);
		this.slots[1].imageKey = null;
		// All rows start in the normal color, then the current row takes the highlight color.
		this.rowColors[0] = 15987699;
		this.rowColors[1] = 15987699;
		this.rowColors[2] = 15987699;
		this.rowColors[3] = 15987699;
		this.rowColors[4] = 15987699;
		this.rowColors[5] = 15987699;
		this.rowColors[this.selectedRow] = 13618947;
		Point highlightPos = ScreenScale.scalePoint(500, 200 + this.selectedRow * 70);
		this.slots[2].position = highlightPos;
		this.slots[2].imageKey = null;
		this.slots[3].position = ScreenScale.scalePoint(230, 0);
		this.slots[3].imageKey = this.imagePaths[2];
		this.slots[4].position = ScreenScale.scalePoint(0, 863);
		this.slots[4].imageKey = this.imagePaths[3];
		this.selected = this.slots[2];
	}

	/**
	 * names and classes are only created by the constructor, so this instance cannot list
	 * characters again afterwards.
	 */
	public final void reset() {
		super.reset();
		this.rowColors = null;
		this.names = null;
		this.classes = null;
		this.name = null;
	}

	/**
	 * The modes are drawn only once start has set selected, but the exit check below runs on every
	 * call.
	 */
	public final void paint(Graphics graphics) {
		try {
			if (this.selected != null) {
				super.paint(graphics);
				if (this.state == 0) {
					RenderBuffer.font.face = RenderBuffer.font.normalFace;

					int row;
					for (row = 0; row < this.count; ++row) {
						Point position = ScreenScale.scalePoint(500, row * 100 + 300);
						// Centres each name by taking half its width and half the font height off
						// the anchor.
						position.x -= RenderBuffer.font.stringWidth(this.names[row]) >> 1;
						position.y -= RenderBuffer.font.face.height / 2;
						RenderBuffer.font.drawText(position, this.names[row], this.rowColors[row]);
					}

					// The create row uses the loop's final row value, which equals count.
					if (this.count < 5) {
						Point position = ScreenScale.scalePoint(500, row * 100 + 300);
						position.x -= RenderBuffer.font.stringWidth("- create -") >> 1;
						position.y -= RenderBuffer.font.face.height / 2;
						RenderBuffer.font.drawText(position, "- create -", this.rowColors[row]);
					}

					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "SELECT", 16777215);
					RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
					if (this.selectedRow < this.count) {
						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 940), "INFO", 16777215);
					}
				} else if (this.state == 1) {
					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					Point promptPos = ScreenScale.scalePoint(500, 600);
					promptPos.x -= RenderBuffer.font.stringWidth("ENTER CHARACTER NAME") >> 1;
					RenderBuffer.font.drawText(promptPos, "ENTER CHARACTER NAME", 15724527);
					String shownName = this.name;
					// The pending letter is shown before it is committed, so the text does not
					// change on the frame it commits.
					if (this.currentChar != 48) {
						shownName = new StringBuffer().append(shownName).append(this.currentChar).toString();
					}

					// commit the pending multi-tap character once its timeout has passed
					if (System.currentTimeMillis() > this.charTimeout && this.currentChar != 48) {
						this.commitChar();
					}

					Point point = ScreenScale.scalePoint(500, 700);
					point.x -= RenderBuffer.font.stringWidth(shownName) >> 1;
					RenderBuffer.font.drawText(point, new StringBuffer().append(shownName).append(this.cursor).toString(),
							13618959);
					// The cursor character flips between 32 and 95 every sixth frame.
					++this.blinkCounter;
					if (this.blinkCounter > 5) {
						if (this.cursor == 32) {
							this.cursor = 95;
						} else {
							this.cursor = 32;
						}

						this.blinkCounter = 0;
					}

					RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 200), "SELECT CLASS", 15724527);
					Image sorcererIcon;
					// The icons use spriteFiles entries 3 and 1, the same numbers addCharacter
					// stores for the two classes; the right icon is right-aligned one unit inside
					// the 800 mark.
					if ((sorcererIcon = (Image) ResourceCache.load(SpellUtil.spriteFiles[3], true).value) != null) {
						point = ScreenScale.scalePoint(200, 350);
						point.x += 1;
						point.y += 1;
						graphics.drawImage(sorcererIcon, point.x, point.y, 0);
					}

					Image warriorIcon;
					if ((warriorIcon = (Image) ResourceCache.load(SpellUtil.spriteFiles[1], true).value) != null) {
						point = ScreenScale.scalePoint(800, 350);
						point.x -= warriorIcon.getWidth() + 1;
						point.y += 1;
						graphics.drawImage(warriorIcon, point.x, point.y, 0);
					}

					Image selector;
					if ((selector = (Image) ResourceCache.load("/menusystem/spellbook/spellselector.png", true).value)
							!= null) {
						Point selectorPos;
						if (this.classIndex == 0) {
							selectorPos = ScreenScale.scalePoint(200, 350);
							RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 300), "Sorceror", 15724319);
						} else {
							// point and selectorPos are the same object, so subtracting the width
							// right-aligns the selector at 800.
							point = ScreenScale.scalePoint(800, 350);
							selectorPos = point;
							point.x -= selector.getWidth();
							RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 300), "Warrior", 15724319);
						}

						graphics.drawImage(selector, selectorPos.x, selectorPos.y, 0);
					}

					if (this.nameExists) {
						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 800), "Character already exist",
								15724319);
					}

					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					if (this.name.length() != 0) {
						RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "ACCEPT", 16777215);
					}

					RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
				} else if (this.state == 2) {
					RenderBuffer.font.face = RenderBuffer.font.titleFace;
					Point titlePos = ScreenScale.scalePoint(500, 300);
					RenderBuffer.font.drawTextCenter(titlePos, "REMOVE CHARACTER", -1);
					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "YES", 16777215);
					RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "NO", 16777215);
				} else if (this.state == 3) {
					GameMechanics.drawLoading(graphics);
				} else if (this.state == 4) {
					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 250), this.names[this.selectedRow],
							16777215);
					// Stats appear only when a save was read; otherwise just the name is shown.
					if (this.loadedClass != -1) {
						if (this.loadedClass == 3) {
							RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 310), "Sorcerer", 13618947);
						} else if (this.loadedClass == 1) {
							RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 310), "Warrior", 16777215);
						}

						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 380),
								new StringBuffer().append("Level ").append(this.level).toString(), 16777215);
						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 440),
								new StringBuffer().append("Expierience ").append(this.experience).toString(), 16777215);
						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 505),
								new StringBuffer().append("Strength ").append(this.strength).toString(), 13618947);
						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 565),
								new StringBuffer().append("Vitality ").append(this.vitality).toString(), 13618947);
						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 625),
								new StringBuffer().append("Dexterity ").append(this.dexterity).toString(), 13618947);
						RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 685),
								new StringBuffer().append("Magic ").append(this.magic).toString(), 13618947);
					}

					RenderBuffer.font.face = RenderBuffer.font.normalFace;
					RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "DELETE", 16777215);
					RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
				}
			}

			// Saves the list, resets and detaches the current screen, and starts the main menu
			// before installing it as owner.screen; clearing the flag stops this from running
			// twice.
			if (this.exitRequested) {
				this.saveCharacters();
				MainMenu mainMenu = new MainMenu(this.owner);
				this.owner.screen.reset();
				this.owner.screen = null;
				mainMenu.start();
				this.owner.screen = mainMenu;
				ResourceCache.releaseAll();
				this.exitRequested = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
