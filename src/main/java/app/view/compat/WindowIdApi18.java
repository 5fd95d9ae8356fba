/*
 * Wraps the WindowId of a root view, captured once at construction. Two wrappers are equal, and
 * hash alike, exactly when their window ids are equal.
 */
package app.view.compat;

import android.view.View;
import android.view.WindowId;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(18)
public class WindowIdApi18 implements WindowIdImpl {

    @NonNull
    public final WindowId windowId;

    public WindowIdApi18(@NonNull View rootView) {
        windowId = rootView.getWindowId();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof WindowIdApi18) && ((WindowIdApi18) o).windowId.equals(windowId);
    }

    @Override
    public int hashCode() {
        return windowId.hashCode();
    }

}
