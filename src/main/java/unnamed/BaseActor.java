package unnamed;

public abstract class BaseActor extends Item3
{
    
public int health;
public int speed;

private byte frameTimer;

public int stepCount;

public Queue path;

public final Queue getInventory(){
    return path;
}

public final void tickTimer(){
    if(health==0){
        return;
    }
    
    frameTimer++;
    if(frameTimer>13)
    {
        frameTimer=0;
        health--;
    }
}

public BaseActor(){
    cooldown = 1;
    path = new Queue();
    lastUpdate=-1;
}
    
}
