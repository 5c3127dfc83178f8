/*
 * Moves a menu's selection along the selected slot's previousSprite link. It returns false and
 * leaves the selection unchanged when that link is null.
 */
package unnamed;

public final class CursorDown extends MenuCursor
{
	public static boolean advance(ConfigurableMenu menu)
	{
	    if (menu.selected.previousSprite == null) return false;
	    menu.selected = menu.selected.previousSprite;
	    return true;
	}
}
