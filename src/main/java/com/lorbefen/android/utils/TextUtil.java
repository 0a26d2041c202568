package com.lorbefen.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    /**
     * 包含 emoji 或者 空格的昵称是非法
     */
    public static boolean isIllegalName(String nickName) {
        return isContainEmoji(nickName) || nickName.trim().length() == 0;
    }

    private static boolean isContainEmoji(String nickName) {
        String emojiRex = "[^\\u0000-\\uFFFF]"; //是否存在emoji的正则
        Pattern emoji = Pattern.compile(emojiRex);
        Matcher matcher = emoji.matcher(nickName);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
}
