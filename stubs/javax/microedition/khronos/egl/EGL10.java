// Stand-in for JSR-239 (OpenGL ES) EGL 1.0: MicroEmulator has no OpenGL ES. Only what the game
// calls; NullEGL answers every call with success.
package javax.microedition.khronos.egl;

/**
 * Declares only part of the JSR-239 EGL10 interface. The real interface also has calls such as
 * eglSwapBuffers and eglDestroyContext, and many more constants.
 */
public interface EGL10 {
	Object EGL_DEFAULT_DISPLAY = new Object();
	EGLContext EGL_NO_CONTEXT = new EGLContext();
	EGLSurface EGL_NO_SURFACE = new EGLSurface();

	int EGL_ALPHA_SIZE = 0x3021;
	int EGL_BLUE_SIZE = 0x3022;
	int EGL_GREEN_SIZE = 0x3023;
	int EGL_RED_SIZE = 0x3024;
	int EGL_DEPTH_SIZE = 0x3025;
	int EGL_STENCIL_SIZE = 0x3026;
	int EGL_NONE = 0x3038;
	int EGL_CORE_NATIVE_ENGINE = 0x305B;

	EGLDisplay eglGetDisplay(Object native_display);

	boolean eglInitialize(EGLDisplay display, int[] major_minor);

	boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config);

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size,
			int[] num_config);

	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

	EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window,
			int[] attrib_list);

	boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

	boolean eglWaitGL();

	boolean eglWaitNative(int engine, Object bindTarget);

	boolean eglTerminate(EGLDisplay display);
}
