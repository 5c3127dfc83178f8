/*
 * Base drawable object whose constructors chain from no arguments upward: the two-argument form
 * also passes the object and location to GameMechanics.addEntity but does not set position itself.
 * draw looks up per-image offsets in TileSet.imageInfos, loads the image through ResourceCache and
 * paints it relative to the screen's scroll offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawable game object
 * 
 * The two-argument constructor registers the object through
 * <CODE>GameMechanics.addEntity</CODE>
 */
public class GameObject implements Drawable {
    public String spriteName;
    public Tile currentTile;
    public Position position;
    public byte priority;
    public int tintColor;
    public int tintRate;
    public short flags;
    
    public GameObject( String sprite , Position loc ) {
	this( sprite );
	
	GameMechanics.addEntity( this , loc );
    } // GameObject
    
    public GameObject( String sprite ) {
	this();
	
        spriteName = sprite;
    } // GameObject
    
    public GameObject() {
	spriteName = null;
	
	currentTile = null;
	
	flags = (short) 0x01;
	
	tintColor = 0;
	tintRate = 0;
	priority = 1;
    } // GameObject
    
    public void draw( RenderBuffer buffer , Graphics g , GameScreen screen ) {
	if( spriteName == null ) {
	    return;
	}
	
	// A failure while loading or drawing is caught and ignored, and the object is not drawn.
	try{
	    String image = spriteName;
	    
	    // Flag 0x80: offsets are stored under the ".png_from_ei" key and the image name gets ".png"
	    ImageInfo info = null;
	    if( ( flags & 0x80 ) != 0 ) {
		info = (ImageInfo) TileSet.imageInfos.get( image + ".png_from_ei" );
		image = image + ".png";
	    } else {
		info = (ImageInfo) TileSet.imageInfos.get( image );
	    }
	    
	    byte offsetY = 0;
	    byte offsetX = 0;
	    if( info != null ) {
		offsetX = info.offsetX;
		offsetY = info.offsetY;
	    }
	    
	    Image vImage = (Image) ResourceCache.load( image , true ).value;
	    if( vImage != null ) {
		// Example: position (100,50), scroll (-20,0) and offsets (8,16) draw at (72,34); anchor 0
		// places the image's top-left corner there.
		g.drawImage( vImage , position.x + screen.scrollOffset.x - offsetX , position.y + screen.scrollOffset.y - offsetY , 0 );
	    }

	    // Leaves the Graphics color set to white for whatever draws next.
	    g.setColor( 0xffffff );
	} catch( Exception e ) {
	}
    } // draw
    
    public String toString() {
	return "GameObject";
    } // toString
} // GameObject
