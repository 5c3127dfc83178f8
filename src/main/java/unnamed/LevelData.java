package unnamed;

// One level's info record: GameStorage.readEntry fills it from the level's info text, GameMechanics.loadLevel reads it
public final class LevelData {

    public String name;         // line 1: the exit placed at the level's entrance (leads back, e.g. "town")
    public String description;  // line 2: the exit placed at the level's far end (leads on, e.g. "level2" or "end")
    public int offsetX;         // line 3, 1st number: fewest monster groups
    public int offsetY;         // line 3, 2nd number: most monster groups (more than offsetX)
    public int tileWidth;       // line 3, 3rd number: lowest monster type
    public int tileHeight;      // line 3, 4th number: highest monster type (more than tileWidth)
    public int startX;          // line 4, 1st number: fewest chests
    public int startY;          // line 4, 2nd number: most chests (more than startX)
    public int endX;            // line 4, 3rd number: lowest chest type
    public int endY;            // line 4, 4th number: highest chest type (more than endX)
    public String musicFile;    // line 5: intro text shown on the first visit, or "null" for none
    public String imageFile;    // line 6: unused, or "null"
}
