/*
 * Hosts one Bluetooth game: serve makes the device discoverable, registers an RFCOMM service named
 * serviceName, stores connection.serverName in attribute 0x0102 for BluetoothDiscovery to read,
 * then blocks until a client connects. The accepted stream goes to a SocketClient thread and is
 * greeted with message code 1 carrying the server name. Afterwards the device is hidden and the
 * name attribute removed. sendMessage and sendMessages write through the client; close shuts the
 * notifier and client.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public final class BluetoothServer extends ResponseThread
{

	/**
	 * Open from a successful Connector.open until close; its service record is what searching
	 * clients see.
	 */
	private StreamConnectionNotifier	notifier;
	private SocketClient				clientThread;

	public BluetoothServer(String playerName, String serviceName, BluetoothConnector connection)
	{
		super(playerName, serviceName, connection);
	}

	public final void run()
	{
		this.serve();
	}

	/**
	 * Listen for client connection
	 */
	public final void serve()
	{
		/* make device discoverable */
		try
		{
			// A failure here is only printed, and serving goes on.
			BluetoothConnector.LOCAL_DEVICE.setDiscoverable(DiscoveryAgent.GIAC);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		/* start service */
		StringBuffer url = new StringBuffer("btspp://localhost:");
		url.append(BluetoothConnector.SERVICE_UUID.toString());
		url.append(";name=" + this.serviceName);
		try
		{
			this.notifier = (StreamConnectionNotifier) Connector.open(url.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.unregisterService();
			return;
		}

		/* set server name for discovery */
		DataElement c = new DataElement(DataElement.STRING, this.connection.serverName);
		ServiceRecord record = BluetoothConnector.LOCAL_DEVICE.getRecord(this.notifier);
		// BluetoothDiscovery lists no record whose 0x0102 is missing or not a string, so this must
		// be set before clients search.
		record.setAttributeValue(0x0102, c);
		try
		{
			BluetoothConnector.LOCAL_DEVICE.updateRecord(record);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.unregisterService();
			return;
		}

		/* wait for client to connect. */
		try
		{
			// Blocks this thread until a client connects; serve accepts a single client.
			StreamConnection connection = this.notifier.acceptAndOpen();
			/* create client */
			this.clientThread = new SocketClient(this, connection);
			new Thread(this.clientThread).start();
			/* greet client with server name */
			this.clientThread.writeMessage(1, this.connection.serverName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Runs after an accept or a failure. The notifier stays open until close.
		this.unregisterService();
	}

	private void unregisterService()
	{
		/* undiscoverable */
		try
		{
			BluetoothConnector.LOCAL_DEVICE.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		/* clear service */
		if(this.notifier != null)
		{
			try
			{
				DataElement c = null;
				ServiceRecord record = BluetoothConnector.LOCAL_DEVICE.getRecord(this.notifier);
				// A null value removes attribute 0x0102, so later searches no longer list this
				// server.
				record.setAttributeValue(0x0102, c);
				BluetoothConnector.LOCAL_DEVICE.updateRecord(record);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/* client thread interface: */
	public final void sendMessage(int code, String text)
	{
		// No client yet, or null text, drops the message; write errors are only printed.
		if(this.clientThread != null && text != null)
		{
			try
			{
				this.clientThread.writeMessage(code, text);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void sendMessages(String[] text)
	{
		if(this.clientThread != null && text != null)
		{
			try
			{
				this.clientThread.writeLines(text);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void close() throws IOException
	{
		if(this.notifier != null)
		{
			// The notifier closes before the client, and each reference is nulled so a second
			// close skips it.
			this.notifier.close();
			this.notifier = null;
		}
		if(this.clientThread != null)
		{
			this.clientThread.close();
			this.clientThread = null;
		}
	}
}
