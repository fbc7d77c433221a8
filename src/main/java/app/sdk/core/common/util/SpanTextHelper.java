package app.sdk.core.common.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a text in which given keywords are coloured links.
 */
public final class SpanTextHelper {

    private SpanTextHelper() {
    }

    /**
     * Sets the source's text on its target; every occurrence of each item's keyword becomes a
     * clickable span in the item's colour that calls the item's onClick. A keyword missing from the
     * text gets no span.
     */
    public static <T extends TextView> void apply(SpanSource<T> source) {
        // Nothing is shown without a target, and the target's text is left unchanged.
        if (source == null || source.getTarget() == null) {
            return;
        }
        T target = source.getTarget();
        // A null text is shown as empty, so the keyword search below needs no null checks.
        String text = source.getText() == null ? "" : source.getText();
        SpannableString spannable = new SpannableString(text);
        SpanItem[] items = source.getSpanItems();
        if (items != null) {
            for (final SpanItem item : items) {
                // An empty keyword is skipped because indexOf("") matches at every index and the
                // loop would never end.
                if (item == null || TextUtils.isEmpty(item.getKeyword())) {
                    continue;
                }
                String keyword = item.getKeyword();
                int start = text.indexOf(keyword);
                while (start >= 0) {
                    spannable.setSpan(new KeywordSpan(item), start, start + keyword.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes after the match, so overlapping occurrences are not
                    // spanned: "aa" in "aaa" is linked only at 0.
                    start = text.indexOf(keyword, start + keyword.length());
                }
            }
        }
        target.setText(spannable);
        // Without a LinkMovementMethod, taps never reach the ClickableSpans.
        target.setMovementMethod(LinkMovementMethod.getInstance());
        // No grey box behind a tapped link.
        target.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * What to show and where.
     */
    public interface SpanSource<T extends TextView> {
        String getText();

        SpanItem[] getSpanItems();

        T getTarget();
    }

    /**
     * One keyword of the text, its colour and what a tap on it does.
     */
    public interface SpanItem {
        String getKeyword();

        int getColor();

        void onClick();
    }

    private static final class KeywordSpan extends ClickableSpan {
        private final SpanItem item;

        KeywordSpan(SpanItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View widget) {
            item.onClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(item.getColor());
            // The link keeps the item's colour but drops the default link underline.
            ds.setUnderlineText(false);
        }
    }
}
