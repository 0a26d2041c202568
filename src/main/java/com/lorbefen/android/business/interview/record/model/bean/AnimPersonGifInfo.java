package com.lorbefen.android.business.interview.record.model.bean;

public class AnimPersonGifInfo {

    public String url;
    public String tipText;

    public AnimPersonGifInfo(String text, String gifUrl) {
        url = gifUrl;
        tipText = text;
    }

    public @interface GifType {

        int REST_20_PERCENT_TIME = 1;//答题剩余 20%
        int REST_10_SECOND = 2;//答题剩余 10秒
        int EXCEED_TIME = 3;//答题 超过规定时间
        int START = 4;//开始答题
        int STARTED = 5; //镂空状体 继续
        int RECORDING = 6;//镂空状体 开始
        int PAUSED = 7;//镂空状体 暂停
    }
}
