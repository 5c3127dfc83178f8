/*
 * Picks a random prefix or suffix for an item from two static pools of AnimationFrame entries that
 * every instance shares. pickEntry keeps only entries whose y is at most the item's count and
 * whose x shares at least one bit with the item's type flags. It chooses one of those matches at
 * random and rolls a value from the entry's frameWidth..frameHeight span. Each constructor call
 * replaces both pools with empty vectors, so entries added before the last construction are lost.
 */
package unnamed;

import java.util.Vector;

//--------------------------------------------------------------------------------------------------------------------------------------------
public final class AffixPicker
{
	public static Vector prefixPool, suffixPool;
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	private static Affix pickEntry(Vector pool, Item3 target)
	{
		// j counts the matches and also serves as the write position in indices.
		int i = 0, j = 0, itemType = target.getTypeFlags(), len = pool.size();
		int[] indices = new int[len];
		AnimationFrame def;
		
		for (; i < len; i++)
			if ( ((def = (AnimationFrame)pool.elementAt(i)).y <= target.count) &&
				 ((def.x & itemType) != 0) )
				indices[j++] = i;
			
		// An empty pool, or one with no entry matching both the count and the type bits, yields
		// null rather than an affix.
		if (j == 0) return null;
		
		def = (AnimationFrame)pool.elementAt( indices[GameMechanics.randomInt(j)] );
		
		Affix affix = new Affix();
		affix.item = def;
		// The value is frameWidth plus randomInt of the span size; with frameWidth 3 and
		// frameHeight 7 the argument is 5.
		affix.value = def.frameWidth + GameMechanics.randomInt( (def.frameHeight - def.frameWidth) + 1);
	
		return affix;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public final Affix pickPrefix(Item3 target)
	{
		return pickEntry(prefixPool, target);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public final Affix pickSuffix(Item3 target)
	{
		return pickEntry(suffixPool, target);
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	
	public AffixPicker()
	{
		// every new instance resets both shared pools
		prefixPool = new Vector();
		suffixPool = new Vector();
	}
}
