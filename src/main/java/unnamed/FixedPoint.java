/*
 * 16.16 fixed-point helpers. toInt truncates toward zero, so -1.5 (-98304) gives -1, where a plain
 * shift gives -2.
 */
package unnamed;

public final class FixedPoint
{    
public static final int fromInt( int i  ){
    return i<<16;
}    
    
public static final int toInt( int i ){
    if(i<0){
        return -((-i)>>16);
    }
    return (i)>>16;
}    
    
public static final int multiply( int p0, int p1 ){
    long r = ((long)p0)*((long)p1);
    r = r >> 16;    
    return (int)r;
}

}
