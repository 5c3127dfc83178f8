package unnamed;

import java.util.Vector;

//--------------------------------------------------------------------------------------------------------------------------------------------
public final class SpellPicker
{
	public static Vector primaryPool, rarePool;
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	private static Action pickEntry(Vector pool, Item3 target)
	{
		int i = 0, j = 0, rng = target.getLevel(), len = pool.size();
		int[] indices = new int[len];
		AnimationFrame def;
		
		for (; i < len; i++)
			if ( ((def = (AnimationFrame)pool.elementAt(i)).y <= target.count) &&
				 ((def.x & rng) != 0) )
				indices[j++] = i;
			
		if (j == 0) return null;
		
		def = (AnimationFrame)pool.elementAt( indices[GameMechanics.randomInt(j)] );
		
		Action retval = new Action();
		retval.item = def;
		retval.value = def.frameWidth + GameMechanics.randomInt( (def.frameHeight - def.frameWidth) + 1);
	
		return retval;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public final Action pickFromPrimary(Item3 target)
	{
		return pickEntry(primaryPool, target);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public final Action pickFromRare(Item3 target)
	{
		return pickEntry(rarePool, target);
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	
	public SpellPicker()
	{
		// every new instance resets both shared pools
		primaryPool = new Vector();
		rarePool = new Vector();
	}
}
