/*
 * Item holding a queue of affixes, whose display name depends on rarity: rarity 2 wraps the
 * description in affix names, rarity 3 puts a label chosen by affix count in front, and any other
 * rarity shows the bare description.
 */
package unnamed;

public final class EnchantedItem extends Item {
    public int quality;
    public Queue enchantments;
    
    public int getRequiredLevel() {
	return Math.max( quality , maxAffixLevel() );
    } // getRequiredLevel
    
    public EnchantedItem( ItemTemplate materialData ) {
	super( materialData );
	
	rarity = 2;
	quantity = 1;
	quality = 1;
	seed = -1;
	
	enchantments = new Queue();
    } // EnchantedItem
    
    public String getName() {
	if( rarity == 2 ) {
	    String prefix = "";
	    String suffix = "";
	    enchantments.resetCursor();
	    Affix item;
	    // Only the last prefix and the last suffix are kept
	    while( ( item = (Affix) enchantments.next() ) != null ) {
		// An affix whose item has offsetY 901 counts as a prefix and any other as a suffix, so
		// "Sharp" then "of Fire" on "Sword" gives "Sharp Sword of Fire".
		if( item.item.offsetY == 901 ) {
		    prefix = item.item.name + " ";
		} else {
		    suffix = " " + item.item.name;
		}
	    }
	    
	    return prefix + itemData.description + suffix;
	} else if( rarity == 3 ) {
	    String suffix;
	    
	    switch( enchantments.size ) {
		case 1:{
		    suffix = "Enchanted";
		    break;
		}
		case 2:{
		    suffix = "Magical";
		    break;
		}
		case 3:{
		    suffix = "Imbued";
		    break;
		}
		case 4:{
		    suffix = "Powerful";
		    break;
		}
		// Also covers an empty queue, so zero affixes reads as "Epic" too.
		default:{
		    suffix = "Epic";
		    break;
		}
	    }
	    
	    return suffix + " " + itemData.description;
	} else {
	    return itemData.description;
	}
    } // getName
    
    public Queue getAffixes() {
	// Returns the live queue, so changes made by callers alter this item's name.
	return enchantments;
    } // getAffixes
} // EnchantedItem
