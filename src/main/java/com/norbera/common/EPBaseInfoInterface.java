package com.norbera.common;

/**
 * Marks the application object that carries the app's base info.
 */
public interface EPBaseInfoInterface {
}
