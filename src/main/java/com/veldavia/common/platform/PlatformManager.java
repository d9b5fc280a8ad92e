/*
 * Keeps one process-wide Activity. getActivity returns null until Ravenmarch stores itself there
 * on create.
 */
package com.veldavia.common.platform;

import android.app.Activity;

/**
 * Holds the running activity of the game.
 */
public class PlatformManager {

	private static final PlatformManager instance = new PlatformManager();
	private Activity activity;

	public static PlatformManager getInstance() {
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
