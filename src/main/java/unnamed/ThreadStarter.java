/*
 * Starts a connector's threads: a client runs discovery, then waits on the connector while
 * serverName is null and gives up if it is still null on waking; the server thread then starts
 * unless the connector was stopped, as in server mode directly.
 */
package unnamed;

final class ThreadStarter implements Runnable {
    private final BluetoothConnector connector;

    ThreadStarter(BluetoothConnector owner, BluetoothConnector connector) {
        this.connector = connector;
    }

    public final void run() {
        if (!this.connector.serverMode) {
            this.connector.discovery.start();
            synchronized (this.connector) {
                if (this.connector.serverName == null) {
                    try {
                        this.connector.wait();
                    } catch (InterruptedException e) {
                    }
                }

                if (this.connector.serverName == null) {
                    return;
                }
            }

            if (!this.connector.stopped) {
                this.connector.server.start();
            }
        } else if (!this.connector.stopped) {
            this.connector.server.start();
        }

    }
}
