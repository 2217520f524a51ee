package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Car extends MessageMicro {

    // repeated Routes routes = 1;
    private List<Routes> routes_ = Collections.emptyList();

    public List<Routes> getRoutesList() {
        return routes_;
    }

    public int getRoutesCount() {
        return routes_.size();
    }

    public Routes getRoutes(int index) {
        return routes_.get(index);
    }

    public Car addRoutes(Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (routes_.isEmpty()) {
            routes_ = new ArrayList<Routes>();
        }
        routes_.add(value);
        return this;
    }

    // optional Traffic traffic = 2;
    private boolean hasTraffic;
    private Traffic traffic_ = null;

    public boolean hasTraffic() {
        return hasTraffic;
    }

    public Traffic getTraffic() {
        return traffic_;
    }

    public Car setTraffic(Traffic value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasTraffic = true;
        traffic_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Routes element : getRoutesList()) {
            output.writeMessage(1, element);
        }
        if (hasTraffic()) {
            output.writeMessage(2, getTraffic());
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
        for (Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasTraffic()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getTraffic());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Car mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Routes value = new Routes();
                    input.readMessage(value);
                    addRoutes(value);
                    break;
                }
                case 18: {
                    Traffic value = new Traffic();
                    input.readMessage(value);
                    setTraffic(value);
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

    public static Car parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Car) new Car().mergeFrom(data);
    }

    public static final class Routes extends MessageMicro {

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
        public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Routes parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Routes) new Routes().mergeFrom(data);
        }

        public static final class Legs extends MessageMicro {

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
            public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static Legs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Legs) new Legs().mergeFrom(data);
            }
        }
    }

    public static final class Traffic extends MessageMicro {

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
        public Traffic mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Traffic parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Traffic) new Traffic().mergeFrom(data);
        }

        public static final class Routes extends MessageMicro {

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
            public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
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

            public static Routes parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Routes) new Routes().mergeFrom(data);
            }
        }
    }
}
