package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Test helper: the other phone, on a Bluetooth stack of its own. BluetoothTest loads it in a class
 * loader of its own, with BlueCove and nothing of the game, and speaks to it in commands:
 * "host NAME" advertises a room, listed like the game's only while no guest is connected, "join NAME"
 * joins one, "send LINE\nLINE" sends lines, "reopen" asks the joined phone to serve the next guest and leaves,
 * "next" returns the next line received (null after 15 s). Received greetings come as "greeting NAME".
 */
public class BluetoothPeer implements Function<String, String> {
	private static final String SERVICE = "E0E0C0C0A0A000808070605040302010";
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private volatile DataOutputStream out;
	private volatile StreamConnection joined;
	private volatile DataInputStream joinedInput;

	public String apply(String command) {
		int space = command.indexOf(' ');
		String argument = command.substring(space + 1);
		try {
			switch (space < 0 ? command : command.substring(0, space)) {
				case "host":
					host(argument);
					return "ok";
				case "join":
					join(argument);
					return "ok";
				case "send":
					String[] lines = argument.split("\n");
					synchronized (this) {
						out.writeInt(2);
						out.writeInt(lines.length);
						for (String line : lines) {
							out.writeUTF(line);
						}
						out.flush();
					}
					return "ok";
				case "reopen":
					out.writeInt(3);
					out.writeUTF("bt_reopen");
					out.flush();
					out.close();
					joinedInput.close();
					joined.close();
					return "ok";
				default:
					return received.poll(15, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void host(String name) throws IOException {
		LocalDevice device = LocalDevice.getLocalDevice();
		StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + SERVICE + ";name=blackWhiteGame");
		ServiceRecord record = device.getRecord(notifier);
		device.setDiscoverable(DiscoveryAgent.GIAC);
		Thread server = new Thread(() -> {
			try {
				while (true) {
					record.setAttributeValue(0x0102, new DataElement(DataElement.STRING, name));
					device.updateRecord(record);
					StreamConnection connection = notifier.acceptAndOpen();
					record.setAttributeValue(0x0102, null);
					device.updateRecord(record);
					out = new DataOutputStream(connection.openOutputStream());
					out.writeInt(1);
					out.writeUTF(name);
					out.flush();
					read(connection.openDataInputStream());
					connection.close();
				}
			} catch (IOException e) {
				// the notifier is closed
			}
		});
		server.setDaemon(true);
		server.start();
	}

	private void join(String name) throws Exception {
		DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		BlockingQueue<Object> found = new LinkedBlockingQueue<>();
		DiscoveryListener listener = new DiscoveryListener() {
			public void deviceDiscovered(RemoteDevice device, DeviceClass type) {
				found.add(device);
			}

			public void servicesDiscovered(int transaction, ServiceRecord[] records) {
				for (ServiceRecord record : records) {
					DataElement room = record.getAttributeValue(0x0102);
					if (room != null && name.equals(room.getValue())) {
						found.add(record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
					}
				}
			}

			public void serviceSearchCompleted(int transaction, int code) {
				found.add("done");
			}

			public void inquiryCompleted(int type) {
				found.add("done");
			}
		};
		agent.startInquiry(DiscoveryAgent.GIAC, listener);
		java.util.List<RemoteDevice> devices = new java.util.ArrayList<>();
		for (Object next; !"done".equals(next = found.poll(30, TimeUnit.SECONDS)); ) {
			devices.add((RemoteDevice) next);
		}
		for (RemoteDevice device : devices) {
			agent.searchServices(new int[] {0x0100, 0x0102}, new UUID[] {new UUID(SERVICE, false)}, device, listener);
			for (Object next; !"done".equals(next = found.poll(30, TimeUnit.SECONDS)); ) {
				StreamConnection connection = joined = (StreamConnection) Connector.open((String) next);
				out = new DataOutputStream(connection.openOutputStream());
				DataInputStream in = joinedInput = connection.openDataInputStream();
				Thread reader = new Thread(() -> read(in));
				reader.setDaemon(true);
				reader.start();
				return;
			}
		}
		throw new IOException("no room " + name);
	}

	/** Reads what the game sends until it asks for a new connection or the connection ends. */
	private void read(DataInputStream in) {
		try {
			while (true) {
				int type = in.readInt();
				if (type == 2) {
					for (int n = in.readInt(); n > 0; n--) {
						received.add(in.readUTF());
					}
				} else if (type == 1) {
					received.add("greeting " + in.readUTF());
				} else {
					in.readUTF();
					if (type == 3) {
						return;
					}
				}
			}
		} catch (IOException e) {
			// the connection has ended
		}
	}
}
