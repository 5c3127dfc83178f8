/*
 * Holds text, position, color and font sprite; it starts with empty text and a default color.
 */
package unnamed;

public final class TextLabel{
    
public String text;
    
public Point position;
    
public int color;
    
public Sprite font;
    
public TextLabel(){
    text="";
    position=new Point();
    color=16777215;
}
    
}
