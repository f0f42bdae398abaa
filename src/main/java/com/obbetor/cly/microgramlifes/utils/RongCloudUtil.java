/*
 * Installs one static RongIMClient receive listener that only writes each incoming message's
 * sender ID and target ID to the debug log, under the tag RongCloudUtil.
 */
package com.obbetor.cly.microgramlifes.utils;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongCloudUtil {
	/**
	 * 接收消息的监听
	 */
	public static void setOtherListener() {
		RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				Log.d("RongCloudUtil", "--onReceived" + message.getSenderUserId() + "->" + message.getTargetId());
				return false;
			}
		});
	}
}
