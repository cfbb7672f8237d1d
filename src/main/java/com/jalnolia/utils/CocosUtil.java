package com.jalnolia.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.HashSet;
import java.util.Set;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;

/**
 * Base of screens and dialogs built from a CocoStudio layout: the atlases given to the editor,
 * the editor and the group it built, and lookups of the layout's actors by name.
 */
public class CocosUtil {
	protected TextureAtlas atlas;
	protected Set<TextureAtlas> atlases = new HashSet<TextureAtlas>();
	protected CocoStudioUIEditor editor;
	protected Group scene;

	/**
	 * The layout's actor of that name, found through the editor, so an actor moved to another
	 * parent is still found.
	 */
	public Actor findActor(String name) {
		return editor.findActor(name);
	}

	/**
	 * The layout's actor of that name, made to take the given touchability.
	 */
	public Actor findActor(String name, Touchable touchable) {
		return touch(findActor(name), touchable);
	}

	/**
	 * The actor of that name inside the group, made to take the given touchability.
	 */
	public static Actor findActor(Group group, String name, Touchable touchable) {
		return touch(group.findActor(name), touchable);
	}

	private static Actor touch(Actor actor, Touchable touchable) {
		actor.setTouchable(touchable);
		return actor;
	}

	/**
	 * Stops the built group from applying its transform when drawn, which saves draw calls.
	 */
	protected void disableTransform() {
		if (scene != null) {
			scene.setTransform(false);
		}
	}
}
