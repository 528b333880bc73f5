package com.pridefen.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageView extends android.widget.ImageView
{
  private GifDecoder gifDecoder = null;
  private GifAnimationThread gifThread = null;
  private boolean gifPaused = false;

  public ImageView(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public void setImageDrawable(Drawable paramDrawable)
  {
    // Any running animation is stopped so its thread cannot overwrite the new drawable.
    stopGif();
    super.setImageDrawable(paramDrawable);
  }

  public void setImageGifDecoder(GifDecoder paramGifDecoder)
  {
    // A decoder with no frames is treated like null. It only clears the image.
    if (paramGifDecoder != null) 
      if (paramGifDecoder.getFrameCount() == 0)
        paramGifDecoder = null;

    stopGif();
    if (paramGifDecoder == null)
      return;
    
    this.gifDecoder = paramGifDecoder;
    this.gifThread = new GifAnimationThread();
    this.gifThread.start();
  }

  public GifDecoder getImageGifDecoder()
  {
    return this.gifDecoder;
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (this.gifPaused)
    {
      this.gifPaused = false;
      this.gifThread = new GifAnimationThread();
      this.gifThread.start();
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    if (this.gifThread != null && this.gifThread.isAlive())
    {
      this.gifThread.interrupt();
      this.gifThread = null;
      this.gifPaused = true;
    }
    super.onDetachedFromWindow();
  }

  /**
   * Clearing gifThread ends the running loop at its next check. The interrupt wakes it from sleep,
   * and the resulting exception ends run.
   */
  private void stopGif()
  {
    if (this.gifThread != null)
    {
      this.gifThread.interrupt();
      this.gifThread = null;
    }
    this.gifPaused = false;
    super.setImageDrawable(null);
  }

  private void setGifBitmap(Bitmap gifBitmap)
  {
    if (gifBitmap == null) {
      return;
    }

    Bitmap bitmap = null;
    Drawable localDrawable = getDrawable();
    if ((localDrawable instanceof BitmapDrawable)) {
      bitmap = ((BitmapDrawable)localDrawable).getBitmap();
    }
    // The new frame is shown before the previous bitmap is recycled, so the view never draws a
    // recycled bitmap.
    super.setImageDrawable(new BitmapDrawable(getContext().getResources(), gifBitmap));
    if (bitmap != null)
      bitmap.recycle();
  }

  private final class GifAnimationThread extends Thread {
    private GifAnimationThread() {
    }

    @Override
    public final void run() {
    
      try { 
            int frames = ImageView.this.gifDecoder.getFrameCount();
            int waggle = ImageView.this.gifDecoder.getLoopCount();
            // a loop count of 0 means the animation repeats forever
            int repeat = waggle == 0 ? 1 : 0;

            // The loop stops as soon as another thread replaces this one or stopGif clears the
            // field.
            while (ImageView.this.gifThread == this) {
                // With a finite count, each pass uses up one play. A count of 0 or less left means
                // stop.
                if (repeat == 0) {
                    if (waggle <= 0)
                        return;
                    waggle--;
                }

                for (int i = 0; i < frames; i++) {
                    int delay = ImageView.this.gifDecoder.getDelay(i);
                    // A negative delay falls back to 100 ms.
                    if (delay < 0) {
                        delay = 100;
                    }
                    final Bitmap gifBitmap = Bitmap.createBitmap(
                            ImageView.this.gifDecoder.getFrame(i),
                            ImageView.this.gifDecoder.getWidth(),
                            ImageView.this.gifDecoder.getHeight(),
                            Bitmap.Config.ARGB_4444);
                    ((Activity) ImageView.this.getContext())
                            .runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    if (ImageView.this.gifThread == GifAnimationThread.this)
                                        ImageView.this.setGifBitmap(gifBitmap);
                                }
                            });
                    sleep(delay);
                }
            }
        } catch (Exception ignore) {
        }
    }
   
  }
}
