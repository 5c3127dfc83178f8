/*
 * Box for one object, such as an image from ResourceCache.load.
 */
package unnamed;

public final class Holder
{ 
  public Object value;
  public int index;
  public Holder(Object obj, boolean flag)
  {
    super();
    value = obj;
  }
}
