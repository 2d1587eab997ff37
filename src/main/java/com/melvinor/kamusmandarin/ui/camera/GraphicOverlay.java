package com.melvinor.kamusmandarin.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated camera
 * preview. It updates the graphics with new viewport information, ensuring that the graphics' are
 * displayed in the correct locations on various devices.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
  /**
   * Guards the preview size, facing and graphics set, which are written by setCameraInfo and clear
   * and read in onDraw.
   */
  public final Object lock = new Object();
  public int previewWidth;
  public float widthScale = 1.0f;
  public int previewHeight;
  public float heightScale = 1.0f;
  public int facing = 0;
  public Set<T> graphics = new HashSet<>();

  public abstract static class Graphic {
    public GraphicOverlay overlay;

    public Graphic(GraphicOverlay overlay) {
      this.overlay = overlay;
    }

    public abstract void draw(Canvas canvas);

    public abstract boolean contains(float x, float y);

    /**
     * Adjusts a horizontal value of the supplied value from the preview scale to the view scale.
     */
    public float translateX(float x) {
      // When facing is 1, x is mirrored and measured from the right edge. For example, with a
      // width of 1080, a scale of 2 and x = 100, the result is 1080 - 200 = 880.
      if (overlay.facing == 1) {
        return overlay.getWidth() - (x * overlay.widthScale);
      } else {
        return x * overlay.widthScale;
      }
    }

    /**
     * Adjusts the x,y coordinates from the preview's coordinate system to the view coordinate
     * system.
     */
    public RectF translateRect(RectF rect) {
      RectF result = new RectF();
      // When mirrored, the translated left can lie to the right of the translated right.
      result.left = translateX(rect.left);
      result.top = rect.top * overlay.heightScale;
      result.right = translateX(rect.right);
      result.bottom = rect.bottom * overlay.heightScale;
      return result;
    }
  }

  public GraphicOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Removes all graphics from the overlay. */
  public void clear() {
    synchronized (lock) {
      graphics.clear();
    }
    // postInvalidate is used so that this may be called from a thread other than the UI thread.
    postInvalidate();
  }

  /** Sets the camera attributes for size and facing direction, which informs how to transform
   * image coordinates later. */
  public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
    synchronized (lock) {
      this.previewWidth = previewWidth;
      this.previewHeight = previewHeight;
      this.facing = facing;
    }
    postInvalidate();
  }

  /** Draws the overlay with its associated graphic objects. */
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    synchronized (lock) {
      // While the preview size is zero, the previous scales are kept (1.0 at first), which avoids
      // dividing by zero. For example, a canvas 1080 wide over a preview 480 wide gives widthScale
      // 2.25.
      if ((previewWidth != 0) && (previewHeight != 0)) {
        widthScale = canvas.getWidth() / (float) previewWidth;
        heightScale = canvas.getHeight() / (float) previewHeight;
      }

      for (Graphic graphic : graphics) {
          graphic.draw(canvas);
      }
    }
  }
}
