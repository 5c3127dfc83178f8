package unnamed;

public final class ItemTemplate
{
    
public String description;
public int requiredLevel;
public String name;
public short width;
public short height;    

    
}
