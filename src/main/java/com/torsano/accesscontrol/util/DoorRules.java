package com.torsano.accesscontrol.util;

import com.torsano.accesscontrol.config.DoorConfig;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.config.TimeSlot;
import com.torsano.accesscontrol.reader.ble.CardData;

import java.util.List;

/**
 * Looks up door levels per open mode, with optional per-day overrides from the door's time slots.
 */
public class DoorRules {


    public static int getHighLevel(DoorConfig doorConfig, int day) {
        // A negative day skips the slot lookup and uses the door-wide level.
        if (day < 0) {
            return doorConfig.getHighLevel();
        }
        List<TimeSlot> list = doorConfig.getTimeSlots();
        if (list != null) {
            // The first slot with a matching day wins; without one the door-wide level applies.
            for (TimeSlot slot : list) {
                if (slot.getDay() == day) {
                    return slot.getHighLevel();
                }
            }
        }
        return doorConfig.getHighLevel();
    }

    public static int getLevel(ReaderConfig curConfig, CardData cardData) {
        String unitId = cardData.getUnitId();
        DoorConfig config = curConfig.getDoorConfig(unitId);
        int mode = curConfig.getOpenMode();
        // Mode 2 reads the high level and every other mode reads the low level. The device number
        // is passed as the day key.
        if (mode == 2) {
            return getHighLevel(config, cardData.getDeviceNo());
        }
        return getLowLevel(config, cardData.getDeviceNo());
    }

    // A level of -99 or less disables the door for the current open mode
    public static boolean isAvailable(ReaderConfig curConfig, String unitId) {
        DoorConfig door = curConfig.getDoorConfig(unitId);
        int mode = curConfig.getOpenMode();
        // Modes other than 1 and 2 are always available.
        if (mode == 1) {
            if (door.getLowLevel() <= -99) {
                return false;
            }
        } else if (mode == 2) {
            if (door.getHighLevel() <= -99) {
                return false;
            }
        }
        return true;
    }

    public static int getLowLevel(DoorConfig doorConfig, int day) {
        if (day < 0) {
            return doorConfig.getLowLevel();
        }
        List<TimeSlot> list = doorConfig.getTimeSlots();
        if (list != null) {
            for (TimeSlot slot : list) {
                if (slot.getDay() == day) {
                    return slot.getLowLevel();
                }
            }
        }
        return doorConfig.getLowLevel();
    }

}
