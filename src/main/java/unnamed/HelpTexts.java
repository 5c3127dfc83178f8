/*
 * Holds the game's fixed story and help texts as public static strings that menus and dialogs can
 * show. SpellbookMenu.start passes spellbookHelpText to a TextDialog the first time the spellbook
 * opens. The other strings are plain data.
 */
package unnamed;

public final class HelpTexts
{
	/**
	 * Story text with no line-break markers.
	 */
	public static String storyText =
		"It was misty and eerie night in the land of Khadarkar when the "+
		"hordes of baleful beasts invaded the village of Rhedan and reigned "+
		"havoc and wreaked mayhem on its villagers. "+
		"As one of the few survivors of this bloody slaugher, left with "+
		"nothing else than your personal belongings and led by the spirit of "+
		"revenge you decided to head to neighbouring village to equip yourself "+
		"and get engaged in your personal crusade against the demonic invaders.";
					  
	/**
	 * The " /n " markers are separate words, set off by spaces, inside one string; splitting them
	 * into lines is left to the code that displays the text. The belt keys 7, *, 0, # and 9 are
	 * listed in the order of belt slots 0 to 4.
	 */
	public static String controlsText =
		"During gameplay: /n /n "+
		"UP (2) - move /n "+
		"DOWN (8) - move /n "+
		"RIGHT (6) - move /n "+
		"LEFT (4) - move /n /n "+
		"FIRE (5) - attack, pick up items, interact with objects /n /n "+
		"7, *, 0, #, 9 - use item or spell from your belt. /n /n "+
		"RIGHT SOFTKEY - Character menu /n /n "+
		"LEFT SOFTKEY - Map";
	
	/**
	 * Text for the town menu; it describes the buy key under the left softkey and the sell or
	 * repair key under the right softkey.
	 */
	public static String townMenuText =
		"At the town menu you can choose the venues you would like to go: "+
		"Healer shop, Blacksmith and wizard shop. "+
		"By highlighting any of the above you are given two options available "+
		"under softkeys. "+
		"By pressing LEFT SOFTKEY you can buy items while pressing RIGHT "+
		"SOFTKEY gives you opportunity to sell or repair the items you already have. "+
		"By selecting LEVEL you can choose the desired location. You can also "+
		"enter the character menu and go back to main menu.";
	
	public static String sellHelpText =
		"Willing to sell make sure that you have them in your backpack. "+
		"If there is letter 'E' next to the item it means that you are currently "+
		"using it and hence it can only be repaired.";
	
	/**
	 * Text for the character menu.
	 */
	public static String characterMenuText =
		"This is your character menu. If you want to check your current "+
		"statistics select CHARACTER. In order to change your equipment select "+
		"EQUIPMENT. If you are interested in what you've got in the backpack "+
		"select INVENTORY. To see the list of spells you have already learnt "+
		"select SPELLBOOK. By selecting MAP you can explore the map of current "+
		"level. Select MAIN MENU to leave to game. "+
		"To resume the game press RIGHT SOFTKEY.";
	
	public static String equipmentHelpText = 
		"Here you can equip the character with various items that you carry "+
		"in your backpack. By selecting BELT you enter the menu where you can "+
		"assign items and spells to be available on your belt for immediate use.";
	
	public static String statsHelpText = 
		"The menu displays the characteristics of your character. "+
		"Move left and right to turn pages of the book.";
	
	public static String inventoryHelpText =
		"This menu shows the inventory that you currently posses. "+
		"By moving onto specific item and pressing FIRE or 5 you can find more "+
		"information about it. You can drop the item by pressing LEFT SOFTKEY.";
	
	/**
	 * The key list here matches the keys that SpellbookMenu.handleKey checks for assigning spells
	 * to the belt.
	 */
	public static String spellbookHelpText =
		"In this menu you can find which spells you have already learnt. "+
		"By pressing right or left key you can switch between different spell "+
		"groups. You can assign given spell to specific slot on your belt by "+
		"pressing 7, *, 0, # or 9.";
}
