/*
 * Runs the title screen as a state machine. handleKey changes state, selection and slot visibility
 * from key presses. paint draws the current state, including the selector at its current row, and
 * performs a deferred switch to character selection at the end of a paint pass. The row list
 * shifts down by one when a saved game exists: selection can then reach -1 for CONTINUE and the
 * text is drawn at MainMenuItems anchors instead of fixed points. start must run before paint,
 * because paint draws nothing until it has set the selected slot. The hall-of-fame table is merged
 * from a record store into four default entries every time it is painted.
 */
package unnamed;

import framework.MIDletTemplate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class MainMenu extends ConfigurableMenu {
   /**
    * Holds the active screen and nextScreen. handleKey and the deferred switch in paint replace
    * screens through it.
    */
   private MusicPromptState game;
   /**
    * Kept between minSelection and maxSelection by the up and down handling at the end of
    * handleKey. The value -1 means CONTINUE and exists only when savedGame is non-null.
    */
   private int selection;
   public int minSelection;
   public int maxSelection;
   // 0 main list, 1 options, 2 credits, 3 help list, 4 hall of fame, 5 story, 6 help text, 7 loading
   public int state;
   /**
    * Selector position for row 0. paint adds selection times the scaled row step to its y each
    * frame.
    */
   public Point cursorPos;
   public ScrollText scrollText;
   public String savedGame;
   /**
    * Set by handleKey and acted on at the end of paint, so the screen is replaced outside key
    * handling.
    */
   public boolean pendingSwitch;
   public MainMenuItems menuItems;

   /**
    * Main list of five rows, 0 to 4. initSelection adds row -1 if a saved game is found.
    */
   public MainMenu(MusicPromptState game) {
      this.game = game;
      this.maxSelection = 4;
      this.state = 0;
      this.initSelection();
      this.pendingSwitch = false;
   }

   /**
    * Loads the saved-game info and sets the bottom of the range and the starting row from it. With
    * a saved game, both become -1, so the menu opens on CONTINUE.
    */
   private void initSelection() {
      this.savedGame = GameMechanics.loadGameInfo();
      if (this.savedGame == null) {
         this.minSelection = 0;
      } else {
         this.minSelection = -1;
      }

      this.selection = this.minSelection;
   }

   // Merges the stored entries into the default top four and draws the table
   private static void showHallOfFame() {
      // The store holds a single record: an int count, then for each entry a UTF name, a long
      // experience, an int level and a byte class. The store is created if it does not exist.
      try {
         RecordStore store = RecordStore.openRecordStore("halloffame", true);
         String[] names = new String[]{"Hariis", "Assaock", "Brimiring", "Abdlick"};
         long[] experience = new long[]{656129L, 184201L, 33966L, 3455L};
         int[] levels = new int[]{20, 15, 10, 5};
         byte[] classes = new byte[]{1, 3, 1, 3};
         // Only the first record is read. With no records the four defaults are shown unchanged.
         if(store.getNumRecords() != 0) {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(records.nextRecordId()));
            DataInputStream dataStream;
            int count = (dataStream = new DataInputStream(byteStream)).readInt();

            for(int entry = 0; entry < count; ++entry) {
               String name = dataStream.readUTF();
               long exp = dataStream.readLong();
               int level = dataStream.readInt();
               byte heroClass = dataStream.readByte();

               // An entry goes to the first rank whose level and experience it both meets or
               // exceeds. Lower ranks shift down and the fourth is dropped. For example, level 12
               // with 50000 experience fails ranks 0 and 1, meets rank 2 (10 and 33966), lands
               // there and pushes the old rank 2 to rank 3.
               for(int rank = 0; rank < 4; ++rank) {
                  if(level >= levels[rank] && exp >= experience[rank]) {
                     for(int shift = 3; shift > rank; --shift) {
                        names[shift] = names[shift - 1];
                        experience[shift] = experience[shift - 1];
                        levels[shift] = levels[shift - 1];
                        classes[shift] = classes[shift - 1];
                     }

                     names[rank] = name;
                     experience[rank] = exp;
                     levels[rank] = level;
                     classes[rank] = heroClass;
                     // Setting rank to 4 ends the rank search, so each entry is inserted at most
                     // once.
                     rank = 4;
                  }
               }
            }

            byteStream.close();
            dataStream.close();
         }

         // Rows are 170 scaled units apart. The numeral is drawn at both edges of each row, with
         // the name above and the level and experience lines in the middle and below.
         for(int rank = 0; rank < 4; ++rank) {
            String numeral = null;
            if(rank == 0) {
               numeral = "I";
            } else if(rank == 1) {
               numeral = "II";
            } else if(rank == 2) {
               numeral = "III";
            } else if(rank == 3) {
               numeral = "IV";
            }

            RenderBuffer.font.drawText(ScreenScale.scalePoint(70, 230 + rank * 170), numeral, 16777215);
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(930, 230 + rank * 170), numeral, 16777215);
            // Class 1 is labelled warrior and every other class value is labelled sorcerer.
            if(classes[rank] == 1) {
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 180 + rank * 170), names[rank] + " - warrior", 13618947);
            } else {
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 180 + rank * 170), names[rank] + " - sorcerer", 13618947);
            }

            RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 230 + rank * 170), "Level - " + levels[rank], 16777215);
            RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 280 + rank * 170), "Expierience - " + experience[rank], 16777215);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Enters state 2 and hides the selector. It builds the scrolling lines that paint then advances
    * every frame.
    */
   public final void showCredits() {
      this.state = 2;
      if(this.selected != null) {
         this.selected.visible = false;
      }

      RenderBuffer.font.face = RenderBuffer.font.normalFace;
      this.scrollText = new ScrollText(220, (byte)14);
      // Starts the text at -14. paint sets it back to -14 once offset passes the number of lines,
      // which loops the scroll.
      this.scrollText.offset = -14;
      this.scrollText.addLine("Mephisto", 16777215);
      this.scrollText.addLine("", 16777215);
      this.scrollText.addLine("Copyrights 2008", 16777215);
      this.scrollText.addLine("Northwind Studio", 13618947);
      this.scrollText.addLine("", 16777215);
      this.scrollText.addLine("northwind-studio.example", 16777215);
   }

   /**
    * The key that the screen labels EXIT or BACK is -7. Selection uses -6 or the fire key. Up and
    * down are handled after the per-state branch, except in credits.
    */
   public final void handleKey(int key, GameLoop loop) {
      if(this.state == 0) {
         if(key == -6 || GameLoop.isFireKey(key)) {
            String location = null;
            switch(this.selection) {
            // CONTINUE: shows the loading state and registers the gameplay screen before loading.
            // A saved location of "town" routes to TownState through nextScreen; any other
            // location goes to the gameplay state.
            case -1:
               this.state = 7;
               loop.registerState(new GameplayScreen("GameState", loop));
               if((location = GameStorage.loadGame(this.savedGame)).compareTo("town") == 0) {
                  this.game.nextScreen = new TownState(this.game);
                  GameMechanics.inTown = true;
               } else {
                  loop.goToState("GameState");
                  GameMechanics.inTown = false;
               }
               break;
            case 0:
               // Only flags the switch. paint builds the character-select screen at the end of its
               // pass.
               this.pendingSwitch = true;
               break;
            case 1:
               this.state = 4;
               // Hides the selector slot, because the hall-of-fame view has no rows.
               this.slots[1].visible = false;
               break;
            case 2:
               this.state = 1;
               // The options list uses rows 1 and 2, which sit at the same heights as HALL OF FAME
               // and OPTIONS in the main list.
               this.selection = 1;
               this.minSelection = 1;
               this.maxSelection = 2;
               break;
            case 3:
               this.state = 3;
               this.selection = 1;
               this.minSelection = 1;
               this.maxSelection = 2;
               break;
            case 4:
               // Hides the background slot. Leaving credits makes it visible again.
               this.slots[0].visible = false;
               this.showCredits();
            default:
               break;
            }
         }

         if(key == -7) {
            new Thread() { // not on the key thread: stopGame waits for the game thread, whose flushGraphics waits for the key thread
               public void run() {
                  try {
                     MIDletTemplate.self.destroyApp(true);
                  } catch (MIDletStateChangeException e) {
                     e.printStackTrace();
                  }
               }
            }.start();
         }
      } else if(this.state == 1) {
         // Returning to the main list puts the selector back on the OPTIONS row and restores the
         // row range from savedGame.
         if(key == -7) {
            this.state = 0;
            this.selection = 2;
            if(this.savedGame == null) {
               this.minSelection = 0;
            } else {
               this.minSelection = -1;
            }

            this.maxSelection = 4;
         }

         if(this.selection == 1 && (key == -6 || GameLoop.isFireKey(key))) {
            // Toggles music. Disabling stops playback first and then clears the flag. Enabling
            // sets the flag before the main track is started.
            if(MusicPlayer.isEnabled()) {
               MusicPlayer.playTrack(null, -1);
               MusicPlayer.setEnabled(false);
            } else if(!MusicPlayer.isEnabled()) {
               MusicPlayer.setEnabled(true);
               MusicPlayer.playTrack(MusicTracks.trackMain, -1);
            }
         }

         if(this.selection == 2) {
            if(GameLoop.isLeftKey(key)) {
               // Steps volume by 10 per left or right press. Any limiting is left to
               // MusicPlayer.setVolume.
               MusicPlayer.setVolume(MusicPlayer.getVolume() - 10);
            }

            if(GameLoop.isRightKey(key)) {
               MusicPlayer.setVolume(MusicPlayer.getVolume() + 10);
            }
         }
      } else if(this.state == 2) {
         // In credits, up and down scroll the text instead of moving the selection.
         if(GameLoop.isDownKey(key)) {
            this.scrollText.scrollDown();
         }

         if(GameLoop.isUpKey(key)) {
            this.scrollText.scrollUp();
         }

         if(key == -7) {
            // Restores the background and selector that were hidden on entering credits, and drops
            // the scroll text.
            this.slots[0].visible = true;
            this.state = 0;
            this.selected.visible = true;
            this.scrollText = null;
         }
      } else if(this.state == 3) {
         // Row 1 opens the story and row 2 opens the help text. Both hide the selector.
         if(key == -6 || GameLoop.isFireKey(key)) {
            switch(this.selection) {
            case 1:
               this.slots[1].visible = false;
               this.state = 5;
               break;
            case 2:
               this.slots[1].visible = false;
               this.state = 6;
            default:
                  break;
            }
         }

         if(key == -7) {
            // Back from the help list lands on the HELP row of the main list.
            this.selection = 3;
            if(this.savedGame == null) {
               this.minSelection = 0;
            } else {
               this.minSelection = -1;
            }

            this.maxSelection = 4;
            this.state = 0;
         }
      } else if(this.state == 4) {
         if(key == -7) {
            this.slots[1].visible = true;
            // Back from the hall of fame lands on the HALL OF FAME row.
            this.selection = 1;
            this.state = 0;
         }
      } else if(this.state == 5) {
         if(GameLoop.isUpKey(key)) {
            this.scrollText.scrollUp();
         }

         if(GameLoop.isDownKey(key)) {
            this.scrollText.scrollDown();
         }

         if(key == -7) {
            // Nulling scrollText makes paint rebuild it the next time this text is opened.
            this.slots[1].visible = true;
            this.selection = 1;
            this.state = 3;
            this.scrollText = null;
         }
      } else if(this.state == 6) {
         if(GameLoop.isUpKey(key)) {
            this.scrollText.scrollUp();
         }

         if(GameLoop.isDownKey(key)) {
            this.scrollText.scrollDown();
         }

         if(key == -7) {
            this.slots[1].visible = true;
            this.selection = 2;
            this.state = 3;
            this.scrollText = null;
         }
      }

      // Runs after the state branch, so a key that has just changed state also moves the selection
      // within the new range. States 4 to 6 set selection again on back, so moves made there do
      // not carry over.
      if(this.state != 2) {
         if(GameLoop.isDownKey(key) && this.selection < this.maxSelection) {
            ++this.selection;
         }

         if(GameLoop.isUpKey(key) && this.selection > this.minSelection) {
            --this.selection;
         }
      }

   }

   /**
    * Starts the main track, empties the resource cache and builds the four slots. It also places
    * the selector according to whether a saved game exists.
    */
   public final void start() {
      MusicPlayer.playTrack(MusicTracks.trackMain, -1);
      ResourceCache.releaseAll();

      try {
         this.imagePaths = new String[4];
         this.imagePaths[0] = "/menusystem/background.png";
         this.imagePaths[1] = "/menusystem/selector.png";
         this.imagePaths[2] = "/menusystem/mainmenu/main_menu.png";
         this.imagePaths[3] = "/menusystem/background_bottom.png";
      } catch (Exception e) {
         this.imagePaths = null;
      }

      // The selector image's height sizes the text offsets in MainMenuItems, and its width centres
      // the cursor.
      Image selector = (Image)ResourceCache.load(this.imagePaths[1], true).value;
      RenderBuffer.font.face = RenderBuffer.font.titleFace;
      this.menuItems = new MainMenuItems(this, RenderBuffer.font.face.height / 2, selector.getHeight() / 2);
      // Slot order: 0 background, 1 selector, 2 title image, 3 bottom strip. The rest of the class
      // hides and shows slots 0 and 1 by these indices.
      this.allocateSlots(4);
      this.slots[0].position = ScreenScale.scalePoint(0, 0);
      this.slots[0].imageKey = this.imagePaths[0];
      // With a saved game the base row sits lower, because row -1 (CONTINUE) lies one step above
      // it.
      if(this.savedGame != null) {
         this.cursorPos = ScreenScale.scalePoint(500, 280);
      } else {
         this.cursorPos = ScreenScale.scalePoint(500, 225);
      }

      // Moves x left by half the selector width so the selector is centred on the 500 column.
      this.cursorPos.x -= selector.getWidth() / 2;
      this.slots[1].position = new Point(this.cursorPos.x, this.cursorPos.y);
      this.slots[1].imageKey = this.imagePaths[1];
      this.slots[2].position = ScreenScale.scalePoint(230, 0);
      this.slots[2].imageKey = this.imagePaths[2];
      this.slots[3].position = ScreenScale.scalePoint(0, 863);
      this.slots[3].imageKey = this.imagePaths[3];
      this.selected = this.slots[1];
   }

   /**
    * Drops the scroll lines, the saved-game info and the text anchors after the base reset.
    */
   public final void reset() {
      super.reset();
      if(this.scrollText != null) {
         this.scrollText.lines = null;
      }

      this.scrollText = null;
      this.savedGame = null;
      this.menuItems = null;
   }

   /**
    * Nothing is drawn until start has set the selected slot, but a pending switch is still carried
    * out.
    */
   public final void paint(Graphics graphics) {
      if(this.selected != null) {
         Point rowStep = ScreenScale.scalePoint(0, 130);
         // For example, with a saved game and selection 2, y is the scaled 280 plus twice the
         // scaled 130 step, which lines up with OPTIONS at the 530 anchor.
         this.selected.position.y = (short)(this.cursorPos.y + this.selection * rowStep.y);
         super.paint(graphics);
         if(this.state == 0) {
            RenderBuffer.font.face = RenderBuffer.font.titleFace;
            if(this.savedGame != null) {
               RenderBuffer.font.drawTextCenter(this.menuItems.continueItem, "CONTINUE", -1);
               RenderBuffer.font.drawTextCenter(this.menuItems.selectGameItem, "SELECT GAME", -1);
               RenderBuffer.font.drawTextCenter(this.menuItems.hallOfFameItem, "HALL OF FAME", -1);
               RenderBuffer.font.drawTextCenter(this.menuItems.optionsItem, "OPTIONS", -1);
               RenderBuffer.font.drawTextCenter(this.menuItems.helpItem, "HELP", -1);
               RenderBuffer.font.drawTextCenter(this.menuItems.aboutItem, "ABOUT", -1);
            } else {
               // Without a saved game the five labels use fixed rows 130 apart from 200, matching
               // the cursor base of 225.
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 200), "SELECT GAME", -1);
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 330), "HALL OF FAME", -1);
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 460), "OPTIONS", -1);
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 590), "HELP", -1);
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 720), "ABOUT", -1);
            }

            RenderBuffer.font.face = RenderBuffer.font.normalFace;
            RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "SELECT", 16777215);
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "EXIT", 16777215);
         } else if(this.state == 1) {
            RenderBuffer.font.face = RenderBuffer.font.titleFace;
            if(this.savedGame != null) {
               if(MusicPlayer.isEnabled()) {
                  RenderBuffer.font.drawTextCenter(this.menuItems.hallOfFameItem, "MUSIC   ON", -1);
               } else {
                  RenderBuffer.font.drawTextCenter(this.menuItems.hallOfFameItem, "MUSIC   OFF", -1);
               }

               RenderBuffer.font.drawTextCenter(this.menuItems.optionsItem, "VOLUME  " + MusicPlayer.getVolume(), -1);
            } else {
               if(MusicPlayer.isEnabled()) {
                  RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 330), "MUSIC   ON", -1);
               } else {
                  RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 330), "MUSIC   OFF", -1);
               }

               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 460), "VOLUME  " + MusicPlayer.getVolume(), -1);
            }

            RenderBuffer.font.face = RenderBuffer.font.normalFace;
            if(this.selection == 1) {
               RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "CHANGE", 16777215);
            }

            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
         } else if(this.state == 2) {
            if(this.selected != null) {
               this.selected.visible = false;
            }

            // Clears a fixed 240 by 320 area before the credits text is drawn.
            graphics.fillRect(0, 0, 240, 320);
            RenderBuffer.font.face = RenderBuffer.font.normalFace;
            this.scrollText.setPosition(500, 150);
            this.scrollText.update();
            // Sets the offset back once it has passed the number of lines, so the credits start
            // over.
            if(this.scrollText.offset > this.scrollText.lines.size) {
               this.scrollText.offset = -14;
            }

            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(970, 925), "BACK", 16777215);
         } else if(this.state == 3) {
            RenderBuffer.font.face = RenderBuffer.font.titleFace;
            if(this.savedGame != null) {
               RenderBuffer.font.drawTextCenter(this.menuItems.hallOfFameItem, "STORY", -1);
               RenderBuffer.font.drawTextCenter(this.menuItems.optionsItem, "HELP", -1);
            } else {
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 330), "STORY", -1);
               RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 460), "HELP", -1);
            }

            RenderBuffer.font.face = RenderBuffer.font.normalFace;
            RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940), "SELECT", 16777215);
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
         } else if(this.state == 4) {
            // Reads the record store and redraws the table on every paint while this state is
            // shown.
            showHallOfFame();
            RenderBuffer.font.face = RenderBuffer.font.normalFace;
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
         } else if(this.state == 5) {
            // Built only on first paint of this state. Leaving with back clears it so it is
            // rebuilt next time.
            if(this.scrollText == null) {
               this.scrollText = new ScrollText(240 - ScreenScale.scaleX(70), (byte)12);
               this.scrollText.addLine(HelpTexts.storyText, 16777215);
            }

            RenderBuffer.font.face = RenderBuffer.font.normalFace;
            this.scrollText.draw(graphics, 50, 220);
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
         } else if(this.state == 6) {
            if(this.scrollText == null) {
               this.scrollText = new ScrollText(240 - ScreenScale.scaleX(70), (byte)12);
               this.scrollText.addLine(HelpTexts.controlsText, 16777215);
            }

            RenderBuffer.font.face = RenderBuffer.font.normalFace;
            this.scrollText.draw(graphics, 50, 220);
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940), "BACK", 16777215);
         } else if(this.state == 7) {
            GameMechanics.drawLoading(graphics);
         }
      }

      // The screen switch is deferred to the end of a paint pass
      if(this.pendingSwitch) {
         // The new screen is built before this menu is reset and detached, then started before it
         // is installed as game.screen.
         CharacterSelectScreen nextScreen = new CharacterSelectScreen(this.game);
         this.game.screen.reset();
         this.game.screen = null;
         nextScreen.start();
         this.game.screen = nextScreen;
         this.pendingSwitch = false;
      }

   }
}
