/*
 * Serializable record of one reader event, carrying progress, card number and serial, reader name,
 * timestamp and status. BleCardReader.onProgress fills one and sends it as the init_config extra
 * of a broadcast. reportRecords gets one from AccessUtils.buildRecord for upload. Some setters
 * return this for chaining and others return void, so a chain has to end at a void setter.
 */
package com.torsano.accesscontrol.config;

import java.io.Serializable;

public class InitConfig implements Serializable {
    private String errorMessage;
    public int progress;
    //卡序列号
    public String cardSerial;
    public String readerName;
    public long timestamp;
    //卡号
    public int cardNumber;
    private int sequence;
    public int status;
    private int actionType;
    //卡类型
    private int cardType;
    private int scanMode;

    public InitConfig setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public InitConfig setReaderName(String readerName) {
        this.readerName = readerName;
        return this;
    }

    public String getCardSerial() {
        return cardSerial;
    }

    public void setCardType(int cardType) {this.cardType = cardType;}
    public InitConfig setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public InitConfig setCardSerial(String cardSerial) {
        this.cardSerial = cardSerial;
        return this;
    }

    public InitConfig setStatus(int status) {
        this.status = status;
        return this;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }
}
