/*
 * An abstract class with no fields and no method bodies, so every operation is left to a subclass,
 * and a caller works through whichever subclass instance it holds.
 */
package app.view.compat;

import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The View operations that transitions need; each platform level supplies its own way of doing
 * them.
 */
public abstract class ViewUtilsImpl {

    public abstract float getTransitionAlpha(@NonNull View view);

    public abstract void setAnimationMatrix(@NonNull View view, @Nullable Matrix matrix);

    public abstract void setLeftTopRightBottom(@NonNull View view, int left, int top, int right, int bottom);

    public abstract void setTransitionAlpha(@NonNull View view, float alpha);

    public abstract void setTransitionVisibility(@NonNull View view, int visibility);

    /**
     * Both transform methods return nothing, so any result reaches the caller only through the
     * matrix passed in.
     */
    public abstract void transformMatrixToGlobal(@NonNull View view, @NonNull Matrix matrix);

    public abstract void transformMatrixToLocal(@NonNull View view, @NonNull Matrix matrix);

}
