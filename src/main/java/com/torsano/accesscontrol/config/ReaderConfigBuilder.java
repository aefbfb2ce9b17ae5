/*
 * Fluent builder that collects reader settings and turns them into a DefaultReaderConfig. Each
 * call to build creates a new config, copies the collected fields and then sets protocol version
 * 1. Settings the builder has no field for, such as scan mode and the timeouts, keep
 * ReaderConfig's defaults.
 */
package com.torsano.accesscontrol.config;

import java.util.List;

public class ReaderConfigBuilder {
    private String primaryName = "";
    private String fallbackName = "";
    private int retryDelay = 0;
    private String pin = "2015";
    private List<? extends DoorConfig> devices;
    private String[] authorizedNames;
    private int readerMode;

    public ReaderConfigBuilder() {
    }

    public static ReaderConfigBuilder create() {
        return new ReaderConfigBuilder();
    }

    /**
     * The device list is passed by reference, so later changes to it show in every config built
     * from it. retryDelay has no setter here and stays 0.
     */
    private void copyTo(ReaderConfig config) {
        config.setPrimaryName(primaryName);
        config.setFallbackName(fallbackName);
        config.setRetryDelay(retryDelay);
        config.setPin(pin);
        config.setDevices(devices);
        config.setReaderMode(readerMode);
        config.setAuthorizedNames(authorizedNames);
    }

    public ReaderConfigBuilder setReaderMode(int readerMode) {
        this.readerMode = readerMode;
        return this;
    }

    public ReaderConfigBuilder setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
        return this;
    }

    public ReaderConfigBuilder setDevices(List<? extends DoorConfig> devices) {
        this.devices = devices;
        return this;
    }

    public ReaderConfigBuilder setAuthorizedNames(String[] authorizedNames) {
        this.authorizedNames = authorizedNames;
        return this;
    }

    public DefaultReaderConfig build() {
        DefaultReaderConfig result = new DefaultReaderConfig();
        copyTo(result);
        // Set after copyTo, which does not touch the protocol version.
        result.setProtocolVersion(1);
        return result;
    }

    public ReaderConfigBuilder setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
        return this;
    }

    public ReaderConfigBuilder setPin(String pin) {
        this.pin = pin;
        return this;
    }
}
