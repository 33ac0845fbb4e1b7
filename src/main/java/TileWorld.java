/*
 * Builds a tile world by slicing a raw one-byte-per-pixel sheet, 192 pixels wide and 128 rows
 * tall, into 24 tiles of 32×32. Each tile is encoded as an in-memory indexed-color PNG with an
 * uncompressed zlib stream and decoded by Image.createImage. setLevel picks the map size and loads
 * a map resource into the static mapData grid, indexed [column][row]. setCamera clamps the view to
 * the map and derives the range of visible tiles, which paint walks to draw plain, mirrored,
 * clipped or animated tiles for each cell id. Level 4 skips the grid and paints a fixed background
 * with frame-counter water animations, and getTile turns pixel coordinates into a tile id.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TileWorld
{

    /**
     * setCamera runs here before any level is loaded, so the range it computes uses whatever map
     * size is in place; setLevel and then setCamera must run again once a map is chosen.
     */
    public TileWorld()
    {
        setCamera(0, 0);

        try
        {
            // 24576 bytes at 192 pixels per row is 128 rows, so 6×4 regions of 32×32 fill the
            // sheet exactly. The 177 palette bytes are 59 three-byte entries, and opacity 0 makes
            // palette index 0 the only transparent color.
            this.tiles = buildTileImages(192, readResourceBytes("/tiles.raw", 24576), readResourceBytes("/tiles.pal", 177), 59, 0, 6, 4, 32, 32);
        }
        catch (Exception ex)
        {
            System.out.println("exception in class World" + ex);
        }
    }

    // code determine which map to render
    final void setLevel(int levelNo)
    {
        // Each level sets the grid size before loadMap, because loadMap sizes mapData from mapCols
        // and mapRows and readMap wraps at mapCols; the lastCol and lastRow set here use the
        // current camera and are replaced by the next setCamera call.
        if (levelNo == 1)
        {
            mapCols = 100;
            mapRows = 9;
            lastCol = (Math.abs(cameraX) + viewWidth) / this.tileSize + 1;
            lastRow = (Math.abs(cameraY) + viewHeight) / this.tileSize + 1;
            loadMap("/map1");

        }
        else if (levelNo == 2)
        {
            mapCols = 30;
            mapRows = 6;
            lastCol = (Math.abs(cameraX) + viewWidth) / this.tileSize + 1;
            lastRow = (Math.abs(cameraY) + viewHeight) / this.tileSize + 1;
            loadMap("/map3");

        }
        else if (levelNo == 3)
        {
            mapCols = 100;
            mapRows = 9;
            lastCol = (Math.abs(cameraX) + viewWidth) / this.tileSize + 1;
            lastRow = (Math.abs(cameraY) + viewHeight) / this.tileSize + 1;
            loadMap("/map2");

        }
        else if (levelNo == 4)
        {
            // Level 4 loads no map and stores the screen size in lastCol and lastRow; paint never
            // walks the grid for this level and draws paintBackground instead.
            mapCols = 6;
            mapRows = 7;
            lastCol = (GameCanvas.width);
            lastRow = (GameCanvas.height);
            return;
        }
    }

    final void loadMap(String mapfile)
    {
        // A fresh zero-filled array is made before reading, so a missing or short file leaves the
        // other cells at id 0, which paint draws as nothing.
        mapData = new byte[mapCols][mapRows];
        InputStream is = null;
        try
        {

            is = this.getClass().getResourceAsStream(mapfile);
            if (is != null)
            {
                // readMap catches its own errors, so close is still reached after a bad read.
                readMap(is);
                is.close();
            }
            else
            {
                System.out.println("Could not find the map file in res" + " " + mapfile);
            }
        }
        catch (Exception ex)
        {
            System.out.println("Error in reading the text file" + ex);
        }
    }

    /**
     * The file holds one byte per tile in row-major order: bytes fill a row left to right and wrap
     * to the next row after mapCols bytes, but are stored as mapData[column][row]. For a
     * 100-column map, byte 250 lands in column 50, row 2. Bytes past mapCols × mapRows raise an
     * index error that is caught and printed, and the cells already read are kept.
     */
    final void readMap(InputStream is)
    {
        //making the map here
        int i = 0, j = 0, tileID = 0;
        int k = 0;
        try
        {
            while ((i = is.read()) != -1)
            {
                mapData[j][k] = (byte) i;
                j++;
                if (j >= mapCols)
                {
                    j = 0; // wrap to the next row
                    k += 1;
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("read " + ex);
            ex.printStackTrace();
        }
    }

    //camera movement  
    final void setCamera(int camX, int camY)
    {
        // Shifting by 5 multiplies by the 32-pixel tile size, so mapCols << 5 is the map width in
        // pixels. The camera is clamped so the view stays inside the map: with 100 columns (3200
        // px) and a view 176 px wide, camX 3100 becomes 3024. When the map is narrower than the
        // view, the second branch yields a negative camera.
        if (camX < 0)
        {
            cameraX = 0;
        }
        else if (camX + viewWidth >= (mapCols << 5))
        {
            cameraX = (mapCols << 5) - viewWidth;
        }
        else
        {
            cameraX = camX;
        }
        if (camY < 0)
        {
            cameraY = 0;
        }
        else if (camY + viewHeight >= (mapRows << 5))
        {
            cameraY = (mapRows << 5) - viewHeight;
        }

        else
        {
            cameraY = camY;
        }
        //find starting column and row of cam
        firstCol = cameraX >> 5;//32
        firstRow = cameraY >> 5;//32
        //find last col and last row of cam
        //-ve value of camX and Y need to be converted to positive value +1 is to add extra tile
        lastCol = ((Math.abs(cameraX) + viewWidth >> 5) + 1);
        lastRow = (Math.abs(cameraY) + viewHeight >> 5) + 1;

        // The extra tile can run past the last column or row, so clamping keeps paint's loops
        // inside mapData.
        if (lastCol > mapCols)
        {
            lastCol = mapCols;
        }
        if (lastRow > mapRows)
        {
            lastRow = mapRows;
        }
        // These matter only when the camera went negative, which the clamps above allow when the
        // map is smaller than the view.
        if (firstCol < 0)
        {
            firstCol = 0;
        }
        if (firstRow < 0)
        {
            firstRow = 0;
        }

    }
    // read raw data from the resources

    public static final byte[] readResourceBytes(String path, int size)
    {
        // The caller must know the exact resource size; a shorter resource is reported by
        // readResource, and the tail of the array stays zero.
        byte[] retval = new byte[size];
        readResource(retval, path);
        return retval;
    }

    static final void readResource(byte[] array, String name)
    {
        try
        {
            // getResourceAsStream is called on the String's class, so the name must be an absolute
            // path from the root of the archive. Any failure, including a missing resource, is
            // only printed.
            final DataInputStream helper = new DataInputStream(name.getClass().getResourceAsStream(name));
            helper.readFully(array);
            helper.close();
        }
        catch (Exception ex)
        {
            System.out.println("error when" + name + " =" + ex);
        }
    }
    /**
     * Lookup table for the standard reflected CRC-32 (polynomial 0xedb88320) that PNG requires on
     * every chunk. The static block fills it once per class load by running eight shift-and-xor
     * steps on each byte value.
     */
    static int[] crcTable = new int[256];

    static
    {
        for (int i = 0; i < 256; i++)
        {
            int k = i;
            for (int j = 8; --j >= 0;)
            {
                if ((k & 1) != 0)
                {
                    k = (k >>> 1) ^ 0xedb88320;
                }
                else
                {
                    k >>>= 1;
                }
            }
            crcTable[i] = k;
        }
    }

    /**
     * Copies an rw × rh block whose top-left pixel is (rx, ry) out of an image imageW wide into a
     * tightly packed array, row by row, moving index forward by imageW per row. The tile at sheet
     * column 1, row 2 has rx 32 and ry 64, so it starts at 32 + 64 × 192 = 12320. There are no
     * bounds checks, so the block must lie inside the image.
     */
    final byte[] extractRegion(byte imagePixels[], int imageW, int rx, int ry, int rw, int rh)
    {
        int ox = 0,
                index = rx + ry * imageW;
        byte regionPixels[] = new byte[rw * rh];
        for (int i = 0; i < rh; i++)
        {
            int c = index;
            for (int j = 0; j < rw; j++)
            {
                regionPixels[ox++] = imagePixels[c++];
            }
            index += imageW;
        }
        return regionPixels;
    }

    /**
     * Cuts regions in row-major order, so entry r × regionsX + c is the region at sheet column c,
     * row r; with 6 columns, tiles[7] is column 1 of row 1. Each region is encoded unrotated. An
     * exception stops the loop and returns the array with the later entries still null.
     */
    final Image [] buildTileImages(final int imageW,
            final byte[] rgb,
            final byte[] palette,
            final int transparentColor,
            final int opacity,
            final int regionsX,
            final int regionsY,
            final int regionW,
            final int regionH)
    {
        final Image[] images = new Image[regionsX * regionsY];
        try
        {
            for (int r = 0, i = 0; r < regionsY; r++)
            {
                for (int c = 0; c < regionsX; c++)
                {
                    images[i++] = encodePng(imageW, rgb, palette, transparentColor, opacity, 0, c * regionW, r * regionH, regionW, regionH);
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("devon ..:" + ex);
        }
        return images;
    }

    /**
     * Builds a complete indexed-color PNG in pngBuf one chunk at a time, then decodes it with
     * Image.createImage. transparentColor is the palette entry count, and opacity is the index
     * made transparent, or -1 for no transparency chunk. rotation 0 copies, 1 mirrors
     * horizontally, 2 flips vertically, 3 does both, and 4 and 5 are quarter turns. Width and
     * height are stored as single bytes, so regions must stay below 256 pixels.
     */
    final Image encodePng(
            final int imageW,
            final byte[] rgb,
            final byte[] palette,
            final int transparentColor,
            final int opacity,
            final int rotation,
            final int regionX,
            final int regionY,
            int regionW,
            int regionH)
    {
        final byte[] regionPixels = extractRegion(rgb, imageW, regionX, regionY, regionW, regionH);
        // Quarter turns swap the output's width and height while regionPixels keeps the source
        // layout, so after the swap regionH is the source row length.
        if (rotation > 3)
        {
            int regionTmp = regionW;
            regionW = regionH;
            regionH = regionTmp;
        }
        // transparentColor counts palette entries of 3 bytes each
        pngLength = 80 + transparentColor * 3 + regionW * regionH + regionH;
        if (opacity > -1)
        {
            pngLength += 13 + opacity;
        }

        pngBuf = new byte[pngLength];
        for (int i = 0; i < pngHeader.length; i++)
        {
            pngBuf[i] = pngHeader[i];
        }
        // Only the low byte of each big-endian dimension field is set, and the other header bytes
        // stay as in pngHeader. Writing then resumes after the header with its CRC, computed over
        // the 4 type bytes and 13 data bytes at offset 12.
        pngBuf[19] = (byte) regionW;
        pngBuf[23] = (byte) regionH;
        pngPos = 29;
        final long CRC_IHDR = crc32(pngBuf, 12, 17);
        writeInt(CRC_IHDR);
        // Each chunk is length, type, data, then CRC; chunkStart marks the type, so the CRC covers
        // type and data but not the length.
        writeInt(transparentColor * 3);
        chunkStart = pngPos;
        writeInt(0x504c5445);
        for (int i = 0; i < transparentColor * 3; i++)
        {
            pngBuf[pngPos++] = palette[i];
        }

        writeInt(crc32(pngBuf, chunkStart, pngPos - chunkStart));

        // The transparency chunk gives alpha 255 to palette indices below opacity and 0 to index
        // opacity, and later entries stay opaque. With opacity 0 it is a single zero byte, so only
        // index 0 is transparent.
        if (opacity > -1)
        {
            writeInt(opacity + 1);
            chunkStart = pngPos;
            writeInt(0x74524e53);
            for (int i = 0; i < opacity; i++)
            {
                pngBuf[pngPos++] = (byte) 0xFF;
            }
            pngBuf[pngPos++] = 0;
            writeInt(crc32(pngBuf, chunkStart, pngPos - chunkStart));
        }

        // Each row is one filter byte of 0 (no filtering) followed by regionW palette indices, so
        // a 32×32 tile gives 33 × 32 = 1056 bytes. A single stored deflate block holds at most
        // 65535 bytes, which bounds the region size.
        int storedLength = (regionW + 1) * regionH;
        // The data is a 2-byte zlib header, 5 block-header bytes, the raw bytes and a 4-byte
        // Adler-32 checksum, which totals storedLength + 11.
        writeInt(storedLength + 11);
        chunkStart = pngPos;
        writeInt(0x49444154);
        // After the zlib header comes one final uncompressed deflate block: the 0x01 header byte,
        // the length as two little-endian bytes, then their one's complement, which decoders
        // check.
        pngBuf[pngPos++] = 0x78;
        pngBuf[pngPos++] = (byte) 0xDA;
        pngBuf[pngPos++] = 0x01;
        pngBuf[pngPos++] = (byte) (storedLength & 0xFF);
        pngBuf[pngPos++] = (byte) ((storedLength >>> 8) & 0xFF);
        // Each complement byte is taken from two positions back, pairing the first complement with
        // the low length byte and the second with the high byte.
        pngBuf[pngPos] = (byte) (~pngBuf[pngPos - 2]);
        pngPos++;
        pngBuf[pngPos] = (byte) (~pngBuf[pngPos - 2]);
        pngPos++;
        // dataStart marks the first filter byte so that the Adler-32 below covers exactly the
        // uncompressed stream.
        int dataStart = pngPos;
        final int sCol = 0, eCol = regionW, sRow = 0, eRow = regionH;
        // rotation
        switch (rotation)
        {
            case 0:
                for (int y = sRow, i = 0; y < eRow; y++)
                {
                    pngBuf[pngPos++] = 0;
                    for (int x = sCol; x < eCol; x++)
                    {
                        pngBuf[pngPos++] = regionPixels[i++];
                    }
                }
                break;
            case 1:
                // Each output row starts at the source row's last pixel and walks left.
                for (int y = sRow; y < eRow; y++)
                {
                    int i = (y + 1) * regionW - 1;
                    pngBuf[pngPos++] = 0;
                    for (int x = sCol; x < eCol; x++)
                    {
                        pngBuf[pngPos++] = regionPixels[i--];
                    }
                }
                break;
            case 2:
                // Output row y takes source row eRow - y - 1 unchanged.
                for (int y = sRow; y < eRow; y++)
                {
                    int i = (eRow - y - 1) * regionW;
                    pngBuf[pngPos++] = 0;
                    for (int x = sCol; x < eCol; x++)
                    {
                        pngBuf[pngPos++] = regionPixels[i++];
                    }
                }
                break;
            case 3:
                // Row regionH - 1 - y is read right to left, a half turn.
                for (int y = sRow; y < eRow; y++)
                {
                    int i = (regionH - y) * regionW - 1;
                    pngBuf[pngPos++] = 0;
                    for (int x = sCol; x < eCol; x++)
                    {
                        pngBuf[pngPos++] = regionPixels[i--];
                    }
                }
                break;
            case 4:
                // Here regionW is the source height and regionH the source width. s is the first
                // pixel of the source's bottom row, and output row y walks up source column y by
                // subtracting the row length. So output (x, y) is source column y, row height - 1
                // - x, a clockwise quarter turn; for a 2-wide, 3-tall source, s is 4.
                for (int y = sRow, s = (regionW - 1) * regionH + sRow; y < eRow; y++)
                {
                    int i = s + y;
                    pngBuf[pngPos++] = 0;
                    for (int x = sCol; x < eCol; x++)
                    {
                        pngBuf[pngPos++] = regionPixels[i];
                        i -= regionH;
                    }
                }
                break;
            case 5:
                // s is the source's last column index, and output row y walks down source column
                // width - 1 - y. So output (x, y) is source column width - 1 - y, row x, a
                // counter-clockwise quarter turn.
                for (int y = sRow, s = (regionH - 1) - sRow; y < eRow; y++)
                {
                    int i = s - y;
                    pngBuf[pngPos++] = 0;
                    for (int x = sCol; x < eCol; x++)
                    {
                        pngBuf[pngPos++] = regionPixels[i];
                        i += regionH;
                    }
                }
                break;
        }

        // adler32
        int a1 = 1,
                a2 = 0;
        // Adler-32 keeps two sums modulo 65521: the running byte sum starting at 1, and the sum of
        // those sums. Reducing after every byte keeps both far below int overflow. The result goes
        // big-endian right after the data, inside the image data chunk and before its CRC.
        for (int i = 0; i < storedLength; i++)
        {
            int c = pngBuf[dataStart + i] & 0xFF;
            a1 += c;
            a2 += a1;
            a1 %= 65521;
            a2 %= 65521;
        }
        writeInt((a2 << 16) | a1);

        writeInt(crc32(pngBuf, chunkStart, pngPos - chunkStart));
        for (int i = 0; i < pngTrailer.length; i++)
        {
            pngBuf[pngPos++] = pngTrailer[i];
        }
        // create image
        Image image = Image.createImage(pngBuf, 0, pngPos);
        // The buffer is dropped once decoded; the next call allocates a new one sized for its own
        // region.
        pngBuf = null;
        return image;
    }
    /**
     * Scratch state shared by encodePng and writeInt: pngPos is the next write offset and
     * chunkStart the offset of the current chunk's type, so encodePng calls on one instance must
     * not overlap.
     */
    int pngPos,
            chunkStart,
            pngLength;
    byte[] pngBuf;
    /**
     * Template copied to the start of every PNG; encodePng patches bytes 19 and 23 with the
     * region's size and writes the CRC after it.
     */
    byte[] pngHeader =
    {
        -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82,
        0, 0, 0, 0,
        0, 0, 0, 0,
        8, 3, 0, 0, 0
    };
    /**
     * Copied after the image data chunk's CRC to finish every PNG.
     */
    byte[] pngTrailer =
    {
        0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126
    };

    /**
     * Writes the low 32 bits big-endian, the byte order PNG uses for lengths, types and CRCs;
     * taking a long lets the unsigned CRC values pass unchanged.
     */
    final void writeInt(long value)
    {
        pngBuf[pngPos++] = (byte) ((value >>> 24) & 0xFF);
        pngBuf[pngPos++] = (byte) ((value >>> 16) & 0xFF);
        pngBuf[pngPos++] = (byte) ((value >>> 8) & 0xFF);
        pngBuf[pngPos++] = (byte) (value & 0xFF);
    }

    /**
     * Starts from all ones, folds each byte through crcTable low bits first, and returns the
     * complement masked to 32 bits so it is non-negative. len counts down, so len 0 returns 0.
     */
    final long crc32(byte[] buf, int offs, int len)
    {
        int c = 0xffffffff;
        while (--len >= 0)
        {
            c = crcTable[(c ^ buf[offs++]) & 0xff] ^ (c >>> 8);
        }
        return ~c & 0xffffffffL;
    }

    /**
     * Draws only the tiles from firstCol to lastCol and firstRow to lastRow, so setCamera must
     * have run after setLevel. Each cell's screen position is its pixel position minus the camera,
     * so column 5 with cameraX 40 lands at dx 120.
     */
    final void paint(Graphics g)
    {

        // The Nokia DirectGraphics wrapper is used here only for horizontally flipped draws.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        //for entire map

        if (GameplayScreen.levelNo == 4)
        {
            paintBackground(g);
            return;
        }
        for (int row = firstRow; row < lastRow; row++)
        {
            for (int col = firstCol; col < lastCol; col++)
            {

                int
                        dx = -cameraX + col * tileSize,
                        dy = -cameraY + row * tileSize;

                tileId = mapData[col][row];

                // Ids 1 to 23 map straight to tiles[id - 1]. Id 0 draws nothing, and ids of 24 and
                // up go to the switch below.
                if (tileId < 24 && tileId != 0)
                {
                    g.drawImage(tiles[tileId - 1], dx, dy, Graphics.LEFT | Graphics.TOP);

                    // Id 15 also draws a 9-pixel strip of the plank image just above its own cell.
                    if (tileId == 15)
                    {
                        g.setClip(dx, dy - 9, 32, 9);
                        g.drawImage(GameplayScreen.plankImage, dx, dy - 9, Graphics.LEFT | Graphics.TOP);
                    }
                }
                // Ids 24 to 29 reuse sheet tiles drawn mirrored, and ids 30 to 33 draw clipped
                // slices of the plank image or a tile.
                switch (tileId)
                {
                    case 24:
                        //mirror right
                        dg.drawImage(tiles[3], dx, dy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);

                        break;
                    case 25:
                        dg.drawImage(tiles[4], dx, dy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 26:
                        //mirror left
                        dg.drawImage(tiles[5], dx, dy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 27:
                        dg.drawImage(tiles[6], dx, dy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 28:
                        dg.drawImage(tiles[9], dx, dy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 29:
                        dg.drawImage(tiles[18], dx, dy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 30:
                        // Clipping to 23 rows and drawing 14 pixels higher shows rows 14 to 36 of
                        // the plank image.
                        g.setClip(dx, dy, 32, 23);
                        //animated slider
                        g.drawImage(GameplayScreen.plankImage, dx, dy - 14, Graphics.LEFT | Graphics.TOP);

                        break;
                    case 31:
                        g.setClip(dx, dy, 32, 23);
                        //animated slider
                        g.drawImage(GameplayScreen.plankImage, dx, dy - 14, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 32:
                        g.setClip(dx, dy, 32, 22);
                        // Shows tiles[8] shifted up 6 pixels and clipped to 22 rows.
                        g.drawImage(tiles[8], dx, dy - 6, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 33:
                        // The state picks which 23-row band of the plank image shows by moving the
                        // draw point up 23 pixels per step (14, 37, 60); states above 4 draw
                        // nothing.
                        switch (animState)
                        {
                            case 0:
                                g.setClip(dx, dy, 32, 23);
                                //animated slider
                                g.drawImage(GameplayScreen.plankImage, dx, dy - 14, Graphics.LEFT | Graphics.TOP);
                                break;
                            case 1:
                                g.setClip(dx, dy, 32, 23);
                                //animated slider
                                g.drawImage(GameplayScreen.plankImage, dx, dy - 37, Graphics.LEFT | Graphics.TOP);
                                break;
                            case 2:
                            case 3:
                            case 4:
                                g.setClip(dx, dy, 32, 23);
                                //animated slider
                                g.drawImage(GameplayScreen.plankImage, dx, dy - 60, Graphics.LEFT | Graphics.TOP);
                                break;
                            default:
                                break;
                        }
                        // animTick advances once per drawn id-33 cell, so several such cells on
                        // screen advance it faster; animState steps on every second tick.
                        animTick++;
                        if (animTick % 2 == 0)
                        {
                            animState++;
                        }
                        break;
                    default:

                }

                // Several cases above narrow the clip, so it is reset after every cell; otherwise
                // later drawing would be cut off.
                g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                // Debug mode outlines each visited cell and prints its id.
                if (showDebug)
                {
                    g.setColor(0xFFFF00);
                    g.drawRect(dx, dy, 32, 32);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString(tileId + "", dx + 10, dy + 10, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Draws two fixed columns of sheet tiles at x 0 and x 144, one tile per 32 pixels down to y
     * 192, then the animations. Clipped draws lay a slice of one tile over another: tiles[15],
     * drawn at y 64 but clipped to y 88–95, shows only its bottom 8 rows over tiles[20].
     */
    final void paintBackground(Graphics g)
    {
        g.drawImage(tiles[7], 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[7], 0, 32, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[20], 0, 64, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 88, tileSize, 8);
        g.drawImage(tiles[15], 0, 64, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(tiles[14], 0, 96, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[7], 0, 128, Graphics.LEFT | Graphics.TOP);
        // Only the top 6 rows of tiles[16] show over tiles[7].
        g.setClip(0, 128, tileSize, 6);
        g.drawImage(tiles[16], 0, 128, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(tiles[7], 0, 160, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[7], 0, 192, Graphics.LEFT | Graphics.TOP);

        g.drawImage(tiles[7], 144, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[7], 144, 32, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[20], 144, 64, Graphics.LEFT | Graphics.TOP);
        g.setClip(144, 88, tileSize, 8);
        g.drawImage(tiles[15], 144, 64, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(tiles[14], 144, 96, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[7], 144, 128, Graphics.LEFT | Graphics.TOP);
        g.setClip(144, 128, tileSize, 6);
        g.drawImage(tiles[16], 144, 128, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(tiles[7], 144, 160, Graphics.LEFT | Graphics.TOP);
        g.drawImage(tiles[7], 144, 192, Graphics.LEFT | Graphics.TOP);

        //water ground animation
        paintAnimations(g);
    }

    /**
     * Each call advances the frame counters, so animation speed follows the paint rate. Sprites
     * show through small clip windows, and moving the draw point shows a different part of the
     * image through the same window.
     */
    final void paintAnimations(Graphics g)
    {
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        //water spurt from pipe animation
        if (animPhaseA >= 0
                && animPhaseA <= 2)
        {
            // animPhaseA cycles 0 to 6, and the image moves up 7 pixels per step (115, 108, 101)
            // behind a fixed 7×78 window, holding each step for two or three frames.
            g.setClip(12, 115, 7, 78);
            g.drawImage(GameCanvas.waterfallImage, 12, 115, Graphics.LEFT | Graphics.TOP);
            g.setClip(156, 115, 7, 78);
            g.drawImage(GameCanvas.waterfallImage, 156, 115, Graphics.LEFT | Graphics.TOP);
        }
        else if (animPhaseA > 2
                && animPhaseA <= 4)
        {
            g.setClip(12, 115, 7, 78);
            g.drawImage(GameCanvas.waterfallImage, 12, 108, Graphics.LEFT | Graphics.TOP);
            g.setClip(156, 115, 7, 78);
            g.drawImage(GameCanvas.waterfallImage, 156, 108, Graphics.LEFT | Graphics.TOP);
        }
        else if (animPhaseA > 4
                && animPhaseA <= 6)
        {
            g.setClip(12, 115, 7, 78);
            g.drawImage(GameCanvas.waterfallImage, 12, 101, Graphics.LEFT | Graphics.TOP);
            g.setClip(156, 115, 7, 78);
            g.drawImage(GameCanvas.waterfallImage, 156, 101, Graphics.LEFT | Graphics.TOP);
        }
        animPhaseA++;
        if (animPhaseA > 6)
        {
            animPhaseA = 0;
        }

        //water splash animation
        if (animPhaseC >= 0
                && animPhaseC <= 2)
        {
            g.setClip(-10, 160, 82, 75);
            g.drawImage(GameCanvas.waterSprayImage, -10, 160, Graphics.LEFT | Graphics.TOP);
            g.setClip(130, 160, 82, 75);
            g.drawImage(GameCanvas.waterSprayImage, 130, 160, Graphics.LEFT | Graphics.TOP);
        }
        else if (animPhaseC > 2
                && animPhaseC <= 4)
        {
            // Drawing 83 pixels left of the clip's edge shows the image from column 83 onward, a
            // different 97×79 area than the first pose's.
            g.setClip(-20, 165, 97, 79);
            g.drawImage(GameCanvas.waterSprayImage, -103, 165, Graphics.LEFT | Graphics.TOP);
            g.setClip(125, 165, 97, 79);
            g.drawImage(GameCanvas.waterSprayImage, 42, 165, Graphics.LEFT | Graphics.TOP);
        }

        animPhaseC++;

        // animPhaseC starts at 0 but resets to 1, so after the first pass the first pose holds for
        // values 1 and 2 and the second for 3 and 4.
        if (animPhaseC > 4)
        {
            animPhaseC = 1;
        }
        // random animation
        int layout = GameCanvas.randomInt(0, 1);
        switch (layout)
        {
            case 0:
                if (animPhaseB >= 0
                        && animPhaseB <= 2)
                {
                    g.setClip(-30, 160, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -30, 160, Graphics.LEFT | Graphics.TOP);
                    g.setClip(-10, 180, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -10, 180, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 180, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -83, 180, Graphics.LEFT | Graphics.TOP);
                    g.setClip(50, 180, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -33, 180, Graphics.LEFT | Graphics.TOP);
                    g.setClip(90, 180, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, 7, 180, Graphics.LEFT | Graphics.TOP);
                    g.setClip(130, 180, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, 47, 180, Graphics.LEFT | Graphics.TOP);
                    g.setClip(150, 160, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, 67, 160, Graphics.LEFT | Graphics.TOP);
                }
                else if (animPhaseB > 2
                        && animPhaseB <= 4)
                {
                    g.setClip(-10, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -93, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(-30, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -113, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -73, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(50, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -33, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(90, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, 7, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(130, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, 47, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(150, 160, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, 67, 160, Graphics.LEFT | Graphics.TOP);
                }

                animPhaseB++;

                // Like animPhaseC, animPhaseB resets to 1, and both layouts share it, so switching
                // layouts carries on the same phase.
                if (animPhaseB > 4)
                {
                    animPhaseB = 1;
                }
                break;
            case 1:
                if (animPhaseB >= 0
                        && animPhaseB <= 2)
                {
                    g.setClip(-30, 170, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -30, 170, Graphics.LEFT | Graphics.TOP);
                    g.setClip(-10, 170, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -10, 170, Graphics.LEFT | Graphics.TOP);
                    g.setClip(20, 170, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -63, 180, Graphics.LEFT | Graphics.TOP);
                    g.setClip(60, 170, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, -23, 170, Graphics.LEFT | Graphics.TOP);
                    g.setClip(140, 170, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, 57, 170, Graphics.LEFT | Graphics.TOP);
                    g.setClip(160, 170, 82, 75);
                    g.drawImage(GameCanvas.waterSprayImage, 77, 170, Graphics.LEFT | Graphics.TOP);
                }
                else if (animPhaseB > 2
                        && animPhaseB <= 4)
                {
                    g.setClip(-10, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -93, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(-30, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -113, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -73, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(50, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, -33, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(90, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, 7, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(130, 175, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, 47, 175, Graphics.LEFT | Graphics.TOP);
                    g.setClip(150, 160, 97, 79);
                    g.drawImage(GameCanvas.waterSprayImage, 67, 160, Graphics.LEFT | Graphics.TOP);
                }

                animPhaseB++;

                if (animPhaseB > 4)
                {
                    animPhaseB = 1;
                }
                break;
            default:
                break;
        }
        // Leaves a full-screen clip for whatever draws next.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    /**
     * Converts pixel coordinates to a tile by dividing by 32 and returns that cell's id, or -1
     * outside the map; (70, 40) reads column 2, row 1. Negative pixels shift to negative indices
     * and also return -1.
     */
    public final byte getTile(int x, int y)
    {
        int i = x >> 5;
        int j = y >> 5;

        if (i >= 0 && i < mapCols && j >= 0 && j < mapRows)
        {
            return mapData[i][j];
        }
        return -1;
    }
    /**
     * mapCols belongs to each instance, but mapRows, the camera and mapData are static, so every
     * TileWorld shares them.
     */
    int mapCols;
    static int mapRows;
    //camera coordinates
    static int cameraX,
            cameraY;
    /**
     * Copied from GameCanvas when the object is built, so setCamera keeps using these values.
     */
    int viewWidth = GameCanvas.width, viewHeight = GameCanvas.height;
    /**
     * Taken from the static camera at construction and overwritten by the constructor's setCamera
     * call.
     */
    int firstCol = cameraX / tileSize - 1,
            firstRow = cameraY / tileSize - 1,
            lastCol,
            lastRow;
    //2d map
    static byte[][] mapData;
    /**
     * setCamera and getTile shift by 5 instead of dividing by tileSize, and paint's clip widths
     * use 32, so changing this value alone would not change the tile size.
     */
    static int tileSize = 32;
    /**
     * Holds the id of the cell that paint is currently drawing.
     */
    byte tileId = 0;
    Image[] tiles;
    boolean showDebug;
    //animation
    int animState,
            animTick,
            animPhaseA,
            animPhaseB,
            animPhaseC;
}
