/*
 * Finds nearby game servers over Bluetooth and connects to the one the player picks. run clears
 * the lists, collects devices from an inquiry, then searches each device for records whose
 * attribute 0x0100 equals serviceName. servicesDiscovered stores matching records and passes their
 * 0x0102 server names to the room list. connectSelected opens the record at selectedIndex and
 * hands the stream to a SocketClient thread, which sendMessages then writes through. close cancels
 * the search, drops the lists and client, and wakes a blocked run.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Runs a device inquiry, then one service search per device. Each step blocks on this object's
 * monitor until a listener callback, a failed start or close sets completed and calls notifyAll.
 */
public final class BluetoothDiscovery extends ResponseThread implements DiscoveryListener
{

	/** Discovered device */
	private Vector			devices;
	/** Discovered services */
	private Vector			serviceRecords;
	/**
	 * Set from the chosen record inside connectSelected, just before the stream is opened.
	 */
	String					connectionUrl;
	/**
	 * Null until connectSelected opens a stream and again after close; sendMessages does nothing
	 * while it is null.
	 */
	SocketClient			clientThread;
	/**
	 * Volatile, since run, close and the Bluetooth callbacks may run on different threads; once
	 * set, callbacks add nothing and the device loop stops.
	 */
	volatile boolean		cancelled;
	/**
	 * Cleared before each inquiry or search and set by its completion callback; run waits only
	 * while it is false, so a callback that fires before run takes the monitor is not lost.
	 */
	private boolean			completed;
	boolean					searching;

	private ServiceRecord	selectedRecord;
	/**
	 * Index into serviceRecords in the order servicesDiscovered appended them; -1, set by run,
	 * means nothing is chosen.
	 */
	int						selectedIndex;

	public BluetoothDiscovery(String playerName, String serviceName, BluetoothConnector connection)
	{
		super(playerName, serviceName, connection);
		this.devices = new Vector();
		this.serviceRecords = new Vector();
	}

	public final void run()
	{
		// Every run starts from empty lists and no selection, so results of an earlier search are
		// not kept.
		this.cancelled = false;
		this.searching = false;
		this.selectedIndex = -1;
		this.devices.removeAllElements();
		this.serviceRecords.removeAllElements();
		/* start device inquiry. */
		this.completed = false;
		try
		{
			DiscoveryAgent inquiry = BluetoothConnector.LOCAL_DEVICE.getDiscoveryAgent();
			// startInquiry returns at once; inquiryCompleted later sets completed on the Bluetooth
			// thread.
			inquiry.startInquiry(DiscoveryAgent.GIAC, this);
		}
		catch(NullPointerException e)
		{
			// A start that throws triggers no callback, so completion is marked here and the wait
			// below falls straight through.
			synchronized(this)
			{
				this.completed = true;
				this.notifyAll();
			}
			e.printStackTrace();
		}
		catch(Exception e)
		{
			synchronized(this)
			{
				this.completed = true;
				this.notifyAll();
			}
			e.printStackTrace();
		}
		/* wait device inquiry terminates */
		synchronized(this)
		{
			try
			{
				if(!this.completed) this.wait();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		/* for each discovered device, search services. */
		int deviceCount = this.cancelled ? 0 : this.devices.size();
		for(int i = 0; i < deviceCount && !this.cancelled; i++)
		{
			RemoteDevice device = (RemoteDevice) this.devices.elementAt(i);
			/* start service search. attributes, uuids, device, listener */
			int[] uuidNames = new int[] { 0x0100, 0x0102 };
			this.completed = false;
			try
			{
				DiscoveryAgent discoveryAgent = BluetoothConnector.LOCAL_DEVICE.getDiscoveryAgent();
				// Searches run one device at a time: the next starts only after
				// serviceSearchCompleted or a failed start sets completed.
				discoveryAgent.searchServices(uuidNames, BluetoothConnector.SERVICE_UUIDS, device, this);
			}
			catch(NullPointerException e)
			{
				synchronized(this)
				{
					this.completed = true;
					this.notifyAll();
				}
				e.printStackTrace();
			}
			catch(Exception e)
			{
				synchronized(this)
				{
					this.completed = true;
					this.notifyAll();
				}
				e.printStackTrace();
			}
			/* wait one device search terminates */
			synchronized(this)
			{
				try
				{
					if(!this.completed) this.wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		/* done with service search: notify the room list */
		if(this.connection != null)
		{
			// The room list hears of the finish only if it is the current screen.
			Screen screen = GameCanvas.getInstance().currentScreen;
			if(screen instanceof RoomListScreen)
			{
				((RoomListScreen) screen).onSearchFinished();
			}
		}
	}

	protected final void connectSelected()
	{
		if(this.selectedIndex >= 0)
		{
			final ServiceRecord record = (ServiceRecord) this.serviceRecords.elementAt(this.selectedIndex);
			this.selectedRecord = record;
			try
			{
				// Security value 0 asks for no authentication or encryption, and false leaves the
				// master role optional.
				this.connectionUrl = this.selectedRecord.getConnectionURL(0, false);
				final StreamConnection conn = (StreamConnection) Connector.open(this.connectionUrl);
				/* start client thread */
				this.clientThread = new SocketClient(this, conn);
				// The SocketClient runs on its own thread, so this method returns once the stream
				// is open; a throw anywhere here reports <Fail> instead of <Ok>.
				new Thread(this.clientThread).start();
				/* response: notify view thread: */
				this.reportResult("<Ok>");
			}
			catch(Exception e)
			{
				/* response: notify view thread: */
				this.reportResult("<Fail>");
				e.printStackTrace();
			}
			this.searching = false;
		}
	}

	/* sub client thread interfaces: */
	public final void sendMessages(String[] text)
	{
		// Text is dropped when no client exists or it is null, and write errors are only printed.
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

	public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass)
	{
		/* Bluetooth Thread! */
		if(!this.cancelled)
		{
			// Runs while run is waiting; devices is read only after the inquiry completes.
			this.devices.addElement(remoteDevice);
		}
	}

	public final void servicesDiscovered(int transID, ServiceRecord[] servRecord)
	{
		/* Bluetooth Thread! */
		if(this.cancelled) return;
		// Only the first record whose 0x0100 string equals serviceName is handled per callback: a
		// missing or non-string 0x0102 returns without adding it, otherwise it is added and the
		// method returns.
		for(int i = 0; i < servRecord.length; i++)
		{
			String advertised = null;
			DataElement c = servRecord[i].getAttributeValue(0x0100);
			if(c != null && c.getDataType() == DataElement.STRING)
			{
				advertised = (String) c.getValue();
			}
			/* filter irrelevant */
			if(!this.serviceName.equals(advertised)) continue;
			/* server name */
			c = servRecord[i].getAttributeValue(0x0102);
			if(c == null || c.getDataType() != DataElement.STRING) return;
			String serverName = (String) c.getValue();
			// A null or empty name is listed as UnKnow so the row is never blank.
			if(serverName == null || serverName.length() <= 0) serverName = "UnKnow";
			/* found a usable service */
			this.serviceRecords.addElement(servRecord[i]);
			/* notify view thread */
			if(this.connection != null)
			{
				Screen screen;
				// The record is stored either way; only the on-screen row depends on the
				// connection not being stopped and the room list being current.
				if(!this.connection.stopped
						&& (screen = GameCanvas.getInstance().currentScreen) instanceof RoomListScreen)
				{
					((RoomListScreen) screen).addServer(serverName);
				}
			}
			return;
		}
	}

	public final void serviceSearchCompleted(int transID, int respCode)
	{
		/* Bluetooth Thread! */
		synchronized(this)
		{
			// respCode is not read, so any outcome, including no records or an error, moves run to
			// the next device.
			this.completed = true;
			this.notifyAll();
		}
	}

	public final void inquiryCompleted(int discType)
	{
		/* Bluetooth Thread! */
		synchronized(this)
		{
			// discType is not read; a normal finish, error or cancel all end the wait the same
			// way.
			this.completed = true;
			this.notifyAll();
		}
	}

	public final void close() throws IOException
	{
		// Set first so callbacks arriving during teardown add nothing.
		this.cancelled = true;
		if(this.clientThread != null)
		{
			this.clientThread.close();
			this.clientThread = null;
		}
		if(this.devices != null)
		{
			this.devices.removeAllElements();
			this.devices = null;
		}
		if(this.serviceRecords != null)
		{
			this.serviceRecords.removeAllElements();
			this.serviceRecords = null;
		}
		/* unblock thread */
		synchronized(this)
		{
			// Lets a run blocked on an inquiry or search wake, see cancelled and stop.
			this.completed = true;
			this.notifyAll();
		}
	}
}
