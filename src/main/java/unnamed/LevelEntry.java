/*
 * Plain holder pairing a long expNeeded with an int expScale, both public and mutable.
 */
package unnamed;

public final class LevelEntry {
	public long expNeeded;
	public int expScale;
}
