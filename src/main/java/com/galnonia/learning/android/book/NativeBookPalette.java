/*
 * Holds the fonts, text sizes, colors, drawable resource ids and button labels used to style book
 * content: body text, chapter titles, captions, a PDF button, panels, expandable groups, block
 * lists, linked content, assessment and branching-scenario buttons, and bullets. A caller creates
 * a Builder, which starts filled with defaults. It changes what it needs through chained setters
 * or by assigning the builder's public fields, then calls build(). build() copies each builder
 * field into the matching final field of a new palette. Only the font and size setters check their
 * input, refusing null fonts and sizes of zero or less, and the finished palette exposes each
 * value both as a public final field and through a getter.
 */
package com.galnonia.learning.android.book;

import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.galnonia.android.html.HtmlBulletType;

/**
 * The constructor is private, so Builder.build() is the only way to get an instance. Once built,
 * no field can be reassigned, but the Typeface objects it refers to are the same objects the
 * builder held.
 */
public final class NativeBookPalette {

    /**
     * Static nested, so it can exist without any palette. One builder can produce several
     * palettes, and each palette takes a snapshot of the builder's values at the moment build()
     * runs.
     */
    public static class Builder {

        /**
         * These fields are public and writable, so code can set them without going through the
         * setters, and that skips the null and size checks. For example,
         * builder.defaultTextFontSize = 0 reaches the palette unchanged, while
         * defaultTextFontSize(0) throws.
         */
        public Typeface defaultTextFont;
        public float defaultTextFontSize;
        public int defaultTextColor;
        public Typeface chapterTitleFont;
        public float chapterTitleFontSize;
        public int chapterTitleColor;
        public Typeface captionTextFont;
        public float captionTextFontSize;
        public int captionTextColor;

        /**
         * The PDF button has its own font field but no size field, so its text size is not set
         * through this palette.
         */
        public int pdfViewButtonBackgroundColor;
        public int pdfBackgroundColor;
        public int pdfViewButtonTextColor;
        public String pdfButtonTitle;
        public Typeface pdfButtonFont;

        public Typeface panelTitleFont;
        public float panelTitleFontSize;
        public int panelTitleBackgroundColor;
        public int panelTitleTextColor;
        public Typeface panelBodyFont;
        public float panelBodyFontSize;
        public int panelBodyBackgroundColor;
        public int panelBodyTextColor;

        public Typeface groupTitleFont;
        public float groupTitleFontSize;
        public int groupTitleTextColor;
        public int groupTitleBackgroundColor;
        public int groupOpenDrawable;
        public int groupCloseDrawable;

        public Typeface blockListTextFont;
        public float blockListTextFontSize;
        public int blockListTextColor;
        public int blockListTextBackgroundColor;
        public int blockListBlockColor;

        public Typeface linkedContentTitleFont;
        public float linkedContentTitleFontSize;
        public int linkedContentTitleTextColor;
        public int linkedContentTitleBackgroundColor;
        public Typeface linkedContentBodyFont;
        public float linkedContentBodyFontSize;
        public int linkedContentBodyTextColor;
        public int linkedContentBodyBackgroundColor;

        public Typeface assessmentLabelFont;
        public float assessmentLabelFontSize;
        public @ColorInt int assessmentLabelTextColor;
        public Typeface assessmentCommentFont;
        public float assessmentCommentFontSize;
        public @ColorInt int assessmentCommentTextColor;
        public Typeface assessmentButtonFont;
        public float assessmentButtonFontSize;
        public @ColorInt int assessmentButtonNotStartedTextColor;
        public @ColorInt int assessmentButtonCompletedTextColor;
        /**
         * Two backgrounds for the assessment button, one per state. The text colors and labels
         * beside them follow the same not-started/completed split, and the choice of state is left
         * to whoever reads the palette.
         */
        public @DrawableRes int assessmentButtonNotStartedBackground;
        public @DrawableRes int assessmentButtonCompletedBackground;
        public String assessmentButtonNotStartedText;
        public String assessmentButtonCompletedText;
        /**
         * Only the two labels for branching-scenario buttons are held here. No font, color or
         * background field in this builder names branching scenarios.
         */
        public String branchingScenarioNotStartedText;
        public String branchingScenarioCompletedText;

        /**
         * The only enum-typed setting in the builder. It is kept together with a color and an int
         * radius that the palette copies alongside it.
         */
        public HtmlBulletType bulletType;
        public int bulletColor;
        public int bulletRadius;

        /**
         * Fills every field with a default, so new Builder().build() yields a complete palette
         * with no null values. For example, its getChapterTitleFontSize() returns 23 and
         * getCaptionTextFontSize() returns 13.
         */
        public Builder() {
            defaultTextFont = Typeface.DEFAULT;
            // Sizes are plain floats and this class fixes no unit for them. 17 is the shared
            // default for body, panel title and body, group title, block-list, both linked-content
            // areas and assessment-button text.
            defaultTextFontSize = 17;
            // 0xFF000000 packs alpha FF with zero red, green and blue, giving opaque black.
            defaultTextColor = 0xFF000000;
            chapterTitleFont = Typeface.DEFAULT_BOLD;
            chapterTitleFontSize = 23;
            chapterTitleColor = 0xFF000000;
            captionTextFont = Typeface.DEFAULT;
            captionTextFontSize = 13;
            // The caption color 0xFFA9A9A9 is also the default background of the PDF view button,
            // so the two match until one of them is changed.
            captionTextColor = 0xFFA9A9A9;

            pdfViewButtonBackgroundColor = 0xFFA9A9A9;
            // 0xFFF0F3F4 is reused as the default for the PDF background, panel body, group title,
            // block-list block and both linked-content backgrounds. Changing one of these through
            // its setter leaves the others at this value.
            pdfBackgroundColor = 0xFFF0F3F4;
            pdfViewButtonTextColor = 0xFFFFFFFF;
            // The default labels are fixed English strings in code rather than resource lookups,
            // so they stay the same in every locale unless a caller sets its own text.
            pdfButtonTitle = "Read Full PDF";
            pdfButtonFont = Typeface.DEFAULT;

            panelTitleFont = Typeface.DEFAULT;
            panelTitleFontSize = 17;
            panelTitleBackgroundColor = 0xFF999999;
            panelTitleTextColor = 0xFFFFFFFF;
            panelBodyFont = Typeface.DEFAULT;
            panelBodyFontSize = 17;
            panelBodyBackgroundColor = 0xFFF0F3F4;
            panelBodyTextColor = 0xFF000000;

            groupTitleFont = Typeface.DEFAULT;
            groupTitleFontSize = 17;
            groupTitleTextColor = 0xFF000000;
            groupTitleBackgroundColor = 0xFFF0F3F4;
            // The group icon defaults point at R.drawable.baseline_expand_more for open and
            // R.drawable.baseline_expand_less for close. Any replacement must also be a drawable
            // resource id.
            groupOpenDrawable = R.drawable.baseline_expand_more;
            groupCloseDrawable = R.drawable.baseline_expand_less;

            blockListTextFont = Typeface.DEFAULT;
            blockListTextFontSize = 17;
            blockListTextColor = 0xFF000000;
            // Block-list text sits on 0xFFFFFFFF while the block itself defaults to 0xFFF0F3F4, so
            // the two default colors differ.
            blockListTextBackgroundColor = 0xFFFFFFFF;
            blockListBlockColor = 0xFFF0F3F4;

            linkedContentTitleFont = Typeface.DEFAULT;
            linkedContentTitleFontSize = 17;
            linkedContentTitleTextColor = 0xFF000000;
            linkedContentTitleBackgroundColor = 0xFFF0F3F4;
            linkedContentBodyFont = Typeface.DEFAULT;
            linkedContentBodyFontSize = 17;
            linkedContentBodyTextColor = 0xFF000000;
            linkedContentBodyBackgroundColor = 0xFFF0F3F4;

            // Assessment labels default to the bold default typeface at size 20, larger than the
            // default body text at 17 and smaller than chapter titles at 23.
            assessmentLabelFont = Typeface.DEFAULT_BOLD;
            assessmentLabelFontSize = 20;
            assessmentLabelTextColor = 0xFF000000;
            assessmentCommentFont = Typeface.DEFAULT;
            assessmentCommentFontSize = 15;
            assessmentCommentTextColor = 0xFF000000;
            assessmentButtonFont = Typeface.DEFAULT;
            assessmentButtonFontSize = 17;
            assessmentButtonNotStartedTextColor = 0xFFFFFFFF;
            assessmentButtonCompletedTextColor = 0xFFFFFFFF;
            // Both assessment text colors default to 0xFFFFFFFF, so by default only the background
            // drawable differs between the not-started and completed states.
            assessmentButtonNotStartedBackground = R.drawable.assessment_button_not_started_background;
            assessmentButtonCompletedBackground = R.drawable.assessment_button_completed_background;
            assessmentButtonNotStartedText = "Take Module Quiz";
            assessmentButtonCompletedText = "Module Quiz Complete";
            branchingScenarioNotStartedText = "Start Branching Scenario";
            branchingScenarioCompletedText = "Branching Scenario Complete";

            // The bullet type defaults to HtmlBulletType.CIRCLE, paired with color 0xFF000000.
            bulletType = HtmlBulletType.CIRCLE;
            bulletColor = 0xFF000000;
            // The radius is an int, unlike the float text sizes, and defaults to 5.
            bulletRadius = 5;
        }

        /**
         * Each setter stores its argument and returns this, so calls chain, as in new
         * Builder().chapterTitleFontSize(20).build(). Setting the same value twice keeps the last
         * one.
         */
        public @NonNull Builder assessmentButtonCompletedBackground(@DrawableRes int assessmentButtonCompletedBackground) {
            this.assessmentButtonCompletedBackground = assessmentButtonCompletedBackground;
            return this;
        }

        public @NonNull Builder assessmentButtonCompletedText(@NonNull String assessmentButtonCompletedText) {
            this.assessmentButtonCompletedText = assessmentButtonCompletedText;
            return this;
        }

        public @NonNull Builder assessmentButtonCompletedTextColor(@ColorInt int assessmentButtonCompletedTextColor) {
            this.assessmentButtonCompletedTextColor = assessmentButtonCompletedTextColor;
            return this;
        }

        /**
         * The null check runs before the assignment, so a rejected call throws
         * IllegalArgumentException and leaves the previous font in place.
         */
        public @NonNull Builder assessmentButtonFont(Typeface assessmentButtonFont) {
            if (assessmentButtonFont == null) {
                throw new IllegalArgumentException("assessmentButtonFont must not be null");
            }
            this.assessmentButtonFont = assessmentButtonFont;
            return this;
        }

        /**
         * Sizes must be above zero. 0 and -3 throw IllegalArgumentException and keep the old
         * value, while 0.5 is accepted, and there is no upper limit.
         */
        public @NonNull Builder assessmentButtonFontSize(float assessmentButtonFontSize) {
            if (assessmentButtonFontSize <= 0) {
                throw new IllegalArgumentException("assessmentButtonFontSize must be greater than 0.0");
            }
            this.assessmentButtonFontSize = assessmentButtonFontSize;
            return this;
        }

        /**
         * Nothing checks that the id refers to an existing drawable; any int is stored.
         */
        public @NonNull Builder assessmentButtonNotStartedBackground(@DrawableRes int assessmentButtonNotStartedBackground) {
            this.assessmentButtonNotStartedBackground = assessmentButtonNotStartedBackground;
            return this;
        }

        /**
         * Accepts null at run time despite the annotation, and the palette then carries a null
         * not-started label.
         */
        public @NonNull Builder assessmentButtonNotStartedText(@NonNull String assessmentButtonNotStartedText) {
            this.assessmentButtonNotStartedText = assessmentButtonNotStartedText;
            return this;
        }

        public @NonNull Builder assessmentButtonNotStartedTextColor(@ColorInt int assessmentButtonNotStartedTextColor) {
            this.assessmentButtonNotStartedTextColor = assessmentButtonNotStartedTextColor;
            return this;
        }

        public @NonNull Builder assessmentCommentFont(Typeface assessmentCommentFont) {
            if (assessmentCommentFont == null) {
                throw new IllegalArgumentException("assessmentCommentFont must not be null");
            }
            this.assessmentCommentFont = assessmentCommentFont;
            return this;
        }

        /**
         * For example, assessmentCommentFontSize(15) restores the default, while
         * assessmentCommentFontSize(0f) throws and the builder keeps its earlier size.
         */
        public @NonNull Builder assessmentCommentFontSize(float assessmentCommentFontSize) {
            if (assessmentCommentFontSize <= 0) {
                throw new IllegalArgumentException("assessmentCommentFontSize must be greater than 0.0");
            }
            this.assessmentCommentFontSize = assessmentCommentFontSize;
            return this;
        }

        public @NonNull Builder assessmentCommentTextColor(@ColorInt int assessmentCommentTextColor) {
            this.assessmentCommentTextColor = assessmentCommentTextColor;
            return this;
        }

        public @NonNull Builder assessmentLabelFont(Typeface assessmentLabelFont) {
            if (assessmentLabelFont == null) {
                throw new IllegalArgumentException("assessmentLabelFont must not be null");
            }
            this.assessmentLabelFont = assessmentLabelFont;
            return this;
        }

        public @NonNull Builder assessmentLabelFontSize(float assessmentLabelFontSize) {
            if (assessmentLabelFontSize <= 0) {
                throw new IllegalArgumentException("assessmentLabelFontSize must be greater than 0.0");
            }
            this.assessmentLabelFontSize = assessmentLabelFontSize;
            return this;
        }

        public @NonNull Builder assessmentLabelTextColor(@ColorInt int assessmentLabelTextColor) {
            this.assessmentLabelTextColor = assessmentLabelTextColor;
            return this;
        }

        /**
         * blockListBlockColor is separate from blockListTextBackgroundColor; setting one leaves
         * the other at its default.
         */
        public @NonNull Builder blockListBlockColor(@ColorInt int blockListBlockColor) {
            this.blockListBlockColor = blockListBlockColor;
            return this;
        }

        public @NonNull Builder blockListTextBackgroundColor(@ColorInt int blockListTextBackgroundColor) {
            this.blockListTextBackgroundColor = blockListTextBackgroundColor;
            return this;
        }

        public @NonNull Builder blockListTextColor(@ColorInt int blockListTextColor) {
            this.blockListTextColor = blockListTextColor;
            return this;
        }

        public @NonNull Builder blockListTextFont(Typeface blockListTextFont) {
            if (blockListTextFont == null) {
                throw new IllegalArgumentException("blockListTextFont must not be null");
            }
            this.blockListTextFont = blockListTextFont;
            return this;
        }

        public @NonNull Builder blockListTextFontSize(float blockListTextFontSize) {
            if (blockListTextFontSize <= 0) {
                throw new IllegalArgumentException("blockListTextFontSize must be greater than 0.0");
            }
            this.blockListTextFontSize = blockListTextFontSize;
            return this;
        }

        /**
         * The method name contains Button, but the field it writes is
         * branchingScenarioCompletedText, the same name the palette field and getter use.
         */
        public @NonNull Builder branchingScenarioButtonCompletedText(@NonNull String branchingScenarioCompletedText) {
            this.branchingScenarioCompletedText = branchingScenarioCompletedText;
            return this;
        }

        /**
         * Writes branchingScenarioNotStartedText. Like the completed variant, it performs no null
         * check.
         */
        public @NonNull Builder branchingScenarioButtonNotStartedText(@NonNull String branchingScenarioNotStartedText) {
            this.branchingScenarioNotStartedText = branchingScenarioNotStartedText;
            return this;
        }

        /**
         * Passes this builder to the private palette constructor, which copies the values.
         * Changing the builder after build() therefore leaves palettes already built unaltered,
         * and each call returns a new instance.
         */
        public NativeBookPalette build() {
            final NativeBookPalette result = new NativeBookPalette(this);
            return result;
        }

        public @NonNull Builder bulletColor(@ColorInt int bulletColor) {
            this.bulletColor = bulletColor;
            return this;
        }

        /**
         * Accepts any int: a radius of 0 or a negative radius is stored unchanged.
         */
        public @NonNull Builder bulletRadius(int bulletRadius) {
            this.bulletRadius = bulletRadius;
            return this;
        }

        /**
         * Null is stored without complaint, so code reading getBulletType() gets null back if a
         * caller passed it here.
         */
        public @NonNull Builder bulletType(HtmlBulletType bulletType) {
            this.bulletType = bulletType;
            return this;
        }

        public @NonNull Builder captionTextColor(@ColorInt int captionTextColor) {
            this.captionTextColor = captionTextColor;
            return this;
        }

        /**
         * A null argument throws IllegalArgumentException whose message names captionTextFont,
         * which shows which setter refused it.
         */
        public @NonNull Builder captionTextFont(Typeface captionTextFont) {
            if (captionTextFont == null) {
                throw new IllegalArgumentException("captionTextFont must not be null");
            }
            this.captionTextFont = captionTextFont;
            return this;
        }

        /**
         * captionTextFontSize(13) reproduces the default, while captionTextFontSize(-1) throws.
         */
        public @NonNull Builder captionTextFontSize(float captionTextFontSize) {
            if (captionTextFontSize <= 0) {
                throw new IllegalArgumentException("captionTextFontSize must be greater than 0.0");
            }
            this.captionTextFontSize = captionTextFontSize;
            return this;
        }

        public @NonNull Builder chapterTitleColor(@ColorInt int chapterTitleColor) {
            this.chapterTitleColor = chapterTitleColor;
            return this;
        }

        /**
         * Replacing the default Typeface.DEFAULT_BOLD with a non-bold typeface is accepted; only
         * null is refused.
         */
        public @NonNull Builder chapterTitleFont(Typeface chapterTitleFont) {
            if (chapterTitleFont == null) {
                throw new IllegalArgumentException("chapterTitleFont must not be null");
            }
            this.chapterTitleFont = chapterTitleFont;
            return this;
        }

        public @NonNull Builder chapterTitleFontSize(float chapterTitleFontSize) {
            if (chapterTitleFontSize <= 0) {
                throw new IllegalArgumentException("chapterTitleFontSize must be greater than 0.0");
            }
            this.chapterTitleFontSize = chapterTitleFontSize;
            return this;
        }

        public @NonNull Builder defaultTextColor(@ColorInt int defaultTextColor) {
            this.defaultTextColor = defaultTextColor;
            return this;
        }

        public @NonNull Builder defaultTextFont(Typeface defaultTextFont) {
            if (defaultTextFont == null) {
                throw new IllegalArgumentException("defaultTextFont must not be null");
            }
            this.defaultTextFont = defaultTextFont;
            return this;
        }

        /**
         * Body text size follows the same rule: defaultTextFontSize(17) matches the default, and
         * defaultTextFontSize(0) throws.
         */
        public @NonNull Builder defaultTextFontSize(float defaultTextFontSize) {
            if (defaultTextFontSize <= 0) {
                throw new IllegalArgumentException("defaultTextFontSize must be greater than 0.0");
            }
            this.defaultTextFontSize = defaultTextFontSize;
            return this;
        }

        /**
         * The open and close setters may be given the same id; nothing requires the two icons to
         * differ.
         */
        public @NonNull Builder groupCloseDrawable(@DrawableRes int groupCloseDrawable) {
            this.groupCloseDrawable = groupCloseDrawable;
            return this;
        }

        public @NonNull Builder groupOpenDrawable(@DrawableRes int groupOpenDrawable) {
            this.groupOpenDrawable = groupOpenDrawable;
            return this;
        }

        public @NonNull Builder groupTitleBackgroundColor(@ColorInt int groupTitleBackgroundColor) {
            this.groupTitleBackgroundColor = groupTitleBackgroundColor;
            return this;
        }

        /**
         * The group title font is checked for null here, but the group icons set beside it are not
         * checked at all.
         */
        public @NonNull Builder groupTitleFont(Typeface groupTitleFont) {
            if (groupTitleFont == null) {
                throw new IllegalArgumentException("groupTitleFont must not be null");
            }
            this.groupTitleFont = groupTitleFont;
            return this;
        }

        public @NonNull Builder groupTitleFontSize(float groupTitleFontSize) {
            if (groupTitleFontSize <= 0) {
                throw new IllegalArgumentException("groupTitleFontSize must be greater than 0.0");
            }
            this.groupTitleFontSize = groupTitleFontSize;
            return this;
        }

        public @NonNull Builder groupTitleTextColor(@ColorInt int groupTitleTextColor) {
            this.groupTitleTextColor = groupTitleTextColor;
            return this;
        }

        /**
         * The linked-content settings come in title and body pairs. Setting the body background
         * leaves the title background at its own default.
         */
        public @NonNull Builder linkedContentBodyBackgroundColor(@ColorInt int linkedContentBodyBackgroundColor) {
            this.linkedContentBodyBackgroundColor = linkedContentBodyBackgroundColor;
            return this;
        }

        public @NonNull Builder linkedContentBodyFont(Typeface linkedContentBodyFont) {
            if (linkedContentBodyFont == null) {
                throw new IllegalArgumentException("linkedContentBodyFont must not be null");
            }
            this.linkedContentBodyFont = linkedContentBodyFont;
            return this;
        }

        public @NonNull Builder linkedContentBodyFontSize(float linkedContentBodyFontSize) {
            if (linkedContentBodyFontSize <= 0) {
                throw new IllegalArgumentException("linkedContentBodyFontSize must be greater than 0.0");
            }
            this.linkedContentBodyFontSize = linkedContentBodyFontSize;
            return this;
        }

        public @NonNull Builder linkedContentBodyTextColor(@ColorInt int linkedContentBodyTextColor) {
            this.linkedContentBodyTextColor = linkedContentBodyTextColor;
            return this;
        }

        public @NonNull Builder linkedContentTitleBackgroundColor(@ColorInt int linkedContentTitleBackgroundColor) {
            this.linkedContentTitleBackgroundColor = linkedContentTitleBackgroundColor;
            return this;
        }

        public @NonNull Builder linkedContentTitleFont(Typeface linkedContentTitleFont) {
            if (linkedContentTitleFont == null) {
                throw new IllegalArgumentException("linkedContentTitleFont must not be null");
            }
            this.linkedContentTitleFont = linkedContentTitleFont;
            return this;
        }

        /**
         * Any positive value passes, even one as small as Float.MIN_VALUE; only zero and negatives
         * are refused.
         */
        public @NonNull Builder linkedContentTitleFontSize(float linkedContentTitleFontSize) {
            if (linkedContentTitleFontSize <= 0) {
                throw new IllegalArgumentException("linkedContentTitleFontSize must be greater than 0.0");
            }
            this.linkedContentTitleFontSize = linkedContentTitleFontSize;
            return this;
        }

        public @NonNull Builder linkedContentTitleTextColor(@ColorInt int linkedContentTitleTextColor) {
            this.linkedContentTitleTextColor = linkedContentTitleTextColor;
            return this;
        }

        public @NonNull Builder panelBodyBackgroundColor(@ColorInt int panelBodyBackgroundColor) {
            this.panelBodyBackgroundColor = panelBodyBackgroundColor;
            return this;
        }

        public @NonNull Builder panelBodyFont(Typeface panelBodyFont) {
            if (panelBodyFont == null) {
                throw new IllegalArgumentException("panelBodyFont must not be null");
            }
            this.panelBodyFont = panelBodyFont;
            return this;
        }

        /**
         * panelBodyFontSize(17) keeps the default, and panelBodyFontSize(0) throws before anything
         * is stored.
         */
        public @NonNull Builder panelBodyFontSize(float panelBodyFontSize) {
            if (panelBodyFontSize <= 0) {
                throw new IllegalArgumentException("panelBodyFontSize must be greater than 0.0");
            }
            this.panelBodyFontSize = panelBodyFontSize;
            return this;
        }

        public @NonNull Builder panelBodyTextColor(@ColorInt int panelBodyTextColor) {
            this.panelBodyTextColor = panelBodyTextColor;
            return this;
        }

        public @NonNull Builder panelTitleBackgroundColor(@ColorInt int panelTitleBackgroundColor) {
            this.panelTitleBackgroundColor = panelTitleBackgroundColor;
            return this;
        }

        /**
         * The panel title and body fonts are separate, so changing one leaves the other at
         * Typeface.DEFAULT.
         */
        public @NonNull Builder panelTitleFont(Typeface panelTitleFont) {
            if (panelTitleFont == null) {
                throw new IllegalArgumentException("panelTitleFont must not be null");
            }
            this.panelTitleFont = panelTitleFont;
            return this;
        }

        public @NonNull Builder panelTitleFontSize(float panelTitleFontSize) {
            if (panelTitleFontSize <= 0) {
                throw new IllegalArgumentException("panelTitleFontSize must be greater than 0.0");
            }
            this.panelTitleFontSize = panelTitleFontSize;
            return this;
        }

        public @NonNull Builder panelTitleTextColor(@ColorInt int panelTitleTextColor) {
            this.panelTitleTextColor = panelTitleTextColor;
            return this;
        }

        public @NonNull Builder pdfBackgroundColor(@ColorInt int pdfBackgroundColor) {
            this.pdfBackgroundColor = pdfBackgroundColor;
            return this;
        }

        /**
         * Null is refused as with the other fonts. The builder has no matching size setter for the
         * PDF button.
         */
        public @NonNull Builder pdfButtonFont(Typeface pdfButtonFont) {
            if (pdfButtonFont == null) {
                throw new IllegalArgumentException("pdfButtonFont must not be null");
            }
            this.pdfButtonFont = pdfButtonFont;
            return this;
        }

        /**
         * The parameter is named buttonTitle and has no null check and no annotation, so null is
         * stored as the PDF button title.
         */
        public @NonNull Builder pdfButtonTitle(String buttonTitle) {
            this.pdfButtonTitle = buttonTitle;
            return this;
        }

        /**
         * The default matches the caption color, as set in the constructor above.
         */
        public @NonNull Builder pdfViewButtonBackgroundColor(@ColorInt int pdfViewButtonBackgroundColor) {
            this.pdfViewButtonBackgroundColor = pdfViewButtonBackgroundColor;
            return this;
        }

        public @NonNull Builder pdfViewButtonTextColor(@ColorInt int pdfViewButtonTextColor) {
            this.pdfViewButtonTextColor = pdfViewButtonTextColor;
            return this;
        }

    }

    /**
     * Public final fields. Reading a field directly or through its getter gives the same value.
     */
    public final Typeface defaultTextFont;
    public final float defaultTextFontSize;
    public final int defaultTextColor;
    public final Typeface chapterTitleFont;
    public final float chapterTitleFontSize;
    public final int chapterTitleColor;
    public final Typeface captionTextFont;
    public final float captionTextFontSize;
    public final int captionTextColor;

    public final int pdfViewButtonBackgroundColor;
    public final int pdfBackgroundColor;
    public final int pdfViewButtonTextColor;
    public final String pdfButtonTitle;
    public final Typeface pdfButtonFont;

    public final Typeface panelTitleFont;
    public final float panelTitleFontSize;
    public final int panelTitleBackgroundColor;
    public final int panelTitleTextColor;
    public final Typeface panelBodyFont;
    public final float panelBodyFontSize;
    public final int panelBodyBackgroundColor;
    public final int panelBodyTextColor;

    public final Typeface groupTitleFont;
    public final float groupTitleFontSize;
    public final int groupTitleTextColor;
    public final int groupTitleBackgroundColor;
    public final int groupOpenDrawable;
    public final int groupCloseDrawable;

    public final Typeface blockListTextFont;
    public final float blockListTextFontSize;
    public final int blockListTextColor;
    public final int blockListTextBackgroundColor;
    public final int blockListBlockColor;

    public final Typeface linkedContentTitleFont;
    public final float linkedContentTitleFontSize;
    public final int linkedContentTitleTextColor;
    public final int linkedContentTitleBackgroundColor;
    public final Typeface linkedContentBodyFont;
    public final float linkedContentBodyFontSize;
    public final int linkedContentBodyTextColor;
    public final int linkedContentBodyBackgroundColor;

    public final Typeface assessmentLabelFont;
    public final float assessmentLabelFontSize;
    public final @ColorInt int assessmentLabelTextColor;
    public final Typeface assessmentCommentFont;
    public final float assessmentCommentFontSize;
    public final @ColorInt int assessmentCommentTextColor;
    public final Typeface assessmentButtonFont;
    public final float assessmentButtonFontSize;
    public final @ColorInt int assessmentButtonNotStartedTextColor;
    public final @ColorInt int assessmentButtonCompletedTextColor;
    public final @DrawableRes int assessmentButtonNotStartedBackground;
    public final @DrawableRes int assessmentButtonCompletedBackground;
    public final String assessmentButtonNotStartedText;
    public final String assessmentButtonCompletedText;
    public final String branchingScenarioNotStartedText;
    public final String branchingScenarioCompletedText;

    /**
     * Copied as given from the builder, so these may hold null, zero or negative values if the
     * builder held them.
     */
    public final HtmlBulletType bulletType;
    public final int bulletColor;
    public final int bulletRadius;

    /**
     * Copies field by field and runs no checks of its own, so values placed by direct builder
     * field writes are taken as they are. A new final field must be assigned here, because Java
     * does not compile a final field left unassigned. A new builder field without a default in
     * Builder() starts at 0, 0f or null.
     */
    private NativeBookPalette(Builder builder) {
        defaultTextFont = builder.defaultTextFont;
        defaultTextFontSize = builder.defaultTextFontSize;
        defaultTextColor = builder.defaultTextColor;
        chapterTitleFont = builder.chapterTitleFont;
        chapterTitleFontSize = builder.chapterTitleFontSize;
        chapterTitleColor = builder.chapterTitleColor;
        captionTextFont = builder.captionTextFont;
        captionTextFontSize = builder.captionTextFontSize;
        captionTextColor = builder.captionTextColor;

        pdfViewButtonBackgroundColor = builder.pdfViewButtonBackgroundColor;
        pdfBackgroundColor = builder.pdfBackgroundColor;
        pdfViewButtonTextColor = builder.pdfViewButtonTextColor;
        pdfButtonTitle = builder.pdfButtonTitle;
        pdfButtonFont = builder.pdfButtonFont;

        panelTitleFont = builder.panelTitleFont;
        panelTitleFontSize = builder.panelTitleFontSize;
        panelTitleBackgroundColor = builder.panelTitleBackgroundColor;
        panelTitleTextColor = builder.panelTitleTextColor;
        panelBodyFont = builder.panelBodyFont;
        panelBodyFontSize = builder.panelBodyFontSize;
        panelBodyBackgroundColor = builder.panelBodyBackgroundColor;
        panelBodyTextColor = builder.panelBodyTextColor;

        groupTitleFont = builder.groupTitleFont;
        groupTitleFontSize = builder.groupTitleFontSize;
        groupTitleTextColor = builder.groupTitleTextColor;
        groupTitleBackgroundColor = builder.groupTitleBackgroundColor;
        groupOpenDrawable = builder.groupOpenDrawable;
        groupCloseDrawable = builder.groupCloseDrawable;

        blockListTextFont = builder.blockListTextFont;
        blockListTextFontSize = builder.blockListTextFontSize;
        blockListTextColor = builder.blockListTextColor;
        blockListTextBackgroundColor = builder.blockListTextBackgroundColor;
        blockListBlockColor = builder.blockListBlockColor;

        linkedContentTitleFont = builder.linkedContentTitleFont;
        linkedContentTitleFontSize = builder.linkedContentTitleFontSize;
        linkedContentTitleTextColor = builder.linkedContentTitleTextColor;
        linkedContentTitleBackgroundColor = builder.linkedContentTitleBackgroundColor;
        linkedContentBodyFont = builder.linkedContentBodyFont;
        linkedContentBodyFontSize = builder.linkedContentBodyFontSize;
        linkedContentBodyTextColor = builder.linkedContentBodyTextColor;
        linkedContentBodyBackgroundColor = builder.linkedContentBodyBackgroundColor;

        assessmentLabelFont = builder.assessmentLabelFont;
        assessmentLabelFontSize = builder.assessmentLabelFontSize;
        assessmentLabelTextColor = builder.assessmentLabelTextColor;
        assessmentCommentFont = builder.assessmentCommentFont;
        assessmentCommentFontSize = builder.assessmentCommentFontSize;
        assessmentCommentTextColor = builder.assessmentCommentTextColor;
        assessmentButtonFont = builder.assessmentButtonFont;
        assessmentButtonFontSize = builder.assessmentButtonFontSize;
        assessmentButtonNotStartedTextColor = builder.assessmentButtonNotStartedTextColor;
        assessmentButtonCompletedTextColor = builder.assessmentButtonCompletedTextColor;
        assessmentButtonNotStartedBackground = builder.assessmentButtonNotStartedBackground;
        assessmentButtonCompletedBackground = builder.assessmentButtonCompletedBackground;
        assessmentButtonNotStartedText = builder.assessmentButtonNotStartedText;
        assessmentButtonCompletedText = builder.assessmentButtonCompletedText;
        branchingScenarioNotStartedText = builder.branchingScenarioNotStartedText;
        branchingScenarioCompletedText = builder.branchingScenarioCompletedText;

        bulletType = builder.bulletType;
        bulletColor = builder.bulletColor;
        bulletRadius = builder.bulletRadius;
    }

    public int getAssessmentButtonCompletedBackground() {
        return assessmentButtonCompletedBackground;
    }

    public String getAssessmentButtonCompletedText() {
        return assessmentButtonCompletedText;
    }

    public int getAssessmentButtonCompletedTextColor() {
        return assessmentButtonCompletedTextColor;
    }

    public Typeface getAssessmentButtonFont() {
        return assessmentButtonFont;
    }

    public float getAssessmentButtonFontSize() {
        return assessmentButtonFontSize;
    }

    public int getAssessmentButtonNotStartedBackground() {
        return assessmentButtonNotStartedBackground;
    }

    /**
     * May return null if a caller passed null to the setter, since nothing checks it.
     */
    public String getAssessmentButtonNotStartedText() {
        return assessmentButtonNotStartedText;
    }

    public int getAssessmentButtonNotStartedTextColor() {
        return assessmentButtonNotStartedTextColor;
    }

    public Typeface getAssessmentCommentFont() {
        return assessmentCommentFont;
    }

    public float getAssessmentCommentFontSize() {
        return assessmentCommentFontSize;
    }

    public int getAssessmentCommentTextColor() {
        return assessmentCommentTextColor;
    }

    public Typeface getAssessmentLabelFont() {
        return assessmentLabelFont;
    }

    public float getAssessmentLabelFontSize() {
        return assessmentLabelFontSize;
    }

    public int getAssessmentLabelTextColor() {
        return assessmentLabelTextColor;
    }

    public int getBlockListBlockColor() {
        return blockListBlockColor;
    }

    public int getBlockListTextBackgroundColor() {
        return blockListTextBackgroundColor;
    }

    public int getBlockListTextColor() {
        return blockListTextColor;
    }

    public Typeface getBlockListTextFont() {
        return blockListTextFont;
    }

    public float getBlockListTextFontSize() {
        return blockListTextFontSize;
    }

    /**
     * Reads branchingScenarioCompletedText, which the builder sets through
     * branchingScenarioButtonCompletedText.
     */
    public String getBranchingScenarioCompletedText() {
        return branchingScenarioCompletedText;
    }

    public String getBranchingScenarioNotStartedText() {
        return branchingScenarioNotStartedText;
    }

    public int getBulletColor() {
        return bulletColor;
    }

    /**
     * Returns 5 by default, and can return 0 or a negative value if the builder was given one.
     */
    public int getBulletRadius() {
        return bulletRadius;
    }

    /**
     * Returns HtmlBulletType.CIRCLE unless it was changed, and null if null was passed to the
     * builder.
     */
    public HtmlBulletType getBulletType() {
        return bulletType;
    }

    public int getCaptionTextColor() {
        return captionTextColor;
    }

    public Typeface getCaptionTextFont() {
        return captionTextFont;
    }

    public float getCaptionTextFontSize() {
        return captionTextFontSize;
    }

    public int getChapterTitleColor() {
        return chapterTitleColor;
    }

    public Typeface getChapterTitleFont() {
        return chapterTitleFont;
    }

    public float getChapterTitleFontSize() {
        return chapterTitleFontSize;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public Typeface getDefaultTextFont() {
        return defaultTextFont;
    }

    public float getDefaultTextFontSize() {
        return defaultTextFontSize;
    }

    /**
     * Returns the close icon id, which by default comes from R.drawable.baseline_expand_less.
     */
    public int getGroupCloseDrawable() {
        return groupCloseDrawable;
    }

    /**
     * Returns the open icon id, which by default comes from R.drawable.baseline_expand_more.
     */
    public int getGroupOpenDrawable() {
        return groupOpenDrawable;
    }

    public int getGroupTitleBackgroundColor() {
        return groupTitleBackgroundColor;
    }

    public Typeface getGroupTitleFont() {
        return groupTitleFont;
    }

    public float getGroupTitleFontSize() {
        return groupTitleFontSize;
    }

    public int getGroupTitleTextColor() {
        return groupTitleTextColor;
    }

    public int getLinkedContentBodyBackgroundColor() {
        return linkedContentBodyBackgroundColor;
    }

    public Typeface getLinkedContentBodyFont() {
        return linkedContentBodyFont;
    }

    public float getLinkedContentBodyFontSize() {
        return linkedContentBodyFontSize;
    }

    public int getLinkedContentBodyTextColor() {
        return linkedContentBodyTextColor;
    }

    public int getLinkedContentTitleBackgroundColor() {
        return linkedContentTitleBackgroundColor;
    }

    public Typeface getLinkedContentTitleFont() {
        return linkedContentTitleFont;
    }

    public float getLinkedContentTitleFontSize() {
        return linkedContentTitleFontSize;
    }

    public int getLinkedContentTitleTextColor() {
        return linkedContentTitleTextColor;
    }

    public int getPanelBodyBackgroundColor() {
        return panelBodyBackgroundColor;
    }

    /**
     * Not null when set through defaults or setters, since panelBodyFont(null) throws. A direct
     * write to the builder field can still put null here.
     */
    public Typeface getPanelBodyFont() {
        return panelBodyFont;
    }

    public float getPanelBodyFontSize() {
        return panelBodyFontSize;
    }

    public int getPanelBodyTextColor() {
        return panelBodyTextColor;
    }

    public int getPanelTitleBackgroundColor() {
        return panelTitleBackgroundColor;
    }

    public Typeface getPanelTitleFont() {
        return panelTitleFont;
    }

    public float getPanelTitleFontSize() {
        return panelTitleFontSize;
    }

    public int getPanelTitleTextColor() {
        return panelTitleTextColor;
    }

    /**
     * Returns 0xFFF0F3F4 unless it was changed, the same default as several other backgrounds.
     */
    public int getPdfBackgroundColor() {
        return pdfBackgroundColor;
    }

    public Typeface getPdfButtonFont() {
        return pdfButtonFont;
    }

    /**
     * Returns "Read Full PDF" unless it was replaced, and may return null since
     * pdfButtonTitle(null) is accepted.
     */
    public String getPdfButtonTitle()  {
        return pdfButtonTitle;
    }

    public int getPdfViewButtonBackgroundColor() {
        return pdfViewButtonBackgroundColor;
    }

    /**
     * Returns 0xFFFFFFFF by default, the same default as the panel title text and both assessment
     * button text colors.
     */
    public int getPdfViewButtonTextColor() {
        return pdfViewButtonTextColor;
    }

}
