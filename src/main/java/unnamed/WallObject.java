/*
 * Places a wall image at a tile position and draws it either as a plain Image or, when seeThrough
 * is set, as a Sprite3 rendered into RenderBuffer.pixels and copied to the screen with drawRGB.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A decorative, custom-texture structure
 */
public final class WallObject implements Drawable {
    public byte imageIndex;
    public boolean seeThrough;
    public Position position;
    
    public WallObject( byte index , Position loc , int yOffset ) {
	imageIndex = index;
	
	// Fix offsets for bounding box centering
	position = TileMap.offsetPixel( loc , (byte) yOffset );
	Image temp = (Image) ResourceCache.load( TileSet.imageNames[ index ] , true ).value;
	// Aligns the image's bottom with sizeTall and centers it horizontally: with sizeTall (32,48)
	// and a 40x64 image, yOffset is -16 and xOffset is -4.
	yOffset = TileSet.sizeTall.y - temp.getHeight();
	int xOffset = -( ( temp.getWidth() - TileSet.sizeTall.x ) >> 1 );
	
	position.x += xOffset;
	position.y += yOffset;
	
	seeThrough = false;
    } // WallObject
    
    public final void draw( RenderBuffer buffer , Graphics g , GameScreen screen ) {
	// Index -1 means no image, so nothing is drawn.
	if( imageIndex == -1 ) {
	    return;
	}
	
	try{
	    // Render see-through walls
	    if( seeThrough ) {
		// The see-through resource name is the wall's image name without its last 12 characters.
		Holder sprite = ResourceCache.load( TileSet.imageNames[ imageIndex ].substring( 0 , TileSet.imageNames[ imageIndex ].length() - 12 ) , true );
		Sprite3 temp = (Sprite3) sprite.value;

		// Draw translated frame
		int realX = position.x + screen.scrollOffset.x;
		int realY = position.y + screen.scrollOffset.y;
		Point offset = temp.renderClipped( RenderBuffer.pixels , buffer , 0 , realX , realY , sprite.index );
		// A null offset from renderClipped draws nothing; otherwise the pixels are copied out
		// shifted horizontally by offset.x.
		if( offset != null ) {
		    RenderBuffer.drawRGB( g, RenderBuffer.pixels , 0 , temp.width , realX + offset.x , realY , temp.width , temp.height , true );
		}
	    } else {
		Image temp = (Image) ResourceCache.load( TileSet.imageNames[ imageIndex ] , true ).value;
		if( temp != null ) {
		    g.drawImage( temp , position.x + screen.scrollOffset.x , position.y + screen.scrollOffset.y , 0 );
		}
	    }    
	} catch( Exception e ) {
	    e.printStackTrace();
	}
    } // draw

    public final String toString() {
	return "Wall";
    }
} // WallObject
