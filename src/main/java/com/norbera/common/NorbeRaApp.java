package com.norbera.common;

/**
 * The application the manifest names: App as it is.
 */
public class NorbeRaApp extends App {
}
