package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackMoments extends MessageMicro {

    // optional int64 ts = 1;
    private boolean hasTs;
    private long ts_ = 0L;

    public boolean hasTs() {
        return hasTs;
    }

    public long getTs() {
        return ts_;
    }

    public TrackMoments setTs(long value) {
        hasTs = true;
        ts_ = value;
        return this;
    }

    // optional string lastSid = 2;
    private boolean hasLastSid;
    private String lastSid_ = "";

    public boolean hasLastSid() {
        return hasLastSid;
    }

    public String getLastSid() {
        return lastSid_;
    }

    public TrackMoments setLastSid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasLastSid = true;
        lastSid_ = value;
        return this;
    }

    // repeated Pic lists = 3;
    private List<Pic> lists_ = Collections.emptyList();

    public List<Pic> getListsList() {
        return lists_;
    }

    public int getListsCount() {
        return lists_.size();
    }

    public Pic getLists(int index) {
        return lists_.get(index);
    }

    public TrackMoments addLists(Pic value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (lists_.isEmpty()) {
            lists_ = new ArrayList<Pic>();
        }
        lists_.add(value);
        return this;
    }

    // repeated Pic personal = 4;
    private List<Pic> personal_ = Collections.emptyList();

    public List<Pic> getPersonalList() {
        return personal_;
    }

    public int getPersonalCount() {
        return personal_.size();
    }

    public Pic getPersonal(int index) {
        return personal_.get(index);
    }

    public TrackMoments addPersonal(Pic value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (personal_.isEmpty()) {
            personal_ = new ArrayList<Pic>();
        }
        personal_.add(value);
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasTs()) {
            output.writeInt64(1, getTs());
        }
        if (hasLastSid()) {
            output.writeString(2, getLastSid());
        }
        for (Pic element : getListsList()) {
            output.writeMessage(3, element);
        }
        for (Pic element : getPersonalList()) {
            output.writeMessage(4, element);
        }
    }

    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasTs()) {
            size += CodedOutputStreamMicro.computeInt64Size(1, getTs());
        }
        if (hasLastSid()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getLastSid());
        }
        for (Pic element : getListsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, element);
        }
        for (Pic element : getPersonalList()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public TrackMoments mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setTs(input.readInt64());
                    break;
                case 18:
                    setLastSid(input.readString());
                    break;
                case 26: {
                    Pic value = new Pic();
                    input.readMessage(value);
                    addLists(value);
                    break;
                }
                case 34: {
                    Pic value = new Pic();
                    input.readMessage(value);
                    addPersonal(value);
                    break;
                }
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static TrackMoments parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackMoments) new TrackMoments().mergeFrom(data);
    }

    public static final class Pic extends MessageMicro {

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            cachedSize = size;
            return size;
        }

        @Override
        public Pic mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Pic parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Pic) new Pic().mergeFrom(data);
        }
    }
}
