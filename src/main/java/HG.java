/*
 * Runs the MIDlet life cycle and a 30 ms main loop that sets up OpenGL ES through EGL on the
 * canvas; each tick the loop picks a phase, advances it and renders it. Phases cover splash images
 * (8), a background loader thread (5), gameplay (0), menus (1), pause (2), a timed transition (3)
 * and an event screen (9), while -1 makes the next tick choose again. Commands from buttons, keys,
 * the loader and the splash sequence all pass through handleCommand, which decodes the top four
 * bits into loading, screens, submenus, stage changes or system actions. Menus live in a growable
 * stack drawn from baseIdx to topIdx over the game. A small save array is loaded lazily, can be
 * backed up before edits, and is committed or restored by commands.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class HG extends MIDlet implements Runnable {
    
	private static Canvas canvas; // 游戏画布
	final static int SLEEP = 30;//线程间隔时间30ms;
	public static HG instance = null;
	public static int elapsedTime = 0;//非暂停状态下累计的时间(毫秒)

    private static volatile boolean started;
    private static LoaderThread loader;
    private static boolean paused;
    /**
     * The loop keeps values 0, 6 and 7 until some code resets phase to -1; it recomputes other
     * values on each tick.
     */
    private static int phase;//所属状态
    private static int mStage;//当前关卡(启动时也作为splash图片序号)
    private static Image splashImg;//当前显示的splash图片
    private static int splashTime;//当前splash图片所剩余的显示时间
    private static int timedCommand;//splashTime 用完后在游戏状态下执行的命令
    /**
     * 1 while a transition counts up toward pendingCommand, -1 for the tick after that command
     * runs, and 0 when no transition is active; it is added to pressTimer on each phase-3 tick.
     */
    private static byte pressMode = 0;
    private static int pendingCommand = -1;//过渡结束后执行的命令
    private static int pressSteps = 0;//过渡的总步数
    private static MenuScreen[] stack = new MenuScreen[2];//submenu 栈
    /**
     * Nearest menu at or below topIdx that draws its own background, or 0 if none does.
     */
    private static byte baseIdx = -1;//从此处开始绘制的菜单下标
    private static byte topIdx = -1;//stack 最顶层的submenu下标
    public static boolean done;//为 true 时才允许暂停/恢复
    /**
     * Each digit key shifts in one hex nibble, so the value holds the last 16 digits.
     */
    private static long buffer;//暂停时输入的数字键
    private static int mEvent = -1; //不为 -1 时进入状态 9
    private static byte[] mData = null;//存档数据
    private static byte[] buffData = null;//存档数据的备份
    private static Thread mainThread = null;
    
	public HG(){
		instance = this;
	}
	
	public final void pauseApp() {
	    setPaused(true);
	}
	
	/**
     * //启动应用！
     */
    protected final void startApp() {
    	// Guarded by started so a repeated startApp, as after pauseApp, does not reinitialise.
    	// destroyApp clears started, so a later start resets every static below.
    	if (!started) {
    		started = true;
    		done = false;
    		elapsedTime = 0;
            canvas = null;
            loader = null;
            paused = false;
            phase = -1;
            mStage = -1;
            splashImg = null;
            splashTime = 0;
            timedCommand = -1;
            pressMode = 0;
            pendingCommand = -1;
            pressTimer = 0;
            pressSteps = 0;
            stack = new MenuScreen[2];//submenu 栈
            baseIdx = -1;
            topIdx = -1;
            buffer = 0L;
            try {
                // The canvas is created by class name; any failure here shuts the application down
                // through destroyApp.
                canvas = (Canvas) Class.forName("a").newInstance();
                Display.getDisplay(this).setCurrent(canvas);
                Drawing.screenWidth = canvas.getWidth();
                Drawing.screenHeight = canvas.getHeight();
            } catch (Exception ex) {
                destroyApp(true);
            }
    		
            phase = 8;
            // With the GL canvas the loop gets its own thread; otherwise run executes on the
            // calling thread.
            if (canvas instanceof a) {
	            mainThread = new Thread(this);
		        mainThread.start();
            } else {
            	run();
            }
    	}
    }
    //销毁应用！
    protected final void destroyApp(boolean b) {
        // Resources are released first. Clearing started then lets the loop in run exit after its
        // current tick. The join is skipped when destroyApp runs on the loop thread itself, for
        // example through command 0x1004 handled inside the loop, because a thread joining itself
        // never returns.
        Drawing.releaseAll();
        GameController.closeSensor();
        Thread.yield();
        started = false;
        if(mainThread != null)
	        try {
	            if (mainThread != Thread.currentThread()) {
	            	mainThread.join();
	            }
	        } catch (InterruptedException ex) {};
	    a c = a.instance;
	    // The context and surfaces are unbound from the display before eglTerminate releases it.
	    c.egl.eglMakeCurrent(c.eglDisplay, EGL11.EGL_NO_SURFACE, EGL11.EGL_NO_SURFACE, EGL11.EGL_NO_CONTEXT);
	    c.egl.eglTerminate(c.eglDisplay);
		Thread.yield();
        notifyDestroyed();
    }
    
    /**
     * The previous stage goes to restartGame before the new one is loaded. The menu stack is
     * emptied and phase is set to -1 so the next tick chooses a phase afresh.
     */
    public static void setStage(int stage) {
        int lastStage = mStage;
        mStage = stage;
        GameController.restartGame(lastStage);
        GameController.loadGame(stage);
	    for(int j = stack.length; --j >= 0;) {
	    	stack[j] = null;
	    }
	    baseIdx = -1;
	    topIdx = -1;
	    phase = -1;
    }
    /**
     * 有关常量 
     */
    private static final int SAVE_LEN = 9;
    
    /**
     * 保存数组
     */
    public static byte readSaveByte(int offset) {
    	// The save is loaded lazily on first access. The first stored byte is the data length; the
    	// array is never shorter than SAVE_LEN. For example, a stored length of 4 gives a 9-byte
    	// array with bytes 4..8 left at zero. A missing or unreadable file falls back to
    	// MenuScreen.createDefaultSave().
    	if(mData == null) {
	    	if(Drawing.hasSave(0)) {
	    		try {
		            DataInputStream dataInputStream = Drawing.openRead(0);
		            final byte length = dataInputStream.readByte(),
		                    dataArray[] = new byte[length < SAVE_LEN ? SAVE_LEN : length];
		            mData = dataArray;
		            dataInputStream.read(dataArray, 0, length);
	    		} catch (Throwable t){
	    			mData = null;
	    		}
	        }
	        if (mData == null) {
	            mData = MenuScreen.createDefaultSave();
	        }
    	}
        return mData[offset];
    }
    
    /**
     * Loading first makes sure mData exists, so a write before any read is kept.
     */
    public static void writeSaveByte(int offset, int value) {
	    if (mData == null) {
	        readSaveByte(offset);
	    }
	    mData[offset] = (byte) value;
    }
    
	/**
	 * Writes a length byte of SAVE_LEN followed by exactly SAVE_LEN bytes, so a later readSaveByte
	 * gets a 9-byte array. Any error is ignored, and in that case the save is not committed.
	 */
	public static void saveToStorage() {
	    try {
	        DataOutputStream dataOutputStream = Drawing.openWrite(0);
	        dataOutputStream.write(SAVE_LEN);
	        dataOutputStream.write(mData, 0, SAVE_LEN);
	        Drawing.commitSave();
	    } catch (Throwable t) {}
	}
		
    /**
     * Keeps a copy of the current save so that command 0x1003 can undo edits, while 0x1002 drops
     * the copy. The backup array is allocated once and then reused.
     */
    public static void backupSave() {
        if(buffData == null) {
        	buffData = new byte[SAVE_LEN];
        }
        System.arraycopy(mData, 0, buffData, 0, mData.length);
    }
    
    /**
     * Routes a key by the current phase and returns whether it was consumed. Key 1 toggles pause
     * and key 0 acts as select where a phase handles it. An exception from a handler is swallowed,
     * and the result is whatever isProcessed held at that point.
     */
    public static boolean onKeyEvent(int key, boolean repeat, boolean held) {
        boolean isProcessed = false;
        try {
        	switch(phase) {
        	case 0:
        		if(key == 1) {
        			setPaused(true);
        			isProcessed = true;
        		} else {
        			isProcessed = GameController.onKeyPressed(key);
        		}
        		break;
        	case 1:
        		if(key == 1) {
        			// Screen 4 consumes the pause key without pausing.
        			if(stack[topIdx].screenId != 4)
        				setPaused(true);
        			isProcessed = true;
        		} else {
        			isProcessed = stack[topIdx].handleKey(key, held);
        		}
        		break;
        	case 2:
        		if(key == 1) {
        			setPaused(false);
        			isProcessed = true;
        		}
        		// Keys 9 to 18 map to digits 0 to 9 and are shifted in four bits at a time;
        		// pressing keys 10 then 12 gives buffer 0x12.
        		if (key>=9 && key<=18) {
        			buffer <<= 4;
        			buffer |= key - 9;
        		}
        		break;
        	case 3:
        		if(key == 0) {
        			// Releasing select during the incoming half of a transition runs the pending
        			// command at once. In either half, the release ends the transition.
        			if (!held) {
        				if(pressMode == 1) {
        					handleCommand(pendingCommand,0);
        				}
        				pressMode = 0;
        				isProcessed = true;
        			}
        		}
        		break;
        	case 8:
        		// Zeroing the timer makes the next loop tick move on to the next splash image.
        		if(key == 0)
        			splashTime = 0;
        		break;
        	case 10:
        		isProcessed = false;
        		break;
        	}
        } catch (Throwable t) {}
        return isProcessed;
    }
    
    /**
     * The top four of sixteen bits pick the group and the low twelve bits the sub-command; 0x4003
     * with param 7, for example, becomes showScreen(3, 7). Ids from 0x1000 to 0x1FFF are matched
     * on the whole id. Groups not listed, such as 0x0000 and 0x7000 upward, close a style-8 list
     * and then pass to GameController. Exceptions are swallowed.
     */
    public static void handleCommand(int commandId, int param) {
        if (commandId == -1) // -1 表示没有命令
        	return;
        int methodId = commandId & 0xf000;
        int subId = commandId & 0xfff;
        try {
	        switch (methodId) {
	        case 0x2000: 
	            startLoading(subId, param); 
	            break;
	        case 0x4000: 
	        	showScreen(subId, param); 
	        	break;
	        case 0x5000:
	        	{
	        		MenuScreen menu = new MenuScreen();
	        		menu.setScreenWithArg(subId, param);
	        		pushListMenu(menu);
	        	}
	        	break;
	        case 0x3000:
	            setStage(subId);
	        	break;
	        case 0x1000: 
	            switch (commandId) {
		        case 0x1002: 
		        	// 确认修改：丢弃备份并写入存档
		            buffData = null;
		            Drawing.stopAll();
		            Drawing.reload();
		            // The language stored in save byte 8 is applied before the data is written
		            // out.
		            Drawing.applyLanguage(readSaveByte(8));
		            saveToStorage();
		            currentScreen().goBack();
		            break;
		        case 0x1003: 
		        	// 取消修改：从备份恢复存档数据
		            System.arraycopy(buffData, 0, mData, 0, buffData.length);
		            buffData = null;
		            Drawing.stopAll();
		            Drawing.reload();
		            currentScreen().goBack();
		            break;
		        case 0x1004: 
		            instance.destroyApp(false);
		            break;
		        case 0x1005: 
		            if (topIdx != -1) {
		              stack[topIdx].goBack(); 
		            }
		            break;
		        case 0x1007: 
		            break;
		        case 0x1008: 
		            break;
		        case 0x1801:
		        	// splash 播放结束
		            splashImg = null;
		            GameController.openNextScreen();
		            break;
		        default:
		            break;
	            } 
	            break;
	        case 0x6000: 
	            break;
	        default:
	            if (hasScreen() && currentScreen().screenStyle == 8) {
	                popList();
	            }
	            GameController.handleCommand(commandId, param);
	            break;
	        }
        } catch (Throwable t) {}
    }
    
    /**
     * Type 0 also shows /s1.png for three seconds and sets mStage to 1 while the loader runs. As
     * long as loader is non-null the loop holds phase 5. When the thread ends, the loop passes its
     * result and arg to handleCommand and clears loader.
     */
    private static void startLoading(int loadType, int loadArg) {
        if (loadType == 0) {
            try {
                splashImg = Image.createImage("/s1.png");
                mStage = 1;
                splashTime = 3000;
            } catch (Exception ex) {}
        }
        loader = new LoaderThread(loadType, loadArg);
        loader.start();
        phase = -1;
    }

    /**
     * With a menu open, the target screen is shown inside the top menu rather than stacked as a
     * new one.
     */
    private static void showScreen(int screenId, int arg) {
        if (topIdx != -1) {
            stack[topIdx].navigate(screenId, arg, true);
            Dispatcher.flushPending();
            return;
        }
        pushListMenu(new MenuScreen(screenId));
    }

    /**
     * Grows the stack by one slot when it is full. baseIdx then walks down to the nearest menu
     * that draws its own background, stopping at 0. With A drawing its background and B and C not,
     * pushing C gives baseIdx 0, so A's header is painted and then the content of A, B and C.
     */
    public final static void pushListMenu(MenuScreen menu) {
        if (topIdx + 1 == stack.length) {//如果栈满
            MenuScreen expanded[] = new MenuScreen[stack.length + 1];
            System.arraycopy(stack, 0, expanded, 0, stack.length);
            stack = expanded;
        }
        stack[++topIdx] = menu;
        baseIdx = topIdx;
        while (!stack[baseIdx].drawsBackground && baseIdx > 0) { //向下找到最近一个自己绘制背景的菜单
            baseIdx--;
        }
        menu.layout();
        Dispatcher.flushPending();
        phase = -1;
    }

    public final static boolean hasScreen() {
        return topIdx > -1;
    }

    public final static MenuScreen currentScreen() {
        return (topIdx > -1) ? stack[topIdx] : null;
    }

    /**
     * Calls onLeave for the top menu before removing it, recomputes baseIdx the same way as
     * pushListMenu, and relayouts the menu now on top. On an empty stack this only resets baseIdx
     * and phase.
     */
    public final static void popList() {
        if (topIdx > -1) {
            MenuScreen.onLeave(stack[topIdx].screenId, -1);
            stack[topIdx] = null;
            --topIdx;
        }
        baseIdx = topIdx;
        while (baseIdx > 0 && !stack[baseIdx].drawsBackground) {
            --baseIdx;
        }
        if (topIdx > -1) {
        	stack[topIdx].relayout();
        }
        Dispatcher.flushPending();
        phase = -1;
    }

    /**
     * Ignored until done is true, and also when the state would not change. Both directions set
     * phase to -1 so the loop reselects a phase. Pausing clears the digit buffer and, at stage 0,
     * also pauses GameTimer.
     */
    public static void setPaused(boolean isPaused) {
        if (!done) {
            return;
        }
        if (paused != isPaused) {
            paused = isPaused;
            if (isPaused) {
                GameController.titleShown = false;
                phase = -1;
                Drawing.pauseAll();
                buffer = 0;
                if (mStage == 0) {
                    GameTimer.beginPause();
                }
            } else {
                phase = -1;
                Drawing.resumeAll();
                if (mStage == 0) {
                    GameTimer.resume();
                }
            }
        }
    }
    
    public static int getStage() {
        return mStage;
    }
    
    public static void setScreenSize(int w, int h) {
    	Drawing.screenWidth = w;
	    Drawing.screenHeight = h;
    }
    
    public static final void showScreen(int screenId) {
    	showScreen(screenId, -1);
    }
    
    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception ex) {}
    }
    
    /**
     * The yield gives the loader thread a chance to run between progress updates.
     */
    public static void setLoadProgress(int progress) {
        if (loader != null) {
            loader.progress = progress;
            Thread.yield();//让出给加载线程
        }
    }
    
    public static void startPendingAction(){
    	// When the transition ends handleCommand runs startLoading(1, 0).
    	pendingCommand = 0x2001;
        pressMode = 1;
        // The transition length comes from getTransitionSteps(0), and the loop enters phase 3 on
        // its next tick.
        pressSteps = GameController.getTransitionSteps(0);
        pressTimer = 0;
        phase = -1;
    }
    
    /**
     * EGL is set up as a chain in which each step runs only if the one before it succeeded:
     * display, initialise, config, context, GL, window surface, make current. If any step fails,
     * the loop below still runs.
     */
    public final void run() {
    	a c = a.instance;
    	c.egl = (EGL11) EGLContext.getEGL();
    	
    	if(c.egl != null) {
    		c.eglDisplay = c.egl.eglGetDisplay(EGL11.EGL_DEFAULT_DISPLAY);
    		if(c.eglDisplay != null) {
	    		int[] version = new int[2];
	    		if(c.egl.eglInitialize(c.eglDisplay, version)) {
	    			int[] configCount = new int[1];
	    			c.egl.eglGetConfigs(c.eglDisplay, null, 0, configCount);
	    			if(configCount[0] >= 1) {
			    		// Colour, depth and stencil sizes come from application properties. The
			    		// defaults are 5-6-5 RGB with no alpha, depth or stencil, and the first
			    		// matching config is used.
			    		int redSize  	= a.getIntProperty("jsr239.redSize"  , 5);
						int greenSize 	= a.getIntProperty("jsr239.greenSize", 6);
						int blueSize	= a.getIntProperty("jsr239.blueSize" , 5);
						int alphaSize	= a.getIntProperty("jsr239.alphaSize", 0);
						int depthSize	= a.getIntProperty("jsr239.depthSize", 0);
						int stencilSize = a.getIntProperty("jsr239.stencilSize", 0);
						int[] attribList = new int[] {
								EGL11.EGL_RED_SIZE, redSize,
								EGL11.EGL_GREEN_SIZE, greenSize,
								EGL11.EGL_BLUE_SIZE, blueSize,
								EGL11.EGL_ALPHA_SIZE, alphaSize,
								EGL11.EGL_DEPTH_SIZE, depthSize,
								EGL11.EGL_STENCIL_SIZE, stencilSize,
								EGL11.EGL_NONE
						};
						EGLConfig[] configs = new EGLConfig[configCount[0]];
						if(c.egl.eglChooseConfig(c.eglDisplay, attribList, configs, configs.length, configCount)) {
							EGLConfig config = configs[0];
							c.eglContext = c.egl.eglCreateContext(c.eglDisplay, config, EGL11.EGL_NO_CONTEXT, null);
							if(c.eglContext != null) {
								GameController.gl = (GL11) c.eglContext.getGL();
								if(GameController.gl != null) {
						    		c.eglSurface = c.egl.eglCreateWindowSurface(c.eglDisplay, config, c.graphics,
						    				null);
									if(c.eglSurface != null) {
								        if (c.egl.eglMakeCurrent(c.eglDisplay, c.eglSurface, c.eglSurface,
									        	c.eglContext)) {
											// Scaling x by height/width and y by width/height fits
											// the fixed frustum to the screen; at 240 by 320, x
											// scales by 1.333 and y by 0.75. The frustum spans
											// -1.6 to 1.6 horizontally and -0.8 to 1.6 vertically,
											// with near 0.5 and far 10.
											float h = (float)Drawing.screenHeight / (float)Drawing.screenWidth;
										    final float w = (float)Drawing.screenWidth / (float)Drawing.screenHeight;
										    GameController.gl.glMatrixMode(GL11.GL_PROJECTION);
										    GameController.gl.glLoadIdentity();
										    // 通过glScalef()和glFrustumf()进行矩阵变换以实现全屏显示
											GameController.gl.glScalef(h, w, 1);
											GameController.gl.glFrustumf(-0.5f * 3.2f,  0.5f * 3.2f,
																		 -0.5f * 1.6f,  0.5f * 3.2f,
																		 0.5f , 10f);
	
											GameController.gl.glMatrixMode(GL11.GL_MODELVIEW);
											GameController.gl.glLoadIdentity();
											// Standard alpha blending with depth testing off;
											// textures are modulated by the current colour.
											GameController.gl.glEnable(GL11.GL_BLEND);
											GameController.gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
											GameController.gl.glDisable(GL11.GL_DEPTH_TEST);
											GameController.gl.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
										}
									}
								}
							}
						}
	    			}
				}
			}
    	}
        while (started) {
        	try {
	        	// Sleeps the rest of the 30 ms slot, measured from the end of the previous sleep;
	        	// if 12 ms have passed it sleeps 18, and time lost in a slow tick is not made up.
	        	timeNext = System.currentTimeMillis();
	            long dtime = timeNext - timeCurrent;
	            if (dtime < SLEEP) {
		            try {
		                Thread.sleep(SLEEP - dtime);
		            } catch (Exception ex) {
		            }
	            }
		        timeCurrent = System.currentTimeMillis();
		        
		        // Phase priority runs in this order: event, the kept phases 0, 6 and 7, a running
		        // loader, then pause, transition, menu or game once no splash is shown, and last
		        // the splash countdown. Phase 0 stays until code such as setPaused, pushListMenu,
		        // popList or setStage resets phase to -1.
		        if (mEvent != -1) {
		        	phase = 9;
		        } else if (phase == 0 || phase == 6 || phase == 7) {
		        	// 保持当前状态
		        } else if (loader != null) {
		            // 加载线程运行期间保持加载状态
		            phase = 5;
		        } else if (splashImg == null && phase != 8) {
		            if (paused) {
		                phase = 2;
		            } else if (pressMode != 0) {
		                phase = 3;
		            } else if (topIdx != -1) {
		                phase = 1;
		            } else {
		                phase = 0;
		            }
		        } else if ((splashTime = splashTime - SLEEP) <= 0) {//如果当前splash该换了
		            splashTime = 3000;
		            do {
		                try {
		                	splashImg = Image.createImage("/s" + (++mStage) + ".png");
		                } catch (Exception ex) {
		                    splashImg = null;
		                }
		            } while (splashImg == null &&  mStage < 1);
		            if (mStage == 1) {
		                startLoading(0, 0);
		                phase = 8;
		            } else if (splashImg == null) { // splash 图片已全部显示
		                phase = -1;
		                mStage = -1;
		                handleCommand(0x1801, 0);
		            } else {
		                phase = 8;
		            }
		        } else {
		            phase = 8;
		        }
		        // elapsedTime grows by the nominal 30 ms per unpaused tick, not by the measured
		        // time.
		        if (!paused) {
		        	elapsedTime += SLEEP;
		        }
		        Dispatcher.dispatch(); // tick
		        switch (phase) {
			        case 0: 
			        	// game	
			        	Drawing.setClearing(true);
			        	// In gameplay splashTime is reused as a countdown for timedCommand, which
			        	// runs once when the countdown reaches zero.
			        	if (splashTime != 0 && (splashTime = splashTime - SLEEP) <= 0) {
		                    splashTime = 0;
		                    handleCommand(timedCommand, 0);
		                }
		                GameController.update();
		            	
		                break;
			        case 1: 
			        	// menu
			        	Drawing.setClearing(true);
			            break;
			        case 3: 
			        	// 过渡
			            pressTimer += pressMode;
			            if (pressMode == 1) {
			                if (pressTimer > pressSteps) {
			                    handleCommand(pendingCommand, 0);
			                    pendingCommand = -1;
			                    pressMode = -1;
			                    pressTimer = pressSteps = GameController.getTransitionSteps(0);
			                }
			            } else {
			                // The outgoing half lasts a single tick: the timer drops by one and
			                // the transition ends.
			                pressMode = 0;
			            }
			            break;
			        case 5: 
			            // 等待加载线程结束
			            if (loader != null && !loader.isAlive()) {
			                handleCommand(loader.result, loader.arg);
			                setPaused(false);
			                loader = null;
			            }
			            break;
		        }
		        // flush graphics if rendered
		        if (phase != -1) {
		        	c = (a) canvas;
		        	c.egl.eglMakeCurrent(c.eglDisplay, c.eglSurface, c.eglSurface, c.eglContext);
		        	render(c.graphics, GameController.gl);
		        	c.flushGraphics();
		        	
		        }
	        } catch(Throwable t) {
	        }
        }
    }

    /**
     * Menus are painted over the game. When the base menu draws its own background, its header
     * replaces the game view. Every stacked menu from baseIdx up draws its content, and only the
     * top one draws its overlay. During a transition a letterbox tracks its progress. Exceptions
     * are swallowed.
     */
    private static void render(Graphics g, GL11 gl) {

        // game/menu/loader
        try {
        switch (phase) {
            case 8: // splash
            	if (splashImg != null) {
	                Drawing.fillScreen(g, 0xFFFFFF);
	                g.drawImage(splashImg, Drawing.screenWidth / 2,
	                        Drawing.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
	            }
            	break;
            case 5: // loading
            	if (loader != null) {
                    GameController.drawLoading(g, loader.type, loader.progress);
            	}
                break;
            case 0: // game
            case 1: // menu
            case 3: // 过渡
            case 7:
            	if (topIdx==-1) { // no menu is active
	                GameController.render(g, gl);
            	} else {
            		// 菜单显示在游戏之上
            		if (stack[baseIdx].drawsBackground) { // 该菜单自己绘制背景
            			MenuScreen.paintHeader(g, stack[baseIdx]);
            		} else {
            			GameController.render(g, gl);
            		}
	                for (int q = baseIdx; q <= topIdx; ++q) {        
	                	MenuScreen.paintContent(g, stack[q]);
	                }
	                MenuScreen.paintOverlay(g, stack[topIdx]);	                
	            }
                if (pressMode != 0) {
                	GameController.drawLetterbox(g, 0, pressTimer, pressSteps);
                }
                break;
            case 6:
                break;
            case 2: // paused
               GameController.drawIntroText(g);
               break;
            case 9: // event
                Drawing.fillScreen(g, 0);
                break;
            case 4:
            case 10:
                break;
        }
        } catch(Throwable t) {
        }
    }
    /**
     * Frame timestamps that run uses to pace its ticks.
     */
    private long timeCurrent = System.currentTimeMillis();
    private long timeNext = System.currentTimeMillis();

    /**
     * Transition progress: phase 3 raises or lowers it by pressMode, and it is passed to
     * drawLetterbox.
     */
    private static int pressTimer = 0;
    
	public static Image getSplashImage() {
		return splashImg;
	}
}
