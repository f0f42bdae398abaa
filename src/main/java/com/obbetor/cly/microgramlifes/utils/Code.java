/*
 * Makes a captcha image. getBitmap picks four random characters, stores them in text, and draws
 * them with random colours, boldness and heights, plus four noise lines and 80 noise points.
 * getCode returns the stored characters lowercased, so a check can ignore case. getCode reflects
 * only the most recent getBitmap call, and text is set only by that method.
 */
package com.obbetor.cly.microgramlifes.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码
 */
public class Code {
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int WIDTH = 100, HEIGHT = 40;
	/**
	 * A single shared instance, created on first use.
	 */
	private static Code code;
	private Random random = new Random();
	private String text;

	public static Code getInstance() {
		if (code == null) {
			code = new Code();
		}
		return code;
	}

	// 每次生成新的验证码图片
	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		text = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Characters start at x = 8, 30, 52 and 74, 22 pixels apart, with a baseline between
			// 26 and 35.
			canvas.drawText(text.substring(i, i + 1), 8 + i * 22, 26 + random.nextInt(10), paint);
		}
		// 干扰线和干扰点
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		// Eighty single-pixel dots, each in its own random colour.
		for (int i = 0; i < 80; i++) {
			paint.setColor(randomColor());
			canvas.drawPoint(random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return text.toLowerCase();
	}

	private int randomColor() {
		// Each channel is limited to 0 to 159, so the colours stay dark enough to read on white.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
