/*
 * Process-wide helper for door-control decisions: it reads the current village's Bluetooth keys of
 * type 3 from the key DAO, turns a raw MAC string into colon-separated pairs, and classifies a
 * FirstMainBean's door-control settings. The open-type checks first ask isTwoChannelSupported and
 * then read either the Bluetooth open type or the village open type, so the bean's two-channel
 * flag decides which field counts.
 */
package com.elvafen.rh.ui.activity.opendoors;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;

import java.util.List;

public class DoorControlHelper {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static DoorControlHelper INSTANCE = new DoorControlHelper();
    }

    public static DoorControlHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DoorControlHelper() {}

    public List<BluetoothKeyBean> getBluetoothKeys() {
        // The village id comes from the application at call time, so the result follows the
        // currently selected village.
        List<BluetoothKeyBean> detailList = BluetoothKeyDao.getInstance().queryByVillageAndType(ZJHApplication.getInstance().getVillageId(), 3);
        return detailList;
    }

    /**
     * Pads on the right with '0' up to 12 characters, then joins the first 12 in pairs, e.g.
     * "A1B2C3" becomes "A1B2C3000000" and then "A1:B2:C3:00:00:00". Characters past the twelfth
     * are dropped, and a null mac throws at length().
     */
    public String formatMacAddress(String mac) {
        while (mac.length() < 12) {//如果mac地址不足12位，补0
            mac = mac + "0";
        }

        String address = "";
        address += mac.charAt(0);
        address += mac.charAt(1);
        address += ":";
        address += mac.charAt(2);
        address += mac.charAt(3);
        address += ":";
        address += mac.charAt(4);
        address += mac.charAt(5);
        address += ":";
        address += mac.charAt(6);
        address += mac.charAt(7);
        address += ":";
        address += mac.charAt(8);
        address += mac.charAt(9);
        address += ":";
        address += mac.charAt(10);
        address += mac.charAt(11);
        return address;
    }

    /**
     * True only when the bean, its door-control object and a support flag of exactly 1 are all
     * present.
     */
    public boolean isTwoChannelSupported(FirstMainBean bean){
        if (bean != null &&
                bean.getVillage_doorcontrol() != null &&
                bean.getVillage_doorcontrol().getIssupport_two_channe() == 1) {
            return true;
        }
        return false;
    }

    public boolean isOpenTypeOne(FirstMainBean bean){
        // Two-channel villages are judged by the Bluetooth open type, all others by the village
        // open type.
        if (isTwoChannelSupported(bean)) {
            if (bean.getVillage_doorcontrol().getBluetooth_opentype() == 1) {
                return true;
            }
        } else {
            if (bean.getVillage_doorcontrol().getVillage_doorcontrol_opentype() == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isOpenTypeThree(FirstMainBean bean){
        if (isTwoChannelSupported(bean)) {
            if (bean.getVillage_doorcontrol().getBluetooth_opentype() == 3) {
                return true;
            }
        } else {
            if (bean.getVillage_doorcontrol().getVillage_doorcontrol_opentype() == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isVillageOpenTypeFive(FirstMainBean bean){
        if (!isTwoChannelSupported(bean) &&
                bean.getVillage_doorcontrol().getVillage_doorcontrol_opentype() == 5) {
            return true;
        }
        return false;
    }

    //是否支持蓝牙开门
    public boolean isBluetoothOpenTypeOneOrThree(FirstMainBean bean) {
        // Unlike the checks above, this reads the Bluetooth open type only for beans without
        // two-channel support, so every two-channel bean gives false here.
        if (!isTwoChannelSupported(bean) && bean.getVillage_doorcontrol() != null &&
                (bean.getVillage_doorcontrol().getBluetooth_opentype() == 1 ||
                        bean.getVillage_doorcontrol().getBluetooth_opentype() == 3)) {
            return true;
        }
        return false;
    }

}
