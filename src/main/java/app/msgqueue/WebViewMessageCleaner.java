/*
 * Walks the current thread's pending message list by reflection and drops the messages aimed at
 * one WebView handler. getFirstMessage reads the queue's private mMessages head, and
 * getNextMessage follows each message's private next link. On API 26 and below,
 * removeWebViewMessages stops at the first message whose target handler class name contains the
 * WebViewChromiumExtension name. It then calls the queue's hidden removeMessages(Handler, int,
 * Object) for that handler and what. Reflection failures are printed and become a null message or
 * a no-op, so the walk simply ends.
 */
package app.msgqueue;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewMessageCleaner {
	private static Message getFirstMessage(MessageQueue queue) {
		try {
			Field messages = MessageQueue.class.getDeclaredField("mMessages");
			messages.setAccessible(true);
			Object o = messages.get(queue);
			if ((o instanceof Message)) {
				return (Message) o;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Null means the field was missing, unreadable or not a Message, and removeWebViewMessages
		// treats that as an empty queue.
		return null;
	}

	private static Message getNextMessage(Message msg) {
		try {
			Field next = Message.class.getDeclaredField("next");
			next.setAccessible(true);
			Object o = next.get(msg);
			if ((o instanceof Message)) {
				return (Message) o;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Null marks the end of the list, either a real tail or a failed reflective read.
		return null;
	}

	/**
	 * 在 SDK 26 及以下，查找当前线程消息队列中发往 X5 内核 WebViewChromiumExtension 的第一条消息，
	 * 并移除该 Handler 上同一 what 的消息
	 */
	public static void removeWebViewMessages() {
		if (Build.VERSION.SDK_INT <= 26) {
			MessageQueue queue = Looper.myQueue();
			Message msg = getFirstMessage(queue);
			// The loop leaves msg null when no handler matches, so nothing is removed in that
			// case.
			while (msg != null) {
				// The match is a substring test on the handler's runtime class name, so subclasses
				// whose names contain it also match.
				if ((msg.getTarget() != null) && (msg.getTarget() != null) && (msg.getTarget().getClass().getName()).contains("com.tencent.smtt.webkit.WebViewChromiumExtension")) {
					break;
				}
				msg = getNextMessage(msg);
			}
			if (null != msg) {
				removeMessage(queue, msg);
			}
		}
	}

	private static void removeMessage(MessageQueue messageQueue, Message msg) {
		try {
			Class[] paramTypes = {android.os.Handler.class, int.class, Object.class};
			Method removeMessagesMethod = MessageQueue.class.getDeclaredMethod("removeMessages", paramTypes);
			removeMessagesMethod.setAccessible(true);
			// Only the first match's handler and what are used; messages on that handler with a
			// different what stay queued.
			removeMessagesMethod.invoke(messageQueue, msg.getTarget(), Integer.valueOf(msg.what), null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
