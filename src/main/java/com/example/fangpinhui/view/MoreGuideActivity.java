package com.example.fangpinhui.view;

/**
 * 更多页的协议一栏: 与MoreAgreeMentActivity同一页面
 */
public class MoreGuideActivity extends MoreAgreeMentActivity {
}
