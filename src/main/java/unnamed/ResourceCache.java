/*
 * Loads game resources by name and keeps each result in a shared table until released. load picks
 * a loader from the name's suffix: "anim" for animation data, "png" for images, "png_from_ei" for
 * images rendered from sprite data, and anything else for a sprite. Each result is wrapped in a
 * Holder and stored under the requested name, so later calls with that name return the same Holder
 * without reloading. release and releaseAll clear the Holder's value as well as dropping the
 * entry, so holders already handed out stop referring to the resource.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceCache
{
    /**
     * Serves only to reach a Class whose getResourceAsStream opens files from the application's
     * own resources.
     */
    public static final EmptyHolder resourceHost = new EmptyHolder();
    /**
     * Name to Holder; shared by all callers and filled by load.
     */
    public static Hashtable cache = new Hashtable();

    /**
    * Releases resource associated with id.
    * @param id cache key of the resource
    */
    public static void release(String id)
    {
        // The id must be cached: the looked-up Holder is dereferenced without a null check.
        Holder resource = (Holder) ResourceCache.cache.get(id);
        resource.value = null;
        ResourceCache.cache.remove(id);
    }

    public static void releaseAll()
    {
        Enumeration e = ResourceCache.cache.keys();
        while(e.hasMoreElements())
        {
            String resid = (String) e.nextElement();
            Holder resource = (Holder) ResourceCache.cache.get(resid);
            resource.value = null;
            ResourceCache.cache.remove(resid);
        }
    }

    public static Holder load(String name, boolean fromjar)
    {
        Holder cached = null;
        InputStream in = null;
        DataInputStream din = null;
        DataInputStream din2 = null;

        // A null name returns null without touching the cache.
        if(name != null)
        {
            cached = (Holder) ResourceCache.cache.get(name);

            if(cached == null)
            {
                // The suffix tests run in this order; a name such as "x.png_from_ei" ends with
                // "ei", so it does not match the "png" test.
                if(name.endsWith("anim"))
                {
                    // Dropping the four suffix characters yields the base for the two data files:
                    // "x.anim" reads "x.sas" and "x.sas.dsc". This branch has no catch, so a
                    // failure here propagates and nothing is cached.
                    String accessName = name.substring(0, name.length() - 4);

                    din = new DataInputStream(ResourceCache.resourceHost.getClass().getResourceAsStream(accessName + "sas"));
                    din2 = new DataInputStream(ResourceCache.resourceHost.getClass().getResourceAsStream(accessName + "sas.dsc"));

                    AnimationData resource = new AnimationData(din, din2);

                    cached = new Holder(resource, fromjar);

                    ResourceCache.cache.put(name, cached);
                }
                else if(name.endsWith("png"))
                {
                    try
                    {
                        din = null;
                        in = ResourceCache.resourceHost.getClass().getResourceAsStream(name);
                        // The stream is opened only to learn whether the png exists; a non-null in
                        // means it does, and it is closed at once.
                        if(in != null) in.close();

                        // Item data is looked up under the name without ".png", image info under
                        // name + "_from_ei", the same key form the other branches use.
                        ItemData itemData = (ItemData) ItemData.registry.get(name.substring(0, name.length() - 4));
                        ImageInfo objectInfo = null;
                       
                        if(TileSet.imageInfos != null)
                        {
                            objectInfo = (ImageInfo) TileSet.imageInfos.get(name + "_from_ei");
                        }

                        javax.microedition.lcdui.Image image;

                        // Image source priority: an archive entry from the image info, then the
                        // jpg fallback when neither the png nor item data exists, then an item's
                        // image with its transform, and last the png itself; "a.png" falls back to
                        // "a.jpg".
                        if((objectInfo != null) && (objectInfo.fileIndex != -1))
                        {
                            image = GameMechanics.loadImage(objectInfo.fileIndex, objectInfo.archive);
                        }
                        else
                        {
                            if((in == null) && (itemData == null))
                            {
                                // no png resource, fall back to the jpg one
                                image = javax.microedition.lcdui.Image.createImage(name.substring(0, name.length() - 3) + "jpg");
                            }
                            else
                            {
                                if(itemData != null)
                                {
                                    javax.microedition.lcdui.Image tmp = javax.microedition.lcdui.Image.createImage(itemData.name);
                                    image = javax.microedition.lcdui.Image.createImage(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), itemData.count);  // itemData.count == transform
                                }
                                else
                                {
                                    image = javax.microedition.lcdui.Image.createImage(name);
                                }

                            }
                        }
                        cached = new Holder(image, fromjar);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        // A failed load is cached as a Holder with a null value, so later calls
                        // get that Holder instead of retrying.
                        cached = new Holder(null, fromjar);
                    }
                    ResourceCache.cache.put(name, cached);
                }
                else if(name.endsWith("png_from_ei"))
                {
                    din = null;
                    Sprite3 sprite = null;
                    // Twelve characters cover ".png_from_ei": "a.png_from_ei" gives the base "a".
                    String accessName = name.substring(0, name.length() - 12);
                    ItemData item = (ItemData) ItemData.registry.get(accessName);

                    javax.microedition.lcdui.Image image = null;
                    if(item != null)
                    {
                        // The item's sprite comes from a recursive load, is rendered with
                        // item.count into an ARGB array, and its cache entry is then removed so
                        // only the finished image stays cached.
                        Sprite3 itemSprite = (Sprite3) ResourceCache.load(item.name, true).value;
                        int[] colors = new int[itemSprite.width * itemSprite.height];
                        itemSprite.render(colors, 0, 0, item.count);
                        // The final true keeps the alpha channel of the rendered pixels.
                        image = javax.microedition.lcdui.Image.createRGBImage(colors, itemSprite.width, itemSprite.height, true);
                        ResourceCache.cache.remove(item.name);
                    }
                    else
                    {
                        try
                        {
                            ImageInfo objectInfo = null;

                            // this is not an item sprite, so we load it from its .ei data
                            if((TileSet.imageInfos != null) && (objectInfo == null))
                            {
                                objectInfo = (ImageInfo) TileSet.imageInfos.get(name);
                            }

                            if((objectInfo != null) && (objectInfo.fileIndex != -1))
                            {
                                din = new DataInputStream(GameMechanics.openResource(objectInfo.fileIndex, objectInfo.archive));
                            }
                            else
                            {
                              din = new DataInputStream(ResourceCache.resourceHost.getClass().getResourceAsStream(accessName + ".ei"));
                            }

                            sprite = new Sprite3(din, true);

                            int[] colors = new int[sprite.width * sprite.height];
                            sprite.render(colors, 0, 0, 0);
                            image = javax.microedition.lcdui.Image.createRGBImage(colors, sprite.width, sprite.height, true);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Cached even when loading failed and image is still null.
                    cached = new Holder(image, fromjar);
                    ResourceCache.cache.put(name, cached);
                }
                else
                {
                    try
                    {
                        ItemData itemData = (ItemData) ItemData.registry.get(name);
                        din = null;

                        // Each load reaching this branch is logged to standard output.
                        System.out.println("res: " + name);

                        Sprite3 sprite;

                        if(itemData != null)
                        {
                            // Item names reuse the sprite loaded under itemData.name instead of
                            // reading new data.
                            sprite = (Sprite3) ResourceCache.load(itemData.name, true).value;
                        }
                        else
                        {
                            din2 = null;
                            ImageInfo objectInfo = null;

                            // this is not an item sprite, so we load it from its .ei data
                            if(TileSet.imageInfos != null)
                            {
                                // The key name + ".png_from_ei" matches the keys used by the two
                                // image branches, so one image info entry serves all three.
                                objectInfo = (ImageInfo) TileSet.imageInfos.get(name + ".png_from_ei");
                            }

                            if((objectInfo != null) && (objectInfo.fileIndex != -1))
                            {
                                // Archive data takes priority; otherwise the sprite is read from
                                // name + ".ei" among the resources.
                                din2 = new DataInputStream(GameMechanics.openResource(objectInfo.fileIndex, objectInfo.archive));
                            }
                            else
                            {
                               din2 = new DataInputStream(ResourceCache.resourceHost.getClass().getResourceAsStream(name + ".ei"));
                            }

                            sprite = new Sprite3(din2, true);
                        }

                        cached = new Holder(sprite, fromjar);

                        if(itemData != null)
                        {
                            // index carries the item's count for item sprites and 0 otherwise.
                            cached.index = itemData.count;
                        }
                        else
                        {
                            cached.index = 0;
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        cached = new Holder(null, fromjar);
                    }

                    ResourceCache.cache.put(name, cached);
                }
            }
        }

        return cached;
    }
}
