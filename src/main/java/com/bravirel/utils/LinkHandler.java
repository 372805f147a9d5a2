package com.bravirel.utils;

//接收文本片段和链接的回调对象
public class LinkHandler {
	//处理文本部分
	public void onText(String text) {
	}
	
	//处理链接：补全后的链接及原始匹配文本
	public void onLink(String link, String matchedText) {
	}
}
