// Stand-in for the Android PDFRenderer port (net.sf.andpdf): wrapper of a java.nio buffer.
package net.sf.andpdf.nio;

public class ByteBuffer {
    private final java.nio.ByteBuffer buffer;

    private ByteBuffer(java.nio.ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static ByteBuffer NEW(java.nio.ByteBuffer buffer) {
        return new ByteBuffer(buffer);
    }

    public java.nio.ByteBuffer toNIO() {
        return buffer;
    }
}
