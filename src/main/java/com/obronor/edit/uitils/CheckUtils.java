/*
 * Static checks and formatting used across the app. It tests lists and strings for emptiness and
 * formats comment counts with 万 and 过亿 thresholds. It also validates 11-digit phone numbers and
 * reads result codes from parsed responses. The result helpers treat codes ≥ 0 as usable, 0 as
 * success and −2 as token expiry, and every check returns false on a null response.
 */
package com.obronor.edit.uitils;

import android.text.TextUtils;

import com.zenmero.library.common.Result;
import com.obronor.edit.bean.result.BaseResult;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtils {

    public static final int INT_TEN_THOUSAND = 10000;
    public static final String TEN_THOUSAND = "万";
    public static final String BILLIONS = "过亿";

    /**
     * 判断集合是否为null或size()为0
     * @param arg
     * @return true---null或empty, false---有数据
     */
    public static boolean isEmptyList(List arg) {
        return arg == null || arg.size()<=0;
    }

    /**
     * 判断集合是否为null或size()为0
     * @param arg
     * @return true---no null and no empty, false---null或empty
     */
    public static boolean isNoEmptyList(List arg) {
        return !isEmptyList(arg);
    }

    /**
     * 判断字符串是否为null或空字符
     * @param str
     * @return true---空, false---非空
     */
    public static boolean isEmptyStr(String str){
        // True for null, for empty or whitespace-only text, and for "null" or "NULL" after
        // trimming. Other cases such as "Null" count as non-empty.
        return !TextUtils.isEmpty(str) && !(str.trim().equals(" ")) && !(str.trim().equals(""))
                && !("NULL".equals(str.trim())) && !("null".equals(str.trim())) ? false : true;
    }

    /**
     * 判断字符串是否为null或空字符
     * @param str
     * @return true---非空, false---空
     */
    public static boolean isNoEmptyStr(String str){
        return isEmptyStr(str) ? false : true;
    }

    /**
     * 格式化评论数（按现行代码的逻辑来处理）
     * @param comment_count
     * @return
     */
   public static String formatCommentCount(String comment_count) {
        String commentNum;
        if (isEmptyStr(comment_count)) {
            commentNum = "";
        } else {
            // Integer.parseInt throws NumberFormatException for text that is not an integer, such
            // as "12a", or that is outside the int range.
            int num = Integer.parseInt(comment_count);
            // Thresholds: below 1,000,000 the raw number is kept, for example "999999". Below
            // 100,000,000 it is divided by 10,000 with truncation, so 1,234,567 becomes "123万".
            // Anything from 100,000,000 up becomes "过亿".
            if (num < INT_TEN_THOUSAND * 100) {
                commentNum = num + "";
            } else if (num < INT_TEN_THOUSAND * INT_TEN_THOUSAND) {
                commentNum = num / INT_TEN_THOUSAND + TEN_THOUSAND;
            } else {
                commentNum = BILLIONS;
            }
        }
        return commentNum;
    }

   /**
     * 判断手机号
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone){
    	if(isEmptyStr(phone)){
    		return false;
    	}
    	// matches() needs the whole string to be 11 digits: a 1, then a digit from 3 to 9, then
    	// nine more digits. For example, "13800000000" passes and "12800000000" fails.
    	String regx = "^1[3-9][0-9]\\d{8}$";
    	Pattern p = Pattern.compile(regx);
    	Matcher m = p.matcher(phone);
    	return m.matches();
    }

    /**
     * 判断Gson解析负载是否为空(0成功，-1失败，-2token过期)
     * @param baseResult
     * @return true---按约定，可以执行正常逻辑，false---按约定，不可以执行正常逻辑
     */
    public static boolean isResultOK(BaseResult baseResult){
        // Any non-negative code passes, while −1 and −2 fail. Use isResultSuccess when only code 0
        // is acceptable.
        return ((baseResult != null) && (baseResult.getResult() !=null) && (baseResult.getResult().getCode() >= 0)) ? true : false;
    }

    /**
     * 判断Gson解析负载是否为空(0成功)
     * @param baseResult
     * @return true---按约定，可以执行正常逻辑，false---按约定，不可以执行正常逻辑
     */
    public static boolean isResultSuccess(BaseResult baseResult){
        return ((baseResult != null) && (baseResult.getResult() != null) && (baseResult.getResult().getCode() == 0)) ? true : false;
    }

    /**
     * 判断Gson解析负载是否为空(0成功)
     * @param result
     * @return true---按约定，可以执行正常逻辑，false---按约定，不可以执行正常逻辑
     */
    public static boolean isResultSuccess(Result result){
        // For the library Result type, the code is read directly with no nested getResult().
        return ((result != null) && (result.getCode() == 0)) ? true : false;
    }

    /**
     * 判断token是否过期
     * @param baseResult
     * @return true---检测到token过期，false---检测到token无过期
     */
    public static boolean isTokenExpire(BaseResult baseResult){
        // Only the code −2 counts as an expired token; a −1 failure returns false here.
        return ((baseResult != null) && (baseResult.getResult() != null) && (baseResult.getResult().getCode() == -2)) ? true : false;
    }

}
