/*
 * Concrete ReaderConfig that ReaderConfigBuilder.build creates and BleCardReader requires.
 */
package com.torsano.accesscontrol.config;

public class DefaultReaderConfig extends ReaderConfig {
}
