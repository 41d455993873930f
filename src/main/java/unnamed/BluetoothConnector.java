/*
 * Runs a background thread that batches queued command lines and sends each batch through both the
 * discovery (client) side and the server side. enqueueMessage adds a line under the messageQueue
 * lock and clears paused, which wakes run. run then waits until at least 200 ms have passed since
 * the last enqueue and drains the whole queue into one array. close drops both sides, sets the
 * stop flags and wakes anything waiting on the connector or its queue. The local Bluetooth device
 * is fetched once and kept in a static field that all instances share.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;

public final class BluetoothConnector extends Thread
{
	/**
	 * The false argument marks the hex string as a full 128-bit UUID rather than a short one.
	 */
	static final UUID SERVICE_UUID = new UUID("E0E0C0C0A0A000808070605040302010", false);

	static final UUID[] SERVICE_UUIDS = {SERVICE_UUID};

	static LocalDevice LOCAL_DEVICE;

	GamePlayer listener;

	BluetoothServer server;

	BluetoothDiscovery discovery;

	String serverName;

	boolean serverMode;

	boolean stopped;

	private boolean running;

	private boolean paused;

	private long lastSendTime;

	private Vector messageQueue;

	public BluetoothConnector(String playerName, String serviceName, boolean serverMode)
	{
		// Fetched only once; if the lookup throws, the field stays null and the next construction
		// tries again.
		if (LOCAL_DEVICE == null)
		{
			try
			{
				LOCAL_DEVICE = LocalDevice.getLocalDevice();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		server = new BluetoothServer(playerName, serviceName, this);
		discovery = new BluetoothDiscovery(playerName, serviceName, this);
		this.serverMode = serverMode;
		// In server mode the player's own name is the server name; a client starts with null until
		// setServerName supplies one.
		if (this.serverMode)
			serverName = playerName;
		else
			serverName = null;
		messageQueue = new Vector();
	}

	public final void connect()
	{
		// paused starts true, so the run loop blocks until the first line is queued.
		running = true;
		paused = true;
		start();
		stopped = false;
		new Thread(new ThreadStarter(this, this)).start();
	}

	public final void cancelSearch()
	{
		if (discovery != null)
		{
			BluetoothDiscovery discovery = this.discovery;
			// The flag is set before notifyAll, so any thread woken from a wait on the discovery
			// object already sees the cancellation.
			discovery.cancelled = true;
			synchronized (discovery)
			{
				discovery.notifyAll();
			}
			DiscoveryAgent discoveryAgent = LOCAL_DEVICE.getDiscoveryAgent();
			discoveryAgent.cancelServiceSearch(1);
			discoveryAgent.cancelInquiry(discovery);
		}
	}

	public final void close()
	{
		if (server != null)
		{
			try
			{
				server.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			server = null;
		}
		if (discovery != null)
		{
			try
			{
				discovery.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			discovery = null;
		}
		serverName = null;
		serverMode = false;
		stopped = true;
		running = false;
		// Wakes any thread waiting on this connector or on its queue after the stop flags are set.
		synchronized (this)
		{
			notifyAll();
		}
		synchronized (messageQueue)
		{
			messageQueue.notifyAll();
		}
	}

	public final void joinRoom(int index)
	{
		BluetoothDiscovery discovery = this.discovery;
		discovery.selectedIndex = index;
		// A search thread starts only for a non-negative index and only when none is running;
		// searching is set before the thread starts, so a second call in the meantime starts no
		// other.
		if (discovery.selectedIndex >= 0 && !discovery.searching)
		{
			discovery.searching = true;
			(new Thread(new TaskRunner(discovery))).start();
		}
	}

	final void setServerName(String serverName)
	{
		synchronized (this)
		{
			this.serverName = serverName;
			// Wakes threads waiting on this connector once the name is known.
			notifyAll();
		}
	}

	public final void reopen()
	{
		BluetoothDiscovery discovery = this.discovery;
		if (discovery.clientThread != null)
		{
			try
			{
				discovery.clientThread.writeMessage(3, "bt_reopen");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// A client sends its connection URL with code 5, while a server sends code 4.
		if (!serverMode)
			server.sendMessage(5, discovery.connectionUrl);
		else
			server.sendMessage(4, "bt_server_seted");
		(new Thread(new DelayedTask(this))).start();
	}

	public final void setListener(GamePlayer listener)
	{
		this.listener = listener;
	}

	public final void enqueueMessage(String commandLine)
	{
		// Each enqueue restarts the 200 ms delay in run, so lines queued at t=0 and t=150 go out
		// together at t=350 or later.
		lastSendTime = ColorUtil.now();
		synchronized (messageQueue)
		{
			messageQueue.addElement(commandLine);
			paused = false;
			messageQueue.notifyAll();
		}
	}

	final void sendToHost(String[] lines)
	{
		discovery.sendMessages(lines);
	}

	final void sendToClient(String[] lines)
	{
		server.sendMessages(lines);
	}

	public final void run()
	{
		while (running)
		{
			if (paused)
			{
				synchronized (messageQueue)
				{
					try
					{
						// Checked again under the lock, so an enqueue or close between the outer
						// check and the wait is not missed.
						if (paused && running)
							messageQueue.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			int size;
			if ((size = messageQueue.size()) <= 0)
			{
				// Read again under the lock that enqueueMessage holds, so a line added meanwhile
				// keeps the loop awake.
				synchronized (messageQueue)
				{
					paused = messageQueue.isEmpty();
				}
			}
			else if (ColorUtil.now() - lastSendTime >= 200L)
			{
				String[] messages = new String[size];
				// Each pass takes the front element, so lines keep their order; size was read
				// earlier, so lines added during the drain wait for the next batch.
				for (int i = 0; i < messages.length; i++)
				{
					messages[i] = (String) messageQueue.elementAt(0);
					messageQueue.removeElementAt(0);
				}
				// Every batch is handed to both sides.
				discovery.sendMessages(messages);
				server.sendMessages(messages);
			}
		}
	}
}
