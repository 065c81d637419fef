/*
 * Produces captcha images. nextCodes picks random characters from a fixed 36-symbol alphabet of
 * capital letters and digits. write2Image draws them over a white background with a border and 40
 * short random lines, giving each character a random rotation and color, then encodes the image to
 * the stream. Both methods share one SecureRandom.
 */
package com.lordavex.commons.security;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 随机验证码
 */
public class ValidateCode {
    private final static char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();	
	private Random random = null;
	
	
    public ValidateCode() {
    	random = new SecureRandom();
    }
    

    /**
     * 创建图片并写入输出流
     * 验证图片大小默认为 width:80 , height:26 =>
     * 如果大小需要调整 请自行调用重载方法
     * 验证图片格式默认为 png =>
     * 验证图片的字体默认为 Arial =>
     * @param codes
     * @throws IOException
     */
    public void write2Image(final char[] codes, final OutputStream os ) throws IOException{
    	write2Image(codes, os, "png", 80, 26, "Arial");
    }
    
    /***
     * 提供扩展接口
     */ 
	public void write2Image(final char[] charCodes, final OutputStream os,
			String imageType, int width, int height, String fontFamily) throws IOException {
    	// Returns without writing anything for a null stream, no characters or a negative size.
    	if(null == os || charCodes.length < 1 || width < 0 || height < 0){
    		return;
    	}
    	
		final BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		final Graphics g = image.createGraphics();
		g.setColor(Color.white.brighter());
		g.fillRect(0, 0, width, height);
		// Glyph size follows the image height, giving 24 points at the default height of 26.
		g.setFont(new Font(fontFamily, Font.PLAIN, height - 2));
		g.setColor(Color.black.darker());
		g.drawRect(0, 0, width - 1, height - 1); 
		for (int i = 0; i < 40; i++) {  //随机线条
			g.setColor(getRandColor().darker());
			int x = random.nextInt(width);
			int y = random.nextInt(height);
			// Each noise line runs 0 to 11 pixels right and down from a random point.
			int xl = random.nextInt(12);
			int yl = random.nextInt(12);
			g.drawLine(x, y, x + xl, y + yl);
		}
        
        // Characters get equal slots. With the default width 80 and four codes, step is 20, so
        // they start at x = 1, 21, 41 and 61 on a baseline of 26*3/4 = 19.
        int codeY = height * 3 / 4;   
		int step = width / charCodes.length;	
		AffineTransform fontAT = new AffineTransform();
		for (int i = 0; i < charCodes.length; i++) {  
			// rotate ranges from 0 to height/4-1, which is 0..5 at height 26. The counterclockwise
			// case halves it by integer division.
			int rotate = random.nextInt(height/4);
			fontAT.setToRotation(random.nextBoolean() ? Math.toRadians(rotate) : -Math.toRadians(rotate/2)); // 设置旋转角度, 顺时针（逆时针）旋转rotate度
			Font font = new Font(fontFamily, Font.PLAIN, height - 2).deriveFont(fontAT);
			g.setFont(font); 
			g.setColor(getRandColor().darker());
        	String ch = String.valueOf(charCodes[i]);
        	g.drawString(ch, i * step + 1 , codeY); //设置图片上的WORK
        }
        g.dispose();
        ImageIO.write(image, imageType, os);	
	}
	


    /**
     * 获取指定数目的验证码字符
     * @param num
     * @return char[] 散列验证码
     */
	public char[] nextCodes(int num) {
		final char[] codes = new char[num];
		for (int i = 0; i < num; i++) {
			codes[i] = chars[random.nextInt(chars.length)];
		}
		return codes;
	}

    private Color getRandColor() {
		// Each component ranges from 0 to 254. Callers darken the color further so the marks stand
		// out from the white background.
		return new Color(random.nextInt(255), random.nextInt(255),
				random.nextInt(255));
	}
}
