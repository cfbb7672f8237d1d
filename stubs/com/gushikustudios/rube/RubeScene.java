// Stand-in for the gdx-rube scene used by the PeopleFallTest harness: written from its caller in
// this project.
package com.gushikustudios.rube;

import com.badlogic.gdx.utils.Array;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeScene {
	private final Array<RubeImage> images;

	public RubeScene(Array<RubeImage> images) {
		this.images = images;
	}

	/** Null when the scene file has no images. */
	public Array<RubeImage> getImages() {
		return images;
	}
}
