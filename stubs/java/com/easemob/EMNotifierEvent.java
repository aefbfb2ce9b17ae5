// Stands in for the EaseMob chat SDK 2.x (com.easemob): the event handed to each EMEventListener,
// its type and its data (one EMMessage, or a List<EMMessage> for offline messages).
package com.easemob;

public class EMNotifierEvent {
    public enum Event {
        EventNewMessage,
        EventNewCMDMessage,
        EventReadAck,
        EventDeliveryAck,
        EventOfflineMessage,
        EventConversationListChanged,
        EventMessageChanged,
        EventLogout
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
