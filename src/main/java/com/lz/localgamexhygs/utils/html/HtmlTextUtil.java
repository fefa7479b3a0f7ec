/*
 * Turns a string holding one [URL]{json}[/URL] marker into a SpannableString. The JSON "text"
 * value replaces the whole marker and is drawn clickable, in the JSON "color" and without
 * underline. A click opens the JSON "url" through an ACTION_VIEW intent. Strings lacking either
 * marker are rendered with Html.fromHtml instead, and any exception on the way gives null.
 */
package com.lz.localgamexhygs.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil {
    // 只处理仅仅有一个[URL]的格式，其它格式待扩展
    public static SpannableString getClickableSpan(Context context, String strHtml) {
        // A null or empty string, or a missing context, returns null before any parsing.
        if(TextUtils.isEmpty(strHtml) || context == null) {
            return null;
        }
        SpannableString spannableStr = null;
        try {
            if(strHtml.contains("[URL]") && strHtml.contains("[/URL]")) {
                // Only the first [URL] and first [/URL] are used; 5 and 6 are the lengths of the
                // two markers. For "Go [URL]{...}[/URL]!", nStartPos is 3 and the JSON is taken
                // from index 8. If [/URL] comes first, substring throws and the catch returns
                // null.
                int nStartPos = strHtml.indexOf("[URL]");
                int nEndPos = strHtml.indexOf("[/URL]");
                String strJson = strHtml.substring(nStartPos + 5, nEndPos);
                JSONObject json = new JSONObject(strJson);
                // A missing "text" or "url" key leaves an empty string rather than failing.
                String strText = "";
                String strUrl = "";
                if (json.has("text")) {
                    strText = json.getString("text");
                }
                if (json.has("url")) {
                    strUrl = json.getString("url");
                }

                // 颜色，默认蓝色
                String strColor = "#0000ff";
                if(json.has("color")) {
                    strColor = json.getString("color");
                }

                String strLeft = strHtml.substring(0, nStartPos);
                String strRight = strHtml.substring(nEndPos + 6);

                strHtml = strLeft + strText + strRight;

                // The search starts after the left part, so the same words appearing earlier in
                // strLeft are not picked up as the link.
                int startIndex = strHtml.indexOf(strText, strLeft.length());
                int nLen = strText.length();
                int endIndex = startIndex + nLen;
                if(startIndex != -1) {
                    spannableStr = new SpannableString(strHtml);
                    spannableStr.setSpan(new Clickable(context, strUrl), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if(!TextUtils.isEmpty(strColor)) {
                        // The color is URL-decoded first, so "%23ff0000" becomes "#ff0000". A
                        // value Color.parseColor cannot read throws and ends in the catch below,
                        // giving null.
                        int nColor = Color.parseColor(URLDecoder.decode(strColor));
                        spannableStr.setSpan(new ForegroundColorSpan(nColor), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // Turns off underlining over the same range as the ClickableSpan, which draws
                    // an underline by default.
                    spannableStr.setSpan(new NoUnderlineSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStr = new SpannableString(Html.fromHtml(strHtml));
                }
            } else {
                spannableStr = new SpannableString(Html.fromHtml(strHtml));
            }
        } catch (Exception e) {
            spannableStr = null;
            e.printStackTrace();
        }
        return spannableStr;
    }

    /**
     * Holds the context and the raw url given at span creation. On click it URL-decodes the url
     * and starts an ACTION_VIEW activity. Errors such as no app handling the URI are printed and
     * ignored.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private String mStringurl;
        private Context context;

        public Clickable(Context context, String stringurl) {
            this.mStringurl = stringurl;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            try{
                Intent intent=new Intent();
                intent.setData(Uri.parse(URLDecoder.decode(mStringurl)));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Span whose only effect is to clear the underline flag on the paint for its range.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
