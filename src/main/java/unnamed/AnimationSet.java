package unnamed;

/**
 * A set of animations that also searches its child sets.
 * Animations are looked up by name (case insensitive) or by id.
 */
public final class AnimationSet
{
	/**
	 * Source animation data.
	 */
	public AnimationData data;
	/**
	 * Currently selected animation.
	 */
	public AnimationCursor current;
	
	private int count;
	private int childCount;
	private AnimationCursor[] animations;
	private AnimationSet[] children;
	
	
	/**
	 * Requires non-null data; children may be null, which leaves child searching off. One cursor
	 * is made per entry of data.animations, up to data.animationCount.
	 */
	public AnimationSet(AnimationData data, AnimationSet[] children)
	{
		int n;
		
		this.children = children;
		
		this.childCount = this.children == null ? 0 : this.children.length;
		
		this.data = data;
		this.count = this.data.animationCount;
		
		this.animations = new AnimationCursor[this.count];
		
		try
		{
			for(n = 0; n < this.count; n++)
			{
				this.animations[n] =
					new AnimationCursor(this.data.animations[n]);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	
	/**
	 * Switch to the animation with the given name, searching this set first
	 * and then the child sets.
	 * @param animationName Name of the animation to go to.
	 * @param startAt Starting frame index.
	 * @return Current animation.
	 */
	public final AnimationCursor select(String animationName, int startAt)
		throws Exception
	{
		// Surrounding spaces are ignored and matching is case insensitive. The exception message
		// still shows the name as passed.
		String name = animationName.trim();
		AnimationCursor anim = null;
		AnimationSet set = null;
		int set_n;
		
		// If sequence we want to go to is different from what we're currently
		// playing find it.
		
		if(this.current == null ||
			 !this.current.source.name.equalsIgnoreCase(name))
		{
			anim = this.findByName(name);
			
			// Expand search to the child sets.
			for(set_n = 0; anim == null && set_n < this.childCount; set_n++)
			{
				// This set's own animations take priority, then the children in array order. Each
				// child searches only its own animations, not its children.
				set = this.children[set_n];
				anim = set.findByName(name);
			}
			
			if(anim != null) this.current = anim;
			else
			{
				// On a miss, current stays as it was.
				throw new Exception("Animation non exist: "+animationName);
			}
		}
		// This also runs when the animation did not change, so selecting the one already playing
		// restarts it at startAt.
		this.current.seekTo(startAt);
		
		return this.current;
	}
	
	
	/**
	 * Select animation by unique ID.
	 * @param uniqueID Animation ID numeric code.
	 * @param startAt Initial frame index.
	 * @return Animation entry to assign to further control.
	 */
	public final AnimationCursor selectById(int uniqueID, int startAt)
		throws Exception
	{
		AnimationCursor anim = null;
		AnimationSet set = null;
		int set_n;
		
		// If sequence we want to go to is different from what we're currently
		// playing find it.
		
		if(this.current == null || this.current.source.id != uniqueID)
		{
			anim = this.findById(uniqueID);
			
			// Expand search to the child sets.
			for(set_n = 0; anim == null && set_n < this.childCount; set_n++)
			{
				set = this.children[set_n];
				anim = set.findById(uniqueID);
			}
			
			if(anim != null) this.current = anim;
			else
			{
				throw new Exception("Animation non exist: "+uniqueID);
			}
		}
		this.current.seekTo(startAt);
		
		return this.current;
	}
	
	
	/**
	 * Returns the current frame; if the current animation names another
	 * animation at step n, that one is selected first.
	 * @return Resulting Sprite3.
	 */
	public final Sprite3 getFrame(int n)
	{
		String name = null;
		
		// Stays null until the first successful select.
		if(this.current == null) return null;
		
		name = this.current.advance(n);
		// A chained animation starts at frame 0. An unknown name is ignored and the old animation
		// keeps playing.
		if(name != null)
		{
			try
			{
				this.select(name, 0);
			}
			catch(Exception e)
			{
			}
		}
		return this.current.current();
	}
	
	
	private AnimationCursor findByName(String name)
	{
		int n;
		
		for(n = 0; n < this.count; n++)
		{
			if(this.animations[n].source.name.equalsIgnoreCase(name))
				return this.animations[n];
		}
		
		return null;
	}
	
	
	private AnimationCursor findById(int uniqueID)
	{
		int n;
		
		for(n = 0; n < this.count; n++)
		{
			if(this.animations[n].source.id == uniqueID)
				return this.animations[n];
		}
		
		return null;
	}
}
