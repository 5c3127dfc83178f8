/*
 * Moves a menu's selection to its nextSprite link, returning false and staying put when the link
 * is null.
 */
package unnamed;

public final class CursorUp extends MenuCursor {

    public static boolean advance(ConfigurableMenu menu) {
        if (menu.selected.nextSprite != null) {
            menu.selected = menu.selected.nextSprite;
            return true;
        } else {
            return false;
        }
    }
}
