/*
 * A drawing surface shown as a zoomable ImageView. init creates a transparent ARGB bitmap, shows
 * it as the image and wraps it in a Canvas, Path and Paint, so init must run before any touch or
 * drawing call. onTouch sends two-finger events to pinch zoom, also forwarding them to a linked
 * MTImageView so both views zoom together. One-finger events are mapped from view to bitmap
 * coordinates and drawn into the bitmap as smoothed path segments. Stroke width is divided by the
 * current zoom so the on-screen line thickness stays the same at any zoom.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mt.mtgif.AppPaths;

public class MTPathImageView extends ImageView implements View.OnTouchListener {
	
	 	private static final String TAG = "ImageViewTouchBase";
	 	private Context context;
	 	/**
	 	 * Optional partner view that receives the same two-finger events before this view handles
	 	 * them.
	 	 */
	 	MTImageView mImageView;

	 	public MTPathImageView(Context context, int width, int height) {
			super(context);
			this.context = context;
		}

		public MTPathImageView(Context context, AttributeSet attrs, int width, int height) {
			super(context, attrs);
			this.context = context;
		}
	
		public MTPathImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
		}
	
	// This is the base transformation of the image.
	protected Matrix mBaseMatrix = new Matrix();
	
	// This matrix is applied on top of the base matrix whenever the user
	// performs interactions on the image.
	protected Matrix mSuppMatrix = new Matrix();
	
	// This is the current matrix which is the result of the above two matrices.
    private final Matrix mDisplayMatrix = new Matrix();
    //canvas
    public   Canvas mCanvas;
    
    public   Paint mPaint;
    public   Bitmap mWhiteBitmap;
    public   Path mPath;
    
    
    // Temporary buffer used for getting the values out of a matrix.
    private final float[] mMatrixValues = new float[9];
    
    private int imageWidth,imageHeight;
    protected Bitmap image = null;
    
    // max zoom scale
    private float mMaxZoom = 3.0f;
    
    // min zoom scale
    private float mMinZoom = 0.5f;
    
    // min stroke width value
    private float mBase = 3.0f / 4;
    private int mMinStroke = 12;
    /**
     * Set by the first drawing move and cleared only through setmPainted.
     */
    private boolean mPainted = false;

    /**
     * The constructors do not call this, yet paint, canvas, path and gestureScanner exist only
     * after it runs. It also makes the view its own touch listener.
     */
    public void init(int width, int height) {
		setScaleType( ScaleType.MATRIX );

		imageHeight = height;
		imageWidth = width;
		
		mPaint = new Paint();
    	mPaint.setAntiAlias(true); 
    	mPaint.setDither(true); 
    	mPaint.setARGB(255, 0xff, 0x90, 0x00); 
    	mPaint.setStyle(Paint.Style.STROKE); 
    	mPaint.setStrokeJoin(Paint.Join.ROUND); 
    	mPaint.setStrokeCap(Paint.Cap.ROUND);
    	// Default width is 14 × AppPaths.density and is also stored as the unscaled width that
    	// later rescaling divides.
    	mPaint.setStrokeWidth(14*AppPaths.density); //画笔宽度默认为14*density
    	mCurStrokeWidthNotScale = 14*AppPaths.density;

    	mWhiteBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    	// setImageBitmap sets imageWidth and imageHeight again from the new bitmap.
    	setImageBitmap(mWhiteBitmap);
    	
    	mCanvas = new Canvas(mWhiteBitmap);
    	mPath = new Path();

    	setOnTouchListener(this);
    	gestureScanner = new GestureDetector(new ImageScrollGestureListener(this));
	}
    
    
    
    public boolean ismPainted() {
		return mPainted;
	}

	public void setmPainted(boolean mPainted) {
		this.mPainted = mPainted;
	}

	/**
	 * Same as the MTImageView version: clamp to [0.5, 3.0], turn into a factor relative to the
	 * current scale, then preScale.
	 */
	protected  void zoomTo( float scale ) {
		if ( scale > mMaxZoom ) {
			scale = mMaxZoom;
		} else if ( scale < mMinZoom ) {
			scale = mMinZoom;
		}
    	
		float _scale = scale / getScale();
    	
    	synchronized ( mSuppMatrix ) {
        	mSuppMatrix.preScale( _scale, _scale );
        	setImageMatrix( getImageViewMatrix() );
    	}
    }


    
    /**
     * Posts a PathScaleAnimator with the per-unit scale change.
     */
    protected  void zoomTo( float scale, float durTime ) {
    
		float _dScale = ( scale - getScale() )/durTime;
		
    	float currentScale = getScale();    	
    	long startTime = System.currentTimeMillis();
    	
    	mHandler.post( new PathScaleAnimator(this, durTime, startTime, currentScale, _dScale ));
    }


    
    protected  void zoomTo( float scale, float centerX, float centerY ) {
		if ( scale > mMaxZoom ) {
			scale = mMaxZoom;
		} else if ( scale < mMinZoom ) {
			scale = mMinZoom;
		}
		
		float _scale = scale / getScale();
    	
    	synchronized ( mSuppMatrix ) {
        	mSuppMatrix.postScale( _scale, _scale, centerX, centerY );
        	setImageMatrix( getImageViewMatrix() );
    	}
    }

    
    protected  void zoomTo( float scale, float centerX, float centerY, float durTime ) {

		float _dScale = ( scale - getScale() )/durTime;
    	
    	float currentScale = getScale();    	
    	long startTime = System.currentTimeMillis();
    	
    	mHandler.post( new PathPivotScaleAnimator(this, durTime, startTime, currentScale, _dScale, centerX, centerY ) );
    }

	/**
	 * The bitmap returned is mWhiteBitmap, the same object getPaintBitmap returns.
	 */
	public Bitmap createPathBitMap() {
		Bitmap sourceImg=  Bitmap.createBitmap((int)(320*AppPaths.density), (int)(480*AppPaths.density), Bitmap.Config.ARGB_8888);
			//创建一个空白的位图  
		    Canvas canvas = new Canvas(sourceImg);  
		    canvas.drawColor(Color.WHITE);  //将位图染成白色  
		      
		    canvas.save(Canvas.ALL_SAVE_FLAG);  
		    canvas.restore();  
		    
		return mWhiteBitmap;
	}

	protected  float getValue( Matrix matrix, int whichValue ) {
    	matrix.getValues( mMatrixValues );
    	return mMatrixValues[whichValue];
    }
	
	/**
	 * X scale of mSuppMatrix only; it is also the divisor for touch mapping and stroke width.
	 */
	protected synchronized float getScale() {
    	return getScale( mSuppMatrix );
    }
	protected  float getScale( Matrix matrix ) {
    	return getValue( matrix, Matrix.MSCALE_X );
    }
    
    /**
     * Reads the size directly, so it needs a non-null bitmap.
     */
    @Override
	public  void setImageBitmap( Bitmap bitmap ) {
		super.setImageBitmap( bitmap );
    	image = bitmap;
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
	}

	public boolean onScaleTouchEvent(MotionEvent event) {
    	final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
    		Logger.log("matrix", "MTPathImageView ACTION_DOWN"+action);
    		baseValue = 0;
    		originalScale = getScale();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
    		Logger.log("Action", "MTPathImageView ACTION_UP"+action);
    		float current = getScale();
    		// After a pinch ends at zoom 1 or more, the stroke width is recomputed for the new
    		// zoom.
    		if(current>= 1.0f){
    			setPaintStrokeWidthWithScale(current);    			
    		}
    		float[] values = new float[9];
    		Matrix m = getImageMatrix();
    		m.getValues(values);
    		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
    		m.mapRect(rect);
    		Rect rec = new Rect();
			getGlobalVisibleRect(rec);
			if (current>=1.0f) {
				float dx=0,dy=0;
				if (rect.left>0) {
				    dx = -rect.left;
				}else if(rect.right<imageWidth){
					dx = ( imageWidth-rect.right);
				};
				if ( rect.top>0) {
				    dy = -rect.top;
				}else if( rect.bottom<imageHeight){
					dy = (imageHeight-rect.bottom);
				};
				if(dx!=0||dy!=0)
				postTranslateDur(dx, dy, 200f);
			}
    		else {
    			getImageMatrix();
				float dx=0,dy=0;
				if (rect.left!=0) {
					dx = -rect.left;
				}	
				if ( rect.top!=0) {
					dy = -rect.top;
				}	
				zoomTo(1.0f,200f);
				// Sets the stroke for scale 1 at once, while the zoom itself is still animating
				// toward 1.
				setPaintStrokeWidthWithScale(1.0f);
				postTranslateDur(dx, dy, 200f);
			}
            break;
        case MotionEvent.ACTION_MOVE:
        	if (event.getPointerCount()==2) {
               
				Logger.log("matrix", "MTPathImageView ACTION_MOVE"+action);
				float sx = event.getX(0)- event.getX(1);
				float sy = event.getY(0)- event.getY(1);
				
				float scale = (float) Math.sqrt(sx * sx + sy * sy);
				
				if (baseValue == 0) {
					baseValue = scale;
				} else {
					zoomTo(scale / baseValue * originalScale,
							sx + event.getX(1), sy + event.getY(1));
				}
			}
            break;
        }
        return true;
    }

    /**
     * Removes the image translation and divides by the zoom to get bitmap coordinates. Example:
     * translation 100, scale 2, touch x 300 gives (300 - 100) / 2 = 100. The action is not masked,
     * so only plain down, move and up are handled.
     */
    public boolean onFingerTouchEvent(MotionEvent event) {

	    	float x = event.getX();
	    	float y = event.getY();
	    	float[] values = new float[9];
	        getImageMatrix().getValues(values);
	        float offx = values[Matrix.MTRANS_X];
		    float offy = values[Matrix.MTRANS_Y];
		   
		    x = (x-offx)/getScale();
		    y = (y-offy)/getScale();
		 
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.log("Action", "MotionEvent.ACTION_DOWN 点击");
				touch_start(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				Logger.log("Action", "MotionEvent.ACTION_MOVE 移动");
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				Logger.log("Action", "MotionEvent.ACTION_UP 抬起");
				touch_up();
				
				invalidate();
				break;
			}

	    return true;
    }


    ////////////////对画图板操作
    public void resetCanvas() {
        mWhiteBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        setImageBitmap(mWhiteBitmap);
        mCanvas = new Canvas(mWhiteBitmap); 
	}
    

	/**
	 * Removes the eraser transfer mode and restores full opacity.
	 */
	public void setNormalPaint() {
		mPaint.setXfermode(null);
    	mPaint.setAlpha(255);
	}

	/**
	 * CLEAR mode makes every pixel under the stroke transparent.
	 */
	public void setEraserPaint() {
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}


	/**
	 * Unscaled width is (12 + progress × 0.75) × density. Example: progress 20 at density 2 gives
	 * 54, which becomes 36 bitmap pixels at zoom 1.5.
	 */
	public void setPaintStroke(int progress) {
		Logger.log("ImageViewTouchBase", "progress:"+progress);
		mCurStrokeWidthNotScale = (mMinStroke + progress * mBase)*(AppPaths.density);
		Logger.log("ImageViewTouchBase", "StrokeWidth:"+mCurStrokeWidthNotScale);
		setPaintStrokeWidthWithScale(getScale());
	}
	
	private float mCurStrokeWidthNotScale = 0.0f;

	/**
	 * The canvas draws in bitmap pixels, which appear magnified by the zoom, so dividing keeps the
	 * on-screen width fixed. A zero scale or a missing paint leaves the width unchanged.
	 */
	public void setPaintStrokeWidthWithScale( float scale) {
		if(mPaint!=null&& scale!=0){
			float lStrokeWidth = mCurStrokeWidthNotScale / scale;
			Logger.log("ImageViewTouchBase", "lStrokeWidth:"+lStrokeWidth);
			mPaint.setStrokeWidth(lStrokeWidth);
		}
	}
	float baseValue = 0;
    float originalScale = 0;
    

	public  void postTranslate( float dx, float dy ) {
		synchronized ( mSuppMatrix ) {
			mSuppMatrix.postTranslate( dx, dy );
			setImageMatrix( getImageViewMatrix() );
		}
	}
    
    
    /**
     * Resets only _dy and posts a PathVerticalScrollAnimator with the total dy and the ratio
     * dx/dy.
     */
    protected  void postTranslateDur( float dx, float dy ) {
		_dy = 0;
	    long startTime = System.currentTimeMillis();
	    float dt = dx/dy;
	    mHandler.post( new PathVerticalScrollAnimator(this, dy, startTime, dt));
	}
    
    
    /**
     * Clears _dx and _dy, then posts a PathTranslateAnimator with per-unit rates.
     */
    protected  void postTranslateDur( float dx, float dy, float durTime ) {
        _dx = 0;
    	_dy = 0;
    	long startTime = System.currentTimeMillis();
    	float dtx = dx / durTime;
    	float dty = dy / durTime;
    	mHandler.post(new PathTranslateAnimator(this, durTime, startTime, dtx, dty));
    }
	

    float _dx = 0;
    float _dy = 0;

    
    private GestureDetector gestureScanner;
    private float mX, mY;
    /**
     * Measured in bitmap pixels, because touch points are already mapped.
     */
    private static final float TOUCH_TOLERANCE = 4;

    
    protected Handler mHandler = new Handler();

    /**
     * Starts a new stroke at the point where the finger went down.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * A point is added only after moving at least 4 pixels on either axis. It uses the last point
     * as the control and the midpoint as the end, which smooths the curve. The whole path is
     * redrawn on every move, and mPainted is set even when no point was added.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
        
        mPainted = true;
        mCanvas.drawPath(mPath, mPaint);

    }

    /**
     * Ends the stroke at the last accepted point, draws it once more, and clears the path for the
     * next stroke.
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);
        
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    /**
     *Used returning the current image matrix
     */
    protected Matrix getImageViewMatrix() {
    	//mBaseMatrix为最先缩放平移，mSuppMatrix是mBaseMatrix为基础的在进行缩放平移
    	mDisplayMatrix.set( mBaseMatrix );
    	mDisplayMatrix.postConcat( mSuppMatrix );
    	return mDisplayMatrix;
    }
    
	/**
	 * The gesture detector sees every event. Events with three or more pointers go nowhere else.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureScanner.onTouchEvent(event);
		if (event.getPointerCount()==2) {
			if(mImageView!=null){
				mImageView.onScaleTouchEvent(event);
			}
			onScaleTouchEvent(event);
		}
		else if (event.getPointerCount()==1) {
			onFingerTouchEvent(event);
		}
	    return true;
	}



	public int getImageHeight() {
		return imageHeight;
	}



	public int getImageWidth() {
		return imageWidth;
	}



	/**
	 * Returns null before init has run.
	 */
	public Bitmap getPaintBitmap() {
		return mWhiteBitmap!=null?mWhiteBitmap:null;
	}
	
	
	public void setImageView(MTImageView mImageView) {
		this.mImageView = mImageView;
	}
}
