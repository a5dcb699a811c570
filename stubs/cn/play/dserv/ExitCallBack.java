// Stand-in for the exit callback of China Telecom's eGame SDK, which is not to be had.
package cn.play.dserv;

public interface ExitCallBack {

	void exit();

	void cancel();
}
