/*
 * Mutable static paths of MIDI resources, held as single tracks and as arrays; some paths appear
 * in more than one field, and trackMain equals trackIntro.
 */
package unnamed;

public final class MusicTracks {
    public static String trackMain = "/muza/track07.mid";
    public static String trackMenu = "/muza/track03.mid";
    public static String[] townTracks = new String[]{"/muza/track02.mid", "/muza/track01.mid", "/muza/track08.mid"};
    public static String[] dungeonTracks = new String[]{"/muza/track04.mid", "/muza/track05.mid"};
    public static String[] battleTracks = new String[]{"/muza/track06.mid", "/muza/track09.mid"};
    public static String[] bossTracks = new String[]{"/muza/track04.mid", "/muza/track05.mid", "/muza/track09.mid"};
    public static String trackIntro = "/muza/track07.mid";
}
