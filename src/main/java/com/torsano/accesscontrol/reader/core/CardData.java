/*
 * Holds one card result. The device is typed as Object so the same class serves both reader modes;
 * flag and type stay 0 until they are set.
 */
package com.torsano.accesscontrol.reader.core;

/**
 * A card found by a reader: the device it came from (a BluetoothDevice or the advertised name),
 * the card number, card type and the door serial it belongs to.
 */
public class CardData {
    private Object device;
    private int cardNumber;
    private int cardType;
    private String serial;
    private byte flag;
    private byte type;

    /**
     * The constructor fixes device, number and type; afterwards only serial, flag and type can
     * change.
     */
    public CardData(Object device, int cardNumber, int cardType, String serial) {
        this.device = device;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.serial = serial;
    }

    public Object getDevice() {
        return device;
    }

    public int getCardNumber() {
        return cardNumber;
    }

    /**
     * The device number of the card is its card number.
     */
    public int getDeviceNo() {
        return cardNumber;
    }

    public int getCardType() {
        return cardType;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Changing the serial also changes getUnitId, which returns the same field.
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * The unit a card opens is the door it was read from, named by its serial.
     */
    public String getUnitId() {
        return serial;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getFlag() {
        return flag;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
