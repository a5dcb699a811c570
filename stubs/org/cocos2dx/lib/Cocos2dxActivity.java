// Stand-in for cocos2d-x's engine activity, which is not to be had: a plain Activity with no
// GL view, whose GL thread is the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	/** Runs the runnable after the current work, as the GL thread would. */
	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
