/*
 * Logback appender that sends each formatted log line to Crashlytics as a log entry. When
 * logNonFatal is set, it also records the attached exception as a non-fatal report. It needs an
 * encoder that has a layout; without one, start refuses to run and append drops every event.
 */
package com.galnonia.android.analytics.firebase;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.AppenderBase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsAppender extends AppenderBase<ILoggingEvent> {

    private boolean logNonFatal;

    // E.g. <encoder><pattern>%d{MM.dd HH:mm:ss} %-5p %-40.40c{0} %m%n</pattern></encoder>
    private PatternLayoutEncoder encoder;

    public void setEncoder(PatternLayoutEncoder encoder) {
        this.encoder = encoder;
    }

    public void setLogNonFatal(boolean logNonFatal) {
        this.logNonFatal = logNonFatal;
    }

    @Override
    public void start() {
        // With no encoder or layout, start reports a status error and returns before super.start,
        // so isStarted stays false.
        if (encoder == null || encoder.getLayout() == null) {
            addError(new StringBuilder("No layout set for the appender named [").append(name).append("].").toString());
            return;
        }

        super.start();
    }

    @Override
    public void append(ILoggingEvent event) {

        // This check stops the layout call below from running on a null encoder when start has
        // failed.
        if (!isStarted()) {
            return;
        }

        String eventAsString = encoder.getLayout().doLayout(event);

        FirebaseCrashlytics.getInstance().log(eventAsString);
        IThrowableProxy throwableProxy = event.getThrowableProxy();
        // logNonFatal defaults to false, so exceptions are recorded only when configuration turns
        // it on. Only a ThrowableProxy holds the original Throwable, so other proxy types reach
        // Crashlytics as text only.
        if (throwableProxy != null && this.logNonFatal) {

            if (throwableProxy instanceof ThrowableProxy) {
                ThrowableProxy tp = (ThrowableProxy) throwableProxy;
                Throwable t = tp.getThrowable();
                if (t != null) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        }

    }

}
