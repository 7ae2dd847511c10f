package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the binary form of a map file (.bin): the same lines as the .map text, each stored with
 * DataOutputStream.writeUTF.
 */
public class BinaryFileReader extends FileReader {
    private final DataInputStream input;

    public BinaryFileReader(String path) {
        input = new DataInputStream(Gdx.files.internal(path).read(8192));
    }

    @Override
    public String readLine() throws IOException {
        try {
            return input.readUTF();
        } catch (EOFException e) {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
