package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Template extends MessageMicro {

    // optional BtableTemplate btable = 1;
    private boolean hasBtable;
    private BtableTemplate btable_ = null;

    public boolean hasBtable() {
        return hasBtable;
    }

    public BtableTemplate getBtable() {
        return btable_;
    }

    public Template setBtable(BtableTemplate value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasBtable = true;
        btable_ = value;
        return this;
    }

    // optional Image image = 2;
    private boolean hasImage;
    private Image image_ = null;

    public boolean hasImage() {
        return hasImage;
    }

    public Image getImage() {
        return image_;
    }

    public Template setImage(Image value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasImage = true;
        image_ = value;
        return this;
    }

    // optional MapSearchaladdinPanelTemplate mapsearchaladdinpanel = 3;
    private boolean hasMapsearchaladdinpanel;
    private MapSearchaladdinPanelTemplate mapsearchaladdinpanel_ = null;

    public boolean hasMapsearchaladdinpanel() {
        return hasMapsearchaladdinpanel;
    }

    public MapSearchaladdinPanelTemplate getMapsearchaladdinpanel() {
        return mapsearchaladdinpanel_;
    }

    public Template setMapsearchaladdinpanel(MapSearchaladdinPanelTemplate value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasMapsearchaladdinpanel = true;
        mapsearchaladdinpanel_ = value;
        return this;
    }

    // optional Normal normal = 4;
    private boolean hasNormal;
    private Normal normal_ = null;

    public boolean hasNormal() {
        return hasNormal;
    }

    public Normal getNormal() {
        return normal_;
    }

    public Template setNormal(Normal value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasNormal = true;
        normal_ = value;
        return this;
    }

    // optional Panel panel = 5;
    private boolean hasPanel;
    private Panel panel_ = null;

    public boolean hasPanel() {
        return hasPanel;
    }

    public Panel getPanel() {
        return panel_;
    }

    public Template setPanel(Panel value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasPanel = true;
        panel_ = value;
        return this;
    }

    // optional VtableTemplate vtable = 6;
    private boolean hasVtable;
    private VtableTemplate vtable_ = null;

    public boolean hasVtable() {
        return hasVtable;
    }

    public VtableTemplate getVtable() {
        return vtable_;
    }

    public Template setVtable(VtableTemplate value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasVtable = true;
        vtable_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasBtable()) {
            output.writeMessage(1, getBtable());
        }
        if (hasImage()) {
            output.writeMessage(2, getImage());
        }
        if (hasMapsearchaladdinpanel()) {
            output.writeMessage(3, getMapsearchaladdinpanel());
        }
        if (hasNormal()) {
            output.writeMessage(4, getNormal());
        }
        if (hasPanel()) {
            output.writeMessage(5, getPanel());
        }
        if (hasVtable()) {
            output.writeMessage(6, getVtable());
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
        if (hasBtable()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getBtable());
        }
        if (hasImage()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getImage());
        }
        if (hasMapsearchaladdinpanel()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, getMapsearchaladdinpanel());
        }
        if (hasNormal()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, getNormal());
        }
        if (hasPanel()) {
            size += CodedOutputStreamMicro.computeMessageSize(5, getPanel());
        }
        if (hasVtable()) {
            size += CodedOutputStreamMicro.computeMessageSize(6, getVtable());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Template mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    BtableTemplate value = new BtableTemplate();
                    input.readMessage(value);
                    setBtable(value);
                    break;
                }
                case 18: {
                    Image value = new Image();
                    input.readMessage(value);
                    setImage(value);
                    break;
                }
                case 26: {
                    MapSearchaladdinPanelTemplate value = new MapSearchaladdinPanelTemplate();
                    input.readMessage(value);
                    setMapsearchaladdinpanel(value);
                    break;
                }
                case 34: {
                    Normal value = new Normal();
                    input.readMessage(value);
                    setNormal(value);
                    break;
                }
                case 42: {
                    Panel value = new Panel();
                    input.readMessage(value);
                    setPanel(value);
                    break;
                }
                case 50: {
                    VtableTemplate value = new VtableTemplate();
                    input.readMessage(value);
                    setVtable(value);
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

    public static Template parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Template) new Template().mergeFrom(data);
    }

    public static final class ChildrenBtn extends MessageMicro {

        // optional string title = 1;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public ChildrenBtn setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string uid = 2;
        private boolean hasUid;
        private String uid_ = "";

        public boolean hasUid() {
            return hasUid;
        }

        public String getUid() {
            return uid_;
        }

        public ChildrenBtn setUid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTitle()) {
                output.writeString(1, getTitle());
            }
            if (hasUid()) {
                output.writeString(2, getUid());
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
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getUid());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public ChildrenBtn mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setTitle(input.readString());
                        break;
                    case 18:
                        setUid(input.readString());
                        break;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ChildrenBtn parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (ChildrenBtn) new ChildrenBtn().mergeFrom(data);
        }
    }

    public static final class Fatherson extends MessageMicro {

        // repeated ChildrenBtn childrenBtn = 1;
        private List<ChildrenBtn> childrenBtn_ = Collections.emptyList();

        public List<ChildrenBtn> getChildrenBtnList() {
            return childrenBtn_;
        }

        public int getChildrenBtnCount() {
            return childrenBtn_.size();
        }

        public ChildrenBtn getChildrenBtn(int index) {
            return childrenBtn_.get(index);
        }

        public Fatherson addChildrenBtn(ChildrenBtn value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (childrenBtn_.isEmpty()) {
                childrenBtn_ = new ArrayList<ChildrenBtn>();
            }
            childrenBtn_.add(value);
            return this;
        }

        private int cachedSize = -1;

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (ChildrenBtn element : getChildrenBtnList()) {
                output.writeMessage(1, element);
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
            for (ChildrenBtn element : getChildrenBtnList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Fatherson mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        ChildrenBtn value = new ChildrenBtn();
                        input.readMessage(value);
                        addChildrenBtn(value);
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

        public static Fatherson parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Fatherson) new Fatherson().mergeFrom(data);
        }
    }

    public static final class BtableTemplate extends MessageMicro {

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
        public BtableTemplate mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static BtableTemplate parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (BtableTemplate) new BtableTemplate().mergeFrom(data);
        }
    }

    public static final class Image extends MessageMicro {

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
        public Image mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Image parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Image) new Image().mergeFrom(data);
        }
    }

    public static final class MapSearchaladdinPanelTemplate extends MessageMicro {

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
        public MapSearchaladdinPanelTemplate mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static MapSearchaladdinPanelTemplate parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MapSearchaladdinPanelTemplate) new MapSearchaladdinPanelTemplate().mergeFrom(data);
        }
    }

    public static final class Normal extends MessageMicro {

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
        public Normal mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Normal parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Normal) new Normal().mergeFrom(data);
        }
    }

    public static final class Panel extends MessageMicro {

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
        public Panel mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Panel parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Panel) new Panel().mergeFrom(data);
        }
    }

    public static final class VtableTemplate extends MessageMicro {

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
        public VtableTemplate mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static VtableTemplate parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (VtableTemplate) new VtableTemplate().mergeFrom(data);
        }
    }
}
