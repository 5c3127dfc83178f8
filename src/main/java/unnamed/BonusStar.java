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
	 * Index of the tile on the level.
	 */
	public byte index;
	/**
	 * Cooldown between state changes.
	 */
	public short cooldown;
	
	
	public BonusStar(byte tine, byte lock)
	{
		super(null);
		
		this.index = lock;
		this.spriteName = "/bonus_star";
		
		if(TileSet.imageNames[tine].indexOf("closed") != -1)
		{
			this.openedFrame = (byte)(tine-1);
			this.closedFrame = tine;
			this.open = false;
		}
		if(TileSet.imageNames[tine].indexOf("opened") != -1)
		{
			this.openedFrame = tine;
			this.closedFrame = (byte)(tine+1);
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
			
			if(this.cooldown <= 0 && d_x*d_x+d_y*d_y > 20)
			{
				if(this.currentTile.walls[this.index].imageIndex == this.closedFrame)
				{
					this.currentTile.walls[this.index].imageIndex = this.openedFrame;
					GameMechanics.level.markReachable(
										   this.currentTile, this.index, true, false);
					this.open = true;
				}
				else if(this.currentTile.walls[this.index].imageIndex == this.openedFrame)
				{
					this.currentTile.walls[this.index].imageIndex = this.closedFrame;
					GameMechanics.level.markReachable(
										   this.currentTile, this.index, false, false);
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
		if(this.cooldown > 0) this.cooldown -= elapsed;
	}
}
