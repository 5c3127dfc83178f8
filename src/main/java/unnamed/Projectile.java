/*
 * Acts as a particle whose whole behaviour is chosen by the kind value given at construction. The
 * constructor copies entries from the paths array into per-kind fields and sets the collision
 * radius. Each move call advances the particle, runs per-kind timed particle spawns, then asks
 * Collision to test it. onCollide reacts to hit objects by their flag bits, and onExpire spawns
 * final bursts or marks the host effect finished. host starts null, so every spell application
 * depends on the caller assigning host afterwards.
 */
package unnamed;

/**
 * A projectile or effect of one of several kinds.
 * @see Effect
 */
public final class Projectile extends Particle 
{
	/** The host effect*/
	public Effect host;
	
	/** The kind of projectile this is*/
	public int kind;
	
	/** The body and glow paths of this projectile*/
	public String[] bodyPaths, glowPaths;
	
	/** Timer for lightning strikes*/
	public long strikeTimer;
	
	/** Timer for the glow trail*/
	public int glowTimer;
	
	/** Time since the last shot of the chuck and acid kinds*/
	public int shotTimer;
	
	/** Particle paths for the chuck and acid kinds*/
	public String[] paths;

	/**
	 * paths[0] goes only to the superclass; kinds 16, 32 and 512 also read paths[1] and paths[2],
	 * kinds 128 and 256 read paths[1] to paths[3], so the array must be at least that long for
	 * those kinds.
	 */
	public Projectile(String[]paths,Position position,int lifetime,
	Point velocity,int kind) 
	{
		super(paths,position,lifetime,velocity);
		this.kind = kind;
		this.host = null;
		
		// A kind not listed here leaves every per-kind field at its default, and move, onCollide
		// and onExpire then do nothing for it.
		switch(this.kind)
		{
			case 16:
				bodyPaths = new String[1];
				glowPaths = new String[1];
				bodyPaths[0] = paths[1];
				glowPaths[0] = paths[2];
				// The radius is kept squared: 64 for kinds 16, 32 and 64, and 16 for kinds 128,
				// 256 and 512.
				radiusSquared = 64;
				solid = false;
				glowTimer = 0;
				break;
				
			case 32:
				bodyPaths = new String[1];
				glowPaths = new String[1];
				bodyPaths[0] = paths[1];
				glowPaths[0] = paths[2];
				radiusSquared = 64;
				solid = false;
				glowTimer = 0;
				break;
			
			case 64:
				radiusSquared = 64;
				solid = false;
				glowTimer = 0;
				break;
				
			case 256:
				radiusSquared = 16;
				solid = false;
				this.paths = new String[3];
				this.paths[0] = paths[1];
				this.paths[1] = paths[2];
				this.paths[2] = paths[3];
				shotTimer = 0;
				break;
				
			case 128:
				radiusSquared = 16;
				solid = false;
				this.paths = new String[3];
				this.paths[0] = paths[1];
				this.paths[1] = paths[2];
				this.paths[2] = paths[3];
				shotTimer = 0;
				break;
				
			case 512:
				bodyPaths = new String[1];
				glowPaths = new String[1];
				bodyPaths[0] = paths[1];
				glowPaths[0] = paths[2];
				radiusSquared = 16;
				solid = false;
				// Starting at 100 instead of 0 makes the first strike come after only another 100
				// of accumulated deltaTime, since move strikes at 200.
				strikeTimer = 100;
				break;
			
			case 1024:
				host = null;
				break;
		}
	}

	public final void move(long deltaTime)
	{
		super.move(deltaTime);
		
		switch(this.kind)
		{
			case 16:
			{
				// The timer is tested before it is incremented; with deltaTime 20 it reads 0, 20,
				// 40, 60, 80, so the glow spawns on every fifth call.
				if (glowTimer > 75)
				{
					ParticleSystem.spawn(4,glowPaths,position,
					1,800,1200,8,null,0,360,yOffset);
					glowTimer = 0;
				}
				
				// glowTimer is an int and deltaTime a long; the compound assignment narrows the
				// sum silently.
				glowTimer += deltaTime;
				
				Collision.check(this);
				
				break;
			}
			case 32:
			{
				if (glowTimer > 150)
				{
					ParticleSystem.spawn(4,glowPaths,position,
					1,700,1000,8,null,0,360,yOffset);
					glowTimer = 0;
				}
				
				glowTimer += deltaTime;
				
				Collision.check(this);
				
				break;
			}
			
			case 64:
			{
				Collision.check(this);
				break;
			}
				
			case 128:
			{
				if (shotTimer > 150)
				{
					// This local array shadows the field and holds one of the three stored paths
					// picked at random.
					String[] paths = new String[1];
					paths[0] = this.paths
					[GameMechanics.randomInt(3)];
					
					ParticleSystem.spawn(1,paths,
					this.position,3,400,800,8,null,
					0,360,0);
					
					// Setting spriteName to the same randomly picked path makes the projectile's
					// own image change with each shot.
					this.spriteName = paths[0];
					shotTimer = 0;
				}
				
				shotTimer += deltaTime;
				
				Collision.check(this);
				
				break;
			}
				
			case 256:
			{
				if (shotTimer > 150)
				{
					String[] paths = new String[1];
					paths[0] = this.paths
					[GameMechanics.randomInt(3)];
					
					ParticleSystem.spawn(1,paths,
					this.position,1,100,200,0,null,
					0,360,0);
					
					this.spriteName = paths[0];
					shotTimer = 0;
				}
				
				shotTimer += deltaTime;
				
				Collision.check(this);
				
				break;
			}
			
			case 512:
			{
				// The timer resets to 0 once it reaches 200, so a strike happens every 200 of
				// accumulated deltaTime.
				strikeTimer += deltaTime;
				
				if (strikeTimer >= 200)
				{
					strikeTimer = 0;
					
					Queue nearby = findNearby(380, 360);
                    nearby.resetCursor();
                    
                    Combatant closest;
                                            
					// The strike array holds four entries with the first path repeated.
					String[] strike = 
                    {
						"/lightning1","/lightning1",
                        "/lightning2","/lightning3",
					};
                    
					while ((closest = 
					(Combatant) nearby.next()) != null)
                    {
						if (closest instanceof Monster)
						{
							// After the negation, dx is the target's x minus this x, while dy
							// stays this y minus the target's y; TrigTable.atan2 takes them in
							// that order.
							int dx = position.x - closest.position.x;
							int dy = position.y - closest.position.y;
							dx *= -1;
                                                        
							int angle = TrigTable.atan2(dx, dy);
							ParticleSystem.spawn(128,strike,
							position,1,1000,1100,80,null,
                            angle,0,yOffset);
							
							// The spell is applied to every Monster returned by findNearby, not
							// only the nearest one. This call reads host without a null check,
							// unlike the collision handlers.
							host.spell.applyEffect
							(host.target,closest,
							host.spellLevel);
						}
					}
				}
				
				Collision.check(this);
				break;
			}
			
			case 1024:
			{
				Collision.check(this);
				break;	
			}
		}
	}

	public final void onCollide(GameObject gameobject)
	{
		switch(this.kind)
		{
			case 16:
			{
				// For kind 16, either bit 0x1000 or 0x2000 ends the projectile and applies the
				// spell once; bit 4 ends it without a spell.
				if((gameobject.flags & 
				0x3000) != 0)
				{
					this.lifetime = 0;

					if (host != null && host.spell != null)
					{
						host.spell.applyEffect(host.target,
						(Combatant) gameobject,host.spellLevel);
						host.finished = true;
					}
				}

				if ((gameobject.flags & 
				4) != 0)
				{
					this.lifetime = 0;
						
					if (host != null)
					{
						host.finished = true;
					}
				}

				break;
			}
				
			case 32:
			{
				// This is an equality test rather than a bit test, and its break skips the spell
				// check below for an object whose flags are exactly 4.
				if (gameobject.flags == 
				4)
				{
					this.lifetime = 0;

					if (host != null)
					{
						host.finished = true;
					}

					break;
				}

				if((gameobject.flags & 
				0x1000) != 0 ||
				(gameobject.flags & 
				0x2000) != 0)
				{
					this.lifetime = 0;
					
					if (host != null && host.spell != null)
					{
						host.spell.applyEffect(host.target,
						(Combatant) gameobject,host.spellLevel);
						host.finished = true;
					}
				}
				
				break;
			}
			
			case 64:
			{
				// Kind 64 never sets lifetime here, so it keeps flying and applies the spell on
				// each collision with a 0x1000 object.
				if((gameobject.flags & 
				0x1000) != 0 && host != null
				&& host.spell != null)
				{
					host.spell.applyEffect(host.target,
					(Combatant) gameobject,host.spellLevel);
				}
				
				break;
			}
				
			case 256:
			{
				if((gameobject.flags & 
				0x1000) != 0 ||
				(gameobject.flags & 
				0x2000) != 0)
				{
					// Kinds 256 and 128 leave host unfinished on a hit; onExpire marks it finished
					// once the lifetime runs out.
					if (host != null && host.spell != null)
					{
						host.spell.applyEffect(host.target,
						(Combatant) gameobject,host.spellLevel);
					}
				}
				
				if ((gameobject.flags & 
				4) != 0)
				{
					this.lifetime = 0;
				}
				
				break;
			}
			
			case 128:
			{
				if((gameobject.flags & 
				0x1000) != 0 ||
				(gameobject.flags & 
				0x2000) != 0)
				{
					if (host != null && host.spell != null)
					{
						host.spell.applyEffect(host.target,
						(Combatant) gameobject,host.spellLevel);
					}
				}
				
				if ((gameobject.flags & 
				4) != 0)
				{
					this.lifetime = 0;
					break;
				}
					
				break;
			}
			
			case 512:
			{
				if((gameobject.flags & 
				0x1000) != 0)
				{
					this.lifetime = 0;

					if (host != null && host.spell != null)
					{
						host.spell.applyEffect(host.target,
						(Combatant) gameobject,host.spellLevel);
                        host.finished = true;
					}
				}

				if ((gameobject.flags & 
				4) != 0)
				{
					this.lifetime = 0;
						
					if (host != null)
					{
						host.finished = true;
					}
				}
				
				break;
			}
			
			case 1024:
			{
				// Kind 1024 ends on contact with any object, whatever its flags.
				this.lifetime = 0;
				break;
			}
		}
	}
	
	public final void onExpire()
	{
		switch(this.kind)
		{
			case 16:
			{				
				ParticleSystem.spawn(8,bodyPaths,
				position,10,550,750,24,null,0,360,yOffset);
				ParticleSystem.spawn(4,glowPaths,
				position,10,700,1000,8,null,0,360,yOffset);
								
				break;
			}
				
			case 32:
			{
				ParticleSystem.spawn(1,bodyPaths,
				position,5,450,550,32,null,0,360,yOffset);
				ParticleSystem.spawn(1,glowPaths,
				position,5,700,1000,8,null,0,360,yOffset);

				break;
			}
			
			case 64:
			{
				// Kinds 64 and 1024 leave no burst and do not touch host when they expire.
				break;
			}
				
			case 256:
			{
				if (host != null)
				{
					host.finished = true;
				}
				
				break;
			}
				
			case 128:
			{
				if (host != null)
				{
					host.finished = true;
				}
				
				break;
			}
			
			case 512:
			{
				ParticleSystem.spawn(1,bodyPaths,
				position,5,450,550,32,null,0,360,yOffset);
				ParticleSystem.spawn(1,glowPaths,
				position,5,700,1000,8,null,0,360,yOffset);

				break;
			}
			
			case 1024:
			{
				break;
			}
		}
	}
}
