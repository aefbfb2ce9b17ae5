/*
 * Two static helpers with no shared state: a storage check, and a one-line summary of a chat
 * message chosen by its type.
 */
package com.easemob.chatui.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvafen.rh.R;

/**
 * 聊天相关的通用方法：消息摘要（通知栏、会话列表用）、SD 卡是否可用。
 */
public class CommonUtils {

    /**
     * 检测 SD 卡是否存在
     */
    public static boolean isExitsSdcard() {
        // True only for the MEDIA_MOUNTED state; a read-only mount or a removed card gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示：文字消息给出原文，其他类型给出 [图片]、[语音] 等。
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // Location digests differ by direction: received messages use location_recv, sent
                // ones location_prefix.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = context.getString(R.string.location_recv);
                } else {
                    digest = context.getString(R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = context.getString(R.string.picture);
                break;
            case VOICE: // 语音消息
                digest = context.getString(R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = context.getString(R.string.video);
                break;
            case TXT: // 文本消息
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                // A text message with no body yields an empty string instead of throwing.
                digest = txtBody == null ? "" : txtBody.getMessage();
                break;
            case FILE: // 普通文件消息
                digest = context.getString(R.string.file);
                break;
            // Any message type not listed above yields the empty string.
            default:
                return "";
        }
        return digest;
    }
}
