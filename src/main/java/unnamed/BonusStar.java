package unnamed;

/**
 * Star that switches its level tile between the opened and the closed frame
 * when touched.
 */
public final class BonusStar extends DynamicObject
{
	/**
	 * Tile frames of the closed and the opened state.
	 */
	public byte closedFrame, openedFrame;
	/**
	 * Current state.
	 */
	public boolean open;
	/**
	 * Side of the tile whose wall it switches.
	 */
	public byte side;
	/**
	 * Cooldown between state changes.
	 */
	public short cooldown;
	
	
	public BonusStar(byte frame, byte side)
	{
		super(null);
		
		this.side = side;
		this.spriteName = "/bonus_star";
		
		// The closed frame is always the one right after the opened frame, e.g. opened 11 and
		// closed 12. A name containing neither word leaves both frames 0 and open false.
		if(TileSet.imageNames[frame].indexOf("closed") != -1)
		{
			this.openedFrame = (byte)(frame-1);
			this.closedFrame = frame;
			this.open = false;
		}
		if(TileSet.imageNames[frame].indexOf("opened") != -1)
		{
			this.openedFrame = frame;
			this.closedFrame = (byte)(frame+1);
			this.open = true;
		}
		
		this.tintRate = 0;
		this.cooldown = 0;
		this.flags = 16384;
		this.active = true;
	}
	
	
	public final Point getCollisionBox()
	{
		// Position moved by (-8, -4).
		Point box = new Point(this.position.x-8, this.position.y-4);
		return box;
	}
	
	
	public final void onHit(Combatant collider)
	{
		int d_x, d_y;
		
		try
		{
			d_x = collider.position.x-this.position.x;
			d_y = collider.position.y-this.position.y;
			
			// Fires only after the cooldown runs out and when the collider is more than about 4.5
			// units away (squared distance over 20).
			if(this.cooldown <= 0 && d_x*d_x+d_y*d_y > 20)
			{
				// A wall showing neither frame is left as is, but the cooldown still restarts.
				if(this.currentTile.walls[this.side].imageIndex == this.closedFrame)
				{
					this.currentTile.walls[this.side].imageIndex = this.openedFrame;
					GameMechanics.level.markReachable(
										   this.currentTile, this.side, true, false);
					this.open = true;
				}
				else if(this.currentTile.walls[this.side].imageIndex == this.openedFrame)
				{
					this.currentTile.walls[this.side].imageIndex = this.closedFrame;
					GameMechanics.level.markReachable(
										   this.currentTile, this.side, false, false);
					this.open = false;
				}
				this.cooldown = 250;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Counts the cooldown down.
	 */
	public final void move(long elapsed)
	{
		// May go below zero; any value of 0 or less counts as ready.
		if(this.cooldown > 0) this.cooldown -= elapsed;
	}
}
