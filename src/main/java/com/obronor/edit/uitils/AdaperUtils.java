/*
 * Text helpers for list adapters. One returns the news group list unchanged, one fills a title
 * TextView and colours a topic prefix for one view type, and one shows a comment count label. The
 * label is hidden when the formatted count is empty or "0".
 */
package com.obronor.edit.uitils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obronor.edit.R;
import com.obronor.edit.app.AppApplication;
import com.obronor.edit.bean.data.NewsGroup;

import java.util.List;

public class AdaperUtils {


    /**
     * Returns the same list instance; no copy or filtering is made.
     */
    public static List<NewsGroup> convertData(List<NewsGroup> newsGroups){
        return newsGroups;
    }

    /**
     * 展示标题 或 活动话题
     * @param title_tv
     * @param titlestr
     * @param viewType
     */
    public static void showTitleView(TextView title_tv, String titlestr,String viewType){
        // Only the view type "test" gets the prefix. "话题：" is three characters, so range 0–3 is
        // coloured #cc3333 and the rest takes the title colour. For titlestr "ABC", title is
        // "话题：ABC\n" with length 7, giving red on [0,3) and the title colour on [3,7).
        if("test".equals(viewType)){
            String title = "话题：" + titlestr + "\n";
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#cc3333"));
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(AppApplication.getAppResources().getColor(R.color.list_news_title_color));
            ssb.setSpan(fcs, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(fcs1, 3, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title_tv.setText(ssb);
        }else{
            // Both branches end the text with a newline.
            title_tv.setText(titlestr + "\n");
        }
    }

    public static void showCommentCountView(String comment_count,TextView textView){
        // formatCommentCount returns "" for empty input and throws on text that is not a number.
        // For example, "15000" shows "15000 评", "2000000" shows "200万 评", and "0" hides the view.
        String commentCount = CheckUtils.formatCommentCount(comment_count);
        if(CheckUtils.isNoEmptyStr(commentCount) && !"0".equals(commentCount)){
            textView.setVisibility(View.VISIBLE);
            textView.setText(commentCount + " 评");
        }else{
            textView.setVisibility(View.GONE);
        }
    }

}
