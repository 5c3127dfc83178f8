/*
 * Shared combat logic for fighting sprites: an int state drives each move() tick, alongside
 * countdown timers for stun, slow, recovery and hit cooldown. setMove asks for one tick of walking
 * (state 1). onHit puts a target into state 2 and lets the subclass apply the effect. State 3 runs
 * until its animation reaches frame 3 and then becomes state 4, which deactivates the sprite. 2500
 * ms after entering state 4 the player is put back at the level start with half hp and mana, while
 * any other combatant is removed.
 */
package unnamed;

public abstract class Combatant extends AnimatedSprite {
    public int moveDelay;
    /**
     * Lowered by elapsed time in move() except in state 4; onHit ignores a target while this is
     * above zero, and refills it from that target's moveDelay (1500 by default).
     */
    public int cooldownTicks;
    /**
     * 0 idles, 1 walks for one tick, 2 is set by onHit, 3 runs until frame 3, and 4 waits for
     * respawn or removal.
     */
    public int state;
    public boolean slowed;
    /**
     * move() writes these back into tintColor and tintRate when slowTimer runs out, so they must
     * be filled whenever slowed is set.
     */
    public int savedTintColor;
    public int savedTintRate;
    /**
     * While above zero, onHit ignores this combatant as a target; move() lowers it by elapsed, so
     * it can end below zero.
     */
    public int stunTicks;
    /**
     * Wall-clock time of entering state 4, compared with System.currentTimeMillis() for the 2500
     * ms wait.
     */
    public long stateStartTime;
    public long slowTimer;
    /**
     * Lowered on each move() call, by one when elapsed is zero, and reset to zero once it goes
     * negative.
     */
    public long recoverTimer;
    public short maxHp;
    public short hp;
    public byte facing;
    public final EntityFactory world;
    public byte level;

    public abstract void advanceTimers(long elapsed);

    public abstract void onAttackEnd();

    public abstract int rollDamage(int value);

    public abstract void applyEffectFrom(Combatant source);

    public Combatant(String name, Position spawnLocation, String resourcePath, EntityFactory world) {
        super(name, spawnLocation, resourcePath);
        this.radiusSquared = 64;
        this.state = 0;
        this.moveDelay = 1500;
        this.cooldownTicks = 0;
        this.priority = 1;
        this.world = world;
    }

    public Combatant(String name, String resourcePath, EntityFactory world) {
        super(name, resourcePath);
        this.radiusSquared = 64;
        this.state = 0;
        this.moveDelay = 1500;
        this.cooldownTicks = 0;
        this.priority = 1;
        this.world = world;
    }

    /**
     * Only records the direction and state 1; move() turns that into velocity and then drops back
     * to state 0, so the request must be repeated every tick to keep walking. States 2, 3 and 4
     * refuse it, so a move cannot cut them short.
     */
    public final void setMove(byte direction) {
        try {
            if (this.state == 4 || this.state == 3) {
                return;
            }

            if (this.state == 2) {
                return;
            }

            this.direction = direction;
            this.state = 1;
        } catch (Exception e) {
        }

    }

    public void move(long elapsed) {
        super.move(elapsed);
        if (this.stunTicks > 0) {
            this.stunTicks = (int)((long)this.stunTicks - elapsed);
        }

        if (this.slowed) {
            this.slowTimer -= elapsed;
            if (this.slowTimer <= 0L) {
                this.tintColor = this.savedTintColor;
                this.tintRate = this.savedTintRate;
                this.slowed = false;
            }
        }

        if (this.recoverTimer > 0L) {
            if (elapsed != 0L) {
                this.recoverTimer -= elapsed;
            } else {
                --this.recoverTimer;
            }
        } else if (this.recoverTimer < 0L) {
            this.recoverTimer = 0L;
        }

        // Velocity is cleared every tick, so only a fresh state 1 moves the sprite.
        this.velocity.x = 0;
        this.velocity.y = 0;
        if (this.state != 4) {
            int animation;
            if (this.state == 1) {
                animation = 7 + this.direction;
                if (animation != this.animator.current.source.id) {
                    try {
                        this.animator.selectById(animation, 0);
                    } catch (Exception e) {
                        ExceptionLogger.printExceptionIn(e, this);
                    }

                }

                if (this.slowed) {
                    // Slowed movement halves speed with integer division: offset 1 and speed 5
                    // give 2.
                    this.velocity.x = (short)(Directions.OFFSETS[this.direction].x * this.speed / 2);
                    this.velocity.y = (short)(Directions.OFFSETS[this.direction].y * this.speed / 2);
                } else {
                    this.velocity.x = (short)(Directions.OFFSETS[this.direction].x * this.speed);
                    this.velocity.y = (short)(Directions.OFFSETS[this.direction].y * this.speed);
                }

                this.state = 0;
            } else if (this.state == 2) {
                // State 2 ends once the current animation id is 7 or lower; until then animation
                // 14 plus direction is kept selected.
                if (this.animator.current.source.id <= 7) {
                    this.state = 0;
                }

                if (this.state != 0) {
                    try {
                        animation = 14 + this.direction;
                        if (animation != this.animator.current.source.id) {
                            this.animator.selectById(animation, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.state == 3) {
                // After this switch to state 4 the sprite is neither active nor solid, and
                // onAttackEnd runs once, because state 4 never reaches this branch again.
                if (this.animator.current.frameIndex == 3 || this.animator.current.source.id == 28) {
                    this.state = 4;
                    this.stateStartTime = System.currentTimeMillis();
                    this.active = false;
                    this.solid = false;
                    this.priority = 0;
                    this.onAttackEnd();
                }
            } else if (this.state == 0) {
                try {
                    this.animator.selectById(0 + this.direction, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The cooldown is frozen while in state 4.
            if (this.cooldownTicks > 0) {
                this.cooldownTicks = (int)((long)this.cooldownTicks - elapsed);
            }
        } else if (System.currentTimeMillis() - this.stateStartTime >= 2500L) {
            // the player respawns at the level's spawn point, everything else is removed
            if (this == GameMechanics.player) {
                try {
                    this.position.set(GameMechanics.level.startPoint.x, GameMechanics.level.startPoint.y);
                    // The fine position is the start point shifted left by 3: x 10 gives 80.
                    this.finePosition.set(GameMechanics.level.startPoint.x << 3, GameMechanics.level.startPoint.y << 3);
                    this.animator.selectById(1, 0);
                    this.state = 0;
                    this.active = true;
                    this.solid = true;
                    this.priority = 1;
                    // Integer halving, so maxHp 15 gives 7; the mana line assumes
                    // GameMechanics.player is a Player.
                    this.hp = (short)(this.maxHp / 2);
                    ((Player)this).mana = (short)(((Player)this).maxMana / 2);
                    Tile spawnTile = GameMechanics.level.getTile(this.position.x, this.position.y);
                    // Moving between tiles creates the target occupant list if it is null, and
                    // sets the old list back to null once it is empty, which matches how Tile
                    // starts with no list.
                    if (spawnTile != this.currentTile) {
                        this.currentTile.occupants.remove(this);
                        if (spawnTile.occupants == null) {
                            spawnTile.occupants = new DoubleList();
                        }

                        spawnTile.occupants.addLast(this);
                        if (this.currentTile.occupants.size == 0) {
                            this.currentTile.occupants = null;
                        }

                        this.currentTile = spawnTile;
                    }

                    GameMechanics.screen.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                GameMechanics.removeEntity(this);
            }
        }

    }

    public void onHit(Combatant target) {
        // The attacker must not be in state 4, and the target needs a cooldown at or below zero,
        // no stun, and a state outside 2 to 4.
        if (this.state != 4 && target.cooldownTicks <= 0) {
            if (target.stunTicks > 0) {
                return;
            }

            if (target.state != 2 && target.state != 3 && target.state != 4) {
                try {
                    // State 2 is set before applyEffectFrom and the cooldown only after it, so if
                    // the effect throws, the target stays in state 2 without a new cooldown.
                    target.state = 2;

                    target.applyEffectFrom(this);
                    target.cooldownTicks = target.moveDelay;
                } catch (Exception e) {
                    ExceptionLogger.printExceptionIn(e, this);
                }
            }
        }

    }
}
