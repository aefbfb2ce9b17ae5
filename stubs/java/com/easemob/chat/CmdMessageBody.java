// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): a command (pass-through) message's
// body; its action names the command, the message's attributes carry its data.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
