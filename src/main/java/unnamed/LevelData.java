package unnamed;

// One level's info record: GameStorage.readLevelData fills it from the level's info text, GameMechanics.loadLevel reads it
public final class LevelData {

    public String backExit;     // line 1: the exit placed at the level's entrance (leads back, e.g. "town")
    public String onwardExit;   // line 2: the exit placed at the level's far end (leads on, e.g. "level2" or "end")
    public int minGroups;       // line 3, 1st number: fewest monster groups
    public int maxGroups;       // line 3, 2nd number: most monster groups (more than minGroups)
    public int minMonsterType;  // line 3, 3rd number: lowest monster type
    public int maxMonsterType;  // line 3, 4th number: highest monster type (more than minMonsterType)
    public int minChests;       // line 4, 1st number: fewest chests
    public int maxChests;       // line 4, 2nd number: most chests (more than minChests)
    public int minChestType;    // line 4, 3rd number: lowest chest type
    public int maxChestType;    // line 4, 4th number: highest chest type (more than minChestType)
    public String introText;    // line 5: intro text shown on the first visit, or "null" for none
    public String imageFile;    // line 6: unused, or "null"
}
