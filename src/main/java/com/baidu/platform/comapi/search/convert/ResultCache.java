package com.baidu.platform.comapi.search.convert;

import com.google.protobuf.micro.MessageMicro;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest search answers, one per message class: an item is stored under the canonical
 * class name of its protobuf message and read back by that name.
 */
public class ResultCache {
    /** A cached answer: the protobuf message, the converted result (entity), type and request. */
    public static class Item {
        public MessageMicro messageLite;
        public Object entity;
        public int resultType;
        public int requestId;

        public Item() {
        }

        public Item(MessageMicro messageLite, Object entity, int resultType, int requestId) {
            this.messageLite = messageLite;
            this.entity = entity;
            this.resultType = resultType;
            this.requestId = requestId;
        }

        String key() {
            return messageLite == null ? "" : messageLite.getClass().getCanonicalName();
        }
    }

    private static final ResultCache INSTANCE = new ResultCache();
    private final Map<String, Item> items = new ConcurrentHashMap<String, Item>();

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    public void add(Item item) {
        if (item != null) {
            items.put(item.key(), item);
        }
    }

    public Item get(String key) {
        return key == null ? null : items.get(key);
    }
}
