/*
 * onCreate builds a black FrameLayout holding a full-size ImageView, loads the File passed in the
 * intent with Glide, and sends every touch on the root to onImageTouch. onImageTouch hands each
 * event to the ScaleGestureDetector, whose listener changes scale, and then does its own
 * one-finger drag tracking. Zoom, translation, last touch point and tracked pointer are kept in
 * the activity's public fields, which both gesture paths read and write. A release at or below
 * original size starts the reset animation with a BookImageAnimatorListener given this activity.
 * The touchLocked flag is public, so code outside this class can set it to make onImageTouch
 * consume events without acting on them.
 */
package com.galnonia.learning.android.book;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import app.book.animation.BookImageAnimatorListener;

/**
 * Shows one image element of a chapter full screen. The image can be pinched to zoom and dragged
 * while zoomed; once released below its original size it animates back, and touch stays locked
 * until that animation ends.
 */
public class BookImageActivity extends AppCompatActivity {

    /**
     * The extra key is prefixed with the canonical class name, and its value must be a
     * Serializable File, because onCreate casts it.
     */
    public static final String IMAGE_CONTENT_FILE = BookImageActivity.class.getCanonicalName() + ".IMAGE_CONTENT_FILE";

    public ImageView imageView;
    public ScaleGestureDetector scaleDetector;
    /**
     * onScale keeps this between 0.5 and 5, and 1 is the size FIT_CENTER gives.
     */
    public float scale = 1f;
    public boolean touchLocked;
    /**
     * This is the running sum of drag offsets applied to the view, in pixels.
     */
    public float translationX;
    public float translationY;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * -1 means no finger is tracked, and findPointerIndex then gives -1, so moves are ignored
     * until the next down.
     */
    public int activePointerId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        File imageFile = (File) getIntent().getSerializableExtra(IMAGE_CONTENT_FILE);
        // With no usable file the activity closes before the detector and touch listener are set
        // up.
        if (imageFile == null || !imageFile.exists()) {
            finish();
            return;
        }
        Glide.with(this).load(imageFile).into(imageView);

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is the product of the old one and the gesture factor, clamped to
                // the range: 4 × 1.5 = 6 becomes 5, and 0.6 × 0.5 = 0.3 becomes 0.5.
                scale = Math.max(0.5f, Math.min(scale * detector.getScaleFactor(), 5f));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onImageTouch(event);
            }
        });
    }

    public final boolean onImageTouch(MotionEvent event) {
        if (touchLocked) {
            return true;
        }
        // The detector sees every event first, including the down, so it can follow multi-finger
        // gestures, and the isInProgress check below depends on it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // Moves are skipped during a pinch, so zooming does not also drag the image.
                if (index < 0 || scaleDetector.isInProgress()) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Dragging only moves a zoomed image.
                if (scale > 1f) {
                    translationX += x - lastTouchX;
                    translationY += y - lastTouchY;
                    imageView.setTranslationX(translationX);
                    imageView.setTranslationY(translationY);
                }
                // The last point is updated even when not zoomed, so a drag that starts later
                // measures only the movement since this event.
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // When the tracked finger lifts, tracking moves to another one: if index 0
                    // lifts, index 1 takes over, and any other index hands over to index 0.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastTouchX = event.getX(newIndex);
                    lastTouchY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                // A release above original size keeps the zoom and position. At or below it, scale
                // is set to 1 at once while the view animates back.
                if (scale <= 1f) {
                    scale = 1f;
                    imageView.animate()
                            .scaleX(1f).scaleY(1f)
                            .translationX(0f).translationY(0f)
                            .setListener(new BookImageAnimatorListener(this))
                            .start();
                }
                break;
            default:
                break;
        }
        // Always returning true keeps the root getting the rest of each gesture.
        return true;
    }
}
