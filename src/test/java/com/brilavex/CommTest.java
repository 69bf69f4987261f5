/*
 * Checks the Bluetooth and USB link classes and the debug log against Robolectric's shadows.
 * BackClip.load() runs before each test, and the Bluetooth connect permission is granted. The
 * Bluetooth test walks Connection through its failure codes until a bonded device's name matches,
 * then moves bytes through the shadow socket's streams. The USB test registers devices with the
 * shadow UsbManager and reads a 130-byte write back in 64-byte packets.
 */
package com.brilavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;

import com.brilavex.stub.BackClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The links that the device's library calls into, and the log file. */
@RunWith(RobolectricTestRunner.class)
public class CommTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void placeDevice() {
		BackClip.load();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
	}

	@Test
	public void bluetoothConnectsToAPairedDeviceByName() throws Exception {
		// BlueToothComm is used only through static calls, so any link left open by an earlier
		// test is closed first.
		BlueToothComm.Close();
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		adapter.setEnabled(false);
		// Each failure has its own code: -2 with the adapter off, -3 with no bonded devices, and
		// -4 when no bonded name matches.
		assertEquals(-2, BlueToothComm.Connection("SS"));
		adapter.setEnabled(true);
		adapter.setBondedDevices(Collections.emptySet());
		assertEquals(-3, BlueToothComm.Connection("SS"));
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("SS-BT-A1B2");
		adapter.setBondedDevices(Collections.singleton(device));
		assertEquals(-4, BlueToothComm.Connection("KIOSK"));
		// SS-BT matches the bonded device named SS-BT-A1B2, and KIOSK does not.
		assertEquals(0, BlueToothComm.Connection("SS-BT"));

		// The test expects this socket, asked for with a random UUID, to share its streams with
		// the link that Connection opened.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		ShadowBluetoothSocket link = shadowOf(socket);
		assertEquals(0, BlueToothComm.Write(new byte[] {0x53, 0x44, 0x73}, 3));
		byte[] sent = new byte[3];
		assertEquals(3, link.getOutputStreamSink().read(sent));
		assertArrayEquals(new byte[] {0x53, 0x44, 0x73}, sent);
		byte[] received = new byte[8];
		// With nothing fed yet, Read returns 0 and does not block. Once the feeder has written two
		// bytes, it returns 2.
		assertEquals(0, BlueToothComm.Read(received, 8));
		link.getInputStreamFeeder().write(new byte[] {0x01, 0x02});
		assertEquals(2, BlueToothComm.Read(received, 8));
		assertEquals(0x02, received[1]);
		assertEquals(0, BlueToothComm.Close());
		// After Close, Write fails with -2 and Read with -3.
		assertEquals(-2, BlueToothComm.Write(sent, 3));
		assertEquals(-3, BlueToothComm.Read(received, 8));
		// getContext returns the application context even though Connection was given only a name.
		assertEquals(context, BlueToothComm.getContext());
	}

	@Test
	public void usbSendsAndReadsPackets() {
		// Class 3 is the USB HID class, matching the interface name.
		UsbInterface intf = new UsbInterface(0, 0, "hid", 3, 0, 0);
		// interrupt endpoints: 0x81 IN, 0x01 OUT
		intf.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 3, 64, 1), new UsbEndpoint(0x01, 3, 64, 1)});
		UsbConfiguration configuration = new UsbConfiguration(1, "config", 0x80, 50);
		configuration.setInterfaces(new UsbInterface[] {intf});
		// Only this device has an interface, so only product 0x0012 can be connected.
		usbDevice("/dev/bus/usb/001/002", 0x0012, configuration);
		// a device without interfaces, then one that is not attached: nothing of the first is kept
		usbDevice("/dev/bus/usb/001/003", 0x0013);
		// An attached device with no interface gives -3, and a product that is not attached gives
		// -2.
		assertEquals(-3, UsbComm.Connection(context, 0x261A, 0x0013));
		assertEquals(-2, UsbComm.Connection(context, 0x261A, 0x0099));
		assertEquals(0, UsbComm.Connection(context, 0x261A, 0x0012));
		byte[] data = new byte[130];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		// Worked numbers: each 64-byte packet spends one byte on its length, so 130 bytes travel
		// as 63 + 63 + 4.
		assertEquals(0, UsbComm.Write(data, data.length));
		// the device answers each packet in loopback: 63, 63 and 4 data bytes behind their length byte
		byte[] packet = new byte[64];
		byte[] back = new byte[0];
		for (int expected : new int[] {63, 63, 4}) {
			// Read returns one packet's data length and puts the data at the start of the buffer
			// without the length byte, which is why the copy below starts at 0.
			int len = UsbComm.Read(packet, 64);
			assertEquals(expected, len);
			int at = back.length;
			back = Arrays.copyOf(back, at + len);
			System.arraycopy(packet, 0, back, at, len);
		}
		assertArrayEquals(data, back);
		// With no packet waiting, Read returns 0.
		assertEquals(0, UsbComm.Read(packet, 64));
		assertEquals(0, UsbComm.Close());
		// After Close, Write fails with -1.
		assertEquals(-1, UsbComm.Write(data, data.length));
	}

	private void usbDevice(String name, int pid, UsbConfiguration... configurations) {
		// The builder gets vendor 0x261A, the given product and configurations, and serial SN1,
		// which the serial reader stub also answers.
		UsbDevice device = new UsbDevice.Builder(name, 0x261A, pid, 0, 0, 0, "SS", "Back clip", "1.0", configurations,
				"SN1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "SN1";
					}
				});
		// The second argument grants the app permission for the device in the shadow manager, so
		// Connection can open it without a permission request.
		shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
	}

	@Test
	public void debugLogAppendsToTheLogFile() throws Exception {
		// Each DebugLog call appends one line to SSDevCache/SSDevLog.txt under external storage.
		LogDebug.DebugLog("open device");
		LogDebug.DebugLog("read card");
		File log = new File(Environment.getExternalStorageDirectory(), "SSDevCache/SSDevLog.txt");
		List<String> lines = Files.readAllLines(log.toPath());
		// Only the last two lines are compared, because the file is only ever appended to and may
		// hold lines from earlier tests or runs.
		assertEquals(Arrays.asList("open device", "read card"), lines.subList(lines.size() - 2, lines.size()));
	}
}
