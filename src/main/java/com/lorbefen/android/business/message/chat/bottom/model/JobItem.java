package com.lorbefen.android.business.message.chat.bottom.model;

public class JobItem {
    public int jobId; // 岗位id
    public int resumeId; // 简历id（期望岗位属性按此简历进行数据获取）
    public int targetUserId; // 消息接收者id
    public String title; // 岗位标题
    public String config; // 岗位属性配置
    public String info; // 岗位信息
    public boolean select; // 是否选中
}
