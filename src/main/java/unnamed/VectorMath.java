/*
 * Integer 2D vector helpers on Point. All arithmetic is int, so results truncate and large
 * coordinates can overflow.
 */
package unnamed;

public final class VectorMath {
    
    public static int dot( Point a, Point b){
        return (a.x*(b.x)+a.y*(b.y));
    }
    
    public static Point perpendicular( int a, int b ){
        /* rotates (a,b) counter-clockwise */
        return new Point(-b,a);    
    }   
    
    public static Point project(Point a, Point b){
        /* project a onto b */        
        int dotP = VectorMath.dot(a,b);
        // Computes (a·b / |b|²)·b, dividing after the multiply. Example: a=(3,4), b=(2,0) gives
        // dot 6 and length 4, so the result is (3,0). A zero b yields (0,0).
        int lenSquared  =  ((b.x*b.x)+(b.y*b.y));
        if( lenSquared==0 )
        {
            return new Point(0,0);
        }
        
        return new Point( 
                          (dotP*b.x)/lenSquared,
                          (dotP*b.y)/lenSquared        
        );
    }

    public static int distanceSquared(Point p0, Point p1){
        int xd = (p0.x-p1.x);
        int yd = (p0.y-p1.y);
        return (xd*xd)+(yd*yd);
    }
    
    


    
    
}
