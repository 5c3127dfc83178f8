package unnamed;

public class DynamicObject extends CollidableObject {
	public Point velocity;
	public boolean active;
	public boolean movable;
	public byte speed;
	public byte direction;
	public Position finePosition;

	/**
	 * All constructors set the same defaults: speed 16, direction 1, flags 16, zero velocity,
	 * active and movable.
	 */
	public DynamicObject(String name, Position pos) {
		super(name, pos);
		this.velocity = new Point(0, 0);
		this.speed = 16;
		this.active = true;
		this.movable = true;
		this.direction = 1;
		super.flags = 16;
	}

	public DynamicObject(String name) {
		super(name);
		this.velocity = new Point(0, 0);
		this.speed = 16;
		this.active = true;
		this.movable = true;
		this.direction = 1;
		super.flags = 16;
	}

	public DynamicObject() {
		this.velocity = new Point(0, 0);
		this.speed = 16;
		this.active = true;
		this.movable = true;
		this.direction = 1;
		super.flags = 16;
	}

	public Point getCollisionBox() {
		// Projects the position one eighth of the velocity ahead, e.g. velocity (40, -16) gives a
		// point 5 right and 2 up.
		return new Point(this.position.x + (this.velocity.x >> 3), this.position.y + (this.velocity.y >> 3));
	}

	public Point getVelocity() {
		return this.velocity;
	}

	/**
	 * Scans for objects that are close to us. A viable target must be within a
	 * certain range and angle from us.
	 * 
	 * @param maxDist
	 *            Maximum squared hunt distance
	 * @param angle
	 *            Maximum angle difference from the facing direction
	 * @return The nearest object within the search area, preferring objects
	 *         flagged 0x1040 over objects flagged 0x4480, or null if no
	 *         target was found.
	 */
	public final DynamicObject findNearest(int maxDist, int angle) {
		// Heading is direction times 45 degrees, so direction 3 faces 135. A candidate replaces
		// the target only when its angle and squared distance are both smaller, unless the
		// priority rule below applies.
		DynamicObject target = null;
		Point distance = new Point();
		int bestAngle = angle + 1; // Searched angle must be less than "bestAngle"
		int bestDistance = maxDist + 1; // Searched distance must be less
											// than "bestDistance"
		int heading = this.direction * 45; // facing direction

		// Search through all elements on this level
		for (int i = 0; i < GameMechanics.level.objects.size(); i++) {
			// Every element of level.objects must be a DynamicObject or the cast throws.
			DynamicObject o = null;
			if ((o = (DynamicObject) GameMechanics.level.objects.elementAt(i)) == this ||
					!o.active) {
				continue;
			}
			// Skip objects the current target takes priority over
			if (target != null && ((target.flags & 0x1040) != 0)
					&& ((o.flags & 0x4480) != 0)) {
				continue;
			}
			// Compute facing angle towards the object
			distance.x = (short) (this.position.x - o.position.x);
			distance.y = (short) (this.position.y - o.position.y);
			int angle2 = 0;
			angle2 = TrigTable.atan2(-distance.x, distance.y);
			// Brings the bearing within 180 of the heading across the 0/360 seam, e.g. heading 315
			// and bearing 10 becomes 370, a difference of 55 instead of 305.
			if (angle2 < 180 && heading > 180) {
				angle2 += 360;
			} else if (angle2 > 180 && heading < 180) {
				angle2 -= 360;
			}
			int deltaAngle = Math.abs(heading - angle2);
			int deltaDist = VectorMath.dot(distance, distance);
			// Objects within squared distance 16, i.e. 4 units, count at any angle.
			if (deltaDist <= maxDist && (deltaAngle < angle || deltaDist <= 16)) {
				// A 0x1040 object replaces a 0x4480 target even when it is farther or further
				// off-angle.
				if (target != null &&
						((target.flags & 0x4480) != 0) &&
						((o.flags & 0x1040) != 0))
				{
					target = o;
					bestAngle = deltaAngle;
					bestDistance = deltaDist;
				} else if (deltaAngle < bestAngle && deltaDist < bestDistance) {
					target = o;
					bestAngle = deltaAngle;
					bestDistance = deltaDist;
				}
			}
		}
		return target;
	}

	/**
	 * 
	 * Scans for units that are close to us. A viable target must be within a
	 * certain range and angle from us.
	 * 
	 * @param maxDist
	 *            Maximum squared hunt distance
	 * @param angle
	 *            Maximum angle difference from the facing direction
	 * @return A queue of units within search or an empty queue if none found
	 * 
	 */
	public final Queue findNearby(int maxDist, int angle)
	{
		// Unlike findNearest, only Combatant objects are kept, all matches rather than the best,
		// with no close-range exception to the angle test.
		Queue nearby = new Queue();
		Point distance = new Point();
		int heading = this.direction * 45;

		for (int i = 0; i < GameMechanics.level.objects.size(); i++)
		{
			DynamicObject o = null;

			if ((o = (DynamicObject) GameMechanics.level.objects.elementAt(i)) == this ||
					!o.active || !(o instanceof Combatant))
			{
				continue;
			}

			// Compute facing angle towards the object
			distance.x = (short) (this.position.x - o.position.x);
			distance.y = (short) (this.position.y - o.position.y);
			int angle2 = 0;
			angle2 = TrigTable.atan2(-distance.x, distance.y);
			if (angle2 < 180 && heading > 180)
			{
				angle2 += 360;
			} else if (angle2 > 180 && heading < 180)
			{
				angle2 -= 360;
			}
			int deltaAngle = Math.abs(heading - angle2);
			int deltaDist = VectorMath.dot(distance, distance); // actually a
																// squared
																// distance
			if (deltaAngle < angle &&
					deltaDist <= maxDist)
			{
				nearby.enqueue(o);
			}
		}
		return nearby;
	}

	public void move(long elapsedTime) {
		try {
			if (velocity == null || (velocity.x == 0 && velocity.y == 0)) {
				return;
			}

			Collision.check(this);
			long deltaT = elapsedTime;
			// Caps a step at 60 ms, so a long gap such as after a resume moves no more than 60 ms
			// worth.
			if (elapsedTime > 60) {
				deltaT = 60;
			}

			// finePosition counts eighths of a unit: velocity 16 over 60 ms gives 960 >> 7 = 7
			// fine units, under one whole unit.
			this.finePosition.translate((int) ((long) this.velocity.x * deltaT >> 7), (int) ((long) this.velocity.y * deltaT >> 7));
			position.x = (short) (finePosition.x >> 3);
			position.y = (short) (finePosition.y >> 3);

			Tile tile = GameMechanics.level.getTile(this.position.x, this.position.y);

			// Occupancy is tracked only once currentTile is set and only onto typed tiles: remove,
			// add, then drop the emptied list.
			if (currentTile != null
				&& tile != null
				&& tile.typeIndex != -1)
			{
				if (tile != currentTile) {
					// Remove reference to entity onto the tile it is leaving
					// from
					currentTile.occupants.remove(this);
					if (tile.occupants == null) {
						// This is run the first time a character steps onto
						// another tile, as we are reserving the array
						tile.occupants = new DoubleList();
					}
					tile.occupants.addLast(this);

					if (currentTile.occupants.size == 0) {
						// To rid of empty lists in memory, they are not needed
						// actually.
						currentTile.occupants = null;
					}

					// store reference to current active tile
					currentTile = tile;
				}
			}
		} catch (Exception e) {
			// Any exception ends this object's move for the frame without propagating.
			e.printStackTrace();
		}
	}

	public void onHit(Combatant enemy) {

	}

	public String toString() {
		return "DynamicObject";
	}
}
