/*
 * Styles proverb story text in a TextView. Size, line spacing, line limit and ellipsis are set
 * first, then the text is wrapped in a span that indents paragraph first lines. The short form
 * forwards to the long one with indentParagraph false.
 */
package com.lz.localgamexhygs.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 歇后语文字工具
 */
public class XhyTextUtil {

    /**
     * 典故文字(列表与首页): 字号 textSizeDp, 行距 lineSpacingDp, 最多 maxLines 行(超出显示省略号), 首行缩进 firstIndentDp
     */
    public static void setDGStoryText(Context context, TextView textView, String story, int textSizeDp, int lineSpacingDp, int maxLines, int firstIndentDp) {
        // The overloads take text size and line spacing in opposite order. Both are ints, so a
        // swap at a call site still compiles.
        setDGStoryText(context, textView, story, lineSpacingDp, textSizeDp, maxLines, firstIndentDp, false);
    }

    /**
     * 典故文字(详情页): 行距 lineSpacingDp, 字号 textSizeDp, maxLines 为 0 时不限行数;
     * indentParagraph 为 true 时每段开头空两格
     */
    public static void setDGStoryText(Context context, TextView textView, String story, int lineSpacingDp, int textSizeDp, int maxLines, int firstIndentDp, boolean indentParagraph) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        // Adds the spacing as extra pixels per line, keeping the height multiplier at 1.
        textView.setLineSpacing(ScreenUtils.dp2px(context, lineSpacingDp), 1f);
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // Reset explicitly because a TextView keeps earlier limits, for example when reused in
            // a list.
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setEllipsize(null);
        }
        String text = story;
        if (indentParagraph) {
            // Trims the story, then replaces each line break and any whitespace after it, blank
            // lines included, with a break and two full-width spaces. Blank lines between
            // paragraphs therefore disappear.
            text = "\u3000\u3000" + story.trim().replaceAll("\\n\\s*", "\n\u3000\u3000");
        }
        SpannableString spannableString = new SpannableString(text);
        // The first-line margin applies to every paragraph the span covers, adding to the
        // full-width spaces when both are used.
        spannableString.setSpan(new LeadingMarginSpan.Standard(ScreenUtils.dp2px(context, firstIndentDp), 0), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}
