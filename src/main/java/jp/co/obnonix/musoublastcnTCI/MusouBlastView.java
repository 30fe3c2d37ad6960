/*
 * Hosts a GLSurfaceView whose lifecycle calls, touch input, frame drawing and EGL setup are all
 * forwarded to native code through a MusouBlastJni object that the activity creates. init loads
 * the "MusouBlast" library and obtains that object. It then installs EGL surface, context and
 * config factories, each of which reports the EGL objects it makes to the same jni object, and
 * only after that sets the renderer. Lifecycle and touch calls arrive on the UI thread and are
 * posted with queueEvent, so the native calls run on the GL thread in the order they were posted.
 * The static m_bPaused and framesPerSecond fields are written from the UI side and read by
 * Renderer.onDrawFrame, which paces frames and skips native drawing while paused.
 */
package jp.co.obnonix.musoublastcnTCI;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

class MusouBlastView extends GLSurfaceView {
    private static String TAG = "MusouBlastView";
    private static final boolean DEBUG = true;

	/**
	 * Static, so it is shared by every instance. It is written by init, onResume and onPause on
	 * the caller's thread and read by onDrawFrame on the GL thread.
	 */
	private static boolean m_bPaused;

    /**
     * Target frame rate. onDrawFrame turns it into a whole-millisecond interval on every frame,
     * e.g. 60 gives 1000 / 60 = 16 ms, so a change made through setFramesPerSecond applies from
     * the next frame; a value of 0 makes that long division throw ArithmeticException.
     */
    private static long framesPerSecond = 60;
	
	/** 画面上のタッチイベントのハンドラ登録 */
	private View.OnTouchListener touch_listener_ = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			
			final MusouBlastView sample_view = (MusouBlastView)view;
			
			int action = event.getAction();
            // For pointer-down and pointer-up actions, the index bits give which pointer changed,
            // e.g. action 0x0105 yields index 1 and action_id 5 (ACTION_POINTER_DOWN).
            int temp_id = (( action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            int action_id = action & MotionEvent.ACTION_MASK;

            if (action_id == MotionEvent.ACTION_POINTER_DOWN
                    || action_id == MotionEvent.ACTION_POINTER_UP) {
            }
            else {
            	// For the other actions the index bits carry nothing, so index 0 is used; DOWN and
            	// UP always concern that first pointer.
            	temp_id = 0;
            }

            // The pointer id stays fixed for a finger across events while its index can shift, so
            // the id is what lets native code match down, move and up for one touch.
            final int pointer_id = event.getPointerId(temp_id);
            
            switch (action_id) {
            case MotionEvent.ACTION_DOWN: {
            	// The values are copied into final locals because the Runnable runs later on the
            	// GL thread, after the framework may have recycled the MotionEvent.
            	final int id = temp_id;
            	final float x = event.getX(id);
            	final float y = event.getY(id);
    			sample_view.queueEvent(new Runnable() { public void run() {
    				sample_view.renderer_.onTouch(Math.round(x), Math.round(y), pointer_id);
    			}});
    			break;
            }
            case MotionEvent.ACTION_UP: {
            	final int id = temp_id;
            	final float x = event.getX(id);
            	final float y = event.getY(id);
            	sample_view.queueEvent(new Runnable() { public void run() {
    				sample_view.renderer_.onUntouch(Math.round(x), Math.round(y), pointer_id);
    			}});
            	break;
            }
            
            case MotionEvent.ACTION_MOVE:
            {
                // A move event carries every active pointer, so one onMove is queued per pointer,
                // in index order.
                for (int i = 0; i < event.getPointerCount(); i++) {
                	final float move_x = event.getX(i);
                	final float move_y = event.getY(i);
                	final int move_pointer_id = event.getPointerId(i);
        			sample_view.queueEvent(new Runnable() { public void run() {
        				sample_view.renderer_.onMove(Math.round(move_x), Math.round(move_y), move_pointer_id);
        			}});                	
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                // Cancel ends every pointer in the event, so each gets an onCancel carrying only
                // its id.
                for (int i = 0; i < event.getPointerCount(); i++) {
                	final int cancel_pointer_id = event.getPointerId(i);
        			sample_view.queueEvent(new Runnable() { public void run() {
        				sample_view.renderer_.onCancel(cancel_pointer_id);
        			}});                	
                }
                break;
            }
            
            // Same as ACTION_DOWN, except that the index comes from the action bits rather than
            // being 0.
            case MotionEvent.ACTION_POINTER_DOWN: {
            	final int id = temp_id;
            	final float x = event.getX(id);
            	final float y = event.getY(id);
    			sample_view.queueEvent(new Runnable() { public void run() {
    				sample_view.renderer_.onTouch(Math.round(x), Math.round(y), pointer_id);
    			}});
    			break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
            	final int id = temp_id;
            	final float x = event.getX(id);
            	final float y = event.getY(id);
            	sample_view.queueEvent(new Runnable() { public void run() {
    				sample_view.renderer_.onUntouch(Math.round(x), Math.round(y), pointer_id);
    			}});
            	break;
            }                
            }
            
			// Returning true consumes the event, so the later move and up events of the gesture
			// keep coming to this listener.
			return true;
		}
	};
	
	private static void printMotionEvent(MotionEvent event) {
		// Historical events occurred between this event and the previous event.
		int historySize = event.getHistorySize();

		int pointerCount = event.getPointerCount();
		for (int h = 0; h < historySize; h++) {
		    System.out.printf("At time %d:", event.getHistoricalEventTime(h));
		    for (int p = 0; p < pointerCount; p++) {
		    }
		}
		for (int p = 0; p < pointerCount; p++) {
		}	
	}
	
	/**
	 * Assigned once in init; every lifecycle, render and query call in this class goes through it.
	 */
	private MusouBlastJni jni_ = null;
	/**
	 * Public so the touch listener can reach it through the cast view.
	 */
	public Renderer renderer_ = null;

	/**
	 * onStart, onStop, onRestart and onDestroy only post their native call to the GL thread;
	 * nothing here waits for it to run.
	 */
	public void onStart() {
		queueEvent(new Runnable() {
			public void run() {
				jni_.onStart();
			}});
	}
	
	@Override
	public void onResume() {
		// Cleared before super.onResume restarts the GL thread, so onDrawFrame draws again from
		// the first frame after the resume.
		m_bPaused = false;

		queueEvent(new Runnable() {
			public void run() {
				jni_.onResume();
			}});
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// The native onPause is queued before the flag is set. From here on, onDrawFrame skips
		// everything until onResume, and super.onPause pauses the GL thread after the queued call.
		queueEvent(new Runnable() {
			public void run() {
				jni_.onPause();
			}});
			
		m_bPaused = true;
		super.onPause();
	}
	
	public void onStop() {
		queueEvent(new Runnable() {
			public void run() {
				jni_.onStop();
			}});
	}
	
	public void onRestart(){
		queueEvent(new Runnable() {
			public void run() {
				jni_.onRestart();
			}});
	}
	
	public void onDestroy() {
		KTLog.d("BlastView", "onDestroy was called");
		queueEvent(new Runnable() {
			public void run() {
				jni_.onDestroy();
			}});
	}
	
	/**
	 * Passes the Application as the view's context; this form gives an opaque RGB565 surface with
	 * no depth or stencil requirement.
	 */
	public MusouBlastView(Application application, MusouBlastActivity activity) {
		super(application);
		init(application, activity, false, 0, 0);
	}
	
	public MusouBlastView(Application application, MusouBlastActivity activity, boolean translucent, int depth, int stencil){
		super(application);
		init(application, activity, translucent, depth, stencil);
	}
	
	/**
	 * Order matters: GLSurfaceView requires the EGL factories and the config chooser to be set
	 * before setRenderer, which starts the GL thread.
	 */
	private void init(Application application, MusouBlastActivity activity, boolean translucent, int depth, int stencil) {
		// Loaded before createJni and before any native call made through jni_.
		System.loadLibrary("MusouBlast");
		jni_ = activity.createJni(application, this);
		
		// Wraps the GL10 object passed to the renderer so that each call through it is logged and
		// checked for a GL error.
		this.setDebugFlags(DEBUG_CHECK_GL_ERROR|GLSurfaceView.DEBUG_LOG_GL_CALLS);
		if (translucent) {
			// A translucent surface needs an alpha channel, which the 8888 config chosen below
			// supplies.
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		
        setEGLWindowSurfaceFactory(new MusouBlastView.EGLWindowSurfaceFactory(jni_));
		setEGLContextFactory(new ContextFactory(jni_));
	    // The chooser matches colour sizes exactly, so translucent asks for RGBA 8/8/8/8 and
	    // opaque for RGB 5/6/5 with no alpha.
	    setEGLConfigChooser(translucent ?
	    		new ConfigChooser(8, 8, 8, 8, depth, stencil, false) : new ConfigChooser(5, 6, 5, 0, depth, stencil, false));
		
		renderer_ = new Renderer(jni_);
		this.setRenderer(renderer_);
		
		this.setOnTouchListener(touch_listener_);
		
		// Static, so this also clears a paused state left by an earlier instance.
		m_bPaused = false;
	}
	
	public void setActivity(Activity activity){
		jni_.setActivity(activity);
	}
	
	/**
	 * Runs on the GL thread. It paces frames by sleeping, keeps running averages of frame rate and
	 * native draw time, and forwards surface and input callbacks to jni.
	 */
	private static class Renderer implements GLSurfaceView.Renderer {
		private MusouBlastJni jni_ = null;
		private long prev_time_;
		/**
		 * Byte counter, incremented once per unpaused frame; it wraps from 127 to -128.
		 */
		private byte count_;
		/**
		 * Running average in which each frame computes new = (old + sample) / 2, so recent frames
		 * weigh most.
		 */
		private float fps_;
		/**
		 * Same kind of running average, here of the milliseconds spent in the native onDrawFrame.
		 */
		private float step_elapse_;
        private long frameInterval;
		
		Renderer(MusouBlastJni jni) {
			jni_ = jni;
			prev_time_ = SystemClock.uptimeMillis();
			count_ = 0;
			fps_ = 0.0f;
			step_elapse_ = 0.0f;
            frameInterval = 1000 / framesPerSecond; // 1フレームあたりの基準時間 [ms]
		}
		
		public void onDrawFrame(GL10 gl) {
            // keep frame rate at about framesPerSecond fps
            frameInterval = 1000 / framesPerSecond;
            if (!m_bPaused) {
				long time = SystemClock.uptimeMillis();
				if (time >= prev_time_)
				{
					long delta_time = time - prev_time_;
					// Sleeps off the rest of the interval, e.g. interval 16 and delta 10 gives a 6
					// ms sleep, so frame starts end up about 16 ms apart.
					if (delta_time < frameInterval) {
						try {
						    Thread.sleep(frameInterval - delta_time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The sample covers the whole gap, sleep included, e.g. 16 ms gives 62.5.
					float fps = 1000.f / (SystemClock.uptimeMillis() - prev_time_);
					// Starting from 0, a first sample of 62.5 gives 31.25, and the value then
					// climbs toward the steady rate.
					fps_ = (fps_ + fps) / 2.0f;
				}
				// Taken after the sleep but before the native draw, so the next frame's delta
				// includes this frame's draw time.
				prev_time_ = SystemClock.uptimeMillis();

				try {
					long step_time_pre = SystemClock.uptimeMillis();
					jni_.onDrawFrame();
					long step_elapse = SystemClock.uptimeMillis() - step_time_pre;
					// Draws measured as 0 ms are left out of the average.
					if (0 < step_elapse) {
						// The first nonzero sample seeds the average, so the average does not
						// start halved from 0.
						if (0 == step_elapse_) {
							step_elapse_ = step_elapse;
						}
						step_elapse_ = (step_elapse_ + step_elapse) / 2.0f;
					}
				} catch (IOException e) {
					// An IOException from the native draw is only logged, and the next frame
					// proceeds as normal.
					KTLog.e("Renderer", e.getMessage());
				}
				if (framesPerSecond < count_++) {
				}
			}
        }
		
		/**
		 * Called after the surface is created and again on each size change, with the size in
		 * pixels.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			KTLog.d("MusouBlastView", "MusouBlastView.onSurfaceChanged was called : " + gl + "(" + width + ":" + height+ ")");
			jni_.onSurfaceChanged(width, height);
		}
		
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
			// Stored before onSurfaceCreated, so the native side already holds the config when its
			// surface setup runs.
			jni_.setEglConfig(config);
			
			KTLog.d("MusouBlastView", "MusouBlastView.onSurfaceCreated was called");
			jni_.onSurfaceCreated();
		}
		
		public void onDrag(int offset_x, int offset_y) {
			jni_.onDrag(offset_x, offset_y);
		}
		
		/**
		 * Reached only through Runnables queued by the touch listener, so this runs on the GL
		 * thread with rounded view coordinates.
		 */
		public void onTouch(int offset_x, int offset_y, int id) {
			KTLog.d("onTouch", "x => " + offset_x + ", offset y => " + offset_y + ", id => " + id);
			jni_.onTouch(offset_x, offset_y, id);
		}
		
		public void onMove(int offset_x, int offset_y, int id) {
			KTLog.d("onMove", "x => " + offset_x + ", offset y => " + offset_y + ", id => " + id);
			jni_.onMove(offset_x, offset_y, id);
		}

		
		public void onUntouch(int offset_x, int offset_y, int id) {
			KTLog.d("onUntouch", "x => " + offset_x + ", offset y => " + offset_y + ", id => " + id);
			jni_.onUntouch(offset_x, offset_y, id);
		}
		
		public void onCancel(int id) {
			KTLog.d("onCancel", "id => " + id);
			jni_.onCancel(id);
		}
		
		public int getDebugMenuValue( int id ) {
			return jni_.getDebugMenuValue(id);
		}
	}
	
    /**
     * Loops until eglGetError reports EGL_SUCCESS, logging each code in hex. It only logs and
     * never throws.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }
    
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
    	private MusouBlastJni jni_;
    	/**
    	 * EGL10 has no constant for this attribute, so its value is declared here.
    	 */
    	private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    	public ContextFactory(MusouBlastJni jni) {
    		jni_ = jni;
    	}
    	
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            checkEglError("Before eglCreateContext", egl);
            // Asks for an OpenGL ES client version of 2; the list must end with EGL_NONE, and no
            // shared context is passed.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            
            // Hands the new context and its display to the native side before GLSurfaceView makes
            // the context current.
            jni_.setEglContext(context, display);
            
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }
    
    private static class EGLWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    	EGLWindowSurfaceFactory(MusouBlastJni jni) {
    		jni_ = jni;
    	}
    	
    	
    	private MusouBlastJni jni_;
    	
        public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            // A null attribute list gives the default window-surface attributes. The result is
            // reported to jni before it is returned.
            EGLSurface result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            
            jni_.setEglSurface(result);
            
            return result;
        }
        
        public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }
    
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {


        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil, boolean multisample) {
            mRedSize = r;
            mGreenSize = g;
            mBlueSize = b;
            mAlphaSize = a;
            mDepthSize = depth;
            mStencilSize = stencil;
            
            multisample_ = multisample;
        }

        /* This EGL config specification is used to specify 2.0 rendering.
         * We use a minimum size of 4 bits for red/green/blue, but will
         * perform actual matching in chooseConfig() below.
         */
        private static int EGL_OPENGL_ES2_BIT = 4;
        /**
         * A minimal filter: at least 4 bits in each colour channel and ES 2 renderable. Exact
         * sizes are checked later in the three-argument chooseConfig.
         */
        private static int[] s_configAttribs2 =
        {
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        };

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

            /* Get the number of minimally matching EGL configurations
             */
            int[] num_config = new int[1];
            // With a null array, this first call only counts the matching configs into num_config.
            egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

            int numConfigs = num_config[0];

            // When no config qualifies, the exception leaves the chooser and aborts EGL setup on
            // the GL thread.
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            /* Allocate then read the array of minimally matching EGL configs
             */
            EGLConfig[] configs = new EGLConfig[numConfigs];
            // The second call fills the array sized by the first.
            egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);

            if (DEBUG) {
                 printConfigs(egl, display, configs);
            }
            /* Now return the "best" one
             */
            return chooseConfig(egl, display, configs);
        }

        /**
         * Returns the first config whose depth and stencil are at least the requested sizes and
         * whose colour sizes match exactly. For a 5/6/5/0 request, an 8/8/8/8 config with depth 24
         * is skipped. Returns null when none fits.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
                EGLConfig[] configs) {
        	int depth;
        	int stencil;
        	
            for(EGLConfig config : configs) {
            	depth = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            	stencil = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

            	if ((depth >= mDepthSize) && (stencil >= mStencilSize)) {
            		int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
	                int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
	                int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
	                int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
	               
	                // With multisampling requested, any config that does not have exactly one
	                // sample buffer is skipped.
	                if(multisample_){
	                	int sample_buffers = findConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
	                	if(1 != sample_buffers){
	                		continue;
	                	}
	                }
	                if ((r == mRedSize) && (g == mGreenSize) && (b == mBlueSize) && (a == mAlphaSize)) {
	                    return config;
	                }
                }
            }

            return null;
        }

        /**
         * Reads one attribute into the shared mValue scratch array; if the query fails it returns
         * defaultValue, which every caller here sets to 0.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }

        private void printConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            int numConfigs = configs.length;
            for (int i = 0; i < numConfigs; i++) {
                printConfig(egl, display, configs[i]);
            }
        }

        private void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
        }

        // Subclasses can adjust these values:
        protected int mRedSize;
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        protected int mStencilSize;
        protected boolean multisample_;
        /**
         * Scratch buffer reused by every findConfigAttrib call.
         */
        private int[] mValue = new int[1];
    }


	public void onTouchBackButton() {
		
	}
	
	public void onUntouchBackButton() {
		
	}

	/**
	 * Unlike the lifecycle methods, these queries and setters call jni_ directly on the caller's
	 * thread rather than through queueEvent.
	 */
	public boolean isNowLoading() {
		return jni_.isNowLoading();
	}

	public boolean isNotify() {
		return jni_.isNotify();
	}

	public int getRecoveryTime() {
		return jni_.getRecoveryTime();
	}
	
	public int getPeakTime( int week_id, int peak_time_id )
	{
		return jni_.getPeakTime(week_id, peak_time_id);
	}

	public int getNextFreeGachaTime() {
		return jni_.getNextFreeGachaTime();
	}

	public byte[] getNoticeMessage() {
		return jni_.getNoticeMessage();
	}

	public byte[] getNoticeMessagePeakTime( int week_id, int peak_time_id )
	{
		return jni_.getNoticeMessagePeakTime(week_id, peak_time_id);
	}

	public byte[] getNoticeMessageFreeGacha() {
		return jni_.getNoticeMessageFreeGacha();
	}

	public boolean isValidPeakTimeData( int week_id, int peak_time_id )
	{
		return jni_.isValidPeakTimeData(week_id, peak_time_id);
	}
	
	public void setFramesPerSecond(long fps){
		// Writes the static field read by onDrawFrame, so it affects every instance from their
		// next frame.
		framesPerSecond = fps;
	}
	
	public void setEnableAddTimeToPlay() {
        jni_.setEnableAddTimeToPlay();
	}
	
	public void setMusouBlastUserIDEx(String imei, String imsi, String mac) {
		// Passes the three identifiers on to jni's setMusouBlastUserID.
		jni_.setMusouBlastUserID(imei, imsi, mac);
	}
	
	public void setAddOnBitSystemData(int id, boolean flag ) {
		jni_.setAddOnBitSystemData(id, flag);
	}
	
}
