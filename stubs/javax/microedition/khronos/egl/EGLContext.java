// Stand-in for JSR-239 (OpenGL ES): MicroEmulator has no OpenGL ES. A handle that gives the one
// stand-in EGL and a GL that draws nothing.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL11;

public class EGLContext {
	private static final EGL11 EGL = new NullEGL();
	private static final GL11 GL = new NullGL();

	public static EGL11 getEGL() {
		return EGL;
	}

	public GL11 getGL() {
		return GL;
	}
}
