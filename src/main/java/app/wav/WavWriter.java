package app.wav;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes a canonical 44-byte PCM WAV header followed by raw sample data; the header is written
 * last, once the data size is known.
 */
public class WavWriter {

    private RandomAccessFile file; // The file object used for writing WAV data
    private short channels;
    private int sampleRate;
    private short bitsPerSample;

    /**
     * Returns the open status of the file.
     * @param file The file object.
     * @param channels The number of audio channels.
     * @param sampleRate The audio sample rate.
     * @param bitsPerSample The number of bits occupied by each sample.
     * @return True if the file was successfully opened, false otherwise.
     * @throws IOException if an I/O error occurs.
     */
    private boolean open(File file, short channels, int sampleRate, short bitsPerSample)
            throws IOException {
        if (file == null) return false;
        this.file = new RandomAccessFile(file, "rw");
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        // Reserves the 44 header bytes so samples written next start at offset 44; writeHeader
        // later seeks back and overwrites them.
        this.file.write(new byte[44]);
        return true;
    }

    /**
     * Always mono, 16-bit; a null file leaves the writer unopened and later writes will fail.
     */
    public WavWriter(File file, int sampleRate)
            throws IOException {
        this.open(file, (short) 1, sampleRate, (short) 16);
    }

    /**
     * Closes the file and releases related resources.
     * @throws IOException if an I/O error occurs.
     */
    public void close() throws IOException {
        if (file != null){
            file.close();
            file = null;
        }
    }


    /**
     * Writes a 32-bit integer to the file in little-endian byte order.
     * @param value The 32-bit integer to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeInt(final int value) throws IOException {
        // Emits the low byte first; RandomAccessFile.write(int) keeps only the low 8 bits of each
        // call.
        file.write(value & 0xff);
        file.write(value >> 8 & 0xff);
        file.write(value >> 16 & 0xff);
        file.write(value >> 24 & 0xff);
    }


    /**
     * Writes a string to the file.
     * @param value The string to write to the file.
     * @throws IOException if an I/O error occurs.
     */
    public void writeString(String value) throws IOException {
        // Writes one byte per char, so only single-byte characters such as the ASCII chunk tags
        // come out as expected.
        for (int i = 0; i < value.length(); i++) {
            file.write(value.charAt(i));
        }
    }


    /**
     * Writes a 16-bit short integer to the file in little-endian byte order.
     * @param value The 16-bit short integer to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeShort(final short value) throws IOException {
        file.write(value & 0xff);
        file.write(value >> 8 & 0xff);
    }


    /**
     * Returns the size of the data in bytes.
     * @return The size of the data region in bytes.
     * @throws IOException if an I/O error occurs.
     */
    public int getDataSize() throws IOException {
        // Everything past the 44-byte header counts as sample data; the value is negative if
        // called before open wrote the header.
        return (int) (file.length() - 44);
    }


    /**
     * Writes the WAV file header with the current configuration.
     * @throws IOException if an I/O error occurs.
     */
    public void writeHeader() throws IOException {
        file.seek(0);
        writeString("RIFF");
        // The RIFF size excludes the 8-byte "RIFF"+size prefix: 36 + data. For example, 1000 data
        // bytes give 1036.
        writeInt(getDataSize() + 36);
        writeString("WAVE");
        writeString("fmt ");
        // The PCM fmt chunk body is always 16 bytes.
        writeInt(16);
        writeShort((short) 1); // Audio format, PCM = 1
        writeShort(channels);
        writeInt(sampleRate);
        // For example, mono 16-bit at 16000 Hz gives 1 * 16000 * 16 / 8 = 32000 bytes per second.
        writeInt(channels * sampleRate * bitsPerSample / 8); // Byte rate
        writeShort((short) (channels * bitsPerSample / 8)); // Block align
        writeShort(bitsPerSample);
        writeString("data");
        writeInt(getDataSize()); // Data size
    }

}
