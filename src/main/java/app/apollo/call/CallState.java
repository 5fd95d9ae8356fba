/*
 * Lists the lifecycle states of a call: idle, active, terminated or canceled.
 */
package app.apollo.call;

public enum CallState {
    IDLE,
    ACTIVE,
    TERMINATED,
    CANCELED,
    ;
}
