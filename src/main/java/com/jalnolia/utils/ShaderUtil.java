/*
 * Builds shader programs from one vertex source and two fragment sources that share a header. The
 * vertex stage passes the batch's colour and first texture coordinate through and projects the
 * position with u_projTrans, the uniform SpriteBatch sets. A program that fails to compile is
 * logged and still returned, so callers can get one whose isCompiled() is false.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * SpriteBatch-compatible shaders: a colour shader whose uniforms r, g, b scale the drawn colour,
 * and a grey shader.
 */
public class ShaderUtil {
	/**
	 * As in libGDX's default batch shader, alpha is scaled by 255/254 so that a fully opaque
	 * packed colour, whose alpha byte tops out at 254, reaches 1.0.
	 */
	private static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
			+ "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
			+ "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "void main() {\n"
			+ "  v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
			+ "  v_color.a = v_color.a * (255.0/254.0);\n"
			+ "  v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "  gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
			+ "}\n";
	private static final String HEADER = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
			+ "varying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\n";
	/**
	 * Each channel is multiplied by its uniform and capped at 1.0, e.g. r = 1.5 turns red 0.8 into
	 * 1.0, and alpha stays as drawn. Callers must set r, g and b, because uniforms left unset read
	 * 0 and give black.
	 */
	private static final String COLOR_FRAGMENT = HEADER
			+ "uniform float r;\nuniform float g;\nuniform float b;\n"
			+ "void main() {\n"
			+ "  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
			+ "  gl_FragColor = vec4(min(c.r * r, 1.0), min(c.g * g, 1.0), min(c.b * b, 1.0), c.a);\n"
			+ "}\n";
	/**
	 * Grey is the weighted sum 0.299 r + 0.587 g + 0.114 b, so pure red becomes about 0.3.
	 */
	private static final String GREY_FRAGMENT = HEADER
			+ "void main() {\n"
			+ "  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
			+ "  float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
			+ "  gl_FragColor = vec4(grey, grey, grey, c.a);\n"
			+ "}\n";

	private static ShaderProgram colorShader;

	/**
	 * Built once and shared.
	 */
	public static ShaderProgram getColorShader() {
		if (colorShader == null) {
			colorShader = create(COLOR_FRAGMENT);
		}
		return colorShader;
	}

	/**
	 * A new grey shader for each caller.
	 */
	public static ShaderProgram createWhiteBlackShader() {
		// Each call compiles a new program that the caller owns and must dispose, unlike the
		// cached colour shader.
		return create(GREY_FRAGMENT);
	}

	private static ShaderProgram create(String fragment) {
		ShaderProgram shader = new ShaderProgram(VERTEX, fragment);
		if (!shader.isCompiled()) {
			Gdx.app.error("ShaderUtil", shader.getLog());
		}
		return shader;
	}
}
