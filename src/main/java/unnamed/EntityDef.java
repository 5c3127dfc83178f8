package unnamed;

import java.io.DataInputStream;

/**
 * Definition read from a stream: name, flags, label and the indices of its parts.
 */
public final class EntityDef {

    public String name;
    public int nameHash;
    public int flags;
    public String label;
    public int partCount;
    public Sprite3[] parts;

    public EntityDef(DataInputStream in, Sprite3[] sprite) throws Exception {

         name = in.readUTF();
         nameHash = SpellUtil.parseAnimationFrame(name);
         flags = in.readShort();
         label = in.readUTF();

         partCount = in.readByte();
         parts = new Sprite3[partCount];

         for (int i = 0; i < partCount; i++){
             int j = in.readByte() & 0xFF;
             parts[i] = sprite[j];
         }
    }
}
