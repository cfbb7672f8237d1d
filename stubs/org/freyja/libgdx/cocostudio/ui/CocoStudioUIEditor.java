/*
 * Replacement of the CocoStudio UI editor, written for this project from its callers (BaseScreen,
 * BaseDialog, CocosUtil). It reads the plain layout of data/ui/<TAG>.json:
 * {"widgetTree":W}, W = {"classname":C,"options":{...},"children":[W,...]}, with C one of Panel,
 * Button, ImageView, Label, LabelBMFont, and builds a scene2d Group from it.
 */
package org.freyja.libgdx.cocostudio.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CocoStudioUIEditor {
	private static BitmapFont defaultBitmapFont;

	private final FileHandle jsonFile;
	private final Map<String, BitmapFont> bitmapFonts;
	private final Collection<TextureAtlas> atlases;
	/** Named actors of the last built tree; the shallowest wins when a name repeats. */
	private final Map<String, Actor> actors = new HashMap<String, Actor>();

	/**
	 * ttfs and defaultFont are not used: every text is drawn with the bitmap fonts.
	 */
	public CocoStudioUIEditor(FileHandle jsonFile, Map<String, FileHandle> ttfs,
			Map<String, BitmapFont> bitmapFonts, FileHandle defaultFont,
			Collection<TextureAtlas> textureAtlas) {
		this.jsonFile = jsonFile;
		this.bitmapFonts = bitmapFonts;
		this.atlases = textureAtlas;
	}

	public Group createGroup() {
		JsonValue tree = new JsonReader().parse(jsonFile).get("widgetTree");
		Group group = (Group) build(tree);
		register(group);
		return group;
	}

	/**
	 * Finds an actor of the built tree by name, wherever it was moved since. Names are taken level
	 * by level from the root, so a root child wins over a deeper actor of the same name.
	 */
	public Actor findActor(String name) {
		return actors.get(name);
	}

	private void register(Group root) {
		actors.clear();
		Array<Actor> queue = new Array<Actor>();
		queue.add(root);
		for (int i = 0; i < queue.size; i++) {
			Actor actor = queue.get(i);
			if (actor.getName() != null && !actors.containsKey(actor.getName()))
				actors.put(actor.getName(), actor);
			if (actor instanceof Group)
				queue.addAll(((Group) actor).getChildren());
		}
	}

	private Actor build(JsonValue widget) {
		String classname = widget.getString("classname");
		JsonValue options = widget.get("options");
		float width = options.getFloat("width", 0);
		float height = options.getFloat("height", 0);
		Color color = new Color(options.getInt("colorR", 255) / 255f,
				options.getInt("colorG", 255) / 255f, options.getInt("colorB", 255) / 255f,
				options.getInt("opacity", 255) / 255f);

		Actor actor;
		if (classname.equals("Panel")) {
			Group group = new Group();
			String background = options.getString("backGroundImage", null);
			if (background != null) {
				Image image = new Image(drawable(background,
						options.getBoolean("backGroundScale9Enable", false)));
				image.setSize(width, height);
				image.setColor(color.r, color.g, color.b, 1);
				image.setTouchable(Touchable.disabled);
				group.addActor(image);
			}
			actor = group;
		} else if (classname.equals("Button")) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = drawable(path(options, "normalData"), false);
			style.down = drawable(path(options, "pressedData"), false);
			style.disabled = drawable(path(options, "disabledData"), false);
			Button button = new Button(style);
			button.setTransform(true);
			String text = options.getString("text", null);
			if (text != null) {
				Label label = label(text, options);
				label.setColor(Color.WHITE);
				label.setSize(width, height);
				label.setTouchable(Touchable.disabled);
				button.addActor(label);
			}
			actor = button;
		} else if (classname.equals("ImageView")) {
			actor = new Image(drawable(path(options, "fileNameData"),
					options.getBoolean("scale9Enable", false)));
		} else if (classname.equals("Label") || classname.equals("LabelBMFont")) {
			actor = label(options.getString("text", ""), options);
		} else {
			// Other CocoStudio widget classes, such as CheckBox, Slider, TextField or LoadingBar,
			// are not built here and throw.
			throw new GdxRuntimeException("Unknown widget " + classname + " in " + jsonFile);
		}

		actor.setName(options.getString("name", null));
		// Here x and y become the actor's lower-left corner. Any anchorPointX, anchorPointY or
		// rotation in the options is not read, so a widget is never placed by its anchor or
		// turned.
		actor.setBounds(options.getFloat("x", 0), options.getFloat("y", 0), width, height);
		actor.setOrigin(width / 2, height / 2);
		actor.setScale(options.getFloat("scaleX", 1), options.getFloat("scaleY", 1));
		actor.setVisible(options.getBoolean("visible", true));
		if (!options.getBoolean("touchAble", true))
			actor.setTouchable(Touchable.disabled);
		if (!(actor instanceof Label))
			actor.setColor(color);

		JsonValue children = widget.get("children");
		if (children != null) {
			for (JsonValue child = children.child; child != null; child = child.next)
				((Group) actor).addActor(build(child));
		}
		return actor;
	}

	private Label label(String text, JsonValue options) {
		Label label = new Label(text, new Label.LabelStyle(font(options.getString("fntFile",
				null)), Color.WHITE));
		label.setAlignment(Align.center);
		label.setFontScale(options.getFloat("fontScale", 1));
		label.setColor(options.getInt("colorR", 255) / 255f, options.getInt("colorG", 255) / 255f,
				options.getInt("colorB", 255) / 255f, options.getInt("opacity", 255) / 255f);
		return label;
	}

	private BitmapFont font(String name) {
		if (bitmapFonts != null) {
			if (name != null && bitmapFonts.get(name) != null)
				return bitmapFonts.get(name);
			if (bitmapFonts.get("font1.fnt") != null)
				return bitmapFonts.get("font1.fnt");
		}
		if (defaultBitmapFont == null)
			defaultBitmapFont = new BitmapFont();
		return defaultBitmapFont;
	}

	private static String path(JsonValue options, String key) {
		JsonValue data = options.get(key);
		return data == null ? null : data.getString("path", null);
	}

	/**
	 * "dir/name.png" means the region "name" of the first atlas that has it; null gives no drawable.
	 */
	private Drawable drawable(String path, boolean scale9) {
		if (path == null)
			return null;
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		for (TextureAtlas atlas : atlases) {
			AtlasRegion region = atlas.findRegion(name);
			if (region == null)
				continue;
			if (!scale9)
				return new TextureRegionDrawable(region);
			if (region.findValue("split") != null)
				return new NinePatchDrawable(atlas.createPatch(name));
			return new NinePatchDrawable(new NinePatch(region));
		}
		throw new GdxRuntimeException("No region " + name + " for " + jsonFile);
	}
}
