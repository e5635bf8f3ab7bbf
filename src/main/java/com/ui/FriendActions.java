/*
 * Action strings for moving a friend, deleting a friend and closing an activity, each the
 * AppConfig package name plus a fixed suffix.
 */
package com.ui;

public class FriendActions
{
	public static final String actionMoveFriendUpdate = AppConfig.packageName + ".ACTION_MOVE_FRIEND_UPDATE_UI";
	public static final String actionDeleteFriendUpdate = AppConfig.packageName + ".ACTION_DELETE_FRIEND_UPDATE_UI";
	public static final String actionCloseActivity = AppConfig.packageName + ".ACTION_COLSE_ACTIVITY";	
}
