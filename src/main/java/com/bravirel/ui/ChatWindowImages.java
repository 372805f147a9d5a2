/*
 * Constant relative resource paths for the chat window's formatting toolbar icons (colours, bold,
 * italic, underline, link) and one emoticon image.
 */
package com.bravirel.ui;

public class ChatWindowImages {

	public static final String foregroundImage = "images/chat window/foreground.gif";
	public static final String backgroundImage = "images/chat window/background.gif";
	public static final String boldImage = "images/chat window/bold.gif";
	public static final String italicImage = "images/chat window/italic.gif";
	public static final String underlineImage = "images/chat window/underline.gif";
	public static final String linkImage = "images/chat window/link.gif";

	/**
	 * Unlike the other entries, this path sits under emoticons/ rather than under pathPrefix's
	 * directory.
	 */
	public static final String smileEmoticon = "emoticons/smile.gif";

    private static final String pathPrefix = "images/chat window/";

}
