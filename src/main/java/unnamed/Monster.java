/*
 * Enemy combatant built from a MonsterDef. Each constructor copies the def's level, HP and flags,
 * attaches an EnemyAi chosen by aiType, and calls applyRankBonus to scale stats and tint by rank.
 * move advances physics, the AI and a buff countdown. onHit puts a target into attack state 2 and
 * calls its applyEffectFrom, which here rolls to hit, wears the player's equipment, rolls a block
 * and deals the def's damage through the world. rollDamage applies a signed hp change, and
 * onAttackEnd drops loot and bumps a save counter chosen by rank.
 */
package unnamed;

public final class Monster extends Combatant {
    public MonsterDef stats;
    public long lastTick;
    public Buff buff;
    public byte rank;
    public short attackScale;
    public short defenseScale;
    public short moveScale;
    public short armorValue, dodgeChance;
    public EnemyAi enemyAi;
    public long seed = -1L;
    public short minLevel, maxLevel;

    static final class Buff {
        public short power;
        public int remaining;
        public short level;
    }

    public Monster(Position pos, String name, EntityFactory f, MonsterDef s) {
        super("/" + s.iconPath + ".anim", pos, name, f);
        this.buff = new Buff();
        this.stats = s;
        this.enemyAi = EnemyAi.create(this.stats.aiType, this, GameMechanics.player);
        this.rank = 11;
        this.level = s.level;
        this.hp = this.maxHp = s.maxHp;
        this.moveScale = 100;
        this.attackScale = 100;
        this.defenseScale = 100;
        // Copied from the def's flags; applyEffectFrom uses it to lengthen the stun.
        this.facing = s.flags;
        this.flags = 4096;
        this.lastTick = -1L;
        applyRankBonus();
    }

    /**
     * Same setup as above, except the rank is cast to a byte; only ranks 12 to 15 change stats.
     */
    public Monster(Position pos, String name, EntityFactory f, MonsterDef s, int rank) {
        super("/" + s.iconPath + ".anim", pos, name, f);
        this.buff = new Buff();
        this.stats = s;
        this.enemyAi = EnemyAi.create(this.stats.aiType, this, GameMechanics.player);
        this.rank = (byte) rank;
        this.level = s.level;
        this.hp = this.maxHp = s.maxHp;
        this.moveScale = 100;
        this.attackScale = 100;
        this.defenseScale = 100;
        this.facing = s.flags;
        this.flags = 4096;
        this.lastTick = -1L;
        applyRankBonus();
    }

    /**
     * Example: rank 12 with maxHp 80 gives 80 * 175 / 100 = 140 and level +2. Rank 14 triples hp
     * and doubles attack and defence. The short cast wraps if a scaled value passes 32767.
     */
    private void applyRankBonus() {
        switch (rank) {
            default:
                break;

            case 13:
                this.defenseScale = 175;
                this.maxHp = (short) (this.maxHp * 200 / 100);
                this.moveScale = 175;
                this.level += 4;
                this.tintColor = 65280;
                this.tintRate = 12032;
                break;

            case 12:
                this.defenseScale = 150;
                this.moveScale = 150;
                this.maxHp = (short) (this.maxHp * 175 / 100);
                this.level += 2;
                this.tintColor = 255;

                this.tintRate = 16128;
                break;

            case 15:
                this.maxHp = (short) (this.maxHp * 175 / 100);
                this.moveScale = 130;
                this.tintColor = 986895;
                this.tintRate = 12032;
                break;

            case 14:
                this.attackScale = 200;
                this.defenseScale = 200;
                this.maxHp = (short) (this.maxHp * 300 / 100);
                this.moveScale = 400;
                this.level += 6;
                this.tintColor = 16776960;
                this.tintRate = 12032;
                break;
        }
        // Refills hp to the scaled maximum, then caps level at 100 after the rank increments.
        this.hp = this.maxHp;
        if (this.level > 100)
            this.level = 100;
    }

    /**
     * Applies a slow only once. The first call saves the tint and sets slowTimer to dt reduced by
     * the resistances.y percent, so dt 4000 with resistance 25 gives 3000; while slowed is set,
     * later calls change nothing.
     */
    public final void advanceTimers(long dt) {
        if (!this.slowed) {
            this.slowed = true;
            this.slowTimer = dt * (100 - this.stats.resistances.y) / 100L;
            this.savedTintColor = this.tintColor;
            this.savedTintRate = this.tintRate;
            this.tintColor = 255;
            this.tintRate = 20000;
        }
    }

    /**
     * The buff countdown runs only while positive, so it can end up to one step below zero.
     */
    public final void move(long dt) {
        super.move(dt);
        this.enemyAi.update(dt);
        if (this.buff.remaining > 0)
            this.buff.remaining = (int) (this.buff.remaining - dt);
    }

    public final void onHit(Combatant target) {
        // State 3 is the dying state set by rollDamage and state 2 the attack state set here; a
        // target in state 2, 3 or 4, or one still cooling down or stunned, is not hit.
        if (this.state == 4) return;
        if (target.cooldownTicks <= 0 && target.stunTicks <= 0 &&
                target.state != 2 &&
                target.state != 3 && target.state != 4) {
            try {
                String animName = "attack" + Integer.toString(target.direction);
                target.animator.select(animName, 0);
                target.state = 2;
                target.applyEffectFrom(this);
                this.enemyAi.rollCharge();
                // If the animation lookup throws, neither the state nor the cooldown is set.
                target.cooldownTicks = target.moveDelay;
            } catch (Exception e) {
                ExceptionLogger.printExceptionIn(e, this);
            }
        }
    }

    /**
     * dmg is added, so negative values wound and positive values heal, with a cap at stats.maxHp.
     * Example: hp 30 and dmg -45 give -15, which becomes 0 and starts dying once.
     */
    public final int rollDamage(int dmg) {
        int newHp = this.hp + dmg;
        if (newHp > this.stats.maxHp) this.hp = this.stats.maxHp;
        else if (newHp <= 0) {
            this.hp = 0;
            if (this.state != 3 && this.state != 4) {
                try {
                    this.animator.select("dying", 0);
                    this.state = 3;
                } catch (Exception e) {
                    ExceptionLogger.printExceptionIn(e, this);
                }
            }
        } else this.hp = (short) newHp;
        return this.hp;
    }

    public final void applyEffectFrom(Combatant src) {
        if (this.stunTicks > 0) return;
        // While stunned, further effects are ignored; an accepted effect stuns for 1700 + facing *
        // 200, so facing 2 gives 2100.
        this.stunTicks = 1700 + this.facing * 200;
        int toHit = EntityFactory.calcHitChance(this, src);
        boolean hit = GameMechanics.randomInt(100) + 1 <= toHit;
        if (hit) {
            EquipmentItem item;
            if ((item = (EquipmentItem) GameMechanics.player.inventory.slotsByKey.get(new Integer(4))) != null) {
                int oldH = item.durability;
                item.wear();
                // The warnings fire only on the hit that crosses a threshold; with max 100, going
                // from 50 to 49 crosses the half mark.
                if (item.durability < item.maxDurability >> 1 && oldH >= item.maxDurability >> 1) {
                    GameMechanics.message = "Armor durability low";
                    GameMechanics.messageTime = 2500;
                }
                if (item.durability < item.maxDurability >> 2 && oldH >= item.maxDurability >> 2) {
                    GameMechanics.message = "Armor nearly destroyed";
                    GameMechanics.messageTime = 2500;
                }
            }
            if ((item = (EquipmentItem) GameMechanics.player.inventory.slotsByKey.get(new Integer(2))) != null)
                item.wear();
            if ((item = (EquipmentItem) GameMechanics.player.inventory.slotsByKey.get(new Integer(8))) != null)
                item.wear();
            if ((item = (EquipmentItem) GameMechanics.player.inventory.slotsByKey.get(new Integer(32))) != null)
                item.wear();

            int blockChance = this.world.calcBlockChance(src, this);
            boolean blocked = blockChance > 0 && GameMechanics.randomInt(100) + 1 <= blockChance;
            // Equipment wear has already happened, so a blocked hit, or a source with no hp left,
            // still costs durability but deals no damage and spawns no particles.
            if (blocked || src.hp <= 0)
                return;
            this.world.applyAttack(this, src, this.stats.damage);
            ParticleSystem.spawn(1, new String[]{"/animal_hitparticle"},
                    new Position(src.position.x, src.position.y - 15),
                    5, 400, 800, 16, new Point(0, 6), this.direction * 45, 60, 0);
        }
    }

    public final void onAttackEnd() {
        this.world.dropLoot(this);
        // Loot is always dropped first; ranks outside 11 to 15 increment no counter.
        if (this.rank == 11) GameMechanics.player.saveData.level++;
        else if (this.rank == 12) GameMechanics.player.saveData.experience++;
        else if (this.rank == 13) GameMechanics.player.saveData.gold++;
        else if (this.rank == 14) GameMechanics.player.saveData.kills++;
        else if (this.rank == 15) GameMechanics.player.saveData.rank++;
    }

    public final void onCollide(GameObject obstacle) {
        super.onCollide(obstacle);
        // After a collision, the AI is told to wander so the monster picks a new course.
        this.enemyAi.wander();
    }

    public final String toString() {
        return this.stats.description + " (Monster@" + Integer.toHexString(hashCode()) + ")";
    }
}
