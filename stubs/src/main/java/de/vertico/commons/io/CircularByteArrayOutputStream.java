// Stand-in for the STARFACE host: keeps the last size bytes written, in order.
package de.vertico.commons.io;

import java.io.OutputStream;

public class CircularByteArrayOutputStream extends OutputStream {
	private final byte[] buffer;
	private long count = 0;

	public CircularByteArrayOutputStream(int size) {
		buffer = new byte[Math.max(size, 0)];
	}

	@Override
	public synchronized void write(int b) {
		if (buffer.length > 0)
			buffer[(int) (count % buffer.length)] = (byte) b;
		count++;
	}

	public synchronized byte[] toByteArray() {
		int kept = (int) Math.min(count, buffer.length);
		byte[] bytes = new byte[kept];
		for (int i = 0; i < kept; i++)
			bytes[i] = buffer[(int) ((count - kept + i) % buffer.length)];
		return bytes;
	}
}
