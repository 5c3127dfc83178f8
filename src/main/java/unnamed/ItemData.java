/*
 * Stores baseName as name and equipType as count and ignores the other arguments; registry is one
 * static table.
 */
package unnamed;

import java.util.Hashtable;

public final class ItemData {
    public String name;
    public int count;
    
    public static Hashtable registry = new Hashtable();
    
    public ItemData( String itemName , String baseName , int equipType , byte value , byte useType ) {
	name = baseName;
	count = equipType;
    } // ItemData
} // ItemData
