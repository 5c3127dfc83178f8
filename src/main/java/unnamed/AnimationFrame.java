/*
 * Plain data record for one animation frame: its name, index, source position and size, and
 * drawing offset, all held as shorts.
 */
package unnamed;

public final class AnimationFrame {
	public String name;
	public short index;
	public short x;
	public short y;
	public short frameWidth;
	public short frameHeight;
	public short offsetX;
	public short offsetY;
}
