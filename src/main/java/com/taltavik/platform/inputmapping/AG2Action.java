package com.taltavik.platform.inputmapping;

/** An input action (button or key mapped to a game command) handed to controller listeners. */
public class AG2Action {
}
