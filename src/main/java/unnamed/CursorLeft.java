package unnamed;

// the left-key menu cursor: moves the menu's selection to the entry on the left
public final class CursorLeft extends MenuCursor {

    /**
     * Returns false and leaves the selection unchanged when there is no firstChild.
     */
    public static boolean advance(ConfigurableMenu menu) {
        if (menu.selected.firstChild == null)
            return false;
        menu.selected = menu.selected.firstChild;
        return true;
    }
}
