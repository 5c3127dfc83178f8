/*
 * Spellbook screen listing the player's learned spells by school. Each school is a tab slot whose
 * id (2 to 5) is the school number. paint rebuilds that school's list every frame, keeps a window
 * of three entries and records the spell at the cursor in cursorSpell. handleKey acts on the
 * cursorSpell from the last paint: it can cast it, show its details or put it in a belt slot. Left
 * and right move between tabs through the firstChild and lastChild links of the config slots.
 * Slots 7, 8 and 9 are the cursor, the up arrow and the down arrow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpellbookMenu extends ConfigurableMenu
{
	public ConfigurableMenu parentMenu;
	private MusicPromptState game;
	/**
	 * Index of the cursor in the current school's list. Up clamps it at 0, and paint clamps it to
	 * size-1.
	 */
	private int scrollOffset;
	/**
	 * Index of the first of the three entries shown.
	 */
	private int firstVisible;
	private LearnedSpell cursorSpell;
	
	
	public SpellbookMenu(MusicPromptState game)
	{
		this.game = game;
		this.firstVisible = 0;
		this.scrollOffset = 0;
	}
	
	
	public final void start()
	{
		ResourceCache.releaseAll();
		// The help dialog appears only once, because the save flag is cleared here.
		if(GameMechanics.player.saveData.showSpellbookHelp)
		{
			GameMechanics.player.saveData.showSpellbookHelp = false;
			MusicPromptState.dialog =
				new TextDialog(HelpTexts.spellbookHelpText);
		}
		// The config must define slots 2 to 9 at least; slot 2 is the Fire tab, which starts
		// selected.
		this.loadConfig("/menuConfiguration/spellbookMenu.txt");
		
		// Set up the menu for default slot.
		this.selected = this.slots[2];
	}
	
	
	public final void handleKey(int keyCode, GameLoop loop)
	{
		DescriptionMenu infoMenu;
		
		// Spells of school 5 or of type 8 can be cast from here.
		if(this.cursorSpell != null &&
			 (this.cursorSpell.spell.school == 5 ||
				this.cursorSpell.spell.id == 8))
		{
			// The left softkey casts the spell only for school 5 or spell id 8, the same test that
			// paint uses to show the CAST label.
			if(keyCode == -6)
			{
				EntityFactory.castPlayerSpell(this.cursorSpell, false);
			}
		}
		
		// Return to the parent menu
		if(keyCode == -7)
		{
			ResourceCache.releaseAll();
			game.screen =
				this.parentMenu;
		}
		
		// Fire opens the spell's description screen, with item set to null so that only the spell
		// is described.
		if(this.cursorSpell != null && loop.isFireKey(keyCode))
		{
			ResourceCache.releaseAll();
			infoMenu = new DescriptionMenu(game);
			infoMenu.item = null;
			infoMenu.scrollOffset = 0;
			infoMenu.learnedSpell = this.cursorSpell;
			infoMenu.previousMenu = game.screen;
			game.nextScreen = infoMenu;
		}
		
		// The keys 7, *, 0, # and 9 put the spell in belt slots 0 to 4 as kind 3. The same spell
		// can be put in several slots.
		if(this.cursorSpell != null && keyCode == '7')
		{
			GameMechanics.player.itemSlots.slots[0].kind = 3;
			GameMechanics.player.itemSlots.slots[0].spellEntry = this.cursorSpell;
			GameMechanics.player.itemSlots.slots[0].item = null;
		}
		if(this.cursorSpell != null && keyCode == '*')
		{
			GameMechanics.player.itemSlots.slots[1].kind = 3;
			GameMechanics.player.itemSlots.slots[1].spellEntry = this.cursorSpell;
			GameMechanics.player.itemSlots.slots[1].item = null;
		}
		if(this.cursorSpell != null && keyCode == '0')
		{
			GameMechanics.player.itemSlots.slots[2].kind = 3;
			GameMechanics.player.itemSlots.slots[2].spellEntry = this.cursorSpell;
			GameMechanics.player.itemSlots.slots[2].item = null;
		}
		if(this.cursorSpell != null && keyCode == '#')
		{
			GameMechanics.player.itemSlots.slots[3].kind = 3;
			GameMechanics.player.itemSlots.slots[3].spellEntry = this.cursorSpell;
			GameMechanics.player.itemSlots.slots[3].item = null;
		}
		if(this.cursorSpell != null && keyCode == '9')
		{
			GameMechanics.player.itemSlots.slots[4].kind = 3;
			GameMechanics.player.itemSlots.slots[4].spellEntry = this.cursorSpell;
			GameMechanics.player.itemSlots.slots[4].item = null;
		}
		
		// Changing tab resets scrolling and lowers the old tab to y 64 while raising the new tab
		// to 48. The config must link every tab through lastChild and firstChild, or this
		// dereferences null.
		if(loop.isRightKey(keyCode))
		{
			this.firstVisible = 0;
			this.scrollOffset = 0;
			this.selected.position.y = 64;
			this.selected = this.selected.lastChild;
			this.selected.position.y = 48;
		}
		if(loop.isLeftKey(keyCode))
		{
			this.firstVisible = 0;
			this.scrollOffset = 0;
			this.selected.position.y = 64;
			this.selected = this.selected.firstChild;
			this.selected.position.y = 48;
		}
		if(loop.isUpKey(keyCode))
		{
			this.scrollOffset--;
			if(scrollOffset < 0) scrollOffset = 0;
		}
		if(loop.isDownKey(keyCode))
		{
			// Down has no upper bound here; paint clamps it against the list size.
			this.scrollOffset++;
		}
	}
	
	
	public final void paint(Graphics target)
	{
		Point p;
		int x, y, width;
		int offset, slot;
		Image image;
		Belt belt;
		LearnedSpell learned;
		LearnedSpell entry;
		Queue schoolSpells;
		String name;
		
		// Paint the static parts of the menu.
		this.slots[7].visible =
			false;
		// Slot 7 (the cursor) is hidden before the base paint, so it is drawn only by the loop
		// below.
		super.paint(target);
		
		RenderBuffer.font.face = RenderBuffer.font.normalFace;
		
		x = 180; y = 300;
		
		name = "";
		switch(this.selected.id)
		{
			case 2: name = "Fire Magic"; break;
			case 3: name = "Frost Magic"; break;
			case 4: name = "Lightning Magic"; break;
			case 5: name = "Arcane Magic"; break;
		}
		RenderBuffer.font.drawText(
			ScreenScale.scalePoint(x, y),
			name, 0xdd0000);
		
		y += 80;
		
		schoolSpells = new Queue();
		
		// Collect the spells of the selected school.
		GameMechanics.player.spells.resetCursor();
		// Only spells whose school equals the selected tab id are collected.
		while((learned = (LearnedSpell)GameMechanics.player.spells.
					 next()) != null)
		{
			if(learned.spell != null && learned.spell.school == selected.id)
			{
				schoolSpells.enqueue(learned);
			}
		}
		
		if(schoolSpells.size == 0) this.slots[7].visible = false;
		else this.slots[7].visible = true;
		
		// Scroll.
		if(this.scrollOffset >= schoolSpells.size)
		{
			// With an empty list this gives -1; offset is then -3, firstVisible is clamped to 0,
			// and the loop draws nothing.
			this.scrollOffset = schoolSpells.size-1;
		}
		// offset is the first index that puts the cursor in the third row. Once scrollOffset
		// passes 2 the window always ends at the cursor: for scrollOffset 4, firstVisible is 2 and
		// entries 2 to 4 are shown.
		offset = this.scrollOffset-3+1;
		if(this.scrollOffset < this.firstVisible || offset > 0)
		{
			this.firstVisible = offset;
			if(this.firstVisible < 0) this.firstVisible = 0;
		}
		
		// Arrows.
		if(this.firstVisible == 0) this.slots[8].visible = false;
		else this.slots[8].visible = true;
		this.slots[9].visible = false;
		
		x = -1;
		
		schoolSpells.resetCursor();
		
		// At this point cursorSpell still holds the value from the previous paint; it is reset
		// just below.
		if(schoolSpells.size != 0 && this.cursorSpell != null &&
			 (this.cursorSpell.spell.school == 5 ||
				this.cursorSpell.spell.id == 8))
		{
			RenderBuffer.font.drawText(
				ScreenScale.scalePoint(150, 930), "CAST", 0x000000);
		}
		
		if(schoolSpells.size == 0)
		{
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 500),
							  "No spells learned", 0x000000);
		}
		else
		{
			RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 930),
								  "INFO", 0x000000);
		}
		
		this.cursorSpell = null; // the spell shown at the cursor, if any
		while((entry = (LearnedSpell)schoolSpells.next()) != null)
		{
			x++;
			if(x < this.firstVisible) continue;
			// A fourth entry after the window turns on the down arrow and stops the loop, so at
			// most three entries are drawn.
			if(x == 3+this.firstVisible)
			{
				// Show the Down arrow.
				this.slots[9].visible = true;
				break;
			}
			if(x == this.scrollOffset)
			{
				// Move the Cursor to current spell
				this.slots[7].position =
					ScreenScale.scalePoint(180, y);
				this.cursorSpell = entry;
			}
			
			image = (Image)
				ResourceCache.load(
					entry.spell.name+".png",
					true).value;
			
			width = 0;
			
			if(image != null)
			{
				// The icon width is turned into the units used by scalePoint: a 24 px icon gives
				// 100, so the name starts at 180+100+30 = 310.
				width = (image.getWidth()*1000)/240;
				// Paint sprite.
				try
				{
					p = ScreenScale.scalePoint(180, y);
					target.drawImage(image, p.x, p.y, 0);
				}
				catch(Exception e)
				{
					ExceptionLogger.printExceptionIn(e, this);
				}
			}
			
			this.slots[7].draw(target);
			
			// Spell name
			RenderBuffer.font.drawText(ScreenScale.scalePoint(180+width+30, y),
							 SpellUtil.getSpellName(entry.spell.id), 0x000099);
							 
			// Each entry takes 50 plus 130 units, so entries start at y 380, 560 and 740.
			y += 50;
			
			// Spell level
			RenderBuffer.font.drawText(
				ScreenScale.scalePoint(180+width+30, y),
				"Level "+entry.getLevel(),
				0x000000);
			
			// Assigned button code
			offset = 220;
			belt = GameMechanics.player.itemSlots;
			
			// A hotkey is shown for each belt slot that holds this spell, each one 50 units to the
			// right of the last.
			for(slot = 0; slot < 5; slot++)
			{
				if(belt.slots[slot].kind == 3 &&
					 belt.slots[slot].spellEntry.spell == entry.spell)
				{
					RenderBuffer.font.drawText(
						ScreenScale.scalePoint(
							180+width+30,
							y+50),
						"Hotkey", 0xdd0000);
					RenderBuffer.font.drawText(
						ScreenScale.scalePoint(
							180+width+offset,
							y+50),
						""+belt.hotkeys[slot],
						0xdd0000);
					offset += 50;
				}
			}
			
			y += 130;
		}
		
		RenderBuffer.font.drawTextRight(
			ScreenScale.scalePoint(940, 930),
			"BACK", 0x000000);
	}
}
