package unnamed;

/**
 * Spawns particles with the same settings.
 */
public final class ParticleSystem extends DynamicObject
{
	public short damage;
	public short radius;
	public Point origin;
	public short jitter;
	public short angle;
	private short type;
	private short interval;
	private short timer4;
	private String[] frameNames;
	/**
	 * Global particle storage.
	 */
	private static DoubleList particles;
	
	static
	{
		particles = new DoubleList();
	}
	
	public ParticleSystem(int ptype, String[] names, int freq, int dmg)
	{
		this.frameNames = names;
		this.damage = (short)dmg;
		this.radius = 0;
		this.origin = null;
		this.jitter = 0;
		this.type = (short)ptype;
		this.interval = (short)(1000 / freq);
		this.timer4 = interval;
		this.solid = false;
		this.active = false;
		this.flags = 512;
	}
	
	
	public final void move(long elapsed)
	{
		int x, total, angleOffset;
		Point accel;
		Particle target;
		
		if(interval > 0 && (total = timer4/interval) > 0)
		{
			for(x = 0; x < total; x++)
			{
				angleOffset =
					(angle+GameMechanics.randomInt(((int)jitter) << 1))-jitter;
				accel = new Point(
					(TrigTable.cos(angleOffset)*radius) >> 6,
					(TrigTable.sin(angleOffset)*radius) >> 6);
				
				target =
					createParticle(type, frameNames, position, damage, accel);
				target.acceleration = origin;
				particles.addLast(target);
			}
			timer4 -= total * interval;
		}
		timer4 += elapsed;
	}
	
	
	private static Particle createParticle(
		int type, String[] frameNames, Position position, int damage,
		Point acceleration)
	{
		Particle newParticle = null;
		
		switch(type)
		{
			case 1:
			newParticle =
				new Particle(frameNames, position, damage, acceleration);
			break;
			
			case 2:
			newParticle = new FuelGauge(
				frameNames, position, damage, acceleration);
			break;
			
			case 4:
			newParticle = new AnimatedSprite(
				frameNames, position, damage, acceleration);
			break;
			
			case 8:
			newParticle = new TextOverlay(
				frameNames, position, damage, acceleration);
			break;
			
			case 16:
			case 32:
			case 64:
			case 128:
			case 256:
			case 512:
			case 1024:
			newParticle = new Projectile(
				frameNames, position, damage, acceleration, type);
			break;
		}
		return newParticle;
	}
	
	
	public static void spawn(
		int type, String[] frameNames, Position origin, int count,
		int damageMin, int damageMax, int radius, Point acceleration, int angle,
		int jitter, int depth)
	{
		int a;
		Point accel;
		Particle target;
		int n, dmg, damageRange;
		
		for(n = 0; n < count; n++)
		{
			if(jitter <= 0) a = angle;
			else
			{
				a = (angle+GameMechanics.randomInt(jitter << 1))-jitter;
			}
			accel =
				new Point(
					(TrigTable.cos(a)*radius) >> 6,
					(TrigTable.sin(a)*radius) >> 6);
			
			if((damageRange = damageMax-damageMin) <= 0) dmg = damageMin;
			else
			{
				dmg =
					damageMin+
						GameMechanics.randomInt(damageMax-damageMin);
			}
			target = createParticle(type, frameNames, origin, dmg, accel);
			target.acceleration = acceleration;
			target.yOffset = (byte)depth;
			// activate
			particles.addLast(target);
		}
	}
	
	
	public static void spawnBurst(
		int type, String[] frameNames, Position origin, int hitPoints,
		int count, int damageMin, int damageMax, int radius,
		Point acceleration, int angle, int jitter, int depth, Effect host)
	{
		Point accel;
		Projectile target;
		int damageRange, a, n, dmg;
		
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
				accel =
					new Point(
						(TrigTable.cos(a)*radius) >> 6,
						(TrigTable.sin(a)*radius) >> 6);
				
				if((damageRange = damageMax-damageMin) <= 0) dmg = damageMin;
				else
				{
					dmg =
						damageMin+
							GameMechanics.randomInt(damageMax-damageMin);
				}
				target =
					(Projectile)
						createParticle(type, frameNames, origin, dmg, accel);
				if(target.template == null)
				{
					target.template = GameMechanics.player.template;
					target.template.occupant.addLast(target);
				}
				target.hitPoints = (short)hitPoints;
				target.host = host;
				target.acceleration = acceleration;
				target.yOffset = (byte)depth;
				// activate
				particles.addLast(target);
				
				// Spell type 6 puts the particle in state 2 without a host.
				if(host != null && host.spell.school == 6)
				{
					target.priority = 2;
					target.host = null;
				}
			}
		}
	}
	
	
	public static void reset()
	{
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
