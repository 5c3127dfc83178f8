/*
 * Menu screen that lists the levels the player may enter and starts the chosen one. start builds
 * the list from the player's cycleStep and sets up two image slots. handleKey moves the selection,
 * starts play, or asks for the town screen. paint draws the list in phase 1 and a loading screen
 * in phase 2. start must run first, because paint returns while selected is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends ConfigurableMenu {
    
    private MusicPromptState game;
    
    private String[] levelNames;
    private int levelCount;
    
    
    private String[] levelKeys;
    
    private int selectedIndex;
    
    /**
     * 1 shows the list; confirming sets 2, so paint draws the loading screen.
     */
    private int phase;
    
    public final void handleKey(int keyCode, GameLoop loop){
        // -6 confirms alongside fire, and -7 goes back, matching the SELECT and BACK labels that
        // paint draws at the bottom left and right.
        if(keyCode==-6||GameLoop.isFireKey(keyCode)){
            //goto game
                             
            GameMechanics.inTown=false;
            phase=2;
            
            // The "Current Level" entry has no key in levelKeys, so it is recognised by name and
            // resumes the current music track instead of loading a level.
            if(levelNames[selectedIndex].compareTo("Current Level")==0){
                try{
                    MusicPlayer.playTrack(GameMechanics.music,-1);
                }catch( Exception e ){
                    e.printStackTrace();
                }

            }else{
                GameMechanics.loadLevel(levelKeys[selectedIndex], 0, true);   
            }
            
            loop.goToState("GameState");
        }else if(keyCode == -7){
            // Only sets nextScreen on the MusicPromptState; nothing here performs the switch.
            this.game.nextScreen = new TownState(this.game);
        }else{
            if( GameLoop.isDownKey(keyCode) )
            {
               // Up and down stop at the ends rather than wrapping.
               if(selectedIndex< levelCount-1){
                   selectedIndex++;
               }
            }else if( GameLoop.isUpKey(keyCode) ){
               if(selectedIndex>0){
                   selectedIndex--;
               }
            }
        }
    }
    
    
    public final void start(){
        ResourceCache.releaseAll();
                
        phase=1;
        
        // A player at cycleStep 0 sees only Forest.
        if(GameMechanics.player.cycleStep==0){
            levelNames = new String[1];
            levelKeys = new String[1];
            levelKeys[0]="level1";
            levelCount=1;
            levelNames[0]="Forest";                
        }else{
            // Five slots cover the most that can be added: Current Level plus four levels.
            // Example: cycleStep 8 outside "level0" gives Current Level, Forest, Catacombs and
            // Caves, so levelCount is 4.
            levelNames = new String[5];
            levelKeys = new String[5];
            
            int next=0;
            
            if(GameMechanics.levelName.compareTo("level0")!=0){
                levelNames[next] = "Current Level";    
                next++;
            }
                
            levelNames[next] = "Forest";
            levelKeys[next]="level1";
            next++;

            // Set after Forest and then raised once per unlocked level, so it ends equal to next.
            levelCount=next;
            
            if(GameMechanics.player.cycleStep>=4){
                levelNames[next] = "Catacombs";
                levelKeys[next]="level4";
                levelCount++;
                next++;
            }
            if(GameMechanics.player.cycleStep>=8){
                levelNames[next] = "Caves";
                levelKeys[next]="level8";                 
                levelCount++;
                next++;
            }
            if(GameMechanics.player.cycleStep>=12){
                levelNames[next] = "Hell";     
                levelKeys[next]="level12";            
                levelCount++;               
                next++;
            }                
        }
        selectedIndex=0;
        try{
            this.imagePaths = new String[2];
            this.imagePaths[0] = "/menusystem/background.png";
            this.imagePaths[1] = "/menusystem/mainmenu/selectlevel_menu.png";
        }catch(Exception e){
            imagePaths=null;
        }

        // Slot 0 holds the background at the origin and slot 1 the menu art at a scaled (230, 0).
        // Pointing selected at slot 0 lets paint know that start has run.
        this.allocateSlots(2);
        
        this.slots[0].position = new Point(0, 0);
        this.slots[0].imageKey = this.imagePaths[0];
        
        this.slots[1].position = ScreenScale.scalePoint(230,0);
        this.slots[1].imageKey = this.imagePaths[1];
        
        this.selected = this.slots[0];        
    }
    
    
    public LevelSelectScreen(MusicPromptState musicPromptState) {
	game = musicPromptState;
        this.phase = 1;
        levelCount=0;
    }
    
    public final void paint(Graphics graphics) {
        if( selected==null ){
            return;
        }
        super.paint(graphics);
       
        if( phase==1 )
        {
            RenderBuffer.font.face=RenderBuffer.font.normalFace;
            // Rows sit 50 units apart from y 300 in unscaled coordinates, and the selected row
            // gets its own color.
            for(int i=0;i<levelCount;i++){
                int color;
                if(i==(selectedIndex)){
                    color=13618947;
                }else{
                    color=15987699;
                }

                RenderBuffer.font.drawTextCenter(ScreenScale.scalePoint(500, 300+50*i),this.levelNames[i],color);
            }

            RenderBuffer.font.face=RenderBuffer.font.normalFace;
            RenderBuffer.font.drawText(ScreenScale.scalePoint(60, 940),"SELECT", 16777215);        
            RenderBuffer.font.drawTextRight(ScreenScale.scalePoint(940, 940),"BACK", 16777215);
        }else if( phase==2 )
        {
            GameMechanics.drawLoading(graphics);
        }        
        
    }
}
