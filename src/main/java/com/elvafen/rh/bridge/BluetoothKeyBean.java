/*
 * Describes one Bluetooth door key and maps it to the tb_key_beans table through ORMLite
 * annotations. Column names come from the KeyBeanColumn constants, and key_id is the id column.
 * Only annotated fields are stored, so the formatted MAC, the RSSI and lingling_id live only in
 * memory.
 */
package com.elvafen.rh.bridge;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name comes from the nested constant, so the annotation and any code using
 * KeyBeanColumn.TABLE_NAME agree.
 */
@DatabaseTable(tableName = BluetoothKeyBean.KeyBeanColumn.TABLE_NAME)
public class BluetoothKeyBean implements Serializable {

    /**
     * id = true makes key_id the primary key, so each stored row has a distinct key_id.
     */
    @DatabaseField(columnName = KeyBeanColumn.KEY_ID, id = true)
    private String key_id;
    @DatabaseField(columnName = KeyBeanColumn.KEY_NAME)
    private String key_name;
    /**
     * Boxed Long and Integer columns can hold null when the value is absent.
     */
    @DatabaseField(columnName = KeyBeanColumn.KEY_VALIDITY)
    private Long key_validity;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_TYPE)
    private Integer device_type;
    @DatabaseField(columnName = KeyBeanColumn.BUILDING_NAME)
    private String building_name;
    @DatabaseField(columnName = KeyBeanColumn.BUILDING_ID)
    private String building_id;
    @DatabaseField(columnName = KeyBeanColumn.VILLAGE_ID)
    private Long village_id;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_MAJOR)
    private String device_major;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_MINOR)
    private String device_minor;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_DISTANCE)
    private String device_distance;
    /**
     * Field and column names differ from here on: macCode maps to mac_code, the Bluetooth name and
     * password to bluetooth_name and bluetooth_password, and macCodeBLE to maccode_ble.
     */
    @DatabaseField(columnName = KeyBeanColumn.MAC_CODE)
    private String macCode;
    @DatabaseField(columnName = KeyBeanColumn.BLUETOOTH_NAME)
    private String blueToothName;
    @DatabaseField(columnName = KeyBeanColumn.BLUETOOTH_PASSWORD)
    private String blueToothPassword;
    @DatabaseField(columnName = KeyBeanColumn.MACCODE_BLE)
    private String macCodeBLE;
    /**
     * Has no DatabaseField annotation, so it is not stored and is null after a load until set.
     */
    private String macCodeFormated;

    /**
     * Signal strength is kept only in memory and reads 0 until set.
     */
    private int rssi;

    /**
     * Public and not stored, and also reachable through its getter and setter.
     */
    public String lingling_id;
    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public Long getKey_validity() {
        return key_validity;
    }

    public void setKey_validity(Long key_validity) {
        this.key_validity = key_validity;
    }

    public Integer getDevice_type() {
        return device_type;
    }

    public void setDevice_type(Integer device_type) {
        this.device_type = device_type;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    public String getDevice_major() {
        return device_major;
    }

    public void setDevice_major(String device_major) {
        this.device_major = device_major;
    }

    public String getDevice_minor() {
        return device_minor;
    }

    public void setDevice_minor(String device_minor) {
        this.device_minor = device_minor;
    }

    public String getDevice_distance() {
        return device_distance;
    }

    public void setDevice_distance(String device_distance) {
        this.device_distance = device_distance;
    }

    public String getMacCode() {
        return macCode;
    }

    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }

    public String getBlueToothName() {
        return blueToothName;
    }

    public void setBlueToothName(String blueToothName) {
        this.blueToothName = blueToothName;
    }

    public String getBlueToothPassword() {
        return blueToothPassword;
    }

    public void setBlueToothPassword(String blueToothPassword) {
        this.blueToothPassword = blueToothPassword;
    }

    public String getMacCodeBLE() {
        return macCodeBLE;
    }

    public void setMacCodeBLE(String macCodeBLE) {
        this.macCodeBLE = macCodeBLE;
    }

    public String getMacCodeFormated() {
        return macCodeFormated;
    }


    public void setMacCodeFormated(String value) {
        macCodeFormated = value;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }


    public String getLingling_id() {
        return lingling_id;
    }

    public void setLingling_id(String lingling_id) {
        this.lingling_id = lingling_id;
    }

    /**
     * Annotation arguments must be compile-time constants, which these static final strings are.
     * Changing a value renames the column its field maps to.
     */
    public static final class KeyBeanColumn {
        public static final String KEY_ID = "key_id";
        public static final String KEY_NAME = "key_name";
        public static final String KEY_VALIDITY = "key_validity";
        public static final String DEVICE_TYPE = "device_type";
        public static final String BUILDING_NAME = "building_name";
        public static final String BUILDING_ID = "building_id";
        public static final String VILLAGE_ID = "village_id";
        public static final String DEVICE_MAJOR = "device_major";
        public static final String DEVICE_MINOR = "device_minor";
        public static final String DEVICE_DISTANCE = "device_distance";
        public static final String MAC_CODE = "mac_code";
        public static final String BLUETOOTH_NAME = "bluetooth_name";
        public static final String BLUETOOTH_PASSWORD = "bluetooth_password";
        public static final String MACCODE_BLE = "maccode_ble";
        /**
         * Referenced by the DatabaseTable annotation on the outer class.
         */
        public static final String TABLE_NAME = "tb_key_beans";
    }
}
