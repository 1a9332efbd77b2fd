/*
 * A SurfaceView whiteboard that turns touches into drawing actions over a background image and
 * repaints everything on its own thread about every 70 ms. A touch builds currentAction on down
 * and extends it on move. On up it commits the action to actionList, records an OperateActionBean
 * in recordRevokeList and calls the send listener. The render thread starts in surfaceCreated and
 * stops when surfaceDestroyed clears mLoop. It and ACTION_UP both lock mSurfaceHolder, so a frame
 * never sees a half-applied commit. setOptions must supply the image size before the first touch,
 * because onTouchEvent reads options.outWidth unconditionally.
 */
package com.ralrebex.im.module.whiteboard.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrebex.im.module.whiteboard.action.Action;
import com.ralrebex.im.module.whiteboard.action.EraserAction;
import com.ralrebex.im.module.whiteboard.action.LineAction;
import com.ralrebex.im.module.whiteboard.action.OperateActionBean;
import com.ralrebex.im.module.whiteboard.action.TextAction;
import com.ralrebex.im.module.whiteboard.interfac.SendWhiteMessageListener;
import com.ralrebex.im.module.whiteboard.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DrawSendView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	/**
	 * Besides giving canvases, the holder is the lock shared by the render loop and the commit
	 * step of onTouchEvent.
	 */
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * The render loop runs while this is true; surfaceCreated sets it and surfaceDestroyed clears
	 * it.
	 */
	private boolean mLoop;
	private Thread thread;
	private int screenHeight;
	private int screenWidth;
	private int color;
	private int paintSize;
	private float scale;

	/**
	 * Committed actions in drawing order; drawMainPallent draws entries 0 through
	 * currentPaintIndex, so the two must stay in step.
	 */
	private List<Action> actionList;
	/**
	 * Journal of edits: add=true for a committed line or text, add=false for each action an eraser
	 * removed.
	 */
	private List<OperateActionBean> recordRevokeList;
	private List<OperateActionBean> recordRedoList;

	int x = 0;
	int y = 0;
	/**
	 * Set when a finger goes down outside the image strip, so that a later move into the strip can
	 * start a line there.
	 */
	boolean downFlag = false;

	/**
	 * Only the three-argument constructor creates the lists and paint and registers the surface
	 * callback, so with this one no render thread is started.
	 */
	public DrawSendView(Context context) {
		super(context);
	}

	private Paint paint;
	public static final int DRAW_TYPE_LINE = 1;
	public static final int DRAW_TYPE_TEXT = 2;
	public static final int DRAW_TYPE_ERASER = 3;
	public static final int DRAW_TYPE_ALL_ERASER = 4;
	private int drawType = DRAW_TYPE_LINE;
	private Action currentAction = null;
	/**
	 * -1 means nothing is drawn; each added line or text raises it by one and each erased action
	 * lowers it by one.
	 */
	private int currentPaintIndex = -1;
	private String drawTextString = "";
	private String imagePath = "";
	/**
	 * When true, the next frame decodes imagePath again even though a bitmap is already loaded,
	 * then clears the flag.
	 */
	private boolean isChangImage = false;
	/**
	 * Only outWidth and outHeight are read; they give the size and centred position of the image
	 * strip.
	 */
	private BitmapFactory.Options options;
	private Bitmap bitmap;

	public DrawSendView(Context context, int color, int paintSize) {
		super(context);
		// The context must be an Activity; the display size found here drives the centring offset
		// and the size of the offscreen bitmap.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		actionList = new ArrayList<Action>();
		paint = new Paint();
		scale = context.getResources().getDisplayMetrics().density;		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		this.paintSize = paintSize;
		this.color = color;
		recordRevokeList = new ArrayList<OperateActionBean>();
		recordRedoList = new ArrayList<OperateActionBean>();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getPaintSize() {
		return paintSize;
	}

	public void setPaintSize(int paintSize) {
		this.paintSize = paintSize;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
    // Left edge of the horizontally centred image, e.g. screenWidth 1080 and outWidth 800 give
    // 140, so x from 140 to 940 counts as inside.
    int offestx = (screenWidth - options.outWidth)/2;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			// A press outside the strip creates no action; it only arms downFlag.
			if(x<offestx || x > offestx + options.outWidth){
        downFlag = true;
      }else{
        if (drawType == DRAW_TYPE_LINE) {
          // A line keeps its points as a flat list of x,y shorts, starting with the press point.
          currentAction = new LineAction((short) x, (short) y, paintSize, color);
          ((LineAction)currentAction).setLine(new ArrayList<Short>());
          currentAction.setDrawHeight(options.outHeight);
          currentAction.setDrawWidth(options.outWidth);
          currentAction.setOffest(offestx);
          lastX = (short) event.getX();
          lastY = (short) event.getY();
          ((LineAction)currentAction).getLine().add((short) lastX);
          ((LineAction)currentAction).getLine().add((short) lastY);

        } else if (drawType == DRAW_TYPE_TEXT) {
        	// Text uses font size 16 and screen density; its string is only filled in on
        	// ACTION_UP.
        	currentAction = new TextAction((short) x, (short) y, scale,16);			
        }
        else if (drawType == DRAW_TYPE_ERASER) {
          currentAction = new EraserAction((short) x,  (short) y,(short) 0,(short) 0);
        } else if (drawType == DRAW_TYPE_ALL_ERASER) {
          // Clearing all builds the same zero-length eraser, which is needed only so that
          // currentAction is non-null when ACTION_UP reaches the commit block.
          currentAction = new EraserAction((short) x,  (short) y,(short) 0,(short) 0);
        }
      }
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentAction != null) {
				if (currentAction instanceof LineAction) {
          if(x>offestx && x < offestx + options.outWidth){
            double space = MathUtils.lineSpace((int) lastX, (int) lastY, (int) x, (int) y);
            // A move point is kept only if lineSpace from the last kept point is above 5, which
            // thins the polyline.
            if (space > 5) {
              lastX = x;
              lastY = y;
              if (((LineAction)currentAction).getLine() == null) {
                ((LineAction)currentAction).setLine(new ArrayList<Short>());
              }
              ((LineAction)currentAction).getLine().add((short) lastX);
              ((LineAction)currentAction).getLine().add((short) lastY);
            }
          }else{
            // Remembers that the finger left the strip, so ACTION_UP does not append its outside
            // end point.
            moveFag = true;
          }
        } else if (currentAction instanceof EraserAction) {
          currentAction.move(getRealX(x),getRealY(y));
        }
			} else {
        // A line started outside the strip begins at the first move inside it; this LineAction
        // gets no point list here, hence the null check in the branch above.
        if(downFlag && drawType == DRAW_TYPE_LINE){
          if(x>offestx && x < offestx + options.outWidth){
            currentAction = new LineAction((short) x, (short) y, paintSize, color);
            currentAction.setDrawHeight(options.outHeight);
            currentAction.setDrawWidth(options.outWidth);
            currentAction.setOffest(offestx);
            downFlag =false;
          }
        }
      }
			break;
		case MotionEvent.ACTION_UP:
			// Commits under the render lock, so Draw never iterates actionList while it is being
			// changed.
			synchronized (mSurfaceHolder) {
			if (currentAction != null) {
				OperateActionBean bean = new OperateActionBean();
				if (drawType == DRAW_TYPE_LINE) {
					if (currentAction instanceof LineAction && !moveFag) {
						((LineAction) currentAction).move(getRealX(x), getRealY(y));
					}
          moveFag = false;
					bean.setAdd(true);
					bean.setAction(currentAction);
					// Raising the index makes the action appended below at the end of actionList
					// drawable.
					currentPaintIndex++;
					currentAction.setIndex(currentPaintIndex);
					recordRevokeList.add(bean);
				} else if (drawType == DRAW_TYPE_TEXT) {
					// The text width is fixed at 300, the same width the eraser uses for its text
					// hit box.
					if (currentAction instanceof TextAction) {
						((TextAction) currentAction).setText(drawTextString);
	          			((TextAction) currentAction).setTextWidth((short)300);//TODO 这里宽度如何给定为合适值
					}			      			
					currentPaintIndex++;
					bean.setAdd(true);
          bean.setAction(currentAction);
					currentAction.setIndex(currentPaintIndex);
					recordRevokeList.add(bean);
				}
        else if (drawType == DRAW_TYPE_ERASER) {
          if(currentAction instanceof EraserAction){
            long touchTimes = System.currentTimeMillis();
            // Erasing runs only if more than 10 ms have passed since the previous erase pass.
            if(touchTimes - touchTime > 10){
              ((EraserAction)currentAction).setLineWidth(30);
              ((EraserAction)currentAction).setStopX((short)x);
              ((EraserAction)currentAction).setStopY((short)y);
              // Reversed so that the newest action is tested first; the break allows at most one
              // removal per tap, and the second reverse restores drawing order.
              Collections.reverse(getActionList());
              for(Iterator<Action> it = getActionList().iterator();it.hasNext();){
                Action action1 = it.next();
                if(action1 instanceof LineAction){
                  boolean isFind = false;//是否找到点
                  // Walks consecutive point pairs as segments; stopping at size - 4 keeps i+3 in
                  // range, so a line holding a single point has no segment and cannot be hit.
                  for(int i=0;i<=((LineAction) action1).getLine().size() - 4;i=i+2){
                    short start_x =((LineAction) action1).getLine().get(i);
                    short start_y =((LineAction) action1).getLine().get(i+1);
                    short stop_x =((LineAction) action1).getLine().get(i+2);
                    short stop_y =((LineAction) action1).getLine().get(i+3);
                    if( MathUtils.pointToLine(start_x,start_y,stop_x,stop_y,(int)x,(int)y)){
                      isFind = true;
                    }
                  }
                  if(isFind){
                    it.remove();
                    // Keeps currentPaintIndex on the last remaining entry after the removal.
                    currentPaintIndex = currentPaintIndex -1;
                    bean.setAdd(false);
                    bean.setAction(action1);
                    currentAction.setIndex(currentPaintIndex);
                    recordRevokeList.add(bean);
                    break;
                  }
                }
                if(action1 instanceof TextAction){
                  // Integer estimate of text height, e.g. font size 16, scale 2.0 and 5 characters
                  // give (int)160 / 16 = 10, so the hit box below is 300 wide and 320 tall.
                  int height  = (int)(((TextAction)action1).getFontSize() * ((TextAction)action1).getScale()* ((TextAction)action1).getText().length())/((TextAction)action1).getFontSize();
                  // The raw touch point is treated as a 50 by 50 square and tested for overlap
                  // with the text box anchored at the text's point.
                  if(isCollisionWithRect((int)event.getX(), (int)event.getY(), 50, 50, ((TextAction)action1).getPointX(), ((TextAction)action1).getPointY(), 300, height*32)){
                    it.remove();
                    currentPaintIndex = currentPaintIndex -1;
                    currentAction.setIndex(currentPaintIndex);
                    bean.setAdd(false);
                    bean.setAction(action1);
                    recordRevokeList.add(bean);
                    break;
                  }
                }
              }
              Collections.reverse(getActionList());
              // Updated only when an erase pass actually ran.
              touchTime = touchTimes;
            }
          }
        }
        else if (drawType == DRAW_TYPE_ALL_ERASER) {
          // Each action gets its own removal bean and lowers the index once, so a list of n
          // entries moves the index down by n.
          for(Iterator<Action> it = getActionList().iterator();it.hasNext();){
            Action action1 = it.next();
            OperateActionBean bean1 = new OperateActionBean();
            bean1.setAction(action1);
            bean1.setAdd(false);
            currentPaintIndex = currentPaintIndex -1;
            currentAction.setIndex(currentPaintIndex);
            recordRevokeList.add(bean1);
          }
          getActionList().clear();
        }
				// Eraser actions are never stored; only their effect on actionList and the journal
				// remains.
				if(currentAction != null) {
          if(!(currentAction instanceof EraserAction)){
            actionList.add(currentAction);
          }
        }
        // Runs on every up that had an action, including taps that erased nothing; the listener
        // must be set before the first touch ends.
        getSendWhiteMessageListener().onSendWhiteMessage();
				currentAction = null;
			}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private float lastX;
	private float lastY;

	/**
	 * Called from the render thread under the holder lock; it paints white, then the background
	 * image, then the actions.
	 */
	protected void Draw() {
		Canvas canvas = mSurfaceHolder.lockCanvas();
		// lockCanvas returns null while the surface is not available
		if (canvas != null) {
			canvas.drawColor(Color.WHITE);
		}

		// The image is decoded lazily, and decoding is retried on each frame while it stays null.
		if(bitmap== null){
			bitmap = BitmapFactory.decodeFile(imagePath);
		}else{
			if(isChangImage){
				bitmap = null;
				bitmap = BitmapFactory.decodeFile(imagePath);
				isChangImage = false;
			}
		}

		try {
			// Returning here still runs the finally block, which unlocks only a canvas that was
			// obtained.
			if (mSurfaceHolder == null || canvas == null) {
				return;
			}
			RectF rectF;
			// Without options the image fills the view; otherwise it keeps its own size at the
			// top, e.g. 1080 wide with outWidth 800 gives the rectangle 140,0 to 940,outHeight.
			if(options == null){
				rectF = new RectF(0, 0, getWidth(), getHeight());
			}else {
				rectF = new RectF((screenWidth - options.outWidth)/2, 0,  options.outWidth + (screenWidth - options.outWidth)/2, options.outHeight);
			}
			if (bitmap != null) {
				canvas.drawBitmap(bitmap,null,rectF,null);
			}

			drawMainPallent(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}



	// 绘制主画板
    private boolean moveFag = false;//移动标志位
    /**
     * Replaced by a fresh bitmap on each frame; getNewbit returns the most recent one.
     */
    private Bitmap newbit = null;
	/**
	 * Each frame renders into a new transparent full-screen ARGB_4444 bitmap and copies it to the
	 * canvas, resetting every action's size and offset so a new options value applies to all of
	 * them. An index beyond actionList throws inside the try, which skips the rest of the frame.
	 */
	private void drawMainPallent(Canvas canvas) {
		try {
			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);

      newbit = Bitmap.createBitmap(screenWidth, screenHeight,
                                        Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(newbit);
			c.drawColor(Color.TRANSPARENT);
			for (int i = 0; i <= currentPaintIndex ; i++) {
        actionList.get(i).setDrawHeight(options.outHeight);
        actionList.get(i).setDrawWidth(options.outWidth);
        actionList.get(i).setOffest((screenWidth - options.outWidth)/2);

				actionList.get(i).draw(c);
			}

			// The in-progress stroke is drawn on top of the committed ones.
			if (currentAction != null) {
				currentAction.draw(c);
			}

			canvas.drawBitmap(newbit, 0, 0, null);
			paint.setStrokeWidth(paintSize);
			canvas.drawRect((screenWidth - options.outWidth)/2, 0, 0, 0, paint);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface creation starts a new render thread.
		try {
			mLoop = true;
			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mLoop = false;
		if(newbit != null)
			newbit.recycle();
	}

	@Override
	public void run() {
		try {
			while (mLoop) {
				try {
					// The 70 ms pause caps repainting at about 14 frames a second.
					Thread.sleep(70);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (mSurfaceHolder) {
					Draw();
				}
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

  /**
   * Time of the last erase pass, starting at 0, so the first eraser tap always runs.
   */
  private long touchTime;
	public int getCurrentPaintIndex() {
		return currentPaintIndex;
	}

	/**
	 * The value must stay between -1 and actionList.size() - 1, or frames stop at the first
	 * missing entry.
	 */
	public void setCurrentPaintIndex(int currentPaintIndex) {
		this.currentPaintIndex = currentPaintIndex;
	}

	public List<OperateActionBean> getRecordRevokeList() {
		return recordRevokeList;
	}

	public void setRecordRevokeList(List<OperateActionBean> recordRevokeList) {
		this.recordRevokeList = recordRevokeList;
	}

	public List<OperateActionBean> getRecordRedoList() {
		return recordRedoList;
	}

	public void setRecordRedoList(List<OperateActionBean> recordRedoList) {
		this.recordRedoList = recordRedoList;
	}

	public SendWhiteMessageListener getSendWhiteMessageListener() {
		return sendWhiteMessageListener;
	}

	public void setSendWhiteMessageListener(SendWhiteMessageListener sendWhiteMessageListener) {
		this.sendWhiteMessageListener = sendWhiteMessageListener;
	}

	public void setDrawTextString(String drawTextString) {
		this.drawTextString = drawTextString;
	}

	public String getDrawTextString() {
		return drawTextString;
	}

	public int getDrawType() {
		return drawType;
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}

	public List<Action> getActionList() {
		return actionList;
	}

	public void setActionList(List<Action> actionList) {
		this.actionList = actionList;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isChangImage() {
		return isChangImage;
	}

	public void setChangImage(boolean changImage) {
		isChangImage = changImage;
	}

	private SendWhiteMessageListener sendWhiteMessageListener;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getNewbit() {
		return newbit;
	}

	public BitmapFactory.Options getOptions() {
		return options;
	}

	public void setOptions(BitmapFactory.Options options) {
		this.options = options;
	}

  /**
   * Inclusive point-in-rectangle test, e.g. point (10,10) lies in the rectangle at (0,0) of size
   * 10 by 10, while (11,10) does not.
   */
  public static boolean isCollision(int x,int y,int rectX,int rectY,int rectWidth,int rectHeight){
    if(x<rectX||x>rectX+rectWidth){
      return  false;
    }
    if(y<rectY || y>rectY+rectHeight){
      return false;
    }

    return  true;
  }
  /**
   * Touch coordinates are used unchanged as drawing coordinates.
   */
  public float getRealX(float f){
    return f;
  }
  public float getRealY(float f){
    return  f;
  }
  /**
   * Separating-axis overlap test for two axis-aligned rectangles; rectangles that only share an
   * edge do not collide, e.g. (0,0,50,50) against one starting at x1=50 returns false.
   */
  public boolean isCollisionWithRect(int x, int y, int width, int height, int x1, int y1, int width1, int height1) {
    // 正方形1的最小点
    int minX1 = x;
    int minY1 = y;
    // 正方形1的最大点
    int maxX1 = x + width;
    int maxY1 = y + height;
    // 正方形2的最小点
    int minX2 = x1;
    int minY2 = y1;
    // 正方形2的最大点
    int maxX2 = x1 + width1;
    int maxY2 = y1 + height1;
    //检测是否碰撞
    if (minX1 >= minX2 && minX1 >= maxX2) {
      return false;
    } else if (minX1 <= minX2 && maxX1 <= minX2) {
      return false;
    } else if (minY1 >= minY2 && minY1 >= maxY2) {
      return false;
    } else if (minY1 <= minY2 && maxY1 <= minY2) {
      return false;
    }
    return true;
  }
}
