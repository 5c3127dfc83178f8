package unnamed;

public final class LevelInfo
{
    
public String description;
public int requiredLevel;
public String name;
public short width;
public short height;    

    
}
