/*
 * Makes and updates particles. A ParticleSystem instance is an emitter that adds particles at a
 * set rate each time move is called. The static spawn and spawnBurst calls add a batch of
 * particles at once. Every particle goes into one static list shared by the whole game. updateAll
 * moves each particle in that list and removes the ones whose lifetime has run out, and reset
 * empties the list.
 */
package unnamed;

/**
 * Spawns particles with the same settings.
 */
public final class ParticleSystem extends DynamicObject
{
	public short lifetime;
	/**
	 * Launch speed and the trig values are multiplied together, then shifted right by 6 to get the
	 * velocity.
	 */
	public short launchSpeed;
	public Point acceleration;
	public short jitter;
	public short angle;
	private short type;
	private short interval;
	/**
	 * Time, in the units of elapsed, that has built up but not yet become particles. It starts at
	 * one interval, so the first move emits one particle.
	 */
	private short pendingTime;
	private String[] frameNames;
	/**
	 * Global particle storage.
	 */
	private static DoubleList particles;
	
	static
	{
		particles = new DoubleList();
	}
	
	public ParticleSystem(int ptype, String[] names, int freq, int lifetime)
	{
		this.frameNames = names;
		this.lifetime = (short)lifetime;
		this.launchSpeed = 0;
		this.acceleration = null;
		this.jitter = 0;
		this.type = (short)ptype;
		// The interval is in milliseconds per particle: freq 20 gives 50. A freq of 0 throws
		// ArithmeticException. A freq above 1000 gives 0, which turns emission off in move.
		this.interval = (short)(1000 / freq);
		this.pendingTime = interval;
		this.solid = false;
		this.active = false;
		this.flags = 512;
	}
	
	
	public final void move(long elapsed)
	{
		int x, total, angleOffset;
		Point initialVelocity;
		Particle target;
		
		// The number of particles is the built-up time divided by the interval. With interval 50
		// and pendingTime 120, two are emitted and 20 is kept. The elapsed of this call is added
		// only after emission, so it counts on the next call.
		if(interval > 0 && (total = pendingTime/interval) > 0)
		{
			for(x = 0; x < total; x++)
			{
				// The angle is shifted by a random amount, then jitter is subtracted, so the
				// spread is centred on angle.
				angleOffset =
					(angle+GameMechanics.randomInt(jitter << 1))-jitter;
				initialVelocity = new Point(
					(TrigTable.cos(angleOffset)*launchSpeed) >> 6,
					(TrigTable.sin(angleOffset)*launchSpeed) >> 6);
				
				target =
					createParticle(type, frameNames, position, lifetime, initialVelocity);
				// All particles from this emitter share the same acceleration object.
				target.acceleration = acceleration;
				particles.addLast(target);
			}
			pendingTime -= total * interval;
		}
		pendingTime += elapsed;
	}
	
	
	/**
	 * Turns a type flag into a particle class. Types 16 to 1024 become projectiles that keep the
	 * flag. Any other value returns null, and callers set fields on the result without checking
	 * for null.
	 */
	private static Particle createParticle(
		int type, String[] frameNames, Position position, int lifetime,
		Point velocity)
	{
		Particle newParticle = null;
		
		switch(type)
		{
			case 1:
			newParticle =
				new Particle(frameNames, position, lifetime, velocity);
			break;
			
			case 2:
			newParticle = new ShrinkingParticle(
				frameNames, position, lifetime, velocity);
			break;
			
			case 4:
			newParticle = new GrowingParticle(
				frameNames, position, lifetime, velocity);
			break;
			
			case 8:
			newParticle = new BurstingParticle(
				frameNames, position, lifetime, velocity);
			break;
			
			case 16:
			case 32:
			case 64:
			case 128:
			case 256:
			case 512:
			case 1024:
			newParticle = new Projectile(
				frameNames, position, lifetime, velocity, type);
			break;
		}
		return newParticle;
	}
	
	
	/**
	 * Adds count particles at once. Each gets its own random angle, and a lifetime from
	 * lifetimeMin up to lifetimeMax; for example 300 and 500 give 300 plus randomInt(200). depth
	 * is stored as a byte in yOffset.
	 */
	public static void spawn(
		int type, String[] frameNames, Position origin, int count,
		int lifetimeMin, int lifetimeMax, int launchSpeed, Point acceleration, int angle,
		int jitter, int depth)
	{
		int a;
		Point initialVelocity;
		Particle target;
		int n, lifetime, lifetimeRange;
		
		for(n = 0; n < count; n++)
		{
			if(jitter <= 0) a = angle;
			else
			{
				a = (angle+GameMechanics.randomInt(jitter << 1))-jitter;
			}
			initialVelocity =
				new Point(
					(TrigTable.cos(a)*launchSpeed) >> 6,
					(TrigTable.sin(a)*launchSpeed) >> 6);
			
			if((lifetimeRange = lifetimeMax-lifetimeMin) <= 0) lifetime = lifetimeMin;
			else
			{
				lifetime =
					lifetimeMin+
						GameMechanics.randomInt(lifetimeMax-lifetimeMin);
			}
			target = createParticle(type, frameNames, origin, lifetime, initialVelocity);
			target.acceleration = acceleration;
			target.yOffset = (byte)depth;
			// activate
			particles.addLast(target);
		}
	}
	
	
	public static void spawnBurst(
		int type, String[] frameNames, Position origin, int targetMask,
		int count, int lifetimeMin, int lifetimeMax, int launchSpeed,
		Point acceleration, int angle, int jitter, int depth, Effect host)
	{
		Point initialVelocity;
		Projectile target;
		int lifetimeRange, a, n, lifetime;
		
		// Only the types 16 to 1024 are spawned here.
		if((type&0x7f0) != 0)
		{
			for(n = 0; n < count; n++)
			{
				if(jitter <= 0) a = angle;
				else
				{
					a =
						(angle+GameMechanics.randomInt(jitter << 1))-
							jitter;
				}
				initialVelocity =
					new Point(
						(TrigTable.cos(a)*launchSpeed) >> 6,
						(TrigTable.sin(a)*launchSpeed) >> 6);
				
				if((lifetimeRange = lifetimeMax-lifetimeMin) <= 0) lifetime = lifetimeMin;
				else
				{
					lifetime =
						lifetimeMin+
							GameMechanics.randomInt(lifetimeMax-lifetimeMin);
				}
				target =
					(Projectile)
						createParticle(type, frameNames, origin, lifetime, initialVelocity);
				// A projectile without a tile is placed on the player's tile and added to that
				// tile's occupants.
				if(target.currentTile == null)
				{
					target.currentTile = GameMechanics.player.currentTile;
					target.currentTile.occupants.addLast(target);
				}
				// The target mask is stored in the projectile's tintColor field.
				target.tintColor = (short)targetMask;
				target.host = host;
				target.acceleration = acceleration;
				target.yOffset = (byte)depth;
				// activate
				particles.addLast(target);
				
				// Spell type 6 puts the particle in state 2 without a host.
				if(host != null && host.spell.id == 6)
				{
					target.priority = 2;
					target.host = null;
				}
			}
		}
	}
	
	
	public static void reset()
	{
		// Empties the list without calling onExpire or removeEntity on the particles.
		particles.clear();
	}
	
	
	/**
	 * Update all particles in the scene.
	 * @param elapsed Game time elapsed between frames.
	 */
	public static void updateAll(long elapsed)
	{
		Particle particle = null;
		boolean active = true;
		
		particles.resetCursor();
		while(active)
		{
			try
			{
				if((particle = (Particle)particles.current()) != null)
				{
					particle.move(elapsed);
					
					if(particle.lifetime <= 0)
					{
						// After removeCursor the loop does not call next, so the next pass works
						// on whatever current() then returns.
						particle.onExpire();
						GameMechanics.removeEntity(particle);
						particles.removeCursor();
					}
					else active = particles.next();
				}
				else active = false;
			}
			catch(Exception e) { e.printStackTrace(); active = particles.next(); }
		}
	}
	
	
	public final String toString()
	{
		return "ParticleSystem";
	}
}
