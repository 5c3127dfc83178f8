/*
 * Menu screen inside MusicPromptState: start loads its layout and selector, handleKey moves the
 * highlight along linked slots and turns a choice into game.nextScreen, and paint draws the key
 * labels and six entry titles. Going back leads either to GameState or to a returnScreen set by
 * the caller.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayerMenuState extends ConfigurableMenu {
	
    private MusicPromptState game;
    /**
     * When set, going back restores this screen and the map entry does nothing.
     */
    public ConfigurableMenu returnScreen;
    
    public PlayerMenuState( MusicPromptState game ) {
	this.game = game;
    }
    
    public final void start() {
    ResourceCache.releaseAll();
	System.gc();
	
	// The help dialog shows only once, because the flag is cleared in the save data.
	if( GameMechanics.player.saveData.showCharacterMenuHelp ) {
	    GameMechanics.player.saveData.showCharacterMenuHelp = false;
	    MusicPromptState.dialog = new TextDialog( HelpTexts.characterMenuText );
	}
        
        imagePaths = new String[ 1 ];
        imagePaths[ 0 ] = "/menusystem/selector.png";
	
	loadConfig( "/menuConfiguration/playerMenu.txt" );
        // Needs loadConfig to produce at least four slots; the selector image marks the
        // highlighted slot.
        selected = slots[ 3 ];
	selected.imageKey = imagePaths[ 0 ];
    } // start
    
    public final void handleKey( int key , GameLoop loop ) {
	if( key == -7 ) {
	    if( returnScreen == null ) {
		ResourceCache.releaseAll();
        	// paint leaves the shared font on titleFace, so normalFace is restored before handing
        	// over to GameState.
        	RenderBuffer.font.face = RenderBuffer.font.normalFace;
		loop.goToState( "GameState" );
	    } else {
        ResourceCache.releaseAll();
		
		game.screen = returnScreen;
	    }
	}
	
	// Moving clears imageKey on the old slot and sets it on the new one; a null link leaves the
	// selection where it is.
	if( GameLoop.isUpKey( key ) && selected.nextSprite != null ) {
		selected.imageKey = null;
		selected = selected.nextSprite;
		selected.imageKey = imagePaths[ 0 ];
	}
	if( GameLoop.isDownKey( key ) && selected.previousSprite != null ) {
		selected.imageKey = null;
		selected = selected.previousSprite;
		selected.imageKey = imagePaths[ 0 ];
	}
	
	if( GameLoop.isFireKey( key ) || key == -6 ) {
	    try{
		// Each entry builds its screen with a back link to the current game.screen and queues it
		// in game.nextScreen; ids outside 1 to 6 do nothing.
		switch( selected.id ) {
		    case 1: {
                ResourceCache.releaseAll();
			CharacterMenu mnu = new CharacterMenu( game );
			mnu.previousScreen = game.screen;
			game.nextScreen = mnu;
			break;
		    } case 2: {
                ResourceCache.releaseAll();
			EquipmentMenu mnu = new EquipmentMenu( game );
			mnu.previousScreen = game.screen;
			game.nextScreen = mnu;
			break;
		    } case 3: {
                ResourceCache.releaseAll();
			InventoryMenu mnu = new InventoryMenu( game );
			mnu.previousMenu = game.screen;
			game.nextScreen = mnu;
			break;
		    } case 4: {
                ResourceCache.releaseAll();
			SpellbookMenu mnu = new SpellbookMenu( game );
			mnu.parentMenu = game.screen;
			game.nextScreen = mnu;
			break;
		    } case 5: {
			// The map opens only when this menu was not given a returnScreen.
			if( returnScreen == null ) {
                    ResourceCache.releaseAll();
			    LevelMapScreen mnu = new LevelMapScreen( game );
			    mnu.returnScreen = game.screen;
			    game.nextScreen = mnu;
			}
			break;
		    } case 6: {
			// Saves under the player's name and unregisters GameState before queuing MainMenu.
			GameStorage.saveGame( GameMechanics.player.playerName );
                ResourceCache.releaseAll();
                game.canvas.unregisterState( "GameState" );
			
			game.nextScreen = new MainMenu( game );
			break;
		    }
		}
	    } catch( Exception e ) {
			e.printStackTrace();
	    }
	}
    }
    
    public final void paint( Graphics p ) {
	super.paint( p );
	
	RenderBuffer.font.face = RenderBuffer.font.normalFace;
	// Key labels use normalFace; the entry titles below switch to titleFace and leave it set.
	RenderBuffer.font.drawText( ScreenScale.scalePoint( 60, 940 ), "SELECT", 0xffffff );
	RenderBuffer.font.drawTextRight( ScreenScale.scalePoint( 940, 940 ), "BACK", 0xffffff );
	RenderBuffer.font.face = RenderBuffer.font.titleFace;
	
	RenderBuffer.font.drawTextCenter( ScreenScale.scalePoint( 500, 195 ), "CHARACTER", -1 );
	RenderBuffer.font.drawTextCenter( ScreenScale.scalePoint( 500, 320 ), "EQUIPMENT", -1 );
	RenderBuffer.font.drawTextCenter( ScreenScale.scalePoint( 500, 445 ), "INVENTORY", -1 );
	RenderBuffer.font.drawTextCenter( ScreenScale.scalePoint( 500, 570 ), "SPELLBOOK", -1 );
	RenderBuffer.font.drawTextCenter( ScreenScale.scalePoint( 500, 695 ), "MAP", -1 );
	RenderBuffer.font.drawTextCenter( ScreenScale.scalePoint( 500, 820 ), "MAIN MENU", -1 );
    } // paint
} // PlayerMenuState
