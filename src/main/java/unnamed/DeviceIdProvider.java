package unnamed;

import java.util.Random;

import javax.bluetooth.LocalDevice;

/**
 * The tool for generating an unique device ID by the bluetooth address.
 * 蓝牙地址作为设备号生成工具类。
 *
 */
public final class DeviceIdProvider {
	
	private LocalDevice localDevice;
	
	/**
	 * [Random Generator]
	 */
	private Random random;
	
	protected DeviceIdProvider() {
	}

	/**
	 * <p>Get a unique device id.</p>
	 * 获取蓝牙地址作为设备号
	 */
	final String getDeviceId() {
		String id = null;
		if (localDevice == null) {
			try {
				localDevice = LocalDevice.getLocalDevice();
				id = localDevice.getBluetoothAddress();
			} catch (Exception e) {
                e.printStackTrace();
            }
		} else {
			id = localDevice.getBluetoothAddress();
		}
		if (id == null) {
			if (random == null) {
				random = new Random(ColorUtil.now());
			}
			id = random.nextLong() + "";
		}
		return id;
	}
}
