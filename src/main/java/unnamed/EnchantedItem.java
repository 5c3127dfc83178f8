package unnamed;

public final class EnchantedItem extends Item {
    public int quality;
    public Queue enchantments;
    
    public int getX() {
	return Math.max( quality , getBaseQuality() );
    } // getX
    
    public EnchantedItem( LevelInfo materialData ) {
	super( materialData );
	
	nameStyle = 2;
	value = 1;
	quality = 1;
	updateDate = -1;
	
	enchantments = new Queue();
    } // EnchantedItem
    
    public String getName() {
	if( nameStyle == 2 ) {
	    String prefix = "";
	    String suffix = "";
	    enchantments.resetCursor();
	    Action item;
	    // Only the last prefix and the last suffix are kept
	    while( ( item = (Action) enchantments.dequeue() ) != null ) {
		if( item.info.typeId == 901 ) {
		    prefix = item.info.name + " ";
		} else {
		    suffix = " " + item.info.name;
		}
	    }
	    
	    return prefix + material.title + suffix;
	} else if( nameStyle == 3 ) {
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
		default:{
		    suffix = "Epic";
		    break;
		}
	    }
	    
	    return suffix + " " + material.title;
	} else {
	    return material.title;
	}
    } // getName
    
    public Queue getInventory() {
	return enchantments;
    } // getInventory
} // EnchantedItem
