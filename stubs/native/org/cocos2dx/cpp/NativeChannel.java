package org.cocos2dx.cpp;

import com.veldavia.gcld.channel.ChannelManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side (its C++ is not rebuilt): a Robolectric shadow of
 * ChannelManager's native methods that collects each message and prints it as one line.
 */
@Implements(ChannelManager.class)
public class NativeChannel {
	/** The messages received, keys in order. */
	public static final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private static Map<String, Object> message;

	@Implementation
	protected static void nativeMessageBegin() {
		message = new LinkedHashMap<String, Object>();
	}

	@Implementation
	protected static void nativeAddInt(String key, int value) {
		message.put(key, value);
	}

	@Implementation
	protected static void nativeAddFloat(String key, float value) {
		message.put(key, value);
	}

	@Implementation
	protected static void nativeAddString(String key, String value) {
		message.put(key, value);
	}

	@Implementation
	protected static void nativeAddBoolean(String key, boolean value) {
		message.put(key, value);
	}

	@Implementation
	protected static void nativeMessageEnd() {
		System.out.println("native message: " + message);
		messages.add(message);
	}
}
