/*
 * Places and styles a caption window over its container and shows text either statically, with
 * optional blinking, or as a one-pass vertical scroll. applyStyle stores ratios and codes,
 * applyLayout turns them into pixels and sets blankHeight, and applyTextStyle derives the text
 * size from blankHeight, so the three need that order. showCaption then either schedules a
 * CaptionBlinkTask on a Timer or waits for the text's next layout before posting a
 * CaptionScrollStarter. Those helpers share the package-private fields paused, blinkCounter,
 * blinkCycle, blinkTimer and scrollAnimator, which applyCommand and reset also drive.
 */
package com.valbetro.mvm.activity.R2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.caption.CaptionCommand;
import app.caption.CaptionMotion;
import app.caption.CaptionWindowStyle;

import app.ui.theme.Logger;

import com.valbetro.mvm.widget.CustomScrollView;

import java.util.Timer;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class CaptionViewer {
    /**
     * Must be an Activity, because CaptionBlinkTask casts it to post each tick to the UI thread.
     */
    Context context;
    private View rootView;
    private ViewGroup backgroundView;
    private ViewGroup textParent;
    TextView textView;
    private TextView textSizer;
    CustomScrollView scrollView;
    private View upperBlank;
    private View underBlank;

    // Base geometry of the target screen
    private float baseWidth;
    private float baseHeight;

    // -- Parameters (Set initially by CaptionWindowStyle) --
    private float widthRatio;      // Width ratio (0.0 to 1.0)
    private float heightRatio;     // Height ratio (0.0 to 1.0)
    private float xRatio;          // Horizontal position ratio (0.0 is left edge, 1.0 is right edge)
    private float yRatio;          // Vertical position ratio (0.0 is top edge, 1.0 is bottom edge)
    private int backgroundColor;   // Background color
    private float backgroundAlpha; // Background opacity (0.0 transparent to 1.0 opaque)
    private float textScale;       // Text scale factor
    private int fontStyle;         // Font style (0: normal, 1: italic, 2: bold)
    private int textColor;         // Text color
    private int alignMode;         // Text horizontal alignment (0: center, 1: left, 2: right)
    private int gravityMode;       // Text vertical gravity (0: center, 1: top, 2: bottom)
    private float lineSpacingRatio; // Line spacing ratio relative to text size
    private int sidePadding;       // Left/right padding applied to the container
    private float linesInWindow;   // Estimated number of lines visible in the window

    // -- Parameters (Computed in applyTextStyle) --
    private float textSize;        // actual text size in pixels
    private float lineSpacing;     // actual line spacing in pixels

    // -- Parameters (Set via CaptionMotion) --
    private int animMode;          // Animation mode (0: static, 1: scroll)
    private int displayType;       // Display type
    private int blinkInterval;     // Motion time
    private int repeatCount;       // Number of repetitions
    private int textHeight;        // Measured height of the formatted text
    private int lineCount;         // Number of lines in the text
    /**
     * Captured when pausing a scroll, so that resuming can seek the restarted animator back to the
     * same point.
     */
    private long animPlayTime;     // Playback time of scroll animation (ms)

    // ==========================================
    // Status Control Variables
    // ==========================================
    Timer blinkTimer = null;       // Timer driving the blinking
    /**
     * Only advances while not paused, and goes back to 0 at each visibility toggle.
     */
    int blinkCounter = 0;          // Tick counter for the current blink phase
    int blinkCycle = 0;            // Number of elapsed blink cycles

    boolean paused = false;        // Pause state of the caption
    /**
     * Set by showCaption for scrolling captions and consumed by the next layout change of
     * textView, which starts the scroll once the text has a measured height.
     */
    private boolean pendingLayout = false;
    /**
     * Keeps repeated applyLayout calls from registering the container size listener more than
     * once.
     */
    private boolean followsContainer = false;
    ObjectAnimator scrollAnimator; // Animator driving the scrolling
    /**
     * Window height in pixels, taken from applyLayout. It sizes both scroll spacers, bounds the
     * scroll range and scales the text, and it stays 0 until applyLayout runs.
     */
    int blankHeight;

    public CaptionViewer(Context context, View rootView, int baseWidth, int baseHeight) {
        this.context = context;
        this.rootView = rootView;

        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;

        backgroundView = rootView.findViewById(R.id.caption_viewer_bg);
        textParent = rootView.findViewById(R.id.caption_viewer_text_parent);
        textView = rootView.findViewById(R.id.caption_viewer_text_view);
        textSizer = rootView.findViewById(R.id.caption_viewer_text_sizer);

        textView.setVisibility(View.INVISIBLE);
        textSizer.setVisibility(View.INVISIBLE);

        scrollView = rootView.findViewById(R.id.caption_viewer_scroll_view);
        upperBlank = rootView.findViewById(R.id.caption_viewer_scroll_upper_blank);
        underBlank = rootView.findViewById(R.id.caption_viewer_scroll_under_blank);

        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // The flag is cleared first, so only the first layout after a scrolling caption is
                // shown starts a scroll, and later relayouts do not.
                if (pendingLayout) {
                    pendingLayout = false;
                    textHeight = textView.getHeight();
                    startScroll(CaptionViewer.this);
                }
            }
        });
    }
        
    /**
     * Treats blinkInterval as tenths of a second per line. With blinkInterval 5, lineCount 3 and
     * linesInWindow 2, the duration is (3 + 2) × 0.5 × 1000 = 2500 ms.
     */
    static void startScroll(CaptionViewer viewer) {
                viewer.setTextGravity(true);

                // Forces a single pass whatever repeat count the motion gave, since
                // CaptionScrollStarter turns 1 into zero extra repeats.
                viewer.repeatCount = 1;

                float lineTimeSec = (float) viewer.blinkInterval / 10f;
                viewer.textView.getLineCount();
                int duration = (int) ((viewer.lineCount+viewer.linesInWindow) * lineTimeSec * 1000);

                Logger.d("CaptionViewer", "scrollCaption === mTextLineCount:" + viewer.lineCount + " linesInWindow:" + viewer.linesInWindow);
                Logger.d("CaptionViewer", "scrollCaption === duration(all):" + duration);

                // The window-high spacers above and below the text let it enter from the bottom
                // edge and leave past the top.
                viewer.upperBlank.setVisibility(View.VISIBLE);
                viewer.underBlank.setVisibility(View.VISIBLE);

                CaptionAnimationListener listener = new CaptionAnimationListener(viewer);
                // Posted to run later through the scroll view's queue rather than inline inside
                // the layout callback.
                viewer.scrollView.post(new CaptionScrollStarter(viewer, duration, listener, viewer.repeatCount));
    }

    /**
     * With up true the text block is pinned to the top, which scrolling needs. Otherwise
     * gravityMode picks top (1), bottom (2) or, for any other value, vertical centre.
     */
    private void setTextGravity(boolean up) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textParent.getLayoutParams();

        if (up) {
            params.gravity = Gravity.TOP;
        } else {
            switch (gravityMode) {
                case 1:
                    params.gravity = Gravity.TOP;
                    break;
                case 2:
                    params.gravity = Gravity.BOTTOM;
                    break;
                default:
                    params.gravity = Gravity.CENTER_VERTICAL;
                    break;
            }
        }

        textParent.setLayoutParams(params);
    }

    /**
     * Returns the viewer to an empty, unscrolled state. The blink counters are zeroed only when a
     * timer was running.
     */
    void reset() {

        paused = false;

        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
            blinkCounter = 0;
            blinkCycle = 0;
        }

        if (scrollAnimator != null) {
            ObjectAnimator anim = scrollAnimator;

            // Cleared before cancel(), which runs the end callback; with paused already false,
            // that callback clears the field as well.
            scrollAnimator = null;

            anim.cancel();
        }

        textView.setText("");
        textView.setVisibility(View.GONE);
        upperBlank.setVisibility(View.GONE);
        underBlank.setVisibility(View.GONE);

        scrollView.clearAnimation();
        scrollView.setScrollY(0);
    }

    /**
     * The command string must be numeric, or parseInt throws NumberFormatException. 1 pauses, 2
     * resumes, 3 resets, and any other value does nothing.
     */
    public void applyCommand(CaptionCommand cmd) {
        if (cmd == null) {
            return;
        }

        switch(Integer.parseInt(cmd.command))
        {
            case 1: {
                if (animMode == 0) {
                    // For static captions, pausing only stops CaptionBlinkTask from counting
                    // ticks; the timer keeps firing.
                    paused = true;
                } else if (animMode == 1) {
                    if (scrollAnimator != null) {
                        // paused is set before cancel() so that CaptionAnimationListener leaves
                        // scrollAnimator in place for the resume.
                        paused = true;
                        animPlayTime = scrollAnimator.getCurrentPlayTime();
                        scrollAnimator.cancel();
                    }
                }
                break;
            }

            case 2: {
                if (animMode == 0) {
                    paused = false;
                } else if (animMode == 1) {
                    if (scrollAnimator != null) {
                        paused = false;
                        // start() begins from zero, so the saved play time is applied afterwards
                        // to continue from where the pause left off.
                        scrollAnimator.start();
                        scrollAnimator.setCurrentPlayTime(animPlayTime);
                    }
                }
                break;
            }

            case 3: {
                reset();
                break;
            }
        }
    }

    /**
     * Numbers arrive as strings of percentages or codes. A non-numeric string or an unknown colour
     * throws and leaves the fields after it unchanged.
     */
    public void applyStyle(CaptionWindowStyle style) {
        if (style == null) {
            return;
        }
        // captionId is parsed but not used
        Integer.parseInt(style.captionId);

        // Converts a percentage to a fraction; for example, windowWidth "80" gives 0.8 of the base
        // width.
        widthRatio = Integer.parseInt(style.windowWidth) / 100f;
        heightRatio = Integer.parseInt(style.windowHeight) / 100f;
        xRatio = Integer.parseInt(style.windowX) / 100f;
        yRatio = Integer.parseInt(style.windowY) / 100f;
        backgroundColor = Color.parseColor(style.windowColor);
        // Inverts transparency into opacity, so 30 gives 0.7.
        backgroundAlpha = (100 - Integer.parseInt(style.windowTransparency)) / 100f;
        // fontSize 50 gives 0.6, and any fontSize of 84 or more reaches 1 and is capped there.
        textScale = (Integer.parseInt(style.fontSize) / 100f) * 1.2f;
        if (textScale >= 1.f) {
            textScale = 1.f;
        }
        fontStyle = Integer.parseInt(style.fontShape);
        textColor = Color.parseColor(style.fontColor);
        // fontBackColor is parsed but not used
        Color.parseColor(style.fontBackColor);
        alignMode = Integer.parseInt(style.paragraphHorizontal);
        gravityMode = Integer.parseInt(style.paragraphVertical);
        // The interval is in tenths of the text size, so 5 gives 0.5.
        lineSpacingRatio = (Integer.parseInt(style.paragraphLineInterval) * 10f) / 100f;
        // charInterval is parsed but not used
        Integer.parseInt(style.paragraphCharInterval);

        sidePadding = Integer.parseInt(style.paragraphPadding);

        float fontSize = Integer.parseInt(style.fontSize);
        float linePixelHeight = lineSpacingRatio * fontSize + fontSize;
        // With fontSize 50 and ratio 0.5 a line measures 75, so linesInWindow is about 1.33. A
        // fontSize of 0 makes it infinite.
        linesInWindow = 100f / linePixelHeight;
    }

    /**
     * motion.text must be non-null. CRLF is normalised so that the newline count matches the
     * displayed lines.
     */
    public void showCaption(CaptionMotion motion) {
        if (motion == null) {
            return;
        }

        int showType = Integer.parseInt(motion.motionShowType);
        int blinkInterval = Integer.parseInt(motion.motionTime);
        int repeatCount = Integer.parseInt(motion.motionRepeat);
        String contentText = motion.text.replace("\r\n", "\n");

        // Set before reset(), which leaves animMode alone, so later pause and resume commands
        // follow the new mode.
        animMode = showType;

        reset();

        textView.setVisibility(View.VISIBLE);
        textView.setText(contentText);

        // Counts explicit lines only: "a\nb" gives 2, an empty string gives 1, and wrapped lines
        // are not counted.
        int textLineCount = StringUtils.countMatches(contentText, "\n") + 1;

        this.lineCount = textLineCount;
        this.displayType = showType;
        this.blinkInterval = blinkInterval;
        this.repeatCount = repeatCount;

        if (showType == 0) {
            pendingLayout = false;

            setTextGravity(false);

            int mBlinkTime = this.blinkInterval;
            int mRepeatCount = this.repeatCount;

            // A zero interval or a zero repeat count shows the text steadily, with no timer.
            if (mBlinkTime != 0 && mRepeatCount != 0) {
                blinkTimer = new Timer();

                blinkCounter = 0;
                // Starts at 1 because the first visible phase already counts as a cycle.
                blinkCycle = 1;

                // The first tick comes after one second and then one per second, so the interval
                // is in whole seconds.
                blinkTimer.scheduleAtFixedRate(new CaptionBlinkTask(this, mBlinkTime, mRepeatCount), 1000, 1000);
            }
        } else {
            // The scroll start waits for the layout listener set in the constructor, because the
            // starter reads the laid-out text height.
            pendingLayout = true;
        }
    }

    /**
     * The text size follows the window height from applyLayout. With blankHeight 200 and textScale
     * 1 it is 200 / 1.308 ≈ 153 px; before applyLayout it is 0.
     */
    public void applyTextStyle() {
        textSize = (blankHeight * textScale) / (1.175f + (0.133f * textScale));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);

        lineSpacing = textSize * lineSpacingRatio;

        // The spacing is added as extra pixels per line, with the multiplier left at 1.
        textView.setLineSpacing(lineSpacing, 1.0f);

        switch (fontStyle) {
            case 1:
                textView.setTypeface(null, Typeface.ITALIC);
                break;

            case 2:
                textView.setTypeface(null, Typeface.BOLD);
                break;

            default:
                textView.setTypeface(null, Typeface.NORMAL);
                break;
        }

        int paddingAlign;

        // Side padding goes on the aligned side only, and centred text gets none.
        switch (this.alignMode) {
            case 1:
                textView.setGravity(Gravity.LEFT);
                rootView.setPadding(sidePadding, 0, 0, 0);

                paddingAlign = Gravity.LEFT;

                break;
            case 2:
                textView.setGravity(Gravity.RIGHT);
                rootView.setPadding(0, 0, sidePadding, 0);

                paddingAlign = Gravity.RIGHT;

                break;
            default:
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                rootView.setPadding(0, 0, 0, 0);

                paddingAlign = Gravity.CENTER_HORIZONTAL;

                break;
        }

        // The cast needs textView's parent to be a LinearLayout. The layout gravity mirrors the
        // text alignment.
        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        scrollParams.gravity = paddingAlign;

        textView.setLayoutParams(scrollParams);

        // Restores the style's vertical gravity, replacing any top pinning that a scroll set.
        setTextGravity(false);
    }

    /**
     * Needs applyStyle first for the ratios; any zero ratio gives a zero-sized window.
     */
    public void applyLayout() {

        if (rootView == null) {
            return;
        }

        // The window goes on its container as the room has laid it out (the menus' margins come
        // after the viewer is made), and again whenever the container's size changes; the size
        // given at creation stands while the container has none.
        View container = (View) rootView.getParent();
        if (container != null && container.getWidth() > 0 && container.getHeight() > 0) {
            baseWidth = container.getWidth();
            baseHeight = container.getHeight();
        }
        // Registered only once. A size change reruns applyLayout and then applyTextStyle, posted
        // to the message queue rather than run inside the layout callback.
        if (container != null && !followsContainer) {
            followsContainer = true;
            container.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    v.post(() -> {
                        applyLayout();
                        applyTextStyle();
                    });
                }
            });
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // For example, a 1920 × 1080 base with ratios 0.8 and 0.2 gives a 1536 × 216 window,
        // truncated to whole pixels.
        params.width = (int) (baseWidth * widthRatio);
        params.height = (int) (baseHeight * heightRatio);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        rootView.setLayoutParams(params);

        blankHeight = params.height;

        float viewX = baseWidth * xRatio;
        float viewY = baseHeight * yRatio;

        // The position is an offset from the container's top-left corner, matching the LEFT|TOP
        // gravity set above.
        rootView.setX(viewX);
        rootView.setY(viewY);

        backgroundView.setBackgroundColor(backgroundColor);
        backgroundView.setAlpha(backgroundAlpha);

        upperBlank.getLayoutParams().height = blankHeight;
        underBlank.getLayoutParams().height = blankHeight;

        // The spacers stay hidden until startScroll shows them for a scrolling caption.
        upperBlank.setVisibility(View.GONE);
        underBlank.setVisibility(View.GONE);
    }
}
