package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A Sprite is an image loaded from a resource
 * path that can be recoloured with a tint.
 * Tinted images are cached by path and colour.
 * @see Effect
 */
public final class Sprite 
{

	public Image image;
	/** Columns of the first row whose colour matches the first pixel */
	public int[] bgIndices;
	
	public int height;
	
	private int tint = -1;
	public String path;
	public static Hashtable cache = 
	new Hashtable();

	/** Constructs a sprite from a path.
	@param pathname path to image resource
	*/
	public Sprite(String pathname)
	{
		// If loading fails, image, path and bgIndices stay null and height stays 0.
		try {
			this.image = Image.createImage(pathname);
			this.height = this.image.getHeight();
			this.path = pathname;
			
			int[] legend = new int[this.image.getWidth()];
			this.image.getRGB(legend,0,this.image.getWidth(),
			0, 0,this.image.getWidth(),1);
			
			// Column 0 always matches, so bgIndices is never empty; row A,B,A,A gives {0,2,3}.
			int j = legend[0];
			
			/** See how many required backgrounds indices */
			int count = 0;
			
			// Counting first sizes the array exactly.
			for(int i = 0;i < legend.length;i++)
			{
				if(legend[i] == j)
					count++;
			}
			
			/** Store indices */
			this.bgIndices = new int[count];			
			int i = 0;
			
			for(int k = 0; k < legend.length; k++)
			{
				if(legend[k] == j)
				{
					this.bgIndices[i] = k;
					i++;
				}
			}
			
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Recolours this sprite: every pixel keeps
	 * its alpha and takes the RGB of the given
	 * colour.
	 * 
	 * @param color the color mask to paint this sprite
	 */
	public final void applyTint(int color) {
	
		try 
		{
			// Tint starts at -1, so a first call with -1 changes nothing.
			if (this.tint == color)
			{
				return;
			}
			
			/** Store color config and look for cache */
			String identifier = path + Integer.toString(color);
			
			// The static cache lets every sprite with this path reuse one image per colour.
			Image i = 
			(Image) cache.get(identifier);
			
			if (i == null)
			{
				/** No cache of this image. Process and save */
				int[] rgb = new int[this.image.getWidth()*
				this.image.getHeight()];
				
				this.image.getRGB(rgb, 0, this.image.getWidth(), 0, 0, 
				this.image.getWidth(),this.image.getHeight());
				
				/** For each integer from the RGB array */
				for (int x = 0; x < rgb.length; x++)
				{
					// Alpha is sign-extended by >> 24, but shifting back left restores the same
					// top byte.
					int combo = rgb[x];
                                    
					/** Extract the masks */
					int aMask = 0xff000000; 
					int rMask = 0xff0000; 
					int gMask = 0xff00; 
					int bMask = 0xff;
				
					/** Keep the alpha of the source pixel */
					int a = (combo & aMask) >> 24;
				
					/** Get the new colors */
					int rNew, gNew, bNew;
				
					// The tint's own alpha is ignored; 0x12345678 gives red 0x34, green 0x56, blue
					// 0x78.
					rNew = (color & rMask) >> 16;
					gNew = (color & gMask) >> 8;
					bNew = (color & bMask) >> 0;
				
					/** Bitshift and push into RGB array */
					rgb[x] = (a << 24) + (rNew << 16) + 
					(gNew << 8) + (bNew << 0);
				}
				
				/** Make a new RGB image */
				i = Image.createRGBImage(rgb, this.image.getWidth(),
				this.image.getHeight(), true);
				
				/** Put in cache */
				cache.put(identifier, i);
			}
			
			/** Obtain and exchange */
			this.image = i;
			this.tint = color;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
