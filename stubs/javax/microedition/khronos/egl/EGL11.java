// Stand-in for JSR-239 (OpenGL ES) EGL 1.1: MicroEmulator has no OpenGL ES. The game uses it only
// as the type of its EGL, so it adds nothing to EGL10.
package javax.microedition.khronos.egl;

public interface EGL11 extends EGL10 {
}
