// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatVideoHelper (remote video rendering).
// Renders nothing; keeps which surface shows which user and logs the calls.
package com.bairuitech.anychat;

import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class AnyChatVideoHelper {
    private final List<SurfaceHolder> holders = new ArrayList<SurfaceHolder>();
    private final List<Integer> users = new ArrayList<Integer>();

    public synchronized int bindVideo(SurfaceHolder holder) {
        holders.add(holder);
        users.add(-1);
        Log.i(AnyChatCoreSDK.TAG, "bindVideo -> " + (holders.size() - 1));
        return holders.size() - 1;
    }

    public synchronized void SetVideoUser(int index, int userId) {
        Log.i(AnyChatCoreSDK.TAG, "SetVideoUser " + index + " user=" + userId);
        if (index >= 0 && index < users.size()) {
            users.set(index, userId);
        }
    }
}
