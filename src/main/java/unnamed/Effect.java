/*
 * Runs timed spell effects. Each Effect adds itself to the shared static pool when it is built,
 * spawns its opening particles and primes its timers according to spell.id. The game then calls
 * updateAll once per frame with a delta. updateAll drops effects flagged finished and passes delta
 * to update on the rest. update advances per-id timers, repeats particles or spell.applyEffect at
 * fixed thresholds, and sets finished once the id's duration has run out.
 */
package unnamed;

/**
 * Many fields are used only by some spell ids. Cases in the constructor and in update read the
 * fields that the same id set up, so the two switches must be changed together.
 */
public final class Effect {
   public int startTime;
   public boolean finished;
   public SpellDef spell;
   public int spellLevel;
   public Combatant target;
   public Combatant owner;
   public Combatant source;
   public boolean hitDone;
   /**
    * Each of these timers gains delta in update and is set back to zero when its threshold fires.
    * Which of them count depends on spell.id.
    */
   public int particleTimer;
   public int secondTimer;
   public int lightningTimer;
   public int chargeTimer;
   public int pulseTimer;
   public int shortTimer;
   public int sparkTimer;
   /**
    * Counts up for ids 3, 6, 12 and 13, and down toward zero for ids 8, 11 and 14. The direction
    * decides how the matching case in update tests it.
    */
   public int elapsed;
   /**
    * Read by id 13 as the limit that elapsed must reach, and by id 11 as the starting value of its
    * countdown. Nothing here assigns it.
    */
   public int maxTime;
   /**
    * Holds every constructed effect. updateAll walks it and removes finished entries, so an effect
    * is never removed at construction.
    */
   public static DoubleList effectPool = new DoubleList();

   /**
    * Registers the effect in the pool before anything else, then runs the opening work for
    * spell.id. Every id that reads target.position needs a non-null target. Ids 2, 4, 5, 9, 10 and
    * 20 also dereference source without a null check.
    */
   public Effect(SpellDef spell, int spellLevel, Combatant target, Combatant source, int particleFlags) {
      this.spell = spell;
      this.spellLevel = spellLevel;
      this.target = target;
      this.finished = false;
      effectPool.addLast(this);
      int angle;
      switch(spell.id) {
         case 1:
            if(source != null) {
               // Angle from source toward target: the x difference is negated and the y difference
               // is passed as the second argument. Only id 1 falls back to 90 when source is null.
               angle = TrigTable.atan2(-(target.position.x - source.position.x), target.position.y - source.position.y);
            } else {
               angle = 90;
            }

            ParticleSystem.spawnBurst(32, new String[]{"/particle", "/particle2", "/particle3"}, target.position, particleFlags, 1, 3000, 4000, 80, null, angle, 0, 15, this);
            break;
         case 2:
            angle = TrigTable.atan2(-(target.position.x - source.position.x), target.position.y - source.position.y);
            ParticleSystem.spawnBurst(16, new String[]{"/particle", "/particle2", "/particle3"}, target.position, particleFlags, 1, 3000, 4000, 80, null, angle, 0, 15, this);
            break;
         case 3:
            // Applies the spell at once. update then only counts elapsed up from zero and finishes
            // the effect after it passes 600.
            spell.applyEffect(target, source, spellLevel);
            this.elapsed = 0;
            break;
         case 4:
            angle = TrigTable.atan2(-(target.position.x - source.position.x), target.position.y - source.position.y);
            ParticleSystem.spawnBurst(32, new String[]{"/particle_ice", "/particle_ice_small", "/particle_ice_smoke"}, target.position, 4100, 1, 3000, 4000, 80, null, angle, 0, 15, this);
            break;
         case 5:
            angle = TrigTable.atan2(-(target.position.x - source.position.x), target.position.y - source.position.y);
            ParticleSystem.spawnBurst(16, new String[]{"/particle_ice", "/particle_ice_small", "/particle_ice_smoke"}, target.position, 4100, 1, 3000, 4000, 80, null, angle, 0, 15, this);
            break;
         case 6:
            // Starts at 200 against the threshold of 300 in update, so the first ice burst comes
            // after only another 100 of delta instead of a full 300.
            this.particleTimer = 200;
            this.secondTimer = 0;
            this.elapsed = 0;
            this.source = source;
            // owner and source are kept so that update can apply the spell later. Execution then
            // falls into the empty case 7 and breaks.
            this.owner = target;
            this.hitDone = false;
         case 7:
         default:
            break;
         case 8:
            ParticleSystem.spawnBurst(256, new String[]{"/lightning1", "/lightning1", "/lightning2", "/lightning3"}, target.position, 4, 10, 300, 400, 40, null, 0, 360, 0, null);
            // Countdown start. When it reaches zero, update clears the player's shockEffect and
            // recalculates the player's stats.
            this.elapsed = 60000;
            break;
         case 9:
            angle = TrigTable.atan2(-(target.position.x - source.position.x), target.position.y - source.position.y);
            ParticleSystem.spawnBurst(128, new String[]{"/lightning1", "/lightning1", "/lightning2", "/lightning3"}, target.position, particleFlags, 1, 2000, 2100, 80, null, angle, 0, 0, this);
            break;
         case 10:
            angle = TrigTable.atan2(-(target.position.x - source.position.x), target.position.y - source.position.y);
            ParticleSystem.spawnBurst(512, new String[]{"/balllightning", "/lightning3", "/particle_ice_smoke"}, target.position, 4, 1, 3000, 3000, 48, null, angle, 0, 15, this);
            break;
         case 11:
            // Seeds the countdown from whatever maxTime holds when the constructor runs.
            this.elapsed = this.maxTime;
            this.secondTimer = 0;
            this.lightningTimer = 0;
            break;
         case 12:
            this.elapsed = 0;
            // Spawns at the player's position rather than at target. update finishes this effect
            // once elapsed passes 2000.
            ParticleSystem.spawn(1, new String[]{"/particle_ice_smoke"}, GameMechanics.player.position, 15, 500, 1500, 8, new Point(0, 5), 90, 90, 35);
            break;
         case 13:
            // The cast fails unless target is a Player. The Player cast in update for id 13 relies
            // on this.
            this.owner = (Player)target;
            this.elapsed = 0;
            ParticleSystem.spawn(1, new String[]{"/particle_ice_smoke"}, target.position, 15, 500, 1500, 8, new Point(0, 5), 90, 90, 35);
            break;
         case 14:
            this.owner = target;
            this.sparkTimer = 0;
            this.pulseTimer = 0;
            this.shortTimer = 0;
            break;
         case 15:
            this.owner = target;
            this.source = source;
            this.pulseTimer = 0;
            this.chargeTimer = 0;
            break;
         case 20:
            angle = TrigTable.atan2(-(target.position.x - source.position.x), target.position.y - source.position.y);
            ParticleSystem.spawnBurst(32, new String[]{"/sucbolt1", "/sucbolt2", "/sucbolt3"}, target.position, 8196, 1, 3000, 4000, 80, null, angle, 0, 15, this);
      }

   }

   /**
    * Checks for each id come before its increments. A threshold or end test therefore sees the
    * totals from earlier frames, and countdown effects run one more frame after elapsed reaches
    * zero.
    */
   private void update(long delta) {
      switch(this.spell.id) {
         case 1:
            break;
         case 2:
            break;
         case 3:
            this.elapsed = (int)((long)this.elapsed + delta);
            if(this.elapsed > 600) {
               this.finished = true;
            }
            break;
         case 4:
            break;
         case 5:
            break;
         case 6:
            // Copies the source position so that the offsets below do not move the source itself.
            Position emitPos = new Position(this.source.position.x, this.source.position.y);
            if(this.particleTimer >= 300) {
               // Offsets the burst by randomInt(50) minus 30 in x and 90 toward smaller y.
               emitPos.x = (short)(emitPos.x + (GameMechanics.randomInt(50) - 30));
               emitPos.y = (short)(emitPos.y - 90);
               ParticleSystem.spawnBurst(32, new String[]{"/particle_ice", "/particle_ice_small", "/particle_ice_smoke"}, emitPos, 4096, 1, 1500, 2000, 80, null, 70, 0, 0, this);
               this.particleTimer = 0;
            }

            // hitDone makes the spell land once, at the first update where secondTimer has reached
            // 900, even though secondTimer keeps growing.
            if(this.secondTimer >= 900 && !this.hitDone) {
               this.spell.applyEffect(this.owner, this.source, this.spellLevel);
               this.hitDone = true;
            }

            this.particleTimer = (int)((long)this.particleTimer + delta);
            this.elapsed = (int)((long)this.elapsed + delta);
            this.secondTimer = (int)((long)this.secondTimer + delta);
            if(this.elapsed > 3000) {
               // Drops the combatant references as the effect ends, so it holds none of them while
               // it waits in the pool for removal.
               this.owner = null;
               this.source = null;
               this.finished = true;
            }
            break;
         case 7:
            break;
         case 8:
            if(this.elapsed <= 0) {
               // The player's shockEffect is cleared and stats recalculated in the same step, so
               // the recalculation no longer sees this effect.
               this.finished = true;
               GameMechanics.player.shockEffect = null;
               GameMechanics.player.recalculateStats();
            }

            this.elapsed = (int)((long)this.elapsed - delta);
            break;
         case 9:
            break;
         case 10:
            break;
         case 11:
            DynamicObject nearest;
            // Refreshes the lightning around target each time 200 of delta has built up. The burst
            // is not tied to this effect (last argument null).
            if(this.lightningTimer >= 200) {
               ParticleSystem.spawnBurst(256, new String[]{"/lightning1", "/lightning1", "/lightning2", "/lightning3"}, this.target.position, 4100, 1, 300, 500, 48, null, 0, 360, 0, null);
               this.lightningTimer = 0;
            }

            // Periodically arcs to the nearest unit in range
            if(this.secondTimer >= 1500 && (nearest = this.target.findNearest(1900, 360)) instanceof Combatant) {
               // Angle from target toward the nearest unit found, computed the same way as in the
               // constructor.
               int angle = TrigTable.atan2(-(this.target.position.x - nearest.position.x), this.target.position.y - nearest.position.y);
               ParticleSystem.spawnBurst(128, new String[]{"/lightning1", "/lightning1", "/lightning2", "/lightning3"}, this.target.position, 0, 1, 2000, 2100, 80, null, angle, 0, 0, this);
               this.spell.applyEffect(this.target, (Combatant)nearest, this.spellLevel);
               // Reset only when an arc fires. If findNearest returns no Combatant, the check runs
               // again on every later frame until one is in range.
               this.secondTimer = 0;
            }

            this.lightningTimer = (int)((long)this.lightningTimer + delta);
            this.secondTimer = (int)((long)this.secondTimer + delta);
            if(this.elapsed <= 0) {
               this.finished = true;
            }

            this.elapsed = (int)((long)this.elapsed - delta);
            break;
         case 12:
            this.elapsed = (int)((long)this.elapsed + delta);
            if(this.elapsed > 2000) {
               this.finished = true;
            }
            break;
         case 13:
            this.elapsed = (int)((long)this.elapsed + delta);
            if(this.elapsed >= this.maxTime) {
               this.finished = true;
               ((Player)this.owner).shield = 0;
            }
            break;
         case 14:
            // Both spark sprites are emitted together every 200 of delta at the owner's current
            // position.
            if(this.sparkTimer >= 200) {
               String[] darkSparks = new String[]{"/darkparticle3"};
               String[] darkMotes = new String[]{"/darkparticle1"};
               ParticleSystem.spawn(1, darkSparks, this.owner.position, 6, 400, 600, 32, null, 0, 360, 0);
               ParticleSystem.spawn(1, darkMotes, this.owner.position, 3, 300, 500, 24, null, 0, 360, 0);
               this.sparkTimer = 0;
            }

            // Every 3000 of delta a Player owner loses radiusValues[spellLevel - 1] mana through a
            // negative restore. spellLevel must be at least 1 for this index.
            if(this.pulseTimer >= 3000) {
               if(this.spell.id == 14 && this.owner instanceof Player) {
                  ((Player)this.owner).restoreMana(-this.spell.radiusValues[this.spellLevel - 1]);
               }

               this.pulseTimer = 0;
            }

            // Applies the spell to owner with a null source every 500 of delta.
            if(this.shortTimer >= 500) {
               this.spell.applyEffect(this.owner, null, this.spellLevel);
               this.shortTimer = 0;
            }

            this.shortTimer = (int)((long)this.shortTimer + delta);
            this.pulseTimer = (int)((long)this.pulseTimer + delta);
            this.sparkTimer = (int)((long)this.sparkTimer + delta);
            if(this.elapsed <= 0) {
               this.finished = true;
            }

            this.elapsed = (int)((long)this.elapsed - delta);
            break;
         case 15:
            int angle = TrigTable.atan2(-(this.owner.position.x - this.source.position.x), this.owner.position.y - this.source.position.y);
            // Strict comparison: a burst needs chargeTimer above 150, not equal to it.
            if(this.chargeTimer > 150) {
               GameMechanics.randomInt(3);
               String[] particles = new String[]{"/darkparticle2"};
               ParticleSystem.spawnBurst(1024, particles, this.owner.position, 4100, 1, 1600, 1800, 48, null, angle, 0, 15, null);
               this.chargeTimer = 0;
            }

            this.chargeTimer = (int)((long)this.chargeTimer + delta);
            if(this.pulseTimer >= 1000) {
               this.spell.applyEffect(this.owner, this.source, this.spellLevel);
               this.pulseTimer = 0;
            }

            this.pulseTimer = (int)((long)this.pulseTimer + delta);
            // owner must be a Player. The effect lasts only while that player's evasionCharged
            // flag stays set.
            if(!((Player)this.owner).evasionCharged) {
               this.finished = true;
            }
      }

   }

   // Walks the pool, removing finished effects and updating the others
   public static void updateAll(long delta) {
      // The cursor starts at the head on every call, so the whole pool is visited each frame.
      effectPool.resetCursor();
      boolean hasMore = true;

      while(hasMore) {
         Effect effect;
         // Finished effects are removed before they are updated. After a removal the loop calls
         // current() again without calling next().
         if((effect = (Effect)effectPool.current()) != null && effect.finished) {
            effectPool.removeCursor();
            continue;
         }

         // A null current entry is skipped. Effects that finish during update stay in the pool
         // until a later pass reaches them.
         if(effect != null) {
            effect.update(delta);
         }

         // The loop ends when next reports that there are no more entries.
         hasMore = effectPool.next();
      }

   }
}
