/*
 * Stand-in for the phone's surface behind every SurfaceView (LogoView, ProcessView, AboutView,
 * HelpView). Robolectric's own holder hands out no canvas and never reports the surface, so the
 * views' drawing threads would never start. This shadow reports the surface as created at the first
 * pre-draw with a laid-out size, hands out a Canvas over a Bitmap of the view's size, keeps the last
 * posted frame, and reports the surface as destroyed when the view leaves the window or the window
 * hides (the app goes to the background); it is created again when the window shows.
 */
package com.jalvotix.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SurfaceView.class)
public class ShadowSurfaceView extends org.robolectric.shadows.ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();
	private volatile Bitmap posted;
	private boolean created;

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		final ViewTreeObserver.OnPreDrawListener preDraw = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!created && view.getWindowVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0) {
					created = true;
					for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
						callback.surfaceCreated(holder);
						callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
					}
				}
				return true;
			}
		};
		final ViewTreeObserver.OnWindowVisibilityChangeListener hidden = visibility -> {
			if (visibility != View.VISIBLE) {
				destroy();
			}
		};
		view.getViewTreeObserver().addOnPreDrawListener(preDraw);
		view.getViewTreeObserver().addOnWindowVisibilityChangeListener(hidden);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				v.getViewTreeObserver().removeOnPreDrawListener(preDraw);
				v.getViewTreeObserver().removeOnWindowVisibilityChangeListener(hidden);
				destroy();
			}
		});
	}

	private void destroy() {
		if (created) {
			created = false;
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame posted through unlockCanvasAndPost, or null before the first. */
	public Bitmap getPostedFrame() {
		return posted;
	}

	private class Holder extends FakeSurfaceHolder {
		private Bitmap locked;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			locked = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(locked);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted = locked;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}
	}
}
