/*
 * A zoomable ImageView that places its bitmap through a matrix built from a base matrix followed
 * by a supplementary matrix, and only the supplementary one is changed by zoom, pinch and
 * translate calls. Each change rebuilds the display matrix in getImageViewMatrix and passes it to
 * setImageMatrix. onScaleTouchEvent drives a pinch: pointer down stores the starting scale,
 * two-finger moves scale relative to the first finger distance, and release either snaps the edges
 * back or animates back to scale 1. The animated variants post animator runnables on mHandler.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MTImageView extends ImageView {

	 	private static final String TAG = "ImageViewTouchBase";
	 	private Context context;
	// This is the base transformation of the image.
	protected  Matrix mBaseMatrix = new Matrix();

    // This matrix is applied on top of the base matrix whenever the user
    // performs interactions on the image.
	protected  Matrix mSuppMatrix = new Matrix();
	private float scaleRate;
	private float currentScateRate;
	private float minFullScreenRate;
	public  float getScaleRate() {
		return scaleRate;
	}


	public  float getCurrentScateRate() {
		return currentScateRate;
	}


	public  void setCurrentScateRate(float currentScateRate) {
		this.currentScateRate = currentScateRate;
	}


	public  float getMinFullScreenRate() {
		return minFullScreenRate;
	}


	// This is the current matrix which is the result of the above two matrices.
    private final Matrix mDisplayMatrix = new Matrix();

    // Temporary buffer used for getting the values out of a matrix.
    private final float[] mMatrixValues = new float[9];
    
    /**
     * Logical image size used by layoutToCenter and by the edge snapping on release; it stays 0
     * after the two-argument constructor until setImageBitmap or a setter supplies it.
     */
    private int imageWidth,imageHeight;
    protected Bitmap image = null;
    
    // max zoom scale
    private float mMaxZoom = 3.0f;
    
    // min zoom scale
    private float mMinZoom = 0.5f;

	public MTImageView(Context context, AttributeSet attrs, int width, int height) {
		super(context, attrs);
		this.context = context;
		this.imageHeight = height;
		this.imageWidth = width;
		init();
	}

	public MTImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.context = context;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
		init();
	}

	public MTImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

    private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Maps the bitmap bounds through the current matrix and, per axis, centres the image when it
	 * is smaller than the view, otherwise closes a gap at the leading or trailing edge. Example:
	 * view height 800, mapped height 600, top 50 gives deltaY = 100 - 50 = 50, so the top ends at
	 * 100.
	 */
	protected  void center( boolean horizontal, boolean vertical ) {
		
		
    	if ( image == null ) {
    		return;
    	}

    	Matrix m = getImageViewMatrix();
        //计算图片的上下左右边界距离view的距离，通过比较这四个值来判断图片是否溢出，再决定是否需要偏移
    	RectF rect = new RectF( 0, 0,
    			image.getWidth(),
    			image.getHeight() );

    	m.mapRect( rect );

    	float height = rect.height();
    	float width = rect.width();

    	float deltaX = 0, deltaY = 0;

    	if ( vertical ) {
    		int viewHeight = getHeight();
    		if ( height < viewHeight ) {
    			deltaY = ( viewHeight - height )/2 - rect.top;
    		} else if ( rect.top > 0 ) {
    			deltaY = -rect.top;
    		} else if ( rect.bottom < viewHeight ) {
    			deltaY = getHeight() - rect.bottom;
    		}
    	}

    	if ( horizontal ) {
    		int viewWidth = getWidth();
    		if ( width < viewWidth ) {
    			deltaX = ( viewWidth - width )/2 - rect.left;
    		} else if ( rect.left > 0 ) {
    			deltaX = -rect.left;
    		} else if ( rect.right < viewWidth ) {
    			deltaX = viewWidth - rect.right;
    		}
    	}

    	postTranslate( deltaX, deltaY );
    	setImageMatrix( getImageViewMatrix() );
    }

    /**
     * Adds to the current translation rather than replacing it, so calling it twice shifts the
     * image twice. Example: measured width 1080, imageWidth 540 at scale 1 gives deltaX = 270.
     */
    public void layoutToCenter() {
        float width = imageWidth * getScale();
        float height = imageHeight * getScale();

        // Center the scaled image in the view along each axis where it is smaller than the view.
        float deltaX = getMeasuredWidth() - width;
        float deltaY = getMeasuredHeight() - height;

        if (deltaX > 0) {
        	deltaX =  deltaX/2;
        } else {
        	deltaX = 0;
        }
        if (deltaY > 0) {
        	deltaY =  deltaY/2;
        } else {
        	deltaY = 0;
        }

        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     *Used returning the current image matrix
     */

    protected  Matrix getImageViewMatrix() {
    	// The same mDisplayMatrix instance is reused, so a caller holding the result sees it
    	// change on the next call.
    	mDisplayMatrix.set( mBaseMatrix );
    	mDisplayMatrix.postConcat( mSuppMatrix );
    	return mDisplayMatrix;
    }

    protected  float getValue( Matrix matrix, int whichValue ) {
    	matrix.getValues( mMatrixValues );
    	return mMatrixValues[whichValue];
    }

    /**
     * Reads only the X scale of mSuppMatrix, so scaling held in mBaseMatrix is not counted and
     * uniform scaling is assumed.
     */
    public synchronized float getScale() {
    	return getScale( mSuppMatrix );
    }

    protected  float getScale( Matrix matrix ) {
    	return getValue( matrix, Matrix.MSCALE_X );
    }


    @Override
	public  void setImageBitmap( Bitmap bitmap ) {
		super.setImageBitmap( bitmap );
    	image = bitmap;
    	// A null bitmap clears the image and keeps the last size.
    	if (image != null) {
    		imageWidth = image.getWidth();
    		imageHeight = image.getHeight();
    	}
	}

	/**
	 * Clamps the target to [0.5, 3.0] and turns it into a factor relative to the current scale.
	 * Example: current 2, target 3 gives 1.5. preScale applies it before the existing transform,
	 * so it scales about the image origin.
	 */
	public  void zoomTo( float scale ) {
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
     * Works out the scale change per unit of durTime, for example 0.5 to 1 over 200 gives 0.0025,
     * and posts a ScaleAnimator with the start time and starting scale. The target is not clamped
     * here.
     */
    protected  void zoomTo( float scale, float durTime ) {
    
		float _dScale = ( scale - getScale() )/durTime;
		
    	float currentScale = getScale();    	
    	long startTime = System.currentTimeMillis();
    	
    	mHandler.post( new ScaleAnimator(this, durTime, startTime, currentScale, _dScale ));
    }


    
    /**
     * Same clamping as zoomTo(float), but postScale scales about a pivot given in view
     * coordinates.
     */
    public  void zoomTo( float scale, float centerX, float centerY ) {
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
    	
    	mHandler.post( new PivotScaleAnimator(this, durTime, startTime, currentScale, _dScale, centerX, centerY ) );
    }
    
    /**
     * Pinch state: baseValue 0 means no reference finger distance has been recorded yet, and
     * originalScale is the scale when the gesture began.
     */
    float baseValue = 0;
    float originalScale = 0;

    public boolean onScaleTouchEvent(MotionEvent event) {
    	final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
    		Logger.log("matrix", "MTImageView ACTION_DOWN"+action);
    		// Clearing baseValue makes the next two-finger move take a fresh reference distance,
    		// so the zoom does not jump.
    		baseValue = 0;
    		originalScale = getScale();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
    		Logger.log("matrix", "MTImageView ACTION_UP"+action);
    		float current = getScale();
            
            Log.i("mark","MTImageView width:"+current*imageWidth+"height"+current*imageHeight+"scale"+current);;
    		float[] values = new float[9];
    		Matrix m = getImageMatrix();
    		m.getValues(values);
    		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
    		m.mapRect(rect);
    		Rect rec = new Rect();
			getGlobalVisibleRect(rec);
    		// Edges are compared with imageWidth and imageHeight rather than the view size.
    		// Example: rect.left 30 gives dx = -30 over 200.
    		if (current>=1.0f) {
    			Logger.log("matrix", "MTmageView___scale >=1 "+rect.width()+"---"+rect.height());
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
				// No animation is posted when the image is already aligned.
				if(dx!=0||dy!=0)
				postTranslateDur(dx, dy, 200f);
			}
    		else {
    			Logger.log("matrix", "MTImageView___scale <1 "+"rect.left"+rect.left+"-rect.top"+rect.top+"matrix"+getImageMatrix());
				float dx=0,dy=0;
				if (rect.left!=0) {
					dx = -rect.left;
				}	
				if ( rect.top!=0) {
					dy = -rect.top;
				}	
				// The zoom back to 1 and the shift toward the origin are posted together and run
				// over the same 200 units.
				zoomTo(1.0f,200f);
				postTranslateDur(dx, dy, 200f);
			}
            break;
        case MotionEvent.ACTION_MOVE:
        	if (event.getPointerCount()==2) {
               
				Logger.log("matrix", "MTImageView ACTION_MOVE"+action);
				float sx = event.getX(0)- event.getX(1);
				float sy = event.getY(0)- event.getY(1);
				
				// Distance between the two fingers.
				float scale = (float) Math.sqrt(sx * sx + sy * sy);
				
				if (baseValue == 0) {
					baseValue = scale;
				} else {
					
					// Scale follows the ratio of finger distances, for example 200 to 300 with
					// originalScale 1 gives 1.5. The pivot sx + getX(1) equals getX(0), which is
					// the first finger.
					zoomTo(scale / baseValue * originalScale,
							sx + event.getX(1), sy + event.getY(1));
				}
			}
            break;
        }
        return true;
    }
    
	/**
	 * Applied after the existing transform, so dx and dy are in view pixels.
	 */
	public  void postTranslate( float dx, float dy ) {
		synchronized ( mSuppMatrix ) {
			mSuppMatrix.postTranslate( dx, dy );
			setImageMatrix( getImageViewMatrix() );
		}
	}
    
    
    /**
     * Resets only _dy and posts a VerticalScrollAnimator with the total dy and the ratio dx/dy.
     */
    protected  void postTranslateDur( float dx, float dy ) {
		_dy = 0;
	    long startTime = System.currentTimeMillis();
	    float dt = dx/dy;
	    mHandler.post( new VerticalScrollAnimator(this, dy, startTime, dt));
	}
    
    
    /**
     * Clears the accumulated offsets _dx and _dy, then posts a TranslateAnimator with the per-unit
     * rates. Example: dx -30 over 200 gives -0.15.
     */
    protected  void postTranslateDur( float dx, float dy, float durTime ) {
        _dx = 0;
    	_dy = 0;
    	long startTime = System.currentTimeMillis();
    	float dtx = dx / durTime;
    	float dty = dy / durTime;
    	mHandler.post(new TranslateAnimator(this, durTime, startTime, dtx, dty));
    }
	

    float _dx = 0;
    float _dy = 0;

    
    /**
     * A Handler created this way is bound to the looper of the thread that builds the view, so the
     * animators run on that thread.
     */
    protected Handler mHandler = new Handler();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

}
