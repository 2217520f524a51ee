package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Real-time bus lines near a place (qt=rtbl). */
public final class Rtbl extends MessageMicro {

    // optional Content content = 1;
    private boolean hasContent;
    private Content content_ = null;

    public boolean hasContent() {
        return hasContent;
    }

    public Content getContent() {
        return content_;
    }

    public Rtbl setContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasContent = true;
        content_ = value;
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasContent()) {
            output.writeMessage(1, getContent());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContent()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getContent());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Rtbl mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    setContent(value);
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

    public static Rtbl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Rtbl) new Rtbl().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

        // repeated Stations stations = 1;
        private List<Stations> stations_ = Collections.emptyList();

        public List<Stations> getStationsList() {
            return stations_;
        }

        public int getStationsCount() {
            return stations_.size();
        }

        public Stations getStations(int index) {
            return stations_.get(index);
        }

        public Content addStations(Stations value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (stations_.isEmpty()) {
                stations_ = new ArrayList<Stations>();
            }
            stations_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Stations element : getStationsList()) {
                output.writeMessage(1, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Stations element : getStationsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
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
                    case 10: {
                        Stations value = new Stations();
                        input.readMessage(value);
                        addStations(value);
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

        public static final class Stations extends MessageMicro {

            // repeated Lines lines = 1;
            private List<Lines> lines_ = Collections.emptyList();

            public List<Lines> getLinesList() {
                return lines_;
            }

            public int getLinesCount() {
                return lines_.size();
            }

            public Lines getLines(int index) {
                return lines_.get(index);
            }

            public Stations addLines(Lines value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (lines_.isEmpty()) {
                    lines_ = new ArrayList<Lines>();
                }
                lines_.add(value);
                return this;
            }

            // optional int32 dis = 2;
            private boolean hasDis;
            private int dis_ = 0;

            public boolean hasDis() {
                return hasDis;
            }

            public int getDis() {
                return dis_;
            }

            public Stations setDis(int value) {
                hasDis = true;
                dis_ = value;
                return this;
            }

            // optional string name = 3;
            private boolean hasName;
            private String name_ = "";

            public boolean hasName() {
                return hasName;
            }

            public String getName() {
                return name_;
            }

            public Stations setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasName = true;
                name_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Lines element : getLinesList()) {
                    output.writeMessage(1, element);
                }
                if (hasDis()) {
                    output.writeInt32(2, getDis());
                }
                if (hasName()) {
                    output.writeString(3, getName());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Lines element : getLinesList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                if (hasDis()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getDis());
                }
                if (hasName()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getName());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Stations mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            Lines value = new Lines();
                            input.readMessage(value);
                            addLines(value);
                            break;
                        }
                        case 16:
                            setDis(input.readInt32());
                            break;
                        case 26:
                            setName(input.readString());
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

        public static final class Lines extends MessageMicro {

            // optional string name = 1;
            private boolean hasName;
            private String name_ = "";

            public boolean hasName() {
                return hasName;
            }

            public String getName() {
                return name_;
            }

            public Lines setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasName = true;
                name_ = value;
                return this;
            }

            // repeated Direction direction = 2;
            private List<Direction> direction_ = Collections.emptyList();

            public List<Direction> getDirectionList() {
                return direction_;
            }

            public int getDirectionCount() {
                return direction_.size();
            }

            public Direction getDirection(int index) {
                return direction_.get(index);
            }

            public Lines addDirection(Direction value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (direction_.isEmpty()) {
                    direction_ = new ArrayList<Direction>();
                }
                direction_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasName()) {
                    output.writeString(1, getName());
                }
                for (Direction element : getDirectionList()) {
                    output.writeMessage(2, element);
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasName()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getName());
                }
                for (Direction element : getDirectionList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Lines mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setName(input.readString());
                            break;
                        case 18: {
                            Direction value = new Direction();
                            input.readMessage(value);
                            addDirection(value);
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

            public static final class Direction extends MessageMicro {

                // optional string name = 1;
                private boolean hasName;
                private String name_ = "";

                public boolean hasName() {
                    return hasName;
                }

                public String getName() {
                    return name_;
                }

                public Direction setName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasName = true;
                    name_ = value;
                    return this;
                }

                // optional string lineUid = 2;
                private boolean hasLineUid;
                private String lineUid_ = "";

                public boolean hasLineUid() {
                    return hasLineUid;
                }

                public String getLineUid() {
                    return lineUid_;
                }

                public Direction setLineUid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasLineUid = true;
                    lineUid_ = value;
                    return this;
                }

                // optional string stationUid = 3;
                private boolean hasStationUid;
                private String stationUid_ = "";

                public boolean hasStationUid() {
                    return hasStationUid;
                }

                public String getStationUid() {
                    return stationUid_;
                }

                public Direction setStationUid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasStationUid = true;
                    stationUid_ = value;
                    return this;
                }

                // optional string tipRtbus = 4;
                private boolean hasTipRtbus;
                private String tipRtbus_ = "";

                public boolean hasTipRtbus() {
                    return hasTipRtbus;
                }

                public String getTipRtbus() {
                    return tipRtbus_;
                }

                public Direction setTipRtbus(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    hasTipRtbus = true;
                    tipRtbus_ = value;
                    return this;
                }

                // optional int32 remainStops = 5;
                private boolean hasRemainStops;
                private int remainStops_ = 0;

                public boolean hasRemainStops() {
                    return hasRemainStops;
                }

                public int getRemainStops() {
                    return remainStops_;
                }

                public Direction setRemainStops(int value) {
                    hasRemainStops = true;
                    remainStops_ = value;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasName()) {
                        output.writeString(1, getName());
                    }
                    if (hasLineUid()) {
                        output.writeString(2, getLineUid());
                    }
                    if (hasStationUid()) {
                        output.writeString(3, getStationUid());
                    }
                    if (hasTipRtbus()) {
                        output.writeString(4, getTipRtbus());
                    }
                    if (hasRemainStops()) {
                        output.writeInt32(5, getRemainStops());
                    }
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasName()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getName());
                    }
                    if (hasLineUid()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getLineUid());
                    }
                    if (hasStationUid()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getStationUid());
                    }
                    if (hasTipRtbus()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getTipRtbus());
                    }
                    if (hasRemainStops()) {
                        size += CodedOutputStreamMicro.computeInt32Size(5, getRemainStops());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public Direction mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setName(input.readString());
                                break;
                            case 18:
                                setLineUid(input.readString());
                                break;
                            case 26:
                                setStationUid(input.readString());
                                break;
                            case 34:
                                setTipRtbus(input.readString());
                                break;
                            case 40:
                                setRemainStops(input.readInt32());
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
}
