/*
 * Holds two unrelated routines. generate fills a white strip on a 2024×2024 ARGB canvas, draws the
 * text in grey rotated by the given angle, and writes a cropped region as PNG. main prints the
 * byte values of one name under UTF-8, ISO-8859-1 and the platform default charset, and decodes
 * the ISO-8859-1 bytes back.
 */
package org.daltero.test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TestName {
    private static final int BOARD_HEIGHT = 51;
    private static final int BOARD_SPACE = 10;

    private static final int FULL_BOARD_HEIGHT = 595;
    private static final int BORDER_WIDTH = 0;
    private static final int TEXT_HEIGHT = 20;
    private static final int BOARD_ARC_WIDTH = 12;
    private  static final Font TEXT_FONT = new Font("黑体", Font.ITALIC, TEXT_HEIGHT);


    public static void generate(String text, Font font, File imagefile,double angle)
            throws IOException {
        BufferedImage image = new BufferedImage(2024, 2024,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        int text_width = g2d.getFontMetrics(font).stringWidth(text);
        // This height comes from the graphics' default font, not the font argument, because
        // setFont runs only later.
        int fontHeight = g2d.getFontMetrics().getHeight();

        // Strip width is the text plus 10 px padding on each side, e.g. 180 px of text gives 200.
        int width = BOARD_SPACE * 2 + text_width;

        // Vertical rise of the text after rotating by angle radians, e.g. angle = 0.5 and width 200
        // gives 95.
        int text_height = (int)(Math.sin(angle)*text_width);
        if(text_height < 0){
        	text_height = -text_height;
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setFont(font);
        g2d.setPaint(Color.WHITE);
        g2d.fill(new Rectangle2D.Double(0, 0, width, FULL_BOARD_HEIGHT));
        g2d.rotate(angle);

        Color fontColor = new Color(76, 76, 76);
        g2d.setPaint(fontColor);
        System.out.println(text_height);
        // Baseline in the rotated frame is the rise plus line height plus 20 px, e.g. a rise of 95
        // and a line height of 25 gives 140.
        g2d.drawString(text, 0, text_height+fontHeight+BOARD_SPACE*2+BORDER_WIDTH);
        // The crop is 30 px wider than the strip and reaches 20 px below the baseline; getSubimage
        // throws if it exceeds the 2024 px canvas.
        BufferedImage lastImage = image.getSubimage(0, 0, width+BOARD_SPACE*3+BORDER_WIDTH,
        		text_height+BOARD_SPACE*2+TEXT_HEIGHT+fontHeight) ;

        ImageIO.write(lastImage, "PNG", imagefile);
    }

    public static void main(String[] args) throws Exception {
        String name = "买买提";
        // Each of these characters takes three UTF-8 bytes, and each byte prints as a negative
        // value because byte widens to int with its sign.
        byte bs[] = name.getBytes("utf-8");
        for (int b : bs) {
			System.out.println(b);
		}
        System.out.println("----------------------------");
        // These characters have no ISO-8859-1 mapping, so each becomes '?' (63), and decoding
        // gives back "???".
        bs = name.getBytes("ISO-8859-1");
        for (int b : bs) {
			System.out.println(b);
		}
        String str = new String(bs,"ISO-8859-1");
        System.out.println(str);
        System.out.println("----------------------------");

        bs = name.getBytes();
        for (int b : bs) {
			System.out.println(b);
		}
    }

}
