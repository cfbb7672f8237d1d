// Replacement written for this project: the atlases the Drawer takes image regions from, written
// from the callers in this project.
package com.fphoenix.rube;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class ImageSourceImpl {
	/** Newest first, so a reloaded atlas wins over the one it replaces. */
	private static final Array<TextureAtlas> atlases = new Array<TextureAtlas>();

	/** The region named like the image file, or null when no registered atlas has one. */
	static TextureRegion findRegion(String name) {
		for (TextureAtlas atlas : atlases) {
			TextureRegion region = atlas.findRegion(name);
			if (region != null) {
				return region;
			}
		}
		return null;
	}

	/** Creating one registers its atlas as a source of image regions. */
	public static class AtlasMap {
		public AtlasMap(TextureAtlas atlas) {
			atlases.insert(0, atlas);
		}
	}
}
