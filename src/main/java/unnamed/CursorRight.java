package unnamed;

/**
 * Uses lastChild, where CursorLeft uses firstChild of the same entry.
 */
public final class CursorRight extends MenuCursor {

    // the right-key menu cursor: moves the menu's selection to the entry on the right; false if there is none
    public static boolean advance(ConfigurableMenu menu) {
        if (menu.selected.lastChild == null)
            return false;
        menu.selected = menu.selected.lastChild;
        return true;
    }
}
