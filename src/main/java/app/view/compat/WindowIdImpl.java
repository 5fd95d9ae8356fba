package app.view.compat;

/**
 * A window identity; implementations are equal exactly when they refer to the same window.
 */
public interface WindowIdImpl {
}
