/*
 * Reads a typed message stream from one stream connection on its own thread and writes the same
 * format back. Each message is an int type and its payload: 1 carries a server name, 2 a counted
 * list of lines that are relayed and handled, 3 restarts a BluetoothServer listener, 4 switches
 * the connection to server mode, and 5 carries a URL that a BluetoothDiscovery listener reconnects
 * to. run loops until close clears running or a read fails, then tears down the listener.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class SocketClient implements Runnable{

    private ResponseThread listener;
    private StreamConnection connection;
    
    private DataInputStream input;
    private DataOutputStream output;
    private boolean running;
    private Vector /* String */ pendingLines = new Vector();

    public SocketClient(ResponseThread listener, StreamConnection connection) throws IOException {
        this.connection = connection;
        this.listener = listener;
        running = true;

        try {
            input = new DataInputStream(connection.openInputStream());
            output = new DataOutputStream(connection.openOutputStream());
            
        } catch (Exception ioe) {
            // If either stream fails to open, close releases whatever was opened before the
            // exception is rethrown to the caller.
            close();
            throw ioe;
        }
    }

    public final void run() {
        // The listener is kept in a local so the cleanup at the end of run still has it after
        // close sets the field to null.
        ResponseThread thd = listener;
        try {
            while(running) {
                // Each message starts with its type.
                int type = input.readInt();
                switch(type) {
                    case 5: {
                        String url = input.readUTF();
                        if(thd instanceof BluetoothDiscovery) {
                            BluetoothDiscovery discovery = (BluetoothDiscovery)thd;
                            try {
                                discovery.close();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            
                            int semicolon = url.indexOf(";");
                            // Look for the last colon before the ;
                            int nameEnd = url.substring(0, semicolon).lastIndexOf(':');
                            int port = Integer.parseInt(url.substring(nameEnd + 1,semicolon));
                            // Try the ports around the announced one
                            Object conn = null;
                            try {
                                // Waits three seconds before the first attempt; an interrupted
                                // sleep is ignored and the attempts go ahead.
                                Thread.sleep(3000);
                            } catch(InterruptedException e) {
                                // Do nothing
                            }
                            for(int i = -5;i < 5;i++) {
                                String target = url.substring(0, nameEnd + 1) + "" + (port + i) + url.substring(semicolon);
                                try {
                                    conn = Connector.open(target);
                                    discovery.clientThread = new SocketClient(discovery, (StreamConnection)conn);
                                    new Thread(discovery.clientThread).start();
                                    discovery.connectionUrl = target;
                                    break;
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                        }
                        break;
                    }
                    case 1: {
                        String text = input.readUTF();
                        listener.connection.setServerName(text);
                        break;
                    }
                    case 2: {
                        int length = input.readInt();
                        // The Vector is reused across messages, so it is cleared first; a count of
                        // 0 yields an empty array that is still relayed.
                        pendingLines.removeAllElements();
                        for(int i=0;i<length;i++) {
                            String line = input.readUTF();
                            pendingLines.addElement(line);
                        }
                        String[] strings  = new String[pendingLines.size()];
                        for(int i=0;i<strings.length;i++) {
                            strings[i] = (String)pendingLines.elementAt(i);
                        }
                        // A discovery-side reader forwards the lines with sendToClient and any
                        // other listener with sendToHost, and each line is then passed to the
                        // local message handler with the true flag.
                        if(listener instanceof BluetoothDiscovery){
                        	listener.connection.sendToClient(strings);
                        }else{
                            listener.connection.sendToHost(strings);
                        }
                        
                        for(int i=0;i<strings.length;i++) {
                        	ResponseThread current = listener;
                        	if(current.connection != null && current.connection.listener != null) {
                        		current.connection.listener.handleMessage(strings[i], true);
                        	}
                        }
                        break;
                    }
                    case 3: {
                        if (thd instanceof BluetoothServer) {
                            BluetoothServer server = (BluetoothServer)thd;
                            try {
                                server.close();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            // After serve the method returns at once, skipping the disconnect
                            // notice and the close at the bottom of run.
                            server.serve();
                            // serve() has handed the service to the next client: this reader ends.
                            return;
                        }
                        break;
                    }
                    case 4: {
                    	// Case 4 is last in the switch, so falling out of it without break just
                    	// ends the switch, and the loop continues while running is true.
                    	thd.connection.serverMode = true;
                        try {
                            thd.close();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch(Exception E) {
            E.printStackTrace();
        }
        // Reached when the loop ends or when any read or handling step throws, including at end of
        // stream; the disconnect notice appears only while the connection still has a listener.
        if(thd.connection != null &&
        	thd.connection.listener != null){
        	TimedMessageScreen.getInstance().showMessage(3000,"断开连接");
        }
        try {
            thd.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void writeMessage(int type, String text) throws java.io.IOException {
        // Both operands of the non-short-circuit | are evaluated, and a null text or an already
        // closed stream makes the call a silent no-op.
        if(text == null | output == null) return;
        output.writeInt(type);
        output.writeUTF(text);
        output.flush();
    }

    public final void writeLines(String[] lines) throws java.io.IOException {
        if (lines == null || output == null) return;
        // Writes the same layout that case 2 of run reads: type 2, the line count, then each line
        // as UTF.
        output.writeInt(2);
        output.writeInt(lines.length);
        for(int i=0;i<lines.length;i++) {
            output.writeUTF(lines[i]);
        }
        output.flush();
    }

    public final void close() throws IOException {
    	listener = null;
        // Clearing running stops the read loop at its next check; the streams are closed before
        // the connection and each field is nulled, so a repeated close does nothing.
        running = false;

        if (input != null) {
            input.close(); input = null;
        }
        if (output != null) {
            output.close();
            output = null;
        }
        if (connection != null){
            connection.close();
            connection = null;
        }
    }
}
