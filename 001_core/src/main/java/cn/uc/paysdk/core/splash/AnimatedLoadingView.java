/*
 * Shows a bitmap from the app's assets, scaled to a given size and spinning on a SurfaceView whose
 * surface sits on top of the window. start() runs a RotateTask on a background thread. Each frame,
 * that thread fills the surface white and draws the bitmap turned one step further. stop() clears
 * the running flag, interrupts the thread and drops it, so the loop ends and the next start()
 * makes a fresh thread. The surface callbacks are registered but do nothing.
 */
package cn.uc.paysdk.core.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedLoadingView extends SurfaceView implements SurfaceHolder.Callback {

  /**
   * volatile so the drawing thread sees stop() setting this to null and leaves its loop.
   */
  private volatile Thread thread;
  private boolean running = true;
  protected SurfaceHolder holder;

  private Bitmap bitmap;

  public AnimatedLoadingView(Context context,String name, int width, int height) {
    super(context);
    this.setZOrderOnTop(true);

    try {
      InputStream in = context.getAssets().open(name);
      bitmap = BitmapFactory.decodeStream(in);
      in.close();
      // The scaled copy replaces the decoded bitmap. holder and the callback are set only when the
      // asset opens without an IOException.
      bitmap=Bitmap.createScaledBitmap(bitmap, width, height, true);
      holder = getHolder();
      holder.addCallback(this);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Start  */
  public void start() {
    running = true;
    // A thread is reused until stop() sets it to null, so a second start() without a stop() in
    // between lands in the caught exception.
    if (thread == null) {
      thread = new Thread(new RotateTask());
    }
    try {
      thread.start();
    } catch (IllegalThreadStateException e) {
      //thread.start() can only be called once
    }
  }

  public void stop() {
    running = false;
    if (thread != null) {
      // The interrupt wakes the thread from its frame sleep. run catches the InterruptedException,
      // and the loop then ends because thread no longer matches.
      thread.interrupt();
      thread = null;
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {

  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {

  }

  class RotateTask implements Runnable {

    private static final int FRAME_DELAY_MS = 30;

    private final int CYCLE_LENGTH_MS = 1200;
    
    private final int ROTATE_STEP = 9;

    private Paint paint;
    

    RotateTask() {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void run() {
      int position = 0;
      // A thread that stop() has let go ends even when start() sets running again.
      while (running && thread == Thread.currentThread()) {
        try {
          
          Canvas canvas = holder.lockCanvas();
          
          canvas.drawColor(Color.WHITE);
          
          // The angle grows 9 degrees a frame and wraps only once it passes 360, so 360 stays 360
          // and 369 becomes 9. A full turn takes 40 frames, which is 1200 ms of 30 ms sleeps, the
          // figure held in CYCLE_LENGTH_MS.
          position = position+ROTATE_STEP;
          if (position > 360) {
            position = position % 360;
          }
          // Rotation is about the view's centre, and the bitmap is drawn at the rotated canvas
          // origin.
          canvas.rotate(position, getWidth()/2, getHeight()/2);
          canvas.drawBitmap(bitmap,  0, 0, paint);

          holder.unlockCanvasAndPost(canvas);
          // Once stop() has run, the sleep is skipped so the loop can end straight away.
          if (running) {
        	  Thread.sleep(FRAME_DELAY_MS);
          }
        } catch (Exception e) {
          // a frame that fails to draw is skipped
        }
      }
    }
  }
}
