/*
 * Parses BLE advertisement bytes into an iBeacon holder when they contain an Apple iBeacon
 * manufacturer record. fromScanData walks the length-type records in order, tests each one for the
 * prefix, and reads the beacon fields from fixed offsets in the first record that matches.
 */
package com.telrevo.app.model;

import android.bluetooth.BluetoothDevice;

/**
 * iBeacon广播解析: 苹果厂商数据 0x4C 0x00, 类型 0x02, 长度 0x15, 然后 UUID(16) major(2) minor(2) txPower(1)
 */
public class iBeaconClass {

	public static class iBeacon {
		public String name;
		public int major;
		public int minor;
		public String proximityUuid;
		public String bluetoothAddress;
		public int txPower;
		public int rssi;
	}

	/**
	 * 不是iBeacon广播时返回null
	 */
	public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
		if (scanData == null) {
			return null;
		}
		int pos = 0;
		// Each record is a length byte, a type byte, then length-1 data bytes. A zero length or
		// running out of bytes ends the walk.
		while (pos + 1 < scanData.length && scanData[pos] != 0) {
			int len = scanData[pos] & 0xff;
			// start is the first data byte after the length and type bytes. The check below needs
			// len >= 26 and pos+1+len within the array, which keeps the last read, at start+24 =
			// pos+26, in bounds.
			int start = pos + 2;
			// 厂商数据(0xFF)且为苹果iBeacon前缀
			if ((scanData[pos + 1] & 0xff) == 0xff && len >= 26 && pos + 1 + len <= scanData.length
					&& (scanData[start] & 0xff) == 0x4c && scanData[start + 1] == 0x00
					&& scanData[start + 2] == 0x02 && scanData[start + 3] == 0x15) {
				iBeacon beacon = new iBeacon();
				StringBuilder uuid = new StringBuilder();
				for (int i = 0; i < 16; i++) {
					// Hyphens before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 layout in lower-case
					// hex.
					if (i == 4 || i == 6 || i == 8 || i == 10) {
						uuid.append('-');
					}
					uuid.append(String.format("%02x", scanData[start + 4 + i] & 0xff));
				}
				beacon.proximityUuid = uuid.toString();
				// major and minor are big-endian unsigned 16-bit values, for example bytes 0x01
				// 0x02 give 258.
				beacon.major = ((scanData[start + 20] & 0xff) << 8) | (scanData[start + 21] & 0xff);
				beacon.minor = ((scanData[start + 22] & 0xff) << 8) | (scanData[start + 23] & 0xff);
				// The signed byte is kept as is, so 0xC5 becomes -59.
				beacon.txPower = scanData[start + 24];
				beacon.rssi = rssi;
				// Address and name stay null when no device is given.
				if (device != null) {
					beacon.bluetoothAddress = device.getAddress();
					beacon.name = device.getName();
				}
				return beacon;
			}
			// Steps over the whole record, for example a record 02 01 06 at pos 0 moves pos to 3.
			pos += len + 1;
		}
		return null;
	}
}
