/*
 * Closes the given connector half a second after it runs; an interrupted sleep is printed and the
 * connector closes at once.
 */
package unnamed;

final class DelayedTask implements Runnable {
    private final BluetoothConnector connector;

    DelayedTask(BluetoothConnector connector) {
        this.connector = connector;
    }

    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.connector.close();
    }
}
