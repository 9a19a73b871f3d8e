package com.umeng.fb;

/**
 * Stand-in for the UMeng feedback SDK: how a developer's reply would be announced.
 */
public enum NotificationType {
	AlertDialog, Notification
}
