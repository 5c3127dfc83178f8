/*
 * Defers a spawn by one update: its first move removes it and spawns named text at its position.
 */
package unnamed;

public final class TextEntity extends DynamicObject
{
  public int value;
  public String text;
  
  public TextEntity(Position at, String text, int value)
  {
    super(null, at);
    this.value = value;
    this.text = text;
    this.solid = false;
  }
  
  public final void move(long deltaTime)
  {
    GameMechanics.removeEntity(this);
    GameMechanics.spawnNamed(position, text, value);
  }
}
