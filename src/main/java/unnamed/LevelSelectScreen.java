package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends ConfigurableMenu {
    
    private MusicPromptState game;
    
    private String[] levelNames;
    private int levelCount;
    
    
    private String[] levelKeys;
    
    private int selectedIndex;
    
    private int foo;
    
    public final void handleKey(int keyCode, GameLoop game){
        if(keyCode==-6||GameLoop.isFireKey(keyCode)){
            //goto game
                             
            GameMechanics.inTown=false;
            foo=2;
            
            if(levelNames[selectedIndex].compareTo("Current Level")==0){
                try{
                    MusicPlayer.playTrack(GameMechanics.music,-1);
                }catch( Exception e ){
                    e.printStackTrace();
                }

            }else{
                GameMechanics.loadLevel(levelKeys[selectedIndex], 0, true);   
            }
            
            game.goToState("GameState");
        }else if(keyCode == -7){
            this.game.nextScreen = new TownState(this.game);
        }else{
            if( GameLoop.isDownKey(keyCode) )
            {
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
                
        foo=1;
        
        if(GameMechanics.player.cycleStep==0){
            levelNames = new String[1];
            levelKeys = new String[1];
            levelKeys[0]="level1";
            levelCount=1;
            levelNames[0]="Forest";                
        }else{
            levelNames = new String[5];
            levelKeys = new String[5];
            
            int x=0;
            
            if(GameMechanics.levelName.compareTo("level0")!=0){
                levelNames[x] = "Current Level";    
                x++;
            }
                
            levelNames[x] = "Forest";
            levelKeys[x]="level1";
            x++;

            levelCount=x;
            
            if(GameMechanics.player.cycleStep>=4){
                levelNames[x] = "Catacombs";
                levelKeys[x]="level4";
                levelCount++;
                x++;
            }
            if(GameMechanics.player.cycleStep>=8){
                levelNames[x] = "Caves";
                levelKeys[x]="level8";                 
                levelCount++;
                x++;
            }
            if(GameMechanics.player.cycleStep>=12){
                levelNames[x] = "Hell";     
                levelKeys[x]="level12";            
                levelCount++;               
                x++;
            }                
        }
        selectedIndex=0;
        try{
            this.labels = new String[2];
            this.labels[0] = "/menusystem/background.png";
            this.labels[1] = "/menusystem/mainmenu/selectlevel_menu.png";
        }catch(Exception e){
            labels=null;
        }

        this.allocateSlots(2);
        
        this.slots[0].position = new Point(0, 0);
        this.slots[0].imageKey = this.labels[0];
        
        this.slots[1].position = ScreenScale.scalePoint(230,0);
        this.slots[1].imageKey = this.labels[1];
        
        this.selected = this.slots[0];        
    }
    
    
    public LevelSelectScreen(MusicPromptState musicPromptState) {
	game = musicPromptState;
        this.foo = 1;
        levelCount=0;
    }
    
    public final void paint(Graphics graphics) {
        if( selected==null ){
            return;
        }
        super.paint(graphics);
       
        if( foo==1 )
        {
            RenderBuffer.font.face=RenderBuffer.font.normalFace;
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
        }else if( foo==2 )
        {
            GameMechanics.drawLoading(graphics);
        }        
        
    }
}
