/*
 * Base for droppable items: place puts one into the world and starts a short glide to a random
 * nearby landing point, move runs that glide and then settles the item as an active, non-solid
 * pickup, and onHit lets a stationary player add it to the inventory. Subclasses supply size,
 * requirements, name and the affix queue that maxAffixLevel scans.
 */
package unnamed;

public abstract class Item3 extends DynamicObject {

    private int glideTime = 1024;
    public Point landingPoint = new Point();
    public int count;
    public int rarity;
    public long seed;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getRequiredLevel();

    public abstract int getRequiredStrength();

    public abstract int getRequiredDexterity();

    public abstract int getTypeFlags();

    public abstract Queue getAffixes();

    public abstract String getName();

    public abstract String getDescription();

    public final void move(long elapsedTime) {
        super.move(elapsedTime);
        // Glides towards the landing point along a small arc
        if (glideTime < 1024) {
            position.x +=
                    ((glideTime * (landingPoint.x - position.x << 11) >> 22));
            position.y +=
                    ((glideTime * (landingPoint.y - position.y << 11) >> 22) - (TrigTable.sin(
                            (glideTime << 8) / 1457) >> 6));
            glideTime += elapsedTime;
        } else if ((landingPoint.x != 0) && (landingPoint.y != 0)) {
            glideTime = 1024;
            solid = false;
            movable = false;
            active = true;
            radiusSquared = 0;
            position.x = landingPoint.x;
            position.y = landingPoint.y;
            landingPoint.set(0, 0);
        }
    }

    public final void place(Position position_) {
        GameMechanics.addEntity(this, position_);
        solid = true;
        movable = true;
        active = false;
        radiusSquared = 2;
        glideTime = 0;
        int angle = GameMechanics.randomInt(360);
        if (landingPoint == null) {
            landingPoint = new Point(0, 0);
        }
        landingPoint.set(position.x + (TrigTable.cos(angle) >> 6),
                position.y + (TrigTable.sin(angle) >> 6));
    }

    public final void onHit(Combatant other) {
        if ((velocity.x != 0) || (velocity.y != 0)) {
            return;
        }
        // A stationary item hit by anything other than a Player throws ClassCastException here.
        Player player = (Player) other;
        if (player.cooldownTicks > 0) {
            return;
        }
        if (!player.inventory.addItem(this)) {
            GameMechanics.messageTime = 2000;
            GameMechanics.message = "Inventory is full";
        }
        // The cooldown is set even when the inventory was full.
        other.cooldownTicks = other.moveDelay;
    }

    public String toString() {
        return "SimpleItem";
    }

    public final int maxAffixLevel() {
        // Starting at 0 means an empty queue, or only negative offsets, gives 0.
        short pmax = 0;
        Queue queue = getAffixes();
        queue.resetCursor();
        Affix entry;
        while ((entry = (Affix) (queue.next())) != null) {
            if (entry.item.offsetX > pmax) {
                pmax = entry.item.offsetX;
            }
        }
        return pmax;
    }
}
