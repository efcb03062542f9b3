// Stand-in for JSR-239 (OpenGL ES): MicroEmulator has no OpenGL ES. The GL calls draw nothing;
// glGenTextures still hands out distinct names.
package javax.microedition.khronos.egl;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL11;

final class NullGL implements GL11 {
	private int lastTexture;

	public synchronized void glGenTextures(int n, int[] textures, int offset) {
		for (int i = 0; i < n; i++) {
			textures[offset + i] = ++lastTexture;
		}
	}

	/**
	 * Binding, uploading, state and drawing calls are empty here, so unlike OpenGL ES nothing is
	 * stored or drawn.
	 */
	public void glBindTexture(int target, int texture) {
	}

	public void glTexParameteri(int target, int pname, int param) {
	}

	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
			int format, int type, Buffer pixels) {
	}

	public void glTexEnvi(int target, int pname, int param) {
	}

	public void glEnable(int cap) {
	}

	public void glDisable(int cap) {
	}

	public void glEnableClientState(int array) {
	}

	public void glBlendFunc(int sfactor, int dfactor) {
	}

	public void glMatrixMode(int mode) {
	}

	public void glLoadIdentity() {
	}

	public void glPushMatrix() {
	}

	public void glPopMatrix() {
	}

	public void glScalef(float x, float y, float z) {
	}

	public void glTranslatef(float x, float y, float z) {
	}

	public void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar) {
	}

	public void glColor4f(float red, float green, float blue, float alpha) {
	}

	public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
	}

	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
	}

	public void glDrawArrays(int mode, int first, int count) {
	}
}
