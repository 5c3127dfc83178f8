/*
 * A one-shot spawn point: on its first move it removes itself and calls GameMechanics.spawnFallen
 * at its position with its level range.
 */
package unnamed;

public final class Spawner extends DynamicObject {

    public int minLevel;
    public int maxLevel;

    public Spawner(Position position, int minLevel, int maxLevel) {
        super(null, position);
        this.minLevel   = minLevel;
        this.maxLevel   = maxLevel;
        solid = false;
    }

    @Override
    public final void move(long frameInterval) {
        GameMechanics.removeEntity(this);
        GameMechanics.spawnFallen(position, minLevel, maxLevel);
    }
}
