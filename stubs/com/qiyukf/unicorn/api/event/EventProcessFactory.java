// Stand-in for the Qiyu SDK event factory (com.qiyukf.unicorn.api.event.EventProcessFactory): the
// SDK asks it for a handler per event type; null means the SDK's own handling.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {

    UnicornEventBase eventOf(int eventType);
}
