/*
 * Callback that receives the other party's id when a notification arrives.
 */
package com.cc.messages;

public interface InternalNotificationListener {
	
	public void onNotificationRecieved(int other_id);

}
