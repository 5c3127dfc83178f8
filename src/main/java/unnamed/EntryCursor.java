package unnamed;

public final class EntryCursor {

    public EntityDef source;
    public int   index;
    private  int offset;

    public EntryCursor(EntityDef source) throws Exception {
        this.source = source;
    }

    private Sprite3 itemAt(int index) {
        if (source.parts == null || index < 0 || index >= source.partCount) return null;
        return source.parts[index];
    }

    public final Sprite3 current() {
        return itemAt(index);
    }

    public final void seekTo(int offset) {
        seek(offset, false);
    }

    public final String textAt(int delta) {
        return seek(this.offset + delta, true);
    }

    private String seek(int offset, boolean wrap) {
        this.offset = offset;

        index = offset / source.flags;

        if (index < source.partCount && offset >= 0) {
            return null;
        }

        int rangeLength = source.partCount == 0 ? 0 : offset % (source.flags * source.partCount);
        if (rangeLength < 0) {
            rangeLength += source.flags * source.partCount;
        }
        index = rangeLength / source.flags;

        // the label is only returned when the offset had to be wrapped
        if (index >= 0) {

            if (wrap && source.label != null && !source.label.trim().equalsIgnoreCase("")) {
                return source.label;
            }
        }
        return null;
    }
}
