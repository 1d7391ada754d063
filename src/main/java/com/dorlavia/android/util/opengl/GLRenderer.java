/*
 * Drives an OpenGL ES 2.0 frame loop for an engine: it steps through a loading sequence first,
 * then draws the engine's layers. onSurfaceCreated parks the renderer at state -1 and forgets the
 * surface size. The next accepted onSurfaceChanged sets state 0, and each onDrawFrame after that
 * runs one step: initialize and set the viewport, preload, load textures and set up the layers,
 * wait out loadTimeout, then call onLoaded and engine.onReady. From state 5 on, each frame updates
 * the engine and draws every layer through one RenderBatch while holding engine.lock. attach and
 * lifecycleListener must be set before the first frame, because both are used without null checks.
 */
package com.dorlavia.android.util.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.lightsaber.engine.Engine;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.BlendState;
import unnamed.DebugFlags;
import unnamed.FpsCounter;
import unnamed.Frustum;
import unnamed.Layer;
import unnamed.LogUtil;
import unnamed.MathUtil;
import unnamed.Projector;
import unnamed.RenderBatch;
import unnamed.Scene;
import unnamed.SpriteData;
import unnamed.TextureCache;
import unnamed.TextureInfo;

public class GLRenderer<ENGINE extends Engine> implements GLSurfaceView.Renderer {

    public enum ScreenMode {
    	FIXED,
    	FIXED_WIDTH, // keep screen width, shows more or less
    	FIXED_HEIGHT, // keep screen height, shows more or less
    }

    public interface LifecycleListener {
        void onInitialize();
        void onLoaded();
    }

    public LifecycleListener lifecycleListener;

    protected final String logTag = LogUtil.makeTag("max-u ", getClass());

    // extent of the model space along the fixed axis
    private float scale = 2.0F;

    protected RenderBatch renderBatch;

    protected ENGINE engine;
    protected SharedPreferences preferences;

	private final Display display;

    private int surfaceWidth;
    private int surfaceHeight;

    private Scene lastScene;
    private long loadStartTime;
    private long loadTimeout;

    private final ScreenMode screenMode;

    protected final Layer[] layers;

    protected TextureCache textures;
    
    private FpsCounter fpsCounter;
    
    protected final Context context;
    
    private int state = 0;

    /**
     * Straight alpha blending: the source is weighted by its alpha and the destination by one
     * minus that alpha. apply also binds the scene's sprite sheet.
     */
    protected final BlendState alphaBlendState = new BlendState() {
		@Override
		public final void apply() {
			bindTexture();
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
	
		@Override
		public final void restore() {
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	};
    
    /**
     * Adds the source color unscaled and scales the destination by one minus the source alpha.
     */
    protected final BlendState additiveBlendState = new BlendState() {
		@Override
		public final void apply() {
			bindTexture();
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
	
		@Override
		public final void restore() {
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	};

    protected final Projector projector;

    /**
     * Holds the frustum matrix times the view matrix after each applyProjection, and is passed to
     * projector.
     */
    protected float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] frustumTemp = new float[16];

    public GLRenderer(Context context, ScreenMode screenMode, Layer[] layers) {

    	this.context = context;
        this.layers = layers;
        this.screenMode = screenMode;
        this.projector = new Projector();
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
    
    public BlendState getAlphaBlendState() {
        return alphaBlendState;
    }

    /**
     * With near plane 1, far plane 9 and the eye at z = 1, the z = 0 plane lies exactly on the
     * near plane. The frustum bounds are therefore the visible model extent on that plane.
     */
    private void applyProjection(Frustum frustum) {
		Matrix.frustumM(frustumTemp, 0, frustum.left, frustum.right, frustum.bottom, frustum.top, 1, 9);
		Matrix.multiplyMM(projectionMatrix, 0, frustumTemp, 0, viewMatrix, 0);
		projector.setMatrix(projectionMatrix);
    }

    public final void attach(ENGINE engine, SharedPreferences preferences) {

        this.engine = engine;
        this.preferences = preferences;
    }

    private void logDebug(String message) {
    	if (Engine.debugLogging) {
    		Log.i(logTag, message);
    	}
	}

	/**
	 * Derives the model bounds from scale. With the default 2 the half extent is 1, so FIXED shows
	 * -1..1 on both axes whatever the surface shape. FIXED_HEIGHT keeps -1..1 vertically and
	 * scales the horizontal half extent by MathUtil.ratio(width / height); FIXED_WIDTH does the
	 * reverse. The engine learns the new frustum before the GL viewport and matrices are set.
	 */
	private void updateViewport() {
	
		float viewH = surfaceHeight;
		float viewW = surfaceWidth;
	
		float modelL, modelR, modelT, modelB;
		float halfScale = scale / 2;
	
		switch (screenMode) {
		case FIXED_HEIGHT:
			// keep top/bottom, cull left/right
			float modelRatioFH = MathUtil.ratio(viewW / viewH);
			modelL = -halfScale * modelRatioFH;
			modelR = halfScale * modelRatioFH;
			modelT = halfScale;
			modelB = -halfScale;
			break;
		case FIXED_WIDTH:
			// keep left/right, cull top/bottom
			float modelRatioFW = MathUtil.ratio(viewH / viewW);
			modelL = -halfScale;
			modelR = halfScale;
			modelT = halfScale * modelRatioFW;
			modelB = -halfScale * modelRatioFW;
			break;
		case FIXED:
		default:
			// completely fixed aspect ratio
			modelL = -halfScale;
			modelR = halfScale;
			modelT = halfScale;
			modelB = -halfScale;
			break;
		}
	
		Frustum frustum = new Frustum();
	
		frustum.set(modelL, modelT, modelR, modelB);

		engine.onViewportChanged(frustum, screenMode, surfaceWidth, surfaceHeight, display.getWidth(), display.getHeight());

		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
	
		// alignment of view bounds around the model, it stays at the centre
		Matrix.setLookAtM(viewMatrix, 0,
		/* eye */0.0F, 0.0F, 1.0F,
		/* target */0.0F, 0.0F, 0.0F,
		/* up */0.0F, 1.0F, 0.0F);

		projector.reset();
		
		applyProjection(frustum);
	
		// Marks the average frame count to restart at the next once-per-second refresh in
		// onDrawFrame.
		if (fpsCounter != null)
			fpsCounter.frameCount = -1;
	}

    /**
     * Sleeps 500 ms only in simulated mode and otherwise returns at once.
     */
    private static void pauseBriefly() {
		if (Engine.simulated)
			try {
				// pause between loading steps when simulating
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Logger.getLogger(GLRenderer.class.getName()).log(Level.SEVERE, null, e);
			}
	}

    /**
     * Builds a fresh TextureCache. Outside simulated mode, and when resId is not 0, it decodes the
     * scene's sprite sheet scaled to fit within the textureInfo factors times the surface size; a
     * factor of 2 on a surface 1080 px wide allows 2160 px. It then sets up each layer,
     * initializes it with a new RenderBatch and binds it to the scene. lastScene records the scene
     * these textures belong to.
     */
    private void loadTextures() {

    	Scene scene = engine.getScene();
		
    	textures = new TextureCache();
    	if (!Engine.simulated) {
    		TextureInfo textureInfo = engine.getScene().textureInfo;
    		projector.reset();

    		// The focus is the centre of the focus sprite's bounds, in source image pixels.
    		Point focusPoint = (engine.getScene().focus != null ? new Point(engine.getScene().focus.bounds.centerX(), engine.getScene().focus.bounds.centerY()) : null);            
    		List<SpriteData> sprites = engine.getScene().sprites;
    		int maxWidth = textureInfo.maxWidthFactor * surfaceWidth;
    		int maxHeight = textureInfo.maxHeightFactor * surfaceHeight;
    		int resId = textureInfo.resId;
    		int imageWidth = textureInfo.width;
    		int imageHeight = textureInfo.height;
    		if (resId != 0) {
    			if (DebugFlags.isEnabled()) {
    				Log.i(TextureCache.LOG_TAG, "texture max size max:" + maxWidth + "x" + maxHeight + " img:" + imageWidth + "x" + imageHeight);
    			}
    			Bitmap bitmap;
    			// A limit that is not positive on either axis means the image is decoded at full
    			// size.
    			if (maxWidth > 0 && maxHeight > 0) {
    				float width = imageWidth;
    				float height = imageHeight;
    				GraphicsUtil.FitRect fit = GraphicsUtil.computeFitRect(maxWidth, maxHeight, width, height);
    				// A fit scale of 1 or more means the image already fits, so it is decoded
    				// without scaling.
    				if (fit.scale >= 1.0F) {
    					bitmap = GraphicsUtil.decodeBitmap(context.getResources(), resId);
    					if (DebugFlags.isEnabled()) {
    						Log.i(TextureCache.LOG_TAG, "no rescale " + fit.scale + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    					}
    				} else {
    					// As an example, an image 4000 px wide decoded to 2000 px moves a focus x
    					// of 3000 to 1500.
    					bitmap = GraphicsUtil.decodeSampledBitmap(context.getResources(), resId, imageWidth, imageHeight, fit.fitWidth, fit.fitHeight);
    					// move the focus point into the rescaled bitmap's coordinates
    					if (focusPoint != null) {
    						// The ratio uses the decoded bitmap's actual size, which may differ
    						// from fit.fitWidth and fit.fitHeight.
    						focusPoint.set((int) (focusPoint.x * (bitmap.getWidth() / width)),
    								(int) (focusPoint.y * (bitmap.getHeight() / height)));
    					}
    					if (DebugFlags.isEnabled()) {
    						Log.i(TextureCache.LOG_TAG,
    								"rescale to " + fit.scale + " Img orign size " + imageWidth + "x" + imageHeight + " Img scale size " + fit.fitWidth
    								+ "x" + fit.fitHeight + " Img dest size " + bitmap.getWidth() + "x" + bitmap.getHeight());
    					}
    				}
    			} else {
    				bitmap = GraphicsUtil.decodeBitmap(context.getResources(), resId);
    			}
    			textures.load(context, bitmap, resId, sprites, focusPoint);
    		}
    	}
	
    	// create a render batch with the current projection for the
    	// layers to access
    	renderBatch = new RenderBatch(projector);
		// Every frame after loading draws these layers in this same order.
		for (Layer layer : layers) {
		    layer.setup(engine, context);
		    layer.init(renderBatch);
		    layer.bindScene(engine.getScene());
		}
	
		lastScene = scene;
	}
    
    public void onPreload() {
    }

	/**
	 * States below 0 draw nothing until the surface has a size. States 0 to 4 each clear the frame
	 * with blending (source unscaled, destination times one minus source alpha) and run one
	 * loading step per call. The shared ++state at the end advances the state unless the case
	 * returns.
	 */
	@Override
    public final void onDrawFrame(GL10 unused) {
    	if (state < 0){
    		return;
    	} else if (state < 5){
    		GLES20.glEnable(GLES20.GL_BLEND);
    		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    		
            clearFrame();
	
			switch (state) {
			case 0:
				logDebug("initializing");
			    lifecycleListener.onInitialize();
			    updateViewport();
				break;
	
			case 1:
				logDebug("preLoading");
				pauseBriefly();
			    
	            loadStartTime = System.currentTimeMillis();
	            
	            engine.computeFrustum();
			    
			    logDebug("loading");
	            pauseBriefly();
	            
	            onPreload();
	            
				break;
	
			case 2:
				logDebug("initTexture");
			    pauseBriefly();
			
			    loadTextures();
				break;
	
			// Breaking moves on to state 4 once more than loadTimeout ms have passed since
			// loadStartTime. Until then the call returns with the frame cleared and the state
			// unchanged.
			case 3:
			    if (System.currentTimeMillis() - loadStartTime > loadTimeout)
			        break;
			    else
			    	return;
	
			case 4:
				logDebug("postLoading");
			    pauseBriefly();
			    logDebug("preDraw");
			    pauseBriefly();
	
			    lifecycleListener.onLoaded();
	
			    // State becomes 5 before engine.onReady runs, and the return skips the shared
			    // increment so the state is not raised twice.
			    ++state;
			    engine.onReady();
			    return;
			default:
				return;
			}
			++state;
    	} else {
			if (fpsCounter != null) {
				FpsCounter counter = fpsCounter;
				long nanoTime = System.nanoTime();
				// refresh the measured rates once per second
				if (nanoTime - counter.lastSecondTime > 1000000000L) {
					if (counter.frameCount < 0) {
						counter.frameCount = 0;
						counter.countStartTime = nanoTime - 1L;
					}
					float secondFrames = counter.secondFrames;
					float now = nanoTime;
					float fps = secondFrames / (now - counter.lastSecondTime) * 1E09F;
					counter.averageFps = counter.frameCount / (now - counter.countStartTime) * 1E09F;
					boolean fpsChanged = counter.fps != fps;
					counter.fps = fps;
					if (counter.listener != null && fpsChanged) {
						counter.listener.onFpsChanged();
					}
					counter.lastSecondTime = nanoTime;
					counter.secondFrames = 0;
				}
				counter.secondFrames++;
				counter.frameCount++;
				// throttle the frame rate when a limit below 60 is set
				if (counter.maxFps < 60.0F) {
					long elapsed = nanoTime - counter.lastFrameTime;
					long frameTime = (long) (1E09F / counter.maxFps);
					if (elapsed < frameTime) {
						synchronized (counter) {
							try {
								long waitMillis = (frameTime - elapsed) / 1000000L;
								if (waitMillis > 0L) {
									counter.wait(waitMillis);
								}
							} catch (InterruptedException e) {
								LogUtil.logException(e);
							}
						}
					}
					// Taken after the wait, so the next frame measures its elapsed time from when
					// this frame actually went on.
					counter.lastFrameTime = System.nanoTime();
				}
			}
	
			// The engine update, the projection and the drawing all run while engine.lock is held.
			synchronized (engine.lock) {
				engine.update();
				
				applyProjection(engine.computeFrustum());
			   
				Scene scene = engine.getScene();
				// A changed scene id releases the old textures before loading the new scene's,
				// then tells the engine.
				if (lastScene.id != scene.id) {
					logDebug("initTexture");
					textures.release();
					loadTextures();
					engine.onSceneChanged();
				}
				
				clearFrame();
				
				renderBatch.begin(getAlphaBlendState());
				for (Layer layer : layers) {
					layer.draw(renderBatch);
				}
				renderBatch.end();
			}
    	}
    }

	/**
	 * Dithering is off during the clear. The clear color is set after glClear, so it takes effect
	 * from the next clear on.
	 */
	private void clearFrame() {
		GLES20.glDisable(GLES20.GL_DITHER);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glEnable(GLES20.GL_DITHER);
		GLUtil.setClearColor(engine.getScene().clearColor);
	}
    
    /**
     * Binds the texture loaded for the scene's sprite sheet to texture unit 0. Nothing is bound in
     * simulated mode or when resId is 0. Both blend states call this from apply.
     */
    public final void bindTexture(){
    	
    	projector.reset();
    	
    	if (!Engine.simulated) {
			int resId = engine.getScene().textureInfo.resId;
			if (resId != 0) {
				Integer id = textures.textureIds.get(resId);
			
				// select the sprite sheet
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
			}
		}
    }
    
    /**
     * Created on the first request; the FPS measurement and throttling in onDrawFrame run only
     * once a counter exists.
     */
    public final FpsCounter getFpsCounter(){
    	
    	if (fpsCounter == null){
    		fpsCounter = new FpsCounter();
    	}
    	return fpsCounter;
    }

    /**
     * Accepts a size only if it differs from the current one and its orientation agrees with the
     * display's, so on a 1080x1920 portrait display a 1920x1080 surface is skipped. An accepted
     * size after onSurfaceCreated starts loading at state 0; otherwise only the viewport is
     * recomputed.
     */
    @Override
    public final void onSurfaceChanged(GL10 unused, int width, int height) {
    	boolean dimChanged = (width != surfaceWidth || height != surfaceHeight);
    	int displayWidth = display.getWidth();
    	int displayHeight = display.getHeight();
    	boolean changeOk = ((displayWidth > displayHeight && width >= height)
    			|| (displayHeight > displayWidth && height >= width));
    	if (dimChanged && changeOk) {
    		logDebug("onSurfaceChanged("+width+","+height+")");
	        surfaceWidth = width;
	        surfaceHeight = height;
	        
	        if (state < 0){
		        state = 0;
	        } else {
	        	updateViewport();
            }
    	} else {
    		logDebug("onSurfaceChanged("+width+","+height+") skipped");
    	}
    }

    /**
     * Setting both sizes to -1 makes the next onSurfaceChanged count as a change even at the old
     * size, so loading runs again for the new surface. State -1 keeps onDrawFrame from drawing
     * until then.
     */
    @Override
    public final void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	logDebug("onSurfaceCreated");
    	state = -1;
        surfaceHeight = -1;
        surfaceWidth = -1;
    }
}
