/*
 * Holds display settings for course content: seven flags that choose whether progress or duration
 * is shown for video, PDF, audio and HTML, plus four colour resource ids. All fields are final and
 * public, so an instance cannot change after construction. Callers normally go through builder(),
 * set only what they need, and call build(). The builder records whether each colour was given,
 * and build() fills any colour left unset with a default resource. Flags never set stay false.
 */
package com.galnonia.learning.android.book.ui;

import androidx.annotation.ColorRes;

import com.galnonia.learning.android.book.R;

public class CustomDisplayOptions {

    public final boolean videoProgressEnabled;
    public final boolean videoDurationEnabled;
    public final boolean pdfProgressEnabled;
    public final boolean pdfDurationEnabled;
    public final boolean audioProgressEnabled;
    public final boolean audioDurationEnabled;
    public final boolean htmlDurationEnabled;
    /**
     * These four hold colour resource ids, not resolved colour values, so a view must resolve them
     * through its resources before painting.
     */
    @ColorRes public final int notStartedColor;
    @ColorRes public final int inProgressColor;
    @ColorRes public final int completedColor;
    @ColorRes public final int textColor;

    /**
     * Arguments are positional: seven flags in the order video, PDF, audio (progress before
     * duration), then HTML duration, followed by not-started, in-progress, completed and text
     * colours. Swapping two same-typed arguments compiles silently, which is why build() is the
     * usual entry point. No value is checked here.
     */
    public CustomDisplayOptions(boolean videoProgressEnabled, boolean videoDurationEnabled, boolean pdfProgressEnabled,
                                 boolean pdfDurationEnabled, boolean audioProgressEnabled, boolean audioDurationEnabled,
                                 boolean htmlDurationEnabled, int notStartedColor, int inProgressColor, int completedColor,
                                 int textColor) {
        this.videoProgressEnabled = videoProgressEnabled;
        this.videoDurationEnabled = videoDurationEnabled;
        this.pdfProgressEnabled = pdfProgressEnabled;
        this.pdfDurationEnabled = pdfDurationEnabled;
        this.audioProgressEnabled = audioProgressEnabled;
        this.audioDurationEnabled = audioDurationEnabled;
        this.htmlDurationEnabled = htmlDurationEnabled;
        this.notStartedColor = notStartedColor;
        this.inProgressColor = inProgressColor;
        this.completedColor = completedColor;
        this.textColor = textColor;
    }

    /**
     * The getters return the final fields unchanged, so reading a field directly gives the same
     * result.
     */
    @ColorRes
    public int getCompletedColor() {
        return completedColor;
    }

    @ColorRes
    public int getInProgressColor() {
        return inProgressColor;
    }

    @ColorRes
    public int getNotStartedColor() {
        return notStartedColor;
    }

    @ColorRes
    public int getTextColor() {
        return textColor;
    }

    public boolean shouldDisplayAudioDuration() {
        return audioDurationEnabled;
    }

    public boolean shouldDisplayAudioProgress() {
        return audioProgressEnabled;
    }

    public boolean shouldDisplayHtmlDuration() {
        return htmlDurationEnabled;
    }

    public boolean shouldDisplayPdfDuration() {
        return pdfDurationEnabled;
    }

    public boolean shouldDisplayPdfProgress() {
        return pdfProgressEnabled;
    }

    public boolean shouldDisplayVideoDuration() {
        return videoDurationEnabled;
    }

    public boolean shouldDisplayVideoProgress() {
        return videoProgressEnabled;
    }

    public static CustomDisplayOptionsBuilder builder() {
        return new CustomDisplayOptionsBuilder();
    }

    /**
     * Mutable and not thread-safe; each setter returns this so calls can be chained, and a later
     * call to the same setter overwrites the earlier value.
     */
    public static class CustomDisplayOptionsBuilder {
        public boolean videoProgressEnabled;
        public boolean videoDurationEnabled;
        public boolean pdfProgressEnabled;
        public boolean pdfDurationEnabled;
        public boolean audioProgressEnabled;
        public boolean audioDurationEnabled;
        public boolean htmlDurationEnabled;
        /**
         * Each colour has a paired set flag, so any int passed to a setter, including 0, counts as
         * chosen; only a colour that was never set falls back in build().
         */
        public boolean notStartedColorSet;
        public int notStartedColorValue;
        public boolean inProgressColorSet;
        public int inProgressColorValue;
        public boolean completedColorSet;
        public int completedColorValue;
        public boolean textColorSet;
        public int textColorValue;

        public CustomDisplayOptionsBuilder displayVideoProgress(boolean show) {
            this.videoProgressEnabled = show;
            return this;
        }

        public CustomDisplayOptionsBuilder displayVideoDuration(boolean show) {
            this.videoDurationEnabled = show;
            return this;
        }

        public CustomDisplayOptionsBuilder displayPdfProgress(boolean show) {
            this.pdfProgressEnabled = show;
            return this;
        }

        public CustomDisplayOptionsBuilder displayPdfDuration(boolean show) {
            this.pdfDurationEnabled = show;
            return this;
        }

        public CustomDisplayOptionsBuilder displayAudioProgress(boolean show) {
            this.audioProgressEnabled = show;
            return this;
        }

        public CustomDisplayOptionsBuilder displayAudioDuration(boolean show) {
            this.audioDurationEnabled = show;
            return this;
        }

        public CustomDisplayOptionsBuilder displayHtmlDuration(boolean show) {
            this.htmlDurationEnabled = show;
            return this;
        }

        /**
         * The same pattern repeats for the three colours below: store the value, then mark it as
         * set so build() keeps it instead of the default.
         */
        public CustomDisplayOptionsBuilder notStartedColor(@ColorRes int notStartedColor) {
            this.notStartedColorValue = notStartedColor;
            this.notStartedColorSet = true;
            return this;
        }


        public CustomDisplayOptionsBuilder inProgressColor(@ColorRes int inProgressColor) {
            this.inProgressColorValue = inProgressColor;
            this.inProgressColorSet = true;
            return this;
        }


        public CustomDisplayOptionsBuilder completedColor(@ColorRes int completedColor) {
            this.completedColorValue = completedColor;
            this.completedColorSet = true;
            return this;
        }


        public CustomDisplayOptionsBuilder textColor(@ColorRes int textColor) {
            this.textColorValue = textColor;
            this.textColorSet = true;
            return this;
        }

        /**
         * Example: builder().displayVideoProgress(true).textColor(c).build() gives
         * videoProgressEnabled true, the other six flags false, the three state colours
         * R.color.black_alpha and textColor c; with no colour set, the text colour becomes
         * android.R.color.white. Each call creates a new instance, so the builder can be reused.
         */
        public CustomDisplayOptions build() {
            return new CustomDisplayOptions(videoProgressEnabled, videoDurationEnabled, pdfProgressEnabled,
                    pdfDurationEnabled, audioProgressEnabled, audioDurationEnabled, htmlDurationEnabled, notStartedColorSet ? notStartedColorValue : R.color.black_alpha,
                    inProgressColorSet ? inProgressColorValue : R.color.black_alpha, completedColorSet ? completedColorValue : R.color.black_alpha,
                    textColorSet ? textColorValue : android.R.color.white);
        }

        /**
         * Prints the raw stored values, not what build() would produce: an unset colour shows as 0
         * even though build() would replace it with a default.
         */
        @Override
        public String toString() {
            return "CustomDisplayOptions.CustomDisplayOptionsBuilder("
                    + "displayVideoProgress=" + this.videoProgressEnabled
                    + ", displayVideoDuration=" + this.videoDurationEnabled
                    + ", displayPdfProgress=" + this.pdfProgressEnabled
                    + ", displayPdfDuration=" + this.pdfDurationEnabled
                    + ", displayAudioProgress=" + this.audioProgressEnabled
                    + ", displayAudioDuration=" + this.audioDurationEnabled
                    + ", displayHtmlDuration=" + this.htmlDurationEnabled
                    + ", notStartedColor$value=" + this.notStartedColorValue
                    + ", inProgressColor$value=" + this.inProgressColorValue
                    + ", completedColor$value=" + this.completedColorValue
                    + ", textColor$value=" + this.textColorValue
                    + ")";
        }
    }
}
