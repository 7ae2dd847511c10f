package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Reads a bundled text file (e.g. a .map) line by line. */
public class StringFileReader extends FileReader {
    public StringFileReader(String path) {
        reader = new BufferedReader(new InputStreamReader(Gdx.files.internal(path).read(), StandardCharsets.UTF_8));
    }
}
