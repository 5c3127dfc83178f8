package unnamed;

public final class ListCursor extends SpellTag
{
	public static boolean advance(ConfigurableMenu menu)
	{
	    if (menu.selected.next == null) return false;
	    menu.selected = menu.selected.next;
	    return true;
	}
}
