/*
 * Holds an item's name, description, type flags, width and height.
 */
package unnamed;

public final class ItemTemplate
{
    
public String description;
public int typeFlags;
public String name;
public short width;
public short height;    

    
}
