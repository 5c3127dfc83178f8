package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class Sprite3Test extends PhoneTest {

	/** A standalone .ei sprite: header, index table, run table, then a palette of colours 1..colors-1 = 0x000100 * i. */
	private static Sprite3 sprite(int w, int h, int bitDepth, int[] index, int[] runs, int colors) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(w);
		out.writeShort(h);
		out.writeByte(bitDepth);
		out.writeShort(index.length);
		out.writeShort(runs.length);
		for (int i = 0; i < index.length; i++)
			out.writeByte(index[i]);
		for (int i = 0; i < runs.length; i++)
			out.writeByte(runs[i]);
		// The palette count includes entry 0, written as colour 0.
		out.writeByte(colors);
		for (int i = 0; i < colors; i++)
			out.writeInt(i * 0x100);
		return new Sprite3(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), true);
	}

	private static int c(int i) {
		// A rendered palette colour, with full alpha added.
		return 0xFF000000 | i * 0x100;
	}

	/** A run length carried in the top bits of an index byte, those bits being 11 (the byte negative). */
	@Test
	public void embeddedRunWithTopBitSet() throws Exception {
		// bitDepth 2: 0xC1 = run 3 of colour 1; 0x02 takes its run (1) from the table
		Sprite3 s = sprite(4, 1, 2, new int[] { 0xC1, 0x02 }, new int[] { 1 }, 3);
		int[] colors = new int[s.width * s.height];
		s.render(colors, 0, 0, 0);
		assertArrayEquals(new int[] { c(1), c(1), c(1), c(2) }, colors);
	}

	/** A particle drawn at its own size or smaller (Particle.draw with scaleFactor 0), and grown so that each source row fills three rows. */
	@Test
	public void renderScaled() throws Exception {
		// At bitDepth 0 each index byte is a palette index, and its run length comes from the run
		// table.
		Sprite3 s = sprite(2, 2, 0, new int[] { 1, 2, 3, 4 }, new int[] { 1, 1, 1, 1 }, 5);
		int[] target = new int[4];
		s.renderScaled(target, 2, 2, 0, 0);
		assertArrayEquals(new int[] { c(1), c(2), c(3), c(4) }, target);
		target = new int[1];
		s.renderScaled(target, 1, 1, 0, 0);
		assertArrayEquals(new int[] { c(1) }, target);
		s = sprite(2, 1, 0, new int[] { 1, 2 }, new int[] { 1, 1 }, 3);
		target = new int[12];
		// 2x1 grown to 4x3: each source pixel fills two columns, and the row fills three rows.
		s.renderScaled(target, 4, 3, 0, 0);
		int a = c(1), b = c(2);
		assertArrayEquals(new int[] { a, a, b, b, a, a, b, b, a, a, b, b }, target);
	}

	/** Palette indices 128 and up, in every orientation a tile_config alias may ask for. */
	@Test
	public void renderHighPaletteIndex() throws Exception {
		// 201 colours, so index 200 exists. Written as a byte it is 0xC8, with the top bit set.
		Sprite3 s = sprite(2, 1, 0, new int[] { 200, 1 }, new int[] { 1, 1 }, 201);
		int[][] expected = { { c(200), c(1) }, { c(200), c(1) }, { c(1), c(200) }, { c(1), c(200) } };
		// Orientations 0 and 1 keep the pixel order, and 2 and 3 reverse it.
		for (int orientation = 0; orientation < 4; orientation++) {
			int[] colors = new int[2];
			s.render(colors, 0, 0, orientation);
			assertArrayEquals("orientation " + orientation, expected[orientation], colors);
		}
	}

	/** An animated wall whose row has a transparent gap in the middle. */
	@Test
	public void renderClippedTransparentGap() throws Exception {
		// Runs 1, 1, 2 and 4 fill the 8 pixels: one c(1), one transparent 0, two c(2), four c(3).
		Sprite3 s = sprite(4, 2, 0, new int[] { 1, 0, 2, 3 }, new int[] { 1, 1, 2, 4 }, 4);
		RenderBuffer screen = new RenderBuffer(240, 320, 0);
		// top-left corner of the screen, where the light map leaves colours untouched
		Point at = s.renderClipped(RenderBuffer.pixels, screen, 0, 0, 0, 0);
		assertEquals(0, at.x);
		int[] drawn = new int[8];
		System.arraycopy(RenderBuffer.pixels, 0, drawn, 0, 8);
		assertArrayEquals(new int[] { c(1), 0, c(2), c(2), c(3), c(3), c(3), c(3) }, drawn);
	}
}
