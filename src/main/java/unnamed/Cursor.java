package unnamed;

public final class Cursor extends SpellTag {

    // moves the menu's selection to the next entry; false if there is none
    public static boolean advance(ConfigurableMenu menu) {
        if (menu.selected.lastChild == null)
            return false;
        menu.selected = menu.selected.lastChild;
        return true;
    }
}
