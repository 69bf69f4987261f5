/*
 * Stand-in for the back clip's USB side. Robolectric's own UsbDeviceConnection shadow writes every transfer to one
 * pipe whatever the endpoint's direction, so this shadow takes its place (robolectric.properties): a transfer on the
 * OUT endpoint is taken by the device, which answers it in loopback by queueing the same packet on its IN endpoint;
 * a transfer on the IN endpoint hands out the next queued packet, or -1 (a timeout) when none is left.
 */
package com.brilavex.stub;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(UsbDeviceConnection.class)
public class ShadowBackClipUsbConnection {

	/**
	 * Always true here; Android's UsbDeviceConnection gives false when the claim fails.
	 */
	@Implementation
	protected boolean claimInterface(UsbInterface intf, boolean force) {
		return true;
	}

	@Implementation
	protected boolean releaseInterface(UsbInterface intf) {
		return true;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		synchronized (BackClip.usbPackets) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				BackClip.usbPackets.add(Arrays.copyOf(buffer, length));
				return length;
			}
			byte[] packet = BackClip.usbPackets.poll();
			return packet == null ? -1 : BackClip.copy(packet, buffer, length);
		}
	}
}
