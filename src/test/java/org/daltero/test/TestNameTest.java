/*
 * Tests a demo class that prints the encoded bytes of a fixed string, and its generator, which
 * draws text at an angle into a PNG file. The image test computes the expected width and height
 * from AWT font metrics, then checks for a white pixel near the top-left corner and for at least
 * one dark text pixel. A text far wider than the canvas must throw RasterFormatException and leave
 * no file behind.
 */
package org.daltero.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TestNameTest {
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 20);

	@TempDir
	Path dir;

	@Test
	void mainPrintsUtf8AndIsoBytes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			TestName.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The line separator is split with \R so the check works whatever line endings the
		// platform uses. Only the first 15 lines are compared.
		List<String> lines = Arrays.asList(out.toString(StandardCharsets.UTF_8).split("\\R"));
		assertEquals(List.of("-28", "-71", "-80", "-28", "-71", "-80", "-26", "-113", "-112",
				"----------------------------", "63", "63", "63", "???", "----------------------------"),
				lines.subList(0, 15));
	}

	@Test
	void generateWritesCroppedPngWithDarkTextOnWhite() throws Exception {
		File file = dir.resolve("name.png").toFile();
		double angle = -0.2;
		TestName.generate("Hello name", FONT, file, angle);

		// A 1x1 image is made only to get a Graphics2D for measuring text; nothing is drawn on it.
		Graphics2D g = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
		int textWidth = g.getFontMetrics(FONT).stringWidth("Hello name");
		// Vertical space the rotated text takes up; for a width of 100 px, sin(-0.2) is about
		// -0.199, so rise = (int) 19.9 = 19.
		int rise = (int) Math.abs(Math.sin(angle) * textWidth);
		BufferedImage png = ImageIO.read(file);
		assertEquals(textWidth + 50, png.getWidth());
		// Uses the line height of g's default font, not FONT, in the expected height.
		assertEquals(rise + 40 + g.getFontMetrics().getHeight(), png.getHeight());
		assertEquals(0xFFFFFFFF, png.getRGB(1, 1));
		boolean dark = false;
		for (int x = 0; x < textWidth + 20; x++) {
			for (int y = 0; y < png.getHeight(); y++) {
				int rgb = png.getRGB(x, y);
				// A pixel counts as dark when it is fully opaque and its blue channel is below
				// 128.
				dark |= (rgb >>> 24) == 0xFF && (rgb & 0xFF) < 128;
			}
		}
		assertTrue(dark, "no dark text pixel");
	}

	@Test
	void textWiderThanCanvasThrowsAndWritesNothing() {
		File file = dir.resolve("long.png").toFile();
		assertThrows(RasterFormatException.class,
				() -> TestName.generate("x".repeat(400), FONT, file, 0));
		assertFalse(file.exists());
	}
}
