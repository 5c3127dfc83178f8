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
            int  shift               = 8 - bitDepth;
            int  lowMask      = (1 << shift) - 1;
            int  highMask     = ((1 << bitDepth) - 1) << shift;
            int  signBase            = 1 << bitDepth;
            short pixelCount = stream.readShort();
            short runCount = stream.readShort();
            pixelIndices = new byte[pixelCount];
            runLengths = new byte[pixelCount];
            int  remaining;
            int  pad;
            for (remaining = pixelCount, pad = 0; remaining > 0; remaining -= stream.read(pixelIndices, pixelCount - remaining, remaining));
            for (remaining = runCount; remaining > 0; remaining -= stream.read(runLengths, pixelCount - remaining, remaining));
            // Entries with high bits set carry their own run length; the others take the next one from the run table
            int k            = pixelCount - runCount;
            for (pad = 0; pad < pixelCount; pad++)
            {
                byte pixelIndex            = pixelIndices[pad];
                byte runLength;
                if ((pixelIndex & highMask) != 0)
                {
                    runLength = (byte)(pixelIndex >> shift);
                    if (runLength < 0)
                        runLength = (byte)(signBase + runLength);
                    pixelIndex &= lowMask;
                } else
                {
                    runLength = runLengths[k++];
                }
                pixelIndices[pad] = pixelIndex;
                runLengths[pad] = runLength;
            }

        }
        catch (Exception _ex) { }
    }

    public final void renderScaled(int target[], int newWidth, int newHeight, int fadeFrom, int fadeTo)
        throws Exception
    {
        int yPos              = 0;
        int iw = width;
        int ih = height;
        int xStep =(width << 16) / newWidth;
        int yStep =(height << 16) / newHeight;
        int offset            = -1;
        int runIndex             = 0;
        int runOffset              = runLengths[runIndex++] << 16;
        int lineOffset[]              = new int[newHeight];
        for (int i = 0; i < newHeight; i++)
        {
            lineOffset[i] = yPos >> 16;
            yPos += yStep;
        }

        palette.applyFade(fadeFrom, fadeTo);
        int colorTable[] = palette.fadedColors;
        if (yStep >= 65536)
        {
            for (int i = 0; i < newHeight; i++)
            {
                yPos = lineOffset[i] * iw << 16;
                for (; yPos >= runOffset; runOffset += runLengths[runIndex++] << 16);
                byte paletteIndex      = pixelIndices[runIndex - 1];
                int  x                 = 0;
                for (; x < newWidth;)
                {
                    if (yPos >= runOffset)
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
                    while (yPos < runOffset && x++ < newWidth)
                    {
                        target[++offset] = pixelColor;
                        yPos += xStep;
                    }
                }

            }

        } else
        {
            for (int i = 0; i < newHeight;)
            {
                offset = i * newWidth - 1;
                int runStart             = 0;
                int temp                = lineOffset[i];
                runStart = 1;
                for (i++; i < newHeight && lineOffset[i] == temp; i++)
                    runStart++;

                yPos = lineOffset[i - runStart] * iw << 16;
                for (; yPos >= runOffset; runOffset += runLengths[runIndex++] << 16);
                byte paletteIndex      = pixelIndices[runIndex - 1];
                int tempOffset                = 0;
                if (runStart == 1)
                {
                    int x = 0;
                    for (; x < newWidth;)
                    {
                        if (yPos >= runOffset)
                        {
                            runOffset += runLengths[runIndex] << 16;
                            paletteIndex = pixelIndices[runIndex++];
                        }
                        int pc1                = 0;
                        if (paletteIndex < 0)
                            pc1 = colorTable[paletteIndex + 256];
                        else
                        if (paletteIndex == 0)
                            pc1 = 0;
                        else
                            pc1 = colorTable[paletteIndex];
                        while (yPos < runOffset && x++ < newWidth)
                        {
                            target[++offset] = pc1;
                            yPos += xStep;
                        }
                    }
                } else
                if(runStart == 2) {
                    int x = 0;
                    int next                = offset + newWidth;
                    for (; x < newWidth;)
                    {
                        if (yPos >= runOffset)
                        {
                            runOffset += runLengths[runIndex] << 16;
                            paletteIndex = pixelIndices[runIndex++];
                        }
                        int shuttleColor                = 0;
                        if (paletteIndex < 0)
                            shuttleColor = colorTable[paletteIndex + 256];
                        else
                        if (paletteIndex == 0)
                            shuttleColor = 0;
                        else
                            shuttleColor = colorTable[paletteIndex];
                        while (yPos < runOffset && x++ < newWidth)
                        {
                            target[++offset] = shuttleColor;
                            target[++next] = shuttleColor;
                            yPos += xStep;
                        }
                    }
                } else
                {
                    int x = 0;
                    for (; x < newWidth;)
                    {
                        if (yPos >= runOffset)
                        {
                            runOffset += runLengths[runIndex] << 16;
                            paletteIndex = pixelIndices[runIndex++];
                        }
                        int leftColor                 = 0;
                        if (paletteIndex < 0)
                            leftColor = colorTable[paletteIndex + 256];
                        else
                        if (paletteIndex == 0)
                            leftColor = 0;
                        else
                            leftColor = colorTable[paletteIndex];
                        while (yPos < runOffset && x++ < newWidth)
                        {
                            offset++;
                            tempOffset = offset;
                            for (int j = runStart; j > 0; j--)
                            {
                                target[tempOffset] = leftColor;
                                tempOffset += newWidth;
                            }

                            yPos += xStep;
                        }
                    }

                }
            }

        }
    }

    public final void render(int target[], int fadeFrom, int fadeTo, int orientation)
    {
        try
        {
            palette.applyFade(fadeFrom, fadeTo);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        int colorTable[] = palette.fadedColors;
        int length            = runLengths.length;
        int offset            = 0;
        int currentRun             = 0;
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
            int offsetX = width - 1;
            int offsetY = 0;
            for (int i = 0; i < length; i++)
            {
                int runColor                = runLengths[i];
                int pixelColor             = pixelIndices[i] != 0 ? colorTable[pixelIndices[i] & 0xff] : 0;
                for (; runColor > 0; runColor--)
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
        int xpos              = newX - layerId * renderContext.stride;
        byte lightMap[]              = renderContext.lightMap;
        renderContext.clearPixels();
        int stride = renderContext.stride;
        if (newY >= renderContext.clipY1)
            startY = 0;
        else
            startY = renderContext.clipY1 - newY;
        int clipHeight        = (newY < renderContext.clipY2 - height ? height : renderContext.clipY2 - newY) - startY;
        if (clipHeight <= 0)
            return null;
        if (xpos >= renderContext.clipX1)
            startX = 0;
        else
            startX = renderContext.clipX1 - xpos;
        int clipWidth        = xpos > renderContext.clipX2 - width ? renderContext.clipX2 - xpos + 1 : width;
        clipWidth -= startX;
        if (clipWidth <= 0)
            return null;
        int offsetX        = 0;
        byte msb       = runLengths[offsetX++];
        int c2              = msb;
        // Mirrored drawing clips from the other side of the sprite
        if (renderFlags == 2)
            startX = width - (clipWidth + startX);
        int baseColors[] = palette.baseColors;
        for (int y = startY; y < clipHeight + startY; y++)
        {
            int randomNum          = 0;
            int x =0, ypos = 0;
            if (renderFlags == 0)
            {
                int one            = xpos + startX;
                int two             = newY + y;
                ypos = (one + two * stride) - 1;
                randomNum = ypos - y * width + 1;
            } else
            {
                int one       = xpos + width - startX;
                int two        = newY + y;
                ypos = one + two * stride;
                randomNum = ypos - y * width - (width - startX);
            }
            int paletteIndex       = y * width + startX;
            for (; paletteIndex >= c2; c2 += runLengths[offsetX++]);
            byte indexValue        = pixelIndices[offsetX - 1];
            for (x = startX; x < clipWidth + startX;)
            {
                if (paletteIndex >= c2)
                {
                    c2 += runLengths[offsetX];
                    indexValue = pixelIndices[offsetX++];
                }
                int shuttle3                 = 0;
                if (indexValue == 0)
                    shuttle3 = c2 - paletteIndex;
                x += shuttle3;
                if (renderFlags == 0)
                    ypos += shuttle3;
                else
                    ypos -= shuttle3;
                paletteIndex += shuttle3;
                int paletteColor                 = 0;
                if (indexValue < 0)
                    paletteColor = baseColors[indexValue + 256];
                else
                    paletteColor = baseColors[indexValue];
                for (; paletteIndex < c2 && x++ < clipWidth + startX; paletteIndex++)
                {
                    if (renderFlags == 0)
                        ypos++;
                    else
                        ypos--;
                    if (lightMap[ypos] == 0)
                        target[ypos - randomNum] = paletteColor;
                    else
                    if (lightMap[ypos] != 16)
                        target[ypos - randomNum] = paletteColor - (lightMap[ypos] << 28);
                    else
                        target[ypos - randomNum] = 0;
                }

            }

        }

        int t1 = startX;
        if (renderFlags == 2)
            startX = 0;
        else
            startX = t1;
        return new Point(startX, startY);
    }
}
