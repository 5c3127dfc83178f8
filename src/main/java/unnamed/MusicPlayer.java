package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One Player serves all tracks; starting a new track closes the old player.
 */
public final class MusicPlayer {

    // paths of the registered music tracks, keyed by track id
    private static final Hashtable trackPaths = new Hashtable();

    // object whose class is used to load the track resources
    private final static Object loader = new Object();

    // id of the currently playing track (required to differentiate between different tracks)
    private static Integer currentId = null;

    // the mediaplayer to be used for playing all music tracks
    private static Player player = null;

    // the volume of the mediaplayer
    private static int volume = -1;

    // the volume saved before the last playing track was stopped
    private static int previousVolume = -1;

    public static boolean enabled = false;

    // plays a music track (resource path)
    // if there is already a track playing, saves the current volume
    // if any track starts playing, tries to set the volume to the previous value  
    public static void playTrack(String aPath, int aLoops) {
        // save the current volume
        Integer oldId = getReadyId();
        if (oldId != null) {
            // The volume of the running track is kept so the next track starts at the same level.
            previousVolume = getVolume();
            // stop the current track
            stopTrack();
        }
        // reset all but the current track info and call the garbage collector
        reset();
        System.gc();

        // Checked after stopping, so calling this while disabled stops any playing track.
        if (!enabled) return; //muted!
        
        if (aPath != null)
            // try and start track
            try {
                // register the new track and start it
                Integer newId = registerTrack(aPath);
                startTrack(newId, aLoops);
                // if there is a previous volume set, set volume to that
                if (previousVolume != -1)
                    setVolume(previousVolume);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    // enables/disables music
	public static boolean isEnabled() {
        return enabled;
    }
	
	public static void setEnabled(boolean aEnabled) {
        enabled = aEnabled;
    }

    // register a track (resource path)
    private static Integer registerTrack(String aPath) throws IOException, MediaException {
        // An id is the table size at registration; after playTrack's reset this is always 0.
        Integer id = new Integer(trackPaths.size());
        trackPaths.put(id, aPath);
        return id;
    }

    // start playing a music track with the given loop count
    private static void startTrack(Integer aId, int aLoops) {
        if (aId == null) return;
        try {
            // if this is the current track, restart it
            if (currentId == aId) {
                player = ensurePlayer(player, aId);
                player.stop();
                if (player.getState() != Player.STARTED)
                    player.start();

            // otherwise close the current player and start the new one
            } else {
                if (player != null) {
                    player.close();
                    player = null;
                    currentId = null;
                }

                player = ensurePlayer(player, aId);
                player.prefetch();
                // The loop count is set while the player is not started, as MMAPI requires.
                player.setLoopCount(aLoops);
                player.stop();
                player.start();
                currentId = aId;

                // try and set the current volume (if any)
                if (volume != -1)
                    setVolume(volume);
            }
        } catch (Exception e) {
            // Failures are rethrown unchecked; playTrack catches and prints them.
            throw new RuntimeException("playMusic Exception (id = " + aId.intValue() + "): " + e.getMessage());
        }
    }

    // stops the currently playing track
    private static void stopTrack() {
        if (currentId == null) return;
        try {
            player.stop();
            currentId = null;
        } catch (Exception e) {
            throw new RuntimeException("playMusic Exception: " + e.getMessage());
        }
    }

    // retrieves the volume control of the mediaplayer (if available)
    private static VolumeControl getVolumeControl() {
        if (player == null)
            return null;
        VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
        if (vc == null)
            throw new RuntimeException("VolumeControl not supported.");
        return vc;
    }

    // sets the volume of the mediaplayer
    public static void setVolume(int level) {
        if (player == null)
            return;
        VolumeControl vc = getVolumeControl();
        if (vc != null) {
            vc.setLevel(level);
            volume = level;
        }
    }

    // retrieves the volume of the mediaplayer
    public static int getVolume() {
        if (player == null)
            return -1;
        VolumeControl vc = getVolumeControl();
        if (vc != null)
            return vc.getLevel();
        return 0;
    }

    // retrieves the id of the currently running track, or null if the player hasn't been started yet
    private static Integer getReadyId() {
        // A player that exists but is not STARTED counts as having no current track.
        if ((player == null) || (player.getState() != Player.STARTED))
            return null;
        else
            return currentId;
    }

    // resets all but the current track info
    private static void reset() {
        for (Enumeration e = trackPaths.keys(); e.hasMoreElements();) {
            e.nextElement();
        }

        trackPaths.clear();
        if (player != null) {
            player.close();
            player = null; 
        }
    }

    // creates a new player from a track (resource path)
    private static Player createPlayer(String aPath) throws IOException, MediaException {
        InputStream is = loader.getClass().getResourceAsStream(aPath);
        // Every track resource is read as MIDI.
        Player p = Manager.createPlayer(is, "audio/midi");
        p.realize();
        return p;
    }

    // ensures that the mediaplayer is available
    private static Player ensurePlayer(Player aPlayer, Integer aId)
    throws IOException, MediaException {
        // A new player is created only when there is none or it was closed.
        if ((aPlayer == null) || (aPlayer.getState() == Player.CLOSED))
            aPlayer = createPlayer((String)trackPaths.get(aId));
        return aPlayer;
    }

}
