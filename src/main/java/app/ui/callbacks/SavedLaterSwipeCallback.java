/*
 * Provides swipe-to-remove for the saved-for-later list. While a row is being dragged, it paints a
 * red strip and a trash icon at the row's right edge. A completed left swipe clears the item's
 * saved-later state in the database, removes it from the activity's list and adapter, and posts a
 * library update event. Drag-to-reorder always returns false. The drawables are created on the
 * first active draw and reused after that.
 */
package app.ui.callbacks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketSavedLaterActivity;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.model.android.ContentDescriptor;

import org.greenrobot.eventbus.EventBus;

// MarketSavedLaterActivity swipe (left) to remove functionality
public class SavedLaterSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final MarketSavedLaterActivity savedLaterActivity;
    /**
     * Guards creating the three fields below; they stay null or 0 until the first active swipe
     * draws.
     */
    public boolean resourcesLoaded;
    public Drawable swipeBackground;
    public Drawable deleteIcon;
    public int iconMargin;

    public SavedLaterSwipeCallback(MarketSavedLaterActivity
                                                    savedLaterActivity, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.savedLaterActivity = savedLaterActivity;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;
        // getAdapterPosition() returns NO_POSITION for a holder no longer bound to an adapter
        // item, such as one just removed. Such a row is not drawn at all, not even by the
        // superclass.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // Once the finger lifts, only the default translation is drawn, so the red strip and icon
        // do not follow the settle animation.
        if (!isCurrentlyActive) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        if (!resourcesLoaded) {
            swipeBackground = new ColorDrawable(Color.RED);
            deleteIcon = ContextCompat.getDrawable(savedLaterActivity.context, R.drawable.ic_trash_white);
            // A fixed 16 in raw pixels, not converted from dp.
            iconMargin = 16;
            resourcesLoaded = true;
        }

        // dX is negative on a left swipe, so the strip runs from right plus dX to right. With
        // right 1080 and dX -300 it covers x 780 to 1080.
        swipeBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
                itemView.getRight(), itemView.getBottom());
        swipeBackground.draw(canvas);

        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = deleteIcon.getIntrinsicWidth();
        int intrinsicHeight = deleteIcon.getIntrinsicHeight();
        // The icon is right-aligned with the margin and centred vertically. Its position does not
        // depend on dX, so the sliding row uncovers it. For a row from 200 to 360 and a 48 by 48
        // icon with right 1080, the bounds are 1016, 256, 1064, 304.
        int xMarkLeft = itemView.getRight() - iconMargin - intrinsicWidth;
        int xMarkRight = itemView.getRight() - iconMargin;
        int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int xMarkBottom = xMarkTop + intrinsicHeight;
        deleteIcon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
        deleteIcon.draw(canvas);

        // The superclass applies dX and dY to the row view after the background has been drawn.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDirection) {
        // Read before any removal, so the same index addresses the database item, the list and the
        // adapter.
        int swipedPosition = viewHolder.getAdapterPosition();
        // Only a left swipe changes anything here.
        if (swipeDirection == ItemTouchHelper.LEFT) {
            ContentDescriptor swipedItem = savedLaterActivity.savedItems.get(swipedPosition);

            // The database is updated first. savedItems and the adapter are then shrunk at the
            // same index, so both must keep the same order.
            savedLaterActivity.getDatabaseManager().getContentDescriptorRepository()
                    .updateContentDescriptorSavedLaterBackground(swipedItem, null);
            savedLaterActivity.savedItems.remove(swipedPosition);
            savedLaterActivity.adapter.removeItem(swipedPosition);
            // Notifies EventBus subscribers that the library changed.
            EventBus.getDefault().post(new MarketLibraryUpdateEvent());
        }
    }
}
