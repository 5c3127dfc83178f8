package unnamed;

/**
 * A simple class consisting of two points.
 */
public final class Pair 
{
	/** 
	 *  Represents two points.
	 */
	
    public Point first;
  
    public Point second;

  	/** Constructs a pair from two points */
	public Pair(Point first,Point second) 
	{
		// Both points are kept as given, with no null check.
		this.first = first;
		this.second = second;
	}
	
}
