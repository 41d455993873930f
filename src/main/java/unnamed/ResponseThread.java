/*
 * Base for threads answering a Bluetooth connection; reportResult broadcasts "1:" plus the local
 * seat when the result is "<Ok>", otherwise shows a three-second failure message, and does nothing
 * without a connection and listener.
 */
package unnamed;

import java.io.IOException;

public abstract class ResponseThread extends Thread {
	final String serviceName;
    final BluetoothConnector connection;

    public ResponseThread(final String playerName, final String serviceName, final BluetoothConnector connection) {
        this.serviceName = serviceName;
        this.connection = connection;
    }

    public abstract void close() throws IOException;

    protected final void reportResult(String result) {
        if (connection != null && connection.listener != null) {
            if(result.equals("<Ok>")) {
            	connection.listener.broadcast("1:"+ GameRes.localPlayer.seat);
            } else {
            	TimedMessageScreen.getInstance().showMessage(3000L, "连接失败！");
            }
        }
    }
}
