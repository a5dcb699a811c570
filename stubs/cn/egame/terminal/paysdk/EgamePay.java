// Stand-in for China Telecom's eGame pay SDK, which is not to be had. A billing service, so
// every payment answers unpaid, unless a test's own call to answer sets another answer.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	public static final int PAID = 0;
	public static final int UNPAID = -1;
	public static final int CANCELLED = 1;

	static final String TAG = "EgamePay";

	static int s_answer = UNPAID;

	/** For tests only: the answer that the next payments get. */
	public static void answer(int answer) {
		s_answer = answer;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		if (s_answer == PAID) {
			listener.paySuccess(params);
		} else if (s_answer == CANCELLED) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, UNPAID);
		}
	}
}
