// Stand-in for the door vendor's native protocol library (com.talvelio.ddkm.protocol, JNI):
// one decoded reply of a door, its frame id and result code (0 = door opened).
package com.talvelio.ddkm.protocol;

public class CommandResult {
    private final int fid;
    private final int result;

    public CommandResult(int fid, int result) {
        this.fid = fid;
        this.result = result;
    }

    public int getFid() {
        return fid;
    }

    public int getResult() {
        return result;
    }
}
