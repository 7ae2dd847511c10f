package com.taltavik.platform;

import java.io.BufferedReader;
import java.io.IOException;

/** Line reader over a bundled file; see {@link StringFileReader} and {@link BinaryFileReader}. */
public abstract class FileReader {
    protected BufferedReader reader;

    /** The next line, or null at the end of the file. */
    public String readLine() throws IOException {
        return reader.readLine();
    }

    public void close() throws IOException {
        reader.close();
    }
}
