/*
 * Turns a numeric error code into a Chinese message for the user; case labels stacked together
 * share one message.
 */
package com.ralrebex.sipua.exceptions;

public class ErrorEscape {
	public static String errorCode(int code){
		String codeValue;
		switch (code) {
			case 40115:
			case 10316:{
				codeValue = "声音与文本不匹配";
			}break;
			case  10205:{
				codeValue = "您的音量太小，请重试";
			}break;
			case 10208:{
				codeValue = "语音过短，请重新录制";
			}break;
			case 10207:
			case 50112:{
				codeValue = "语音质量不合格";
			}break;
			case 20106:{
				codeValue = "会话超时，请重新进行操作";
			}break;
			case -552:{
				codeValue = "连接超时，请重试";
			}break;
			case -551:{
				codeValue = "连接错误，请重试";
			}break;
			case -553:{
				codeValue = "https请求错误";
			}
			break;
			default:
				// Unknown codes keep their number in the text, e.g. 7 yields the generic prefix
				// followed by 7.
				codeValue = "未知错误"+code;
			break;
		}
		return codeValue;
	};
}
