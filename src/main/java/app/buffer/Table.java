/*
 * Reads a record from a ByteBuffer by locating its vtable of 16-bit field offsets.
 */
package app.buffer;

import java.nio.ByteBuffer;

import util.SharedDefault;

public class Table {
	public ByteBuffer buffer;
	public int vtableOffset;
	public int vtableLength;
	public int position;

	public Table() {
		// Make sure the shared default instance exists
		if (SharedDefault.instance == null) {
			SharedDefault.instance = new SharedDefault();
		}
	}

	public final int getFieldOffset(final int fieldSlot) {
		// fieldSlot is a byte offset into the vtable, and slots at or beyond vtableLength give 0.
		return (fieldSlot < this.vtableLength) ? this.buffer.getShort(this.vtableOffset + fieldSlot) : 0;
	}
	
	public final void init(final int position, final ByteBuffer byteBuffer) {
		this.buffer = byteBuffer;
		if (byteBuffer != null) {
			this.position = position;
			// The int at position is a backward distance: position 100 holding 12 puts the vtable
			// at 88.
			this.vtableOffset = this.position - this.buffer.getInt(this.position);
			this.vtableLength = this.buffer.getShort(this.vtableOffset);
		} else {
			this.position = 0;
			this.vtableOffset = 0;
			this.vtableLength = 0;
		}
	}
}
