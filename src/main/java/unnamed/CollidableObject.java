/*
 * Adds collision fields to a drawable object: all three constructors set the same radius,
 * solidity, weight and flags, and getCollisionBox returns a new Point built from the current
 * position's coordinates.
 */
package unnamed;

/**
 * A game object with bounds/physics
 */
public class CollidableObject extends GameObject {
    public short radiusSquared;
    public boolean solid;
    public short weight;
    
    public CollidableObject( String spriteName , Position position ) {
	super( spriteName , position );
	// super runs first, so in the two-argument chain GameMechanics.addEntity is called before
	// these fields and flags are set here.
	radiusSquared = 0x80;
	solid = true;
	weight = 0x7C7E;
	
	// Replaces the 0x01 that the GameObject constructor stored.
	flags = 8;
    } // CollidableObject
    
    public CollidableObject( String spriteName ) {
	super( spriteName );
	radiusSquared = 0x80;
	solid = true;
	weight = 0x7C7E;
	
	flags = 8;
    }
    
    public CollidableObject() {
	radiusSquared = 0x80;
	solid = true;
	weight = 0x7C7E;
	
	flags = 8;
    } // CollidableObject
    
    public Point getCollisionBox() {
	return new Point( position.x , position.y );
    } // getCollisionBox
    
    /**
     * Collision event handler
     */
    public void onCollide( GameObject g ) {
	
    } // onCollide
    
    public String toString() {
	return "CollidableObject";
    } // toString
} // CollidableObject
