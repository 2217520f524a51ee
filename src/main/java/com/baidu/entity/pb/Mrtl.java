package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Commute route results for the trip helper (qt=mrtl): label, route time and traffic. */
public final class Mrtl extends MessageMicro {

    // repeated Content content = 1;
    private List<Content> content_ = Collections.emptyList();

    public List<Content> getContentList() {
        return content_;
    }

    public int getContentCount() {
        return content_.size();
    }

    public Content getContent(int index) {
        return content_.get(index);
    }

    public Mrtl addContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (content_.isEmpty()) {
            content_ = new ArrayList<Content>();
        }
        content_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Content element : getContentList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Content element : getContentList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Mrtl mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    addContent(value);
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

    public static Mrtl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Mrtl) new Mrtl().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

        // optional string label = 1;
        private boolean hasLabel;
        private String label_ = "";

        public boolean hasLabel() {
            return hasLabel;
        }

        public String getLabel() {
            return label_;
        }

        public Content setLabel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLabel = true;
            label_ = value;
            return this;
        }

        // optional Route route = 2;
        private boolean hasRoute;
        private Route route_ = null;

        public boolean hasRoute() {
            return hasRoute;
        }

        public Route getRoute() {
            return route_;
        }

        public Content setRoute(Route value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasRoute = true;
            route_ = value;
            return this;
        }

        // optional Traffic traffic = 3;
        private boolean hasTraffic;
        private Traffic traffic_ = null;

        public boolean hasTraffic() {
            return hasTraffic;
        }

        public Traffic getTraffic() {
            return traffic_;
        }

        public Content setTraffic(Traffic value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTraffic = true;
            traffic_ = value;
            return this;
        }

        // optional int32 retCode = 4;
        private boolean hasRetCode;
        private int retCode_ = 0;

        public boolean hasRetCode() {
            return hasRetCode;
        }

        public int getRetCode() {
            return retCode_;
        }

        public Content setRetCode(int value) {
            hasRetCode = true;
            retCode_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLabel()) {
                output.writeString(1, getLabel());
            }
            if (hasRoute()) {
                output.writeMessage(2, getRoute());
            }
            if (hasTraffic()) {
                output.writeMessage(3, getTraffic());
            }
            if (hasRetCode()) {
                output.writeInt32(4, getRetCode());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLabel()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getLabel());
            }
            if (hasRoute()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getRoute());
            }
            if (hasTraffic()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getTraffic());
            }
            if (hasRetCode()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getRetCode());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setLabel(input.readString());
                        break;
                    case 18: {
                        Route value = new Route();
                        input.readMessage(value);
                        setRoute(value);
                        break;
                    }
                    case 26: {
                        Traffic value = new Traffic();
                        input.readMessage(value);
                        setTraffic(value);
                        break;
                    }
                    case 32:
                        setRetCode(input.readInt32());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Route extends MessageMicro {

            // optional int32 distance = 1;
            private boolean hasDistance;
            private int distance_ = 0;

            public boolean hasDistance() {
                return hasDistance;
            }

            public int getDistance() {
                return distance_;
            }

            public Route setDistance(int value) {
                hasDistance = true;
                distance_ = value;
                return this;
            }

            // optional int32 duration = 2;
            private boolean hasDuration;
            private int duration_ = 0;

            public boolean hasDuration() {
                return hasDuration;
            }

            public int getDuration() {
                return duration_;
            }

            public Route setDuration(int value) {
                hasDuration = true;
                duration_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDistance()) {
                    output.writeInt32(1, getDistance());
                }
                if (hasDuration()) {
                    output.writeInt32(2, getDuration());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDistance()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getDistance());
                }
                if (hasDuration()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getDuration());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Route mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setDistance(input.readInt32());
                            break;
                        case 16:
                            setDuration(input.readInt32());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }

        public static final class Traffic extends MessageMicro {

            // repeated int32 length = 1;
            private List<Integer> length_ = Collections.emptyList();

            public List<Integer> getLengthList() {
                return length_;
            }

            public int getLengthCount() {
                return length_.size();
            }

            public int getLength(int index) {
                return length_.get(index);
            }

            public Traffic addLength(int value) {
                if (length_.isEmpty()) {
                    length_ = new ArrayList<Integer>();
                }
                length_.add(value);
                return this;
            }

            // repeated int32 status = 2;
            private List<Integer> status_ = Collections.emptyList();

            public List<Integer> getStatusList() {
                return status_;
            }

            public int getStatusCount() {
                return status_.size();
            }

            public int getStatus(int index) {
                return status_.get(index);
            }

            public Traffic addStatus(int value) {
                if (status_.isEmpty()) {
                    status_ = new ArrayList<Integer>();
                }
                status_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (int element : getLengthList()) {
                    output.writeInt32(1, element);
                }
                for (int element : getStatusList()) {
                    output.writeInt32(2, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (int element : getLengthList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                for (int element : getStatusList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, element);
                }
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
                        case 8:
                            addLength(input.readInt32());
                            break;
                        case 16:
                            addStatus(input.readInt32());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }
    }
}
