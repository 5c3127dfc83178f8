package unnamed;

public abstract class Item3 extends DynamicObject {

    /////// Fields
    private int timer2 = 1024;
    public Point target = new Point();
    public int count;
    public int cooldown;
    public long lastUpdate;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getX();

    public abstract int getY();

    public abstract int getStatus();

    public abstract int getLevel();

    public abstract Queue getInventory();

    public abstract String getName();

    public abstract String getDescription();

    public final void move(long elapsedTime) {
        super.move(elapsedTime);
        // Glides towards the landing point along a small arc
        if (timer2 < 1024) {
            position.x +=
                    ((timer2 * (target.x - position.x << 11) >> 22));
            position.y +=
                    ((timer2 * (target.y - position.y << 11) >> 22) - (TrigTable.sin(
                            (timer2 << 8) / 1457) >> 6));
            timer2 += elapsedTime;
        } else if ((target.x != 0) && (target.y != 0)) {
            timer2 = 1024;
            solid = false;
            solid2 = false;
            active = true;
            layer = 0;
            position.x = target.x;
            position.y = target.y;
            target.set(0, 0);
        }
    }

    public final void place(Position position_) {
        GameMechanics.addEntity(this, position_);
        solid = true;
        solid2 = true;
        active = false;
        layer = 2;
        timer2 = 0;
        int angle = GameMechanics.randomInt(360);
        if (target == null) {
            target = new Point(0, 0);
        }
        target.set(position.x + (TrigTable.cos(angle) >> 6),
                position.y + (TrigTable.sin(angle) >> 6));
    }

    public final void onHit(Combatant other) {
        if ((velocity.x != 0) || (velocity.y != 0)) {
            return;
        }
        Player2 player = (Player2) other;
        if (player.cooldownTicks > 0) {
            return;
        }
        if (!player.inventory.addItem(this)) {
            GameMechanics.messageTime = 2000;
            GameMechanics.message = "Inventory is full";
        }
        other.cooldownTicks = other.moveDelay;
    }

    public String toString() {
        return "SimpleItem";
    }

    public final int maxPriority() {
        short pmax = 0;
        Queue queue = getInventory();
        queue.resetCursor();
        Action entry;
        while ((entry = (Action) (queue.dequeue())) != null) {
            if (entry.item.offsetX > pmax) {
                pmax = entry.item.offsetX;
            }
        }
        return pmax;
    }
}
