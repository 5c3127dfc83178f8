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
    public long         timestamp;
    public String       playerName;
    public int          score;
    public int          lives;
    public boolean      musicOn    = true;
    public boolean      soundOn    = true;
    public boolean      hintsOn    = true;
    public boolean      tutorialDone = true;
    public boolean      fullscreen = true;
    public boolean      vibration  = true;
    public boolean      autoSave   = true;
    public boolean      showTips   = true;
    public boolean      inverted   = true;

    public SaveData() {
        level     = 0;
        experience = 0;
        gold      = 0;
        kills     = 0;
        rank      = 0;
        timestamp = 0;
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
            out.writeUTF(playerName);
            out.writeInt(score);
            out.writeLong(timestamp);
            out.writeBoolean(musicOn);
            out.writeBoolean(soundOn);
            out.writeBoolean(hintsOn);
            out.writeBoolean(tutorialDone);
            out.writeBoolean(fullscreen);
            out.writeBoolean(vibration);
            out.writeBoolean(autoSave);
            out.writeBoolean(showTips);
            out.writeBoolean(inverted);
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
            timestamp  = in.readLong();
            musicOn    = in.readBoolean();
            soundOn    = in.readBoolean();
            hintsOn    = in.readBoolean();
            tutorialDone = in.readBoolean();
            fullscreen = in.readBoolean();
            vibration  = in.readBoolean();
            autoSave   = in.readBoolean();
            showTips   = in.readBoolean();
            inverted   = in.readBoolean();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
