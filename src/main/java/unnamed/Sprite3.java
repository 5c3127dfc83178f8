/*
 * Decodes a run-length-encoded, palette-indexed image from a stream and draws it into int pixel
 * arrays. Entry i of the parallel pixelIndices and runLengths arrays paints runLengths[i]
 * consecutive pixels, in row-major order, with palette index pixelIndices[i]. renderScaled
 * resamples into a newWidth by newHeight buffer using faded colours, render copies at native size
 * in one of four orientations, and renderClipped clips against a RenderBuffer and shades by its
 * light map using base colours. Palette index 0 gives 0, or in renderClipped is not drawn. Every
 * draw method reads palette, so the sprite must be built with hasPalette true.
 */
package unnamed;

import java.io.DataInputStream;

public final class Sprite3
{

    public int                  width;
    public int                  height;
    public short                offsetX;
    public short                offsetY;
    public byte                 pixelIndices[];
    public byte                 runLengths[];
    public Palette              palette;

    public Sprite3(DataInputStream stream, boolean hasPalette)
        throws Exception
    {
        // Any read failure inside readHeader is swallowed, leaving fields as far as they were
        // read, and the palette read below still runs.
        readHeader(stream);
        if (hasPalette)
            palette = new Palette(stream);
    }

    private void readHeader(DataInputStream stream)
    {
        try
        {
            offsetX = stream.readShort();
            offsetY = stream.readShort();
            width = stream.readShort();
            height = stream.readShort();
            byte bitDepth            = stream.readByte();
            // With bitDepth 3: shift 5, lowMask 0x1F, highMask 0xE0 and signBase 8; a packed byte
            // keeps its run length in the top bitDepth bits and its palette index in the rest.
            int  shift               = 8 - bitDepth;
            int  lowMask      = (1 << shift) - 1;
            int  highMask     = ((1 << bitDepth) - 1) << shift;
            int  signBase            = 1 << bitDepth;
            short pixelCount = stream.readShort();
            short runCount = stream.readShort();
            pixelIndices = new byte[pixelCount];
            // Both arrays get pixelCount slots; the run table is first read into the tail of
            // runLengths and then decoded in place.
            runLengths = new byte[pixelCount];
            int  remaining;
            int  i;
            // read may return fewer bytes than asked, so each loop repeats until the whole block
            // is in; the second loop writes starting at index pixelCount - runCount.
            for (remaining = pixelCount, i = 0; remaining > 0; remaining -= stream.read(pixelIndices, pixelCount - remaining, remaining));
            for (remaining = runCount; remaining > 0; remaining -= stream.read(runLengths, pixelCount - remaining, remaining));
            // Entries with high bits set carry their own run length; the others take the next one from the run table
            int k            = pixelCount - runCount;
            for (i = 0; i < pixelCount; i++)
            {
                byte pixelIndex            = pixelIndices[i];
                byte runLength;
                if ((pixelIndex & highMask) != 0)
                {
                    // Shifting a signed byte keeps the sign, so 0xA3 (-93) gives -93 >> 5 = -3,
                    // corrected to -3 + 8 = 5, its top three bits; its index is 0xA3 & 0x1F = 3.
                    runLength = (byte)(pixelIndex >> shift);
                    if (runLength < 0)
                        runLength = (byte)(signBase + runLength);
                    pixelIndex &= lowMask;
                } else
                {
                    runLength = runLengths[k++];
                }
                pixelIndices[i] = pixelIndex;
                runLengths[i] = runLength;
            }

        }
        catch (Exception _ex) { }
    }

    public final void renderScaled(int target[], int newWidth, int newHeight, int tintColor, int tintRate)
        throws Exception
    {
        int srcPos              = 0;
        int iw = width;
        int ih = height;
        // Steps are 16.16 fixed point in source pixels per destination pixel: width 20 scaled to
        // 40 gives 32768, half a source pixel.
        int xStep =(width << 16) / newWidth;
        int yStep =(height << 16) / newHeight;
        int offset            = -1;
        int runIndex             = 0;
        // runOffset is the fixed-point linear source index where the current run ends, and
        // runIndex points at the next run; both only move forward across the whole draw.
        int runOffset              = runLengths[runIndex++] << 16;
        int srcRow[]              = new int[newHeight];
        // srcRow maps each destination row to its source row, e.g. height 10 to 25 gives yStep
        // 26214 and rows 0, 0, 0, 1, ...
        for (int i = 0; i < newHeight; i++)
        {
            srcRow[i] = srcPos >> 16;
            srcPos += yStep;
        }

        palette.applyFade(tintColor, tintRate);
        int colorTable[] = palette.fadedColors;
        // A step of at least one source row keeps srcRow strictly increasing, so each destination
        // row is decoded on its own and written contiguously from offset.
        if (yStep >= 65536)
        {
            for (int i = 0; i < newHeight; i++)
            {
                srcPos = srcRow[i] * iw << 16;
                // Skips runs wholly before the row start; the run just passed holds the row's
                // first pixel.
                for (; srcPos >= runOffset; runOffset += runLengths[runIndex++] << 16);
                byte paletteIndex      = pixelIndices[runIndex - 1];
                int  x                 = 0;
                for (; x < newWidth;)
                {
                    // One run is taken per pass of the outer loop, so runs shorter than xStep are
                    // stepped over by looping without writing.
                    if (srcPos >= runOffset)
                    {
                        runOffset += runLengths[runIndex] << 16;
                        paletteIndex = pixelIndices[runIndex++];
                    }
                    int pixelColor                = 0;
                    if (paletteIndex < 0)
                        pixelColor = colorTable[paletteIndex + 256];
                    else
                    if (paletteIndex == 0)
                        pixelColor = 0;
                    else
                        pixelColor = colorTable[paletteIndex];
                    // If x++ fails at the row end, x passes newWidth and the outer loop ends too.
                    while (srcPos < runOffset && x++ < newWidth)
                    {
                        target[++offset] = pixelColor;
                        srcPos += xStep;
                    }
                }

            }

        } else
        {
            // When enlarging vertically, consecutive destination rows sharing a source row are
            // grouped; rowRepeat counts them (3 for the 10-to-25 example's first group) and i ends
            // on the next group.
            for (int i = 0; i < newHeight;)
            {
                // offset is taken from the group's first row before i advances; the row index is
                // recomputed from i - rowRepeat below.
                offset = i * newWidth - 1;
                int rowRepeat             = 0;
                int temp                = srcRow[i];
                rowRepeat = 1;
                for (i++; i < newHeight && srcRow[i] == temp; i++)
                    rowRepeat++;

                srcPos = srcRow[i - rowRepeat] * iw << 16;
                for (; srcPos >= runOffset; runOffset += runLengths[runIndex++] << 16);
                byte paletteIndex      = pixelIndices[runIndex - 1];
                int tempOffset                = 0;
                if (rowRepeat == 1)
                {
                    int x = 0;
                    for (; x < newWidth;)
                    {
                        if (srcPos >= runOffset)
                        {
                            runOffset += runLengths[runIndex] << 16;
                            paletteIndex = pixelIndices[runIndex++];
                        }
                        int pixelColor                = 0;
                        if (paletteIndex < 0)
                            pixelColor = colorTable[paletteIndex + 256];
                        else
                        if (paletteIndex == 0)
                            pixelColor = 0;
                        else
                            pixelColor = colorTable[paletteIndex];
                        while (srcPos < runOffset && x++ < newWidth)
                        {
                            target[++offset] = pixelColor;
                            srcPos += xStep;
                        }
                    }
                } else
                if(rowRepeat == 2) {
                    int x = 0;
                    int next                = offset + newWidth;
                    for (; x < newWidth;)
                    {
                        if (srcPos >= runOffset)
                        {
                            runOffset += runLengths[runIndex] << 16;
                            paletteIndex = pixelIndices[runIndex++];
                        }
                        int pixelColor                = 0;
                        if (paletteIndex < 0)
                            pixelColor = colorTable[paletteIndex + 256];
                        else
                        if (paletteIndex == 0)
                            pixelColor = 0;
                        else
                            pixelColor = colorTable[paletteIndex];
                        while (srcPos < runOffset && x++ < newWidth)
                        {
                            target[++offset] = pixelColor;
                            target[++next] = pixelColor;
                            srcPos += xStep;
                        }
                    }
                } else
                {
                    int x = 0;
                    for (; x < newWidth;)
                    {
                        if (srcPos >= runOffset)
                        {
                            runOffset += runLengths[runIndex] << 16;
                            paletteIndex = pixelIndices[runIndex++];
                        }
                        int pixelColor                 = 0;
                        if (paletteIndex < 0)
                            pixelColor = colorTable[paletteIndex + 256];
                        else
                        if (paletteIndex == 0)
                            pixelColor = 0;
                        else
                            pixelColor = colorTable[paletteIndex];
                        // Larger groups write each colour down the column rowRepeat times,
                        // stepping by newWidth.
                        while (srcPos < runOffset && x++ < newWidth)
                        {
                            offset++;
                            tempOffset = offset;
                            for (int j = rowRepeat; j > 0; j--)
                            {
                                target[tempOffset] = pixelColor;
                                tempOffset += newWidth;
                            }

                            srcPos += xStep;
                        }
                    }

                }
            }

        }
    }

    public final void render(int target[], int tintColor, int tintRate, int orientation)
    {
        try
        {
            // A failed fade is only printed; drawing goes on with whatever fadedColors holds.
            palette.applyFade(tintColor, tintRate);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        int colorTable[] = palette.fadedColors;
        int length            = runLengths.length;
        int offset            = 0;
        int currentRun             = 0;
        // Orientation 0 copies runs straight into target from index 0; values other than 0 to 3
        // write nothing.
        if (orientation == 0)
            for (int i = 0; i < length; i++)
            {
                int  k = runLengths[i];
                int  pixelColor             = pixelIndices[i] != 0 ? colorTable[pixelIndices[i] & 0xff] : 0;
                for (; k > 0; k--)
                    target[offset++] = pixelColor;

            }

        else
        if (orientation == 2)
        {
            // Orientation 2 fills each row right to left, rows top to bottom: a left-right mirror.
            int offsetX = width - 1;
            int offsetY = 0;
            for (int i = 0; i < length; i++)
            {
                int run                = runLengths[i];
                int pixelColor             = pixelIndices[i] != 0 ? colorTable[pixelIndices[i] & 0xff] : 0;
                for (; run > 0; run--)
                {
                    target[offsetY + offsetX] = pixelColor;
                    offsetX--;
                    if (offsetX < 0)
                    {
                        offsetX = width - 1;
                        offsetY += width;
                    }
                }

            }

        } else
        if (orientation == 1)
        {
            int offsetY = 0;
            // Orientation 1 starts on the last row and moves up one row each time a row fills: a
            // top-bottom flip.
            int offsetX = width * height - width;
            for (int i = 0; i < length; i++)
            {
                int j                = runLengths[i];
                int pixelColor             = pixelIndices[i] != 0 ? colorTable[pixelIndices[i] & 0xff] : 0;
                for (; j > 0; j--)
                {
                    target[offsetX + offsetY] = pixelColor;
                    offsetY++;
                    if (offsetY >= width)
                    {
                        offsetY = 0;
                        offsetX -= width;
                    }
                }

            }

        } else
        if (orientation == 3)
        {
            int offsetX = width - 1;
            int offsetY = width * height - width;
            for (int i = 0; i < length; i++)
            {
                int  l                = runLengths[i];
                int pixelColor             = pixelIndices[i] != 0 ? colorTable[pixelIndices[i] & 0xff] : 0;
                for (; l > 0; l--)
                {
                    target[offsetY + offsetX] = pixelColor;
                    offsetX--;
                    if (offsetX < 0)
                    {
                        // Resetting to width and stepping back by width + 1 makes each pixel land
                        // exactly one index below the previous, so the image is written back to
                        // front from w*h - 1, a half-turn rotation.
                        offsetX = width;
                        offsetY -= width + 1;
                    }
                }

            }

        }
    }

    public final Point renderClipped(int target[], RenderBuffer renderContext, int layerId, int posX, int posY, int renderFlags)
        throws Exception
    {
        int startX = 0;
        int startY = 0;
        int newX = posX - offsetX;
        int newY = posY - offsetY;
        // The draw x is shifted left by layerId times the stride.
        int xpos              = newX - layerId * renderContext.stride;
        byte lightMap[]              = renderContext.lightMap;
        // stride is read after clearPixels; lightMap was taken before it.
        renderContext.clearPixels();
        int stride = renderContext.stride;
        if (newY >= renderContext.clipY1)
            startY = 0;
        else
            startY = renderContext.clipY1 - newY;
        // Example: height 16, newY -4, clipY1 0, clipY2 100 gives startY 4 and clipHeight 12, so
        // rows 4 to 15 are drawn; nothing visible returns null.
        int clipHeight        = (newY < renderContext.clipY2 - height ? height : renderContext.clipY2 - newY) - startY;
        if (clipHeight <= 0)
            return null;
        if (xpos >= renderContext.clipX1)
            startX = 0;
        else
            startX = renderContext.clipX1 - xpos;
        // Here clipX2 counts as an inclusive edge (+1), whereas clipY2 above is exclusive.
        int clipWidth        = xpos > renderContext.clipX2 - width ? renderContext.clipX2 - xpos + 1 : width;
        clipWidth -= startX;
        if (clipWidth <= 0)
            return null;
        int runIndex        = 0;
        byte firstRun       = runLengths[runIndex++];
        // runEnd is a plain linear source index here, not fixed point; with runIndex it only moves
        // forward as rows are visited in increasing order.
        int runEnd              = firstRun;
        // Mirrored drawing clips from the other side of the sprite
        if (renderFlags == 2)
            startX = width - (clipWidth + startX);
        int baseColors[] = palette.baseColors;
        for (int y = startY; y < clipHeight + startY; y++)
        {
            int screenToSprite          = 0;
            int x =0, screenIndex = 0;
            // Any non-zero renderFlags walks the screen right to left, but only 2 also remaps
            // startX above.
            if (renderFlags == 0)
            {
                int screenX            = xpos + startX;
                int screenY             = newY + y;
                // screenIndex starts one before the first pixel because it is advanced before each
                // write.
                screenIndex = (screenX + screenY * stride) - 1;
                // target index is screenIndex - screenToSprite, which puts the first pixel drawn
                // on row y at target[y*width]; mirrored, it starts at y*width + width - startX - 1
                // and counts down.
                screenToSprite = screenIndex - y * width + 1;
            } else
            {
                int screenX       = xpos + width - startX;
                int screenY        = newY + y;
                screenIndex = screenX + screenY * stride;
                screenToSprite = screenIndex - y * width - (width - startX);
            }
            int srcIndex       = y * width + startX;
            for (; srcIndex >= runEnd; runEnd += runLengths[runIndex++]);
            byte paletteIndex        = pixelIndices[runIndex - 1];
            for (x = startX; x < clipWidth + startX;)
            {
                if (srcIndex >= runEnd)
                {
                    runEnd += runLengths[runIndex];
                    paletteIndex = pixelIndices[runIndex++];
                }
                int skip                 = 0;
                // Index 0 skips the rest of its run without writing, moving x, srcIndex and the
                // screen cursor together.
                if (paletteIndex == 0)
                    skip = runEnd - srcIndex;
                x += skip;
                if (renderFlags == 0)
                    screenIndex += skip;
                else
                    screenIndex -= skip;
                srcIndex += skip;
                int paletteColor                 = 0;
                if (paletteIndex < 0)
                    paletteColor = baseColors[paletteIndex + 256];
                else
                    paletteColor = baseColors[paletteIndex];
                for (; srcIndex < runEnd && x++ < clipWidth + startX; srcIndex++)
                {
                    if (renderFlags == 0)
                        screenIndex++;
                    else
                        screenIndex--;
                    // The light value lowers the colour's top four bits; 16 << 28 overflows int to
                    // 0 and would leave the colour unchanged, so 16 writes 0 instead.
                    if (lightMap[screenIndex] == 0)
                        target[screenIndex - screenToSprite] = paletteColor;
                    else
                    if (lightMap[screenIndex] != 16)
                        target[screenIndex - screenToSprite] = paletteColor - (lightMap[screenIndex] << 28);
                    else
                        target[screenIndex - screenToSprite] = 0;
                }

            }

        }

        int t1 = startX;
        // Mirrored draws report 0 as the x offset; others report the left-clip startX.
        if (renderFlags == 2)
            startX = 0;
        else
            startX = t1;
        return new Point(startX, startY);
    }
}
