package unnamed;

public final class Spawner extends DynamicObject {

    public int spawnX;
    public int spawnY;

    public Spawner(Position position, int x, int AIType) {
        super(null, position);
        this.spawnX   = x;
        this.spawnY   = AIType;
        solid = false;
    }

    @Override
    public final void move(long frameInterval) {
        GameMechanics.removeEntity(this);
        GameMechanics.spawnFallen(position, spawnX, spawnY);
    }
}
