package com.talvelio.api.lling;

/**
 * 开门状态回调监听器
 */
public interface OpenDoorListener {

    /**
     * 开门结果
     * 
     * @param errType
     *            2:开门校验失败 3:连接设备失败 4:连接超时 5:无可用设备
     * @param connType
     *            2 WIFI连接方式
     * @param deviceID
     *            设备ID
     * @param ErrString
     *            关联上述错误的错误信息
     */
    public void onOpenResult(int errType, int connType, String deviceID, String ErrString);

    /**
     * 开锁成功回调
     * 
     * @param deviceId
     *            设备ID
     * @param connType
     *            2 WIFI连接方式
     */
    public void onOpenSuccess(String deviceId, int connType);

    /**
     * 设备连接回调
     * 
     * @param deviceId
     *            设备ID
     * @param connType
     *            2 WIFI连接方式
     */
    public void onDeviceConnected(String deviceId, int connType);

    /**
     * 设备发现回调
     * 
     * @param deviceId
     *            设备ID
     * @param connType
     *            2 WIFI连接方式
     */
    public void onDeviceFound(String deviceId, int connType);
}
