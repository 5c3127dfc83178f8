/*
 * A short-lived moving sprite. move updates which tile lists the particle as an occupant, applies
 * optional acceleration and advances a fine position. It then derives the pixel position (fine /
 * 8) and counts down lifetime. draw scales the sprite by scaleFactor and blits it through
 * RenderBuffer at the scrolled screen position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Particle extends DynamicObject {

	public short lifetime;
	public Point acceleration;
	public int scaleFactor;
	public byte yOffset;

	public Particle(String[] sprites, Position pos, int lifetime, Point v) {
		super(sprites[0], pos);
		this.lifetime = (short) lifetime;
		this.velocity = new Point(v.x, v.y);
		this.acceleration = null;
		// Particles start inactive, which keeps them out of DynamicObject's findNearest and
		// findNearby scans.
		this.active = false;
		this.solid = false;
		this.weight = 0;
		this.yOffset = 0;
		this.scaleFactor = 0;
		this.flags = 0x100; // particle flag
	}

	public void move(long elapsedTime) {
		if (this.velocity != null && (this.velocity.x != 0 || this.velocity.y != 0)) {
			// The tile is looked up from the position before this frame's movement, so occupancy
			// follows the previous step's position.
			Tile tile = GameMechanics.level.getTile(this.position.x, this.position.y);

			if (currentTile != null
					&& tile != null
					&& tile.typeIndex != -1) {
				if (tile != currentTile) {
					// Remove reference to entity onto the tile it is leaving
					// from
					currentTile.occupants.remove(this);
					// Occupant lists are created lazily on first entry and set back to null when
					// they empty.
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
		}

		// apply acceleration
		if (this.acceleration != null) {
			// Acceleration is scaled by elapsed time >> 6. For example, acceleration.x = 64 over
			// 32 ms adds 64 * 32 >> 6 = 32 to velocity.x.
			this.velocity.x += (this.acceleration.x * (long) elapsedTime >> 6);
			this.velocity.y += (this.acceleration.y * (long) elapsedTime >> 6);
		}

		// The fine position moves by velocity * elapsed >> 11, and the remainder is dropped each
		// frame. For example, velocity 1024 over 40 ms gives 40960 >> 11 = 20. Unlike
		// DynamicObject.move, elapsed time is not capped here.
		this.finePosition.x = (short) ((((long) this.finePosition.x << 11) + (((long) this.velocity.x) * ((long) elapsedTime))) >> 11);
		this.finePosition.y = (short) ((((long) this.finePosition.y << 11) + (((long) this.velocity.y) * ((long) elapsedTime))) >> 11);

		// Pixel position is the fine position divided by 8; a fine x of 20 gives x = 2.
		this.position.x = (short) (finePosition.x >> 3);
		this.position.y = (short) (finePosition.y >> 3);

		// update lifetime
		this.lifetime -= elapsedTime;
	}

	/**
	 * Unlike DynamicObject, the box has no velocity lookahead; it is just the current position.
	 */
	public final Point getCollisionBox() {
		return new Point(this.position.x, this.position.y);
	}

	/**
	 * Reports zero velocity, and returns a new Point on every call.
	 */
	public final Point getVelocity() {
		return new Point(0, 0);
	}

	public final void draw(RenderBuffer buffer, Graphics g, GameScreen screen) {
		if (this.spriteName == null)
			return;

		Sprite3 sprite = (Sprite3) ResourceCache.load(this.spriteName, true).value;
		if (sprite != null) {
			try {
				// Draw offsets come from the sprite name plus a fixed suffix. Without an entry
				// they stay 0.
				ImageInfo spriteInfo = (ImageInfo) TileSet.imageInfos.get(this.spriteName + ".png_from_ei");
				byte spriteOffsetX = 0;
				byte spriteOffsetY = 0;

				if (spriteInfo != null) {
					spriteOffsetX = spriteInfo.offsetX;
					spriteOffsetY = spriteInfo.offsetY;
				}

				// Scales by (65535 + scaleFactor) / 65536, rounded down. For example, scaleFactor
				// 65536 on a 32 px sprite gives 32 * 131071 >> 16 = 63.
				int width = (int) ((((long) (sprite.width << 16) * (Short.MAX_VALUE * 2 + 1 + this.scaleFactor)) >> 16) >> 16);
				int height = (int) ((((long) (sprite.height << 16) * (Short.MAX_VALUE * 2 + 1 + this.scaleFactor)) >> 16) >> 16);

				// The sprite is rendered into the shared RenderBuffer.pixels and then drawn from
				// there. It is shifted by the screen scroll, subtracts the sprite offset, and y
				// also subtracts yOffset.
				sprite.renderScaled(RenderBuffer.pixels, width, height, this.tintColor, this.tintRate);
				RenderBuffer.drawRGB(g, RenderBuffer.pixels, 0, width, this.position.x + screen.scrollOffset.x - spriteOffsetX, this.position.y + screen.scrollOffset.y
						- spriteOffsetY - this.yOffset, width, height, true);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void onExpire() {

	}

	public String toString() {
		return "Particle";
	}
}
