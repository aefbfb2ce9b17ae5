/*
 * Reader contract as the BLE scan uses it. readCard gets either a device with its scan record or
 * only the advertised name, and returns null for anything that is not a card. hasPermission
 * receives the card's serial and number.
 */
package com.torsano.accesscontrol.reader.core;

import android.content.Context;

import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.scan.ScanQueue;

import java.util.List;

/**
 * A reader that turns scan results into cards, checks their permission and reports the outcome.
 */
public interface CardReader {

    CardData readCard(Object... params);

    void reportRecords(Context context, int action, ScanQueue scanQueue, List<Long> track, long cardNumber);

    void dispatchNotice(Context context, Notice notice);

    boolean hasPermission(String name, int card);
}
