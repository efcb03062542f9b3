/*
 * Full-screen game canvas that holds the EGL display, context and surface, which HG.run creates
 * and HG.destroyApp tears down, along with the off-screen Graphics they render into. Key presses
 * and releases go to Dispatcher. Hiding the canvas pauses the game and closes the sensor; showing
 * it reopens the sensor and refreshes the screen size, and size changes update Drawing.
 */
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class a extends GameCanvas {

	public a() {
		// Passing false keeps key events delivered to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);//画面充满
		graphics=this.getGraphics();
		Drawing.screenHeight= this.getHeight();
		Drawing.screenWidth = this.getWidth();
		a.instance = this;
	}
	/**
	 * Frames are drawn by the loop into the off-screen buffer; flushGraphics shows it by way of a
	 * repaint on some hosts, so paint draws the buffer.
	 */
	public final void paint(Graphics g)	{
		super.paint(g);
	}
	public Graphics graphics;
	public EGL11 egl;
	public EGLDisplay eglDisplay;
	public EGLContext eglContext;
	public EGLSurface eglSurface;
	/**
	 * Reads an application property as an int and returns the default when it is absent; a
	 * non-numeric value throws NumberFormatException.
	 */
	public static int getIntProperty(String key, int defaultValue) {
		String value = HG.instance.getAppProperty(key);
		if (value == null) {
			return defaultValue;
		}
		return Integer.parseInt(value);
	}
	public final void makeCurrent() {
		egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
				eglContext);
	}
    protected void keyPressed(int keyCode) {
        Dispatcher.trigger(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        Dispatcher.trigger(keyCode, false);
    }
    
    protected void hideNotify() {  
        HG.setPaused(true);
        GameController.closeSensor();
    }
    
    protected void showNotify() {    
        HG.setScreenSize(this.getWidth(), this.getHeight());   
        GameController.openSensor();
    }
    
    protected void sizeChanged(int w, int h) {
        HG.setScreenSize(w, h);
    }
	public static a instance;
}
