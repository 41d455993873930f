/*
 * Runs a loop that calls onTick with the time taken at the start of each pass whenever isReady
 * holds, then sleeps getDelay milliseconds; pause makes the loop wait at its next pass, and
 * unpause wakes it or starts the thread if it is not alive.
 */
package unnamed;

/**
 * 具有帧同步机制的抽象线程类。
 * 
 */
public abstract class TickThread extends Thread {

	/**
	 * 线程是否运行中標識符。
	 */
	private boolean alive;
	
	/**
	 * 是否停頓標識符。
	 */
	private boolean paused;

	TickThread() {
	}

	/**
	 * 停頓狀態。
	 */
	final void pause() {
		synchronized (this) {
			paused = true;
		}
	}

	/**
	 * 恢復狀態。
	 */
	final void unpause() {
		synchronized (this) {
			// 檢察線程状态
			if (!isAlive()) {
				paused = false;
				start();
				return;
			}
			// 恢复已停顿的线程
			if (paused) {
				paused = false;
				notifyAll();
			}
		}
	}

	/**
	 * 线程正体。
	 */
	public final void run() {
		alive = true;
		while (alive) {
			try {
				long t = ColorUtil.now();
				// 请求同步:保证线程安全
				synchronized (this) {
					// 若发起线程停顿的请求,则暂停该线程
					if (paused) {
						wait();
					}
				}
				// 时机已就绪,处理计算动作
				if (isReady()) {
					onTick(t);
				}
				// 延时线程,等待下次调用
				Thread.sleep(getDelay());
			} catch (Exception e) {
				// Exceptions, including an interrupted wait or sleep, are printed and the loop
				// carries on.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 计算动作方法。
	 */
	abstract void onTick(long t);
	
	/**
	 * 延时序列方法。
	 */
	abstract int getDelay();
	
	/**
	 * 就绪时机方法。
	 */
	abstract boolean isReady();

}
