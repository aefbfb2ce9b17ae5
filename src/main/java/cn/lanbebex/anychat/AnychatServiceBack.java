package cn.lanbebex.anychat;

/**
 * Anychat对外开放调用接口
 *
 * @ClassName: AnychatServiceBack
 * @Description: anychat对外开放调用接口
 *
 */
public interface AnychatServiceBack {

    /**
     * 界面开始打电话
     *
     * @param userID
     *            对方ID
     * @param userStr
     *            对方用户名
     * @param roomID
     *            房间号
     */
    public void StartChat(int userID, String userStr, int roomID);

    /**
     * 界面接电话
     *
     * @param userStr
     *            对方用户名
     */
    public void StartAnswer(String userStr);

    /**
     * 登陆失败
     */
    public void LoginFail();

    /**
     * 开启呼叫提示音
     */
    public void StartWaitRing();

    /**
     * 关闭呼叫提示音
     */
    public void StopWaitRing();
}
