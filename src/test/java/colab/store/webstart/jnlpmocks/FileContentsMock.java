/*
 * Keeps a file's name and bytes in memory: readers get a copy of the bytes, while writers get the
 * buffer itself, so writes show in getContent, getLength and later input streams at once.
 */
package colab.store.webstart.jnlpmocks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jnlp.FileContents;
import javax.jnlp.JNLPRandomAccessFile;

/**
 * Test stand-in for a JNLP FileContents held in memory. What is written to the output stream is
 * in the content at once, without a close.
 */
public class FileContentsMock implements FileContents {

    private String name;

    private ByteArrayOutputStream content = new ByteArrayOutputStream();

    private long maxLength = Long.MAX_VALUE;

    public FileContentsMock(String name, String content) {
        this.name = name;
        // getBytes uses the platform charset, as toString does in getContent.
        this.content.writeBytes(content.getBytes());
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content.toString();
    }

    public InputStream getInputStream() {
        // A snapshot: bytes written after this call are not seen by the returned stream.
        return new ByteArrayInputStream(content.toByteArray());
    }

    public OutputStream getOutputStream(boolean overwrite) {
        if (overwrite) {
            // Without overwrite, writes are appended to the present content.
            content.reset();
        }
        return content;
    }

    public long getLength() {
        return content.size();
    }

    public boolean canRead() {
        return true;
    }

    public boolean canWrite() {
        return true;
    }

    public JNLPRandomAccessFile getRandomAccessFile(String mode) {
        return null;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public long setMaxLength(long maxLength) {
        // The limit is stored and returned as given; nothing here checks writes against it.
        this.maxLength = maxLength;
        return maxLength;
    }
}
