/*
 * Turns a generic NMessage into a more specific subclass instance, chosen by its type and subtype
 * codes. warpMessage dispatches on getType, and each private helper picks the subclass by
 * getSubType, creates it and fills it through copy(msg). A code with no mapping returns the same
 * object unchanged, so a non-null input always yields a non-null NMessage.
 */
package cn.com.fenvavex.polabear.im.napi.util;

import cn.com.fenvavex.polabear.im.napi.NMessage;
import cn.com.fenvavex.polabear.im.napi.chat.NChat;
import cn.com.fenvavex.polabear.im.napi.chat.NGroupChat;
import cn.com.fenvavex.polabear.im.napi.notify.NGroupNotify;
import cn.com.fenvavex.polabear.im.napi.notify.NNewsNotify;
import cn.com.fenvavex.polabear.im.napi.presence.NPresence;

/**
 * 消息工具类
 * 对不同的消息进行适当的封装
 * 可通过工具类进行适当的扩展
 */
public class MessageUtils {
	
	/**
	 * Type 1 goes to chat wrapping, 2 to presence and 3 to notify. Any other type falls out of the
	 * switch, and the argument itself is returned.
	 */
	public static NMessage warpMessage(NMessage msg){
		switch(msg.getType()){
			// 聊天消息
			case 1:
				msg = warpChat(msg);
				break;
			// 状态消息
			case 2:
				msg = warpPresence(msg);
				break;
			// 通知消息
			case 3:
				msg = warpNotify(msg);
				break;
				
		}
		return msg;
	}
	
	private static NMessage warpNotify(NMessage msg) {
		NMessage mm = null;
		switch(msg.getSubType()){
			// 群通知
			case 1:
				NGroupNotify notify = new NGroupNotify();
				notify.copy(msg);
				mm = notify;
				break;
			// 新闻通知
			case 2:
				NNewsNotify news = new NNewsNotify();
				news.copy(msg);
				mm = news;
				break;
		default:
			mm=msg;
			break;
		}
		return mm;
	}

	/**
	 * Presence ignores the subtype, so every type-2 message becomes an NPresence.
	 */
	private static NMessage warpPresence(NMessage msg) {
		NPresence pre = new NPresence();
		pre.copy(msg);
		return pre;
	}

	private static NMessage warpChat(NMessage msg) {
		NMessage mm = null;
		switch(msg.getSubType()){
			// 单聊
			case 1:
				NChat chat = new NChat();
				chat.copy(msg);
				mm = chat;
				break;
			// 群聊
			case 2:
				NGroupChat gc = new NGroupChat();
				gc.copy(msg);
				mm = gc;
				break;
			default:
				mm = msg;
				break;
		}
		return mm;
	}

}
