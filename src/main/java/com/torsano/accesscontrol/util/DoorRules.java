/*
 * Picks a numeric level for a card from its door's configuration in the current reader mode.
 * getLevel looks up the door by the card's unit id and passes the card's device number as the day.
 * In mode 2 it uses the matching slot's start time, falling back to doorIndex; otherwise it uses
 * the end time, falling back to doorType. isAvailable checks the same fallback field for each
 * mode.
 */
package com.torsano.accesscontrol.util;

import com.torsano.accesscontrol.config.DoorConfig;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.config.TimeSlot;
import com.torsano.accesscontrol.reader.core.CardData;

import java.util.List;

public class DoorRules {


    /**
     * A negative day skips the slots. Otherwise the first slot whose dayOfWeek equals day wins:
     * with slots for days 1 and 3, day 3 returns slot 3's start time, and day 5 falls back to
     * doorIndex.
     */
    public static int getHighLevel(DoorConfig doorConfig, int day) {
        if (day < 0) {
            return doorConfig.getDoorIndex();
        }
        List<TimeSlot> list = doorConfig.getTimeSegments();
        if (list != null) {
            for (TimeSlot slot : list) {
                if (slot.getDayOfWeek() == day) {
                    return slot.getStartTime();
                }
            }
        }
        return doorConfig.getDoorIndex();
    }

    public static int getLevel(ReaderConfig curConfig, CardData cardData) {
        String unitId = cardData.getUnitId();
        // If findDevice returns null for the unit id, the level helpers throw
        // NullPointerException.
        DoorConfig config = curConfig.findDevice(unitId);
        int mode = curConfig.getReaderMode();
        if (mode == 2) {
            return getHighLevel(config, cardData.getDeviceNo());
        }
        return getLowLevel(config, cardData.getDeviceNo());
    }

    // A level of -99 or less disables the door for the current open mode
    public static boolean isAvailable(ReaderConfig curConfig, String unitId) {
        DoorConfig door = curConfig.findDevice(unitId);
        int mode = curConfig.getReaderMode();
        // Modes other than 1 and 2 are always available.
        if (mode == 1) {
            if (door.getDoorType() <= -99) {
                return false;
            }
        } else if (mode == 2) {
            if (door.getDoorIndex() <= -99) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors getHighLevel, using the slot's end time and falling back to doorType.
     */
    public static int getLowLevel(DoorConfig doorConfig, int day) {
        if (day < 0) {
            return doorConfig.getDoorType();
        }
        List<TimeSlot> list = doorConfig.getTimeSegments();
        if (list != null) {
            for (TimeSlot slot : list) {
                if (slot.getDayOfWeek() == day) {
                    return slot.getEndTime();
                }
            }
        }
        return doorConfig.getDoorType();
    }

}
