package unnamed;

public final class NodeAdvancer extends SpellTag {

    public static boolean advance(ConfigurableMenu menu) {
        if (menu.selected.nextSprite != null) {
            menu.selected = menu.selected.nextSprite;
            return true;
        } else {
            return false;
        }
    }
}
