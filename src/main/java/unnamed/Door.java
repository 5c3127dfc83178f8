/*
 * Models an entity that starts in its "closed" animation and, when hit, shows frame 1 of "open",
 * asks its EntityFactory to fill it and sets active to false. While bonusPending is set, every
 * move call spawns one bonus-star particle at its position.
 */
package unnamed;

public final class Door extends AnimatedSprite
{

    public final EntityFactory listener;
    public boolean opened;
    public boolean bonusPending;
    public int index;

    public Door(String name, EntityFactory listener, int index, Position position)
    {
        super(name, "closed");
        // Only this constructor registers the entity with GameMechanics; the three-argument one
        // leaves that to the caller.
        GameMechanics.addEntity(this, position);
        this.listener = listener;
        this.index = index;
        flags = 1024;
        opened = false;
        bonusPending = false;
    }

    public Door(String name, EntityFactory listener, int index)
    {
        super(name, "closed");
        this.listener = listener;
        this.index = index;
        flags = 1024;
        opened = false;
        bonusPending = false;
    }

    public final void move(long elapsedTime)
    {
        if (bonusPending)
            ParticleSystem.spawn(1, new String[] {
                "/bonus_star"
            }, position, 1, 450, 550, 32, null, 0, 360, 0);
    }

    public final void onHit(Combatant other)
    {
        try
        {
            animator.select("open", 0);
            frame = animator.getFrame(1);
        }
        catch(Exception exception)
        {
            ExceptionLogger.printExceptionIn(exception, this);
        }
        // A pending bonus takes the fillChestWith path with 2 and 1; clearing the flag afterwards
        // also stops the star particles in move.
        if (!bonusPending)
            listener.fillChest(this);
        else
            listener.fillChestWith(this, 2, 1);
        opened = true;
        bonusPending = false;
        active = false;
    }
}
