// Stand-in for JSR-239 (OpenGL ES) GL 1.1: MicroEmulator has no OpenGL ES. Only the calls and
// constants the game uses; the one implementation draws nothing.
package javax.microedition.khronos.opengles;

import java.nio.Buffer;

/**
 * In JSR-239, GL11 extends GL10 and inherits these constants from it; this stub has no GL10.
 */
public interface GL11 {
	int GL_TRIANGLE_STRIP = 0x0005;
	int GL_SRC_ALPHA = 0x0302;
	int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	int GL_DEPTH_TEST = 0x0B71;
	int GL_BLEND = 0x0BE2;
	int GL_TEXTURE_2D = 0x0DE1;
	int GL_UNSIGNED_BYTE = 0x1401;
	int GL_FLOAT = 0x1406;
	int GL_MODELVIEW = 0x1700;
	int GL_PROJECTION = 0x1701;
	int GL_RGBA = 0x1908;
	int GL_MODULATE = 0x2100;
	int GL_TEXTURE_ENV_MODE = 0x2200;
	int GL_TEXTURE_ENV = 0x2300;
	int GL_LINEAR = 0x2601;
	int GL_TEXTURE_MAG_FILTER = 0x2800;
	int GL_TEXTURE_MIN_FILTER = 0x2801;
	int GL_TEXTURE_WRAP_S = 0x2802;
	int GL_TEXTURE_WRAP_T = 0x2803;
	int GL_VERTEX_ARRAY = 0x8074;
	int GL_TEXTURE_COORD_ARRAY = 0x8078;
	int GL_CLAMP_TO_EDGE = 0x812F;

	void glGenTextures(int n, int[] textures, int offset);

	void glBindTexture(int target, int texture);

	void glTexParameteri(int target, int pname, int param);

	void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format,
			int type, Buffer pixels);

	void glTexEnvi(int target, int pname, int param);

	void glEnable(int cap);

	void glDisable(int cap);

	void glEnableClientState(int array);

	void glBlendFunc(int sfactor, int dfactor);

	void glMatrixMode(int mode);

	void glLoadIdentity();

	void glPushMatrix();

	void glPopMatrix();

	void glScalef(float x, float y, float z);

	void glTranslatef(float x, float y, float z);

	void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar);

	void glColor4f(float red, float green, float blue, float alpha);

	void glVertexPointer(int size, int type, int stride, Buffer pointer);

	void glTexCoordPointer(int size, int type, int stride, Buffer pointer);

	void glDrawArrays(int mode, int first, int count);
}
