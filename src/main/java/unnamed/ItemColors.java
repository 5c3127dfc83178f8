package unnamed;

public final class ItemColors
{
    /**
     * Returns the display color of the item.
     *
     * @param item the item in question
     * @return the color
     */
    public final static int colorOf(Item3 item)
    {
        // Colours are 0xRRGGBB. Rarities 2, 3 and 4 get their own colour; every other value is
        // white.
        switch
          (item.rarity)
        {
            case 2:
            {
                return(0x0033FF);
            }
            case 3:
            {
                return(0xFFFF00);
            }
            case 4:
            {
                return(0xFFCC00);
            }
            default:
            {
                return(0xFFFFFF);
            }
        }
    }
}
