/*
 * Resolves link taps in a TextView through two cooperating pieces, a touch listener and a custom
 * movement method. On every touch the listener clears pressedSpan. On ACTION_UP over a
 * SpannableString it finds the URLSpan under the finger, fires that span's own onClick and records
 * it. Because the listener returns false, the event then reaches the movement method, whose
 * ACTION_UP reads pressedSpan and passes its URL to onUrlClicked. The listener runs before the
 * view's own touch handling, so pressedSpan is current when the movement method reads it.
 */
package com.caltalia.sdk.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.sdk.helper.JumpHelper;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.sdk.common.entity.JumpInfo;

import java.net.URLDecoder;

/**
 * TextView whose URLSpan links open in the browser (http links) or as an in-app jump.
 */
public class LinkTextView extends TextView {

    /**
     * Span found on the latest ACTION_UP, or null; written by the touch listener and read by
     * UrlMovement.
     */
    public URLSpan pressedSpan;

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pressedSpan = null;
                final int action = event.getAction();
                final CharSequence fullText = getText();

                // Only text held as a SpannableString is searched; other Spannable kinds leave
                // pressedSpan null, so no URL is routed.
                if (action == MotionEvent.ACTION_UP && v instanceof TextView && fullText instanceof SpannableString) {
                    final TextView widget = (TextView) v;
                    final SpannableString value = (SpannableString) fullText;
                    final URLSpan clickedSpan = findSpanAt(widget, value, event);

                    if (clickedSpan != null && !TextUtils.isEmpty(clickedSpan.getURL())) {
                        clickedSpan.onClick(v);
                        pressedSpan = clickedSpan;
                        return false;
                    }
                }
                return false;
            }
        });

        setLinksClickable(true);
        setMovementMethod(new UrlMovement() {
            @Override
            public void onUrlClicked(String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Lowercasing first means http and https links in any letter case open in the
                    // browser; anything else is URL-decoded and parsed as an in-app jump, and a
                    // parse or jump failure is only printed.
                    if (url.toLowerCase().startsWith("http")) {
                        ActivityUtil.openInBrowser(url);
                    } else {
                        try {
                            JumpInfo jumpInfo = JumpInfo.parse(URLDecoder.decode(url));
                            JumpHelper.jump(jumpInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    //imitate ClickableSpan to find the specified URLSpan
    public final URLSpan findSpanAt(TextView widget, Spannable fullText, MotionEvent event) {
        // Maps the touch point into layout coordinates by removing total padding and adding
        // scroll; e.g. a touch at x 120 with left padding 20 and no scroll gives x 100, and the
        // character offset at that line and x selects the span.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        URLSpan[] link = fullText.getSpans(off, off, URLSpan.class);
        // When several links cover the offset, the first span returned wins.
        if (link.length != 0) {
            return link[0];
        }
        return null;
    }

    public abstract class UrlMovement extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (pressedSpan != null && !TextUtils.isEmpty(pressedSpan.getURL())) {
                    String url = pressedSpan.getURL();
                    onUrlClicked(url);
                }
                // ACTION_UP is always consumed here, even when no link was hit; other actions keep
                // the LinkMovementMethod behaviour.
                return true;
            } else {
                return super.onTouchEvent(widget, buffer, event);
            }
        }

        public abstract void onUrlClicked(String url);
    }
}
