package unnamed;

import java.io.IOException;

public abstract class ResponseThread extends Thread {
	final String name;
    final BluetoothConnector connection;

    public ResponseThread(final String name, final String type, final BluetoothConnector connection) {
        this.name = type;
        this.connection = connection;
    }

    public abstract void execute() throws IOException;

    /**
     * Does nothing without a connection and listener; "<Ok>" broadcasts "1:" plus the local player
     * id, and any other result shows a failure message.
     */
    protected final void reportResult(String result) {
        if (connection != null && connection.listener != null) {
        	GamePlayer send = connection.listener;
        	String result_ = result;
            if(result_.equals("<Ok>")) {
            	send.broadcast("1:"+ GameRes.localPlayer.seat);
            } else {
            	TimedMessageScreen.getInstance().showMessage(3000L, "连接失败！");
            }
        }
    }
}
