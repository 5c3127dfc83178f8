/*
 * Keeps the player's progress, name, play time and settings flags, and streams them with write and
 * read. Both use one fixed field order that differs from the declaration order, with lives after
 * rank, so any change must go into both at the same position or older saves read shifted.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {

    public int          level;
    public int          experience;
    public int          gold;
    public int          kills;
    public int          rank;
    public long         playTimeMillis;
    public String       playerName;
    public int          score;
    public int          lives;
    public boolean      musicOn    = true;
    public boolean      soundOn    = true;
    /**
     * Help flags start true so each help screen shows once; InventoryMenu clears showInventoryHelp
     * after its first showing.
     */
    public boolean      showTownHelp = true;
    public boolean      showSpellbookHelp = true;
    public boolean      showCharacterMenuHelp = true;
    public boolean      showEquipmentHelp = true;
    public boolean      showInventoryHelp = true;
    public boolean      showSellHelp = true;
    public boolean      showStatsHelp = true;

    public SaveData() {
        level     = 0;
        experience = 0;
        gold      = 0;
        kills     = 0;
        rank      = 0;
        playTimeMillis = 0;
        // An empty name rather than null, because writeUTF throws NullPointerException on null,
        // which the catch in write does not handle.
        playerName = "";
        score     = 0;
        lives     = 0;
    }

    public final void write(DataOutputStream out) {
        try {
            out.writeInt(level);
            out.writeInt(experience);
            out.writeInt(gold);
            out.writeInt(kills);
            out.writeInt(rank);
            out.writeInt(lives);
            // writeUTF stores a two-byte length, so a name encoding to more than 65535 bytes fails
            // with an IOException that is only printed.
            out.writeUTF(playerName);
            out.writeInt(score);
            out.writeLong(playTimeMillis);
            out.writeBoolean(musicOn);
            out.writeBoolean(soundOn);
            out.writeBoolean(showTownHelp);
            out.writeBoolean(showSpellbookHelp);
            out.writeBoolean(showCharacterMenuHelp);
            out.writeBoolean(showEquipmentHelp);
            out.writeBoolean(showInventoryHelp);
            out.writeBoolean(showSellHelp);
            out.writeBoolean(showStatsHelp);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void read(DataInputStream in) {
        try {
            level      = in.readInt();
            experience = in.readInt();
            gold       = in.readInt();
            kills      = in.readInt();
            rank       = in.readInt();
            lives      = in.readInt();
            playerName = in.readUTF();
            score      = in.readInt();
            playTimeMillis = in.readLong();
            musicOn    = in.readBoolean();
            soundOn    = in.readBoolean();
            showTownHelp = in.readBoolean();
            showSpellbookHelp = in.readBoolean();
            showCharacterMenuHelp = in.readBoolean();
            showEquipmentHelp = in.readBoolean();
            showInventoryHelp = in.readBoolean();
            showSellHelp = in.readBoolean();
            showStatsHelp = in.readBoolean();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
