// Stand-in for the gdx-rube scene loader used by the PeopleFallTest harness: written from its
// caller in this project; the bodies and joints are built by the com.fphoenix.rube replacement.
package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.fphoenix.rube.Box2dLoader;
import com.fphoenix.rube.JsonLoader;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeSceneLoader {
	private final World world;

	public RubeSceneLoader(World world) {
		this.world = world;
	}

	/** Builds the scene's bodies and joints into the world (internal files only). */
	public RubeScene loadScene(FileHandle file) {
		Box2dLoader loader = new Box2dLoader();
		loader.load(world, JsonLoader.load(file.path()), new Vector2());
		JsonValue list = new JsonReader().parse(file).get("image");
		if (list == null || list.child == null) {
			return new RubeScene(null);
		}
		Array<RubeImage> images = new Array<RubeImage>();
		for (JsonValue v = list.child; v != null; v = v.next) {
			RubeImage image = new RubeImage();
			image.file = v.getString("file");
			image.flip = v.getBoolean("flip", false);
			int body = v.getInt("body", -1);
			image.body = body < 0 ? null : loader.getBodies().get(body);
			JsonValue c = v.get("center");
			image.center = c == null || c.isNumber() ? new Vector2() : new Vector2(c.getFloat("x"), c.getFloat("y"));
			image.angleInRads = v.getFloat("angle", 0);
			int[] tint = v.has("colorTint") ? v.get("colorTint").asIntArray() : new int[] {255, 255, 255, 255};
			image.color = new Color(tint[0] / 255f, tint[1] / 255f, tint[2] / 255f, tint[3] / 255f);
			// Size from the corners: lower left to lower right, lower right to upper right.
			float[] x = v.get("corners").get("x").asFloatArray(), y = v.get("corners").get("y").asFloatArray();
			image.width = Vector2.dst(x[0], y[0], x[1], y[1]);
			image.height = Vector2.dst(x[1], y[1], x[2], y[2]);
			images.add(image);
		}
		return new RubeScene(images);
	}
}
