// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): the body of a chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
