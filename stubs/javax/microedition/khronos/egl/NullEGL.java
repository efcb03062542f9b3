// Stand-in for JSR-239 (OpenGL ES): MicroEmulator has no OpenGL ES. Every EGL call succeeds and
// hands out new handles; there is one config.
package javax.microedition.khronos.egl;

final class NullEGL implements EGL11 {
	private static final EGLConfig CONFIG = new EGLConfig();

	public EGLDisplay eglGetDisplay(Object native_display) {
		return new EGLDisplay();
	}

	public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
		if (major_minor != null) {
			major_minor[0] = 1;
			major_minor[1] = 1;
		}
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
		return eglChooseConfig(display, null, configs, config_size, num_config);
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size,
			int[] num_config) {
		if (configs != null && config_size > 0) {
			configs[0] = CONFIG;
		}
		// One config is reported whatever attrib_list asks for, where EGL reports only configs
		// that match.
		num_config[0] = 1;
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context,
			int[] attrib_list) {
		return new EGLContext();
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window,
			int[] attrib_list) {
		return new EGLSurface();
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}
}
