package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Indoor bar info of a building: free, fetter and other floors. */
public final class PoiBarinfo extends MessageMicro {

    // repeated Barinfo barinfoFree = 1;
    private List<Barinfo> barinfoFree_ = Collections.emptyList();

    public List<Barinfo> getBarinfoFreeList() {
        return barinfoFree_;
    }

    public int getBarinfoFreeCount() {
        return barinfoFree_.size();
    }

    public Barinfo getBarinfoFree(int index) {
        return barinfoFree_.get(index);
    }

    public PoiBarinfo addBarinfoFree(Barinfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (barinfoFree_.isEmpty()) {
            barinfoFree_ = new ArrayList<Barinfo>();
        }
        barinfoFree_.add(value);
        return this;
    }

    // optional string ext = 2;
    private boolean hasExt;
    private String ext_ = "";

    public boolean hasExt() {
        return hasExt;
    }

    public String getExt() {
        return ext_;
    }

    public PoiBarinfo setExt(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasExt = true;
        ext_ = value;
        return this;
    }

    // optional string type = 3;
    private boolean hasType;
    private String type_ = "";

    public boolean hasType() {
        return hasType;
    }

    public String getType() {
        return type_;
    }

    public PoiBarinfo setType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasType = true;
        type_ = value;
        return this;
    }

    // repeated Barinfo barinfoFetter = 4;
    private List<Barinfo> barinfoFetter_ = Collections.emptyList();

    public List<Barinfo> getBarinfoFetterList() {
        return barinfoFetter_;
    }

    public int getBarinfoFetterCount() {
        return barinfoFetter_.size();
    }

    public Barinfo getBarinfoFetter(int index) {
        return barinfoFetter_.get(index);
    }

    public PoiBarinfo addBarinfoFetter(Barinfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (barinfoFetter_.isEmpty()) {
            barinfoFetter_ = new ArrayList<Barinfo>();
        }
        barinfoFetter_.add(value);
        return this;
    }

    // repeated Barinfo barinfoOther = 5;
    private List<Barinfo> barinfoOther_ = Collections.emptyList();

    public List<Barinfo> getBarinfoOtherList() {
        return barinfoOther_;
    }

    public int getBarinfoOtherCount() {
        return barinfoOther_.size();
    }

    public Barinfo getBarinfoOther(int index) {
        return barinfoOther_.get(index);
    }

    public PoiBarinfo addBarinfoOther(Barinfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (barinfoOther_.isEmpty()) {
            barinfoOther_ = new ArrayList<Barinfo>();
        }
        barinfoOther_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Barinfo element : getBarinfoFreeList()) {
            output.writeMessage(1, element);
        }
        if (hasExt()) {
            output.writeString(2, getExt());
        }
        if (hasType()) {
            output.writeString(3, getType());
        }
        for (Barinfo element : getBarinfoFetterList()) {
            output.writeMessage(4, element);
        }
        for (Barinfo element : getBarinfoOtherList()) {
            output.writeMessage(5, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Barinfo element : getBarinfoFreeList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasExt()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getExt());
        }
        if (hasType()) {
            size += CodedOutputStreamMicro.computeStringSize(3, getType());
        }
        for (Barinfo element : getBarinfoFetterList()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, element);
        }
        for (Barinfo element : getBarinfoOtherList()) {
            size += CodedOutputStreamMicro.computeMessageSize(5, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public PoiBarinfo mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Barinfo value = new Barinfo();
                    input.readMessage(value);
                    addBarinfoFree(value);
                    break;
                }
                case 18:
                    setExt(input.readString());
                    break;
                case 26:
                    setType(input.readString());
                    break;
                case 34: {
                    Barinfo value = new Barinfo();
                    input.readMessage(value);
                    addBarinfoFetter(value);
                    break;
                }
                case 42: {
                    Barinfo value = new Barinfo();
                    input.readMessage(value);
                    addBarinfoOther(value);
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

    public static PoiBarinfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (PoiBarinfo) new PoiBarinfo().mergeFrom(data);
    }

    public static final class Barinfo extends MessageMicro {

        // optional string iconId = 1;
        private boolean hasIconId;
        private String iconId_ = "";

        public boolean hasIconId() {
            return hasIconId;
        }

        public String getIconId() {
            return iconId_;
        }

        public Barinfo setIconId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIconId = true;
            iconId_ = value;
            return this;
        }

        // optional string iconUrl = 2;
        private boolean hasIconUrl;
        private String iconUrl_ = "";

        public boolean hasIconUrl() {
            return hasIconUrl;
        }

        public String getIconUrl() {
            return iconUrl_;
        }

        public Barinfo setIconUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIconUrl = true;
            iconUrl_ = value;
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

        public Barinfo setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        // optional string action = 4;
        private boolean hasAction;
        private String action_ = "";

        public boolean hasAction() {
            return hasAction;
        }

        public String getAction() {
            return action_;
        }

        public Barinfo setAction(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAction = true;
            action_ = value;
            return this;
        }

        // optional string actionType = 5;
        private boolean hasActionType;
        private String actionType_ = "";

        public boolean hasActionType() {
            return hasActionType;
        }

        public String getActionType() {
            return actionType_;
        }

        public Barinfo setActionType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasActionType = true;
            actionType_ = value;
            return this;
        }

        // optional int32 defaultSelect = 6;
        private boolean hasDefaultSelect;
        private int defaultSelect_ = 0;

        public boolean hasDefaultSelect() {
            return hasDefaultSelect;
        }

        public int getDefaultSelect() {
            return defaultSelect_;
        }

        public Barinfo setDefaultSelect(int value) {
            hasDefaultSelect = true;
            defaultSelect_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasIconId()) {
                output.writeString(1, getIconId());
            }
            if (hasIconUrl()) {
                output.writeString(2, getIconUrl());
            }
            if (hasName()) {
                output.writeString(3, getName());
            }
            if (hasAction()) {
                output.writeString(4, getAction());
            }
            if (hasActionType()) {
                output.writeString(5, getActionType());
            }
            if (hasDefaultSelect()) {
                output.writeInt32(6, getDefaultSelect());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasIconId()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getIconId());
            }
            if (hasIconUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getIconUrl());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getName());
            }
            if (hasAction()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getAction());
            }
            if (hasActionType()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getActionType());
            }
            if (hasDefaultSelect()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getDefaultSelect());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Barinfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setIconId(input.readString());
                        break;
                    case 18:
                        setIconUrl(input.readString());
                        break;
                    case 26:
                        setName(input.readString());
                        break;
                    case 34:
                        setAction(input.readString());
                        break;
                    case 42:
                        setActionType(input.readString());
                        break;
                    case 48:
                        setDefaultSelect(input.readInt32());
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
