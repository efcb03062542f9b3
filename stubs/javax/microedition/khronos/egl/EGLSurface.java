// Stand-in for JSR-239 (OpenGL ES): MicroEmulator has no OpenGL ES. A plain handle.
package javax.microedition.khronos.egl;

public class EGLSurface {
}
