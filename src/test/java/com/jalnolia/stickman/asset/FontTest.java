package com.jalnolia.stickman.asset;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;

import org.junit.Test;

public class FontTest {
	/** The game's own Chinese text and × draw from every font, beside the Latin glyphs. */
	@Test
	public void everyFontHoldsTheGlyphsOfTheGameText() {
		for (String name : Asset.FONT_NAME) {
			BitmapFontData data = new BitmapFontData(new FileHandle("font/" + name), false);
			for (char c : "Start 最高纪录:0 特惠倒计时 第1天 ×2,000 阿青 你得到 金币".toCharArray())
				assertTrue(name + " " + c, data.getGlyph(c) != null);
		}
	}
}
