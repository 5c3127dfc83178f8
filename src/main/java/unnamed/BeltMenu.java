/*
 * Lets the player look at the five belt slots, clear one, or open an item picker to fill it. start
 * sets the single image path and loads the slot layout from a config file; that file must define
 * at least nine slots, because start picks slot 3 and paint moves slot 8. handleKey and paint both
 * act on the player's belt entry at index selected.id, so the id of each config slot is also an
 * index into GameMechanics.player.itemSlots.slots. paint does nothing until a slot is selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The part of game that allows to set up the belt. Player can choose which
 * items and spells to put on the belt.
 */
public final class BeltMenu extends ConfigurableMenu
{
	/**
	 * Screen that the BACK key (-7) returns to; it must be set before use or the back key leaves
	 * game.screen null.
	 */
	public ConfigurableMenu parentMenu;
	private MusicPromptState game;
	private Layout layout;
	
	
	/**
	 * Positions of the belt row in the unscaled coordinates that ScreenScale.scalePoint takes.
	 */
	private final static class Layout
	{
		public int top;
		public int left;
		public int spacing;
		
		public Layout()
		{
			// With top 230, left 130 and spacing 150, the numbers 1 to 5 sit at y 290 and x 193,
			// 343, 493, 643 and 793, and the header at y 150.
			this.top = 230;
			this.left = 130;
			this.spacing = 150;
		}
	}
	
	
	public BeltMenu(MusicPromptState game)
	{
		this.game = game;
		this.layout = new Layout();
	}
	
	
	public final void start()
	{
		try
		{
			this.imagePaths = new String[1];
			this.imagePaths[0] = "/menusystem/equipment/slot1.png";
		}
		catch(Exception e)
		{
			this.imagePaths = null;
			ExceptionLogger.printExceptionIn(e, this);
		}
		// Configuration loader
		this.loadConfig("/menuConfiguration/beltMenu.txt");
		// Slot 3 is the slot that starts selected.
		this.selected = this.slots[3];
	}
	
	
	public final void handleKey(int keyCode, GameLoop loop)
	{
		ItemSelectMenu menu;
		
		// Return to Equipment menu
		if(keyCode == -7)
		{
			ResourceCache.releaseAll();
			game.screen = this.parentMenu;
		}
		
		// Fire empties the selected belt entry by setting kind 0 and clearing both references;
		// paint then shows "This slot is unused."
		if(loop.isFireKey(keyCode) && this.selected != null)
		{
			GameMechanics.player.itemSlots.slots[this.selected.id].kind = 0;
			GameMechanics.player.itemSlots.slots[this.selected.id].item = null;
			GameMechanics.player.itemSlots.slots[this.selected.id].spellEntry = null;
		}
		
		// The left softkey opens an item picker aimed at this belt slot. It is queued in
		// game.nextScreen rather than set as game.screen, and the current screen is recorded so
		// the picker can come back.
		if(keyCode == -6 && this.selected != null)
		{
			ResourceCache.releaseAll();
			menu = new ItemSelectMenu(game);
			// Mode 512 is passed through to ItemSelectMenu unchanged.
			menu.mode = 512;
			menu.targetSlot = this.selected.id;
			menu.previousMenu = game.screen;
			menu.load();
			game.nextScreen = menu;
		}
		
		if(this.selected != null)
		{
			// Left and right move the selection only when a slot is already selected.
			if(loop.isLeftKey(keyCode)) CursorLeft.advance(this);
			if(loop.isRightKey(keyCode)) CursorRight.advance(this);
		}
	}
	
	
	public final void paint(Graphics target)
	{
		String hotkey;
		Image image;
		Point p, p2;
		Belt.Slot slot;
		
		if(this.selected != null)
		{
			super.paint(target);
			
			// Move slot 8 onto the selected slot.
			this.slots[8].position =
				this.selected.position;
			
			// Header
			RenderBuffer.font.face = RenderBuffer.font.normalFace;
			p = ScreenScale.scalePoint(500, this.layout.top-80);
			// p2 is the same Point object as p, so the subtraction shifts p too; this does no harm
			// because p is set again before its next use.
			p2 = p;
			// Subtracting half the text width centres "Belt Slots" on x 500.
			p2.x -= RenderBuffer.font.stringWidth("Belt Slots")/2;
			RenderBuffer.font.drawText(p2, "Belt Slots",
						   0xbe7711);
			// buttons on top and bottom
			RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 920), "BACK", 0xffffff);
			RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 920), "CHANGE", 0xffffff);
			// belt slot numbers
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(this.layout.left+63, this.layout.top+60), "1", 0xffffff);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(this.layout.left+63+this.layout.spacing, this.layout.top+60), "2", 0xffffff);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(this.layout.left+63+2*this.layout.spacing, this.layout.top+60), "3", 0xffffff);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(this.layout.left+63+3*this.layout.spacing, this.layout.top+60), "4", 0xffffff);
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(this.layout.left+63+4*this.layout.spacing, this.layout.top+60), "5", 0xffffff);
			
			// Hotkey
			switch(this.selected.id)
			{
				// These labels follow the belt order 7, *, 0, #, 9 that SpellbookMenu uses when it
				// assigns spells to slots 0 to 4. Any other id shows "-".
				case 0: hotkey = "7"; break;
				case 1: hotkey = "*"; break;
				case 2: hotkey = "0"; break;
				case 3: hotkey = "hash"; break;
				case 4: hotkey = "9"; break;
				default: hotkey = "-";
			}
			
			// Hotkey label
			RenderBuffer.font.drawText(ScreenScale.scalePoint(100, 400), "Hotkey: "+hotkey, 0xbe7711);
			
			// paint selected slot properties
			slot = GameMechanics.player.itemSlots.slots[this.selected.id];
			
			// Paint clear option.
			if(slot.kind != 0)
			{
				// CLEAR appears only when the slot holds something, matching what the fire key
				// empties.
				RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 920),
								  "CLEAR", 0xffffff);
			}
			// This scaled (500, 50) point is passed as the last two arguments of the name and
			// level text calls below.
			p = ScreenScale.scalePoint(500, 50);
			
			switch(slot.kind)
			{
				// Kinds 1 and 2 both hold an item and are drawn the same way; kind 3 holds a
				// spell; every other kind counts as unused.
				case 1:
				case 2:
				
				try
				{
					// Icon background.
					image = (Image)ResourceCache.load(this.imagePaths[0], true).value;
					p2 = ScreenScale.scalePoint(100, 480);
					if(image != null)
						target.drawImage(image, p2.x, p2.y, 0);
					
					// Item icon
					image = (Image)ResourceCache.load(
						"/items/menu_"+
							slot.item.spriteName.substring(7)+".png", true).value;
					if(image != null)
					{
						// The item icon is drawn one pixel right and down from the slot background
						// image.
						target.drawImage(
							image, p2.x+1,
							p2.y+1, 0);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Item name
				RenderBuffer.font.drawText(ScreenScale.scalePoint(330, 480),
								  slot.item.getName(), 0xffffff, p.x, p.y);
				break;
				
				case 3:
				
				try
				{
					image =
						(Image)
							ResourceCache.load(
								slot.spellEntry.spell.name+".png",
								true).value;
					
					p2 = ScreenScale.scalePoint(100, 480);
					
					if(image != null)
						target.drawImage(image, p2.x,
											 p2.y, 0);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Spell name
				RenderBuffer.font.drawText(ScreenScale.scalePoint(330, 480),
								  SpellUtil.getSpellName(slot.spellEntry.spell.id), 0x3366ff, p.x, p.y);
				// Spell level
				RenderBuffer.font.drawText(
					ScreenScale.scalePoint(330, 560), "Level "+slot.spellEntry.getLevel(), 0xffffff, p.x, p.y);
				
				break;
				
				default:
				RenderBuffer.font.drawText(ScreenScale.scalePoint(100, 480), "This slot is unused.", 0xffffff);
				break;
			}
		}
	}
}
