package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Cloud template that lays out a POI list item or detail header. */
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

        // optional int32 act = 2;
        private boolean hasAct;
        private int act_ = 0;

        public boolean hasAct() {
            return hasAct;
        }

        public int getAct() {
            return act_;
        }

        public Fatherson setAct(int value) {
            hasAct = true;
            act_ = value;
            return this;
        }

        // optional string title = 3;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public Fatherson setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (ChildrenBtn element : getChildrenBtnList()) {
                output.writeMessage(1, element);
            }
            if (hasAct()) {
                output.writeInt32(2, getAct());
            }
            if (hasTitle()) {
                output.writeString(3, getTitle());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (ChildrenBtn element : getChildrenBtnList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasAct()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getAct());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getTitle());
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
                    case 16:
                        setAct(input.readInt32());
                        break;
                    case 26:
                        setTitle(input.readString());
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

    public static final class BtableTemplate extends MessageMicro {

        // optional RichText r1C1 = 1;
        private boolean hasR1C1;
        private RichText r1C1_ = null;

        public boolean hasR1C1() {
            return hasR1C1;
        }

        public RichText getR1C1() {
            return r1C1_;
        }

        public BtableTemplate setR1C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR1C1 = true;
            r1C1_ = value;
            return this;
        }

        // optional RichText r1C2 = 2;
        private boolean hasR1C2;
        private RichText r1C2_ = null;

        public boolean hasR1C2() {
            return hasR1C2;
        }

        public RichText getR1C2() {
            return r1C2_;
        }

        public BtableTemplate setR1C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR1C2 = true;
            r1C2_ = value;
            return this;
        }

        // repeated Button r1C4 = 3;
        private List<Button> r1C4_ = Collections.emptyList();

        public List<Button> getR1C4List() {
            return r1C4_;
        }

        public int getR1C4Count() {
            return r1C4_.size();
        }

        public Button getR1C4(int index) {
            return r1C4_.get(index);
        }

        public BtableTemplate addR1C4(Button value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (r1C4_.isEmpty()) {
                r1C4_ = new ArrayList<Button>();
            }
            r1C4_.add(value);
            return this;
        }

        // optional R2C1 r2C1 = 4;
        private boolean hasR2C1;
        private R2C1 r2C1_ = null;

        public boolean hasR2C1() {
            return hasR2C1;
        }

        public R2C1 getR2C1() {
            return r2C1_;
        }

        public BtableTemplate setR2C1(R2C1 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR2C1 = true;
            r2C1_ = value;
            return this;
        }

        // optional RichText r2C2 = 5;
        private boolean hasR2C2;
        private RichText r2C2_ = null;

        public boolean hasR2C2() {
            return hasR2C2;
        }

        public RichText getR2C2() {
            return r2C2_;
        }

        public BtableTemplate setR2C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR2C2 = true;
            r2C2_ = value;
            return this;
        }

        // optional RichText r3C1 = 6;
        private boolean hasR3C1;
        private RichText r3C1_ = null;

        public boolean hasR3C1() {
            return hasR3C1;
        }

        public RichText getR3C1() {
            return r3C1_;
        }

        public BtableTemplate setR3C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR3C1 = true;
            r3C1_ = value;
            return this;
        }

        // optional RichText r3C2 = 7;
        private boolean hasR3C2;
        private RichText r3C2_ = null;

        public boolean hasR3C2() {
            return hasR3C2;
        }

        public RichText getR3C2() {
            return r3C2_;
        }

        public BtableTemplate setR3C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR3C2 = true;
            r3C2_ = value;
            return this;
        }

        // optional R5C1 r5C1 = 8;
        private boolean hasR5C1;
        private R5C1 r5C1_ = null;

        public boolean hasR5C1() {
            return hasR5C1;
        }

        public R5C1 getR5C1() {
            return r5C1_;
        }

        public BtableTemplate setR5C1(R5C1 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR5C1 = true;
            r5C1_ = value;
            return this;
        }

        // optional Fatherson r6C1 = 9;
        private boolean hasR6C1;
        private Fatherson r6C1_ = null;

        public boolean hasR6C1() {
            return hasR6C1;
        }

        public Fatherson getR6C1() {
            return r6C1_;
        }

        public BtableTemplate setR6C1(Fatherson value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR6C1 = true;
            r6C1_ = value;
            return this;
        }

        // optional Composit r7C1 = 10;
        private boolean hasR7C1;
        private Composit r7C1_ = null;

        public boolean hasR7C1() {
            return hasR7C1;
        }

        public Composit getR7C1() {
            return r7C1_;
        }

        public BtableTemplate setR7C1(Composit value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR7C1 = true;
            r7C1_ = value;
            return this;
        }

        // repeated RichText r4C1 = 11;
        private List<RichText> r4C1_ = Collections.emptyList();

        public List<RichText> getR4C1List() {
            return r4C1_;
        }

        public int getR4C1Count() {
            return r4C1_.size();
        }

        public RichText getR4C1(int index) {
            return r4C1_.get(index);
        }

        public BtableTemplate addR4C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (r4C1_.isEmpty()) {
                r4C1_ = new ArrayList<RichText>();
            }
            r4C1_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasR1C1()) {
                output.writeMessage(1, getR1C1());
            }
            if (hasR1C2()) {
                output.writeMessage(2, getR1C2());
            }
            for (Button element : getR1C4List()) {
                output.writeMessage(3, element);
            }
            if (hasR2C1()) {
                output.writeMessage(4, getR2C1());
            }
            if (hasR2C2()) {
                output.writeMessage(5, getR2C2());
            }
            if (hasR3C1()) {
                output.writeMessage(6, getR3C1());
            }
            if (hasR3C2()) {
                output.writeMessage(7, getR3C2());
            }
            if (hasR5C1()) {
                output.writeMessage(8, getR5C1());
            }
            if (hasR6C1()) {
                output.writeMessage(9, getR6C1());
            }
            if (hasR7C1()) {
                output.writeMessage(10, getR7C1());
            }
            for (RichText element : getR4C1List()) {
                output.writeMessage(11, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasR1C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getR1C1());
            }
            if (hasR1C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getR1C2());
            }
            for (Button element : getR1C4List()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, element);
            }
            if (hasR2C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getR2C1());
            }
            if (hasR2C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getR2C2());
            }
            if (hasR3C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getR3C1());
            }
            if (hasR3C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getR3C2());
            }
            if (hasR5C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, getR5C1());
            }
            if (hasR6C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, getR6C1());
            }
            if (hasR7C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(10, getR7C1());
            }
            for (RichText element : getR4C1List()) {
                size += CodedOutputStreamMicro.computeMessageSize(11, element);
            }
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
                    case 10: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR1C1(value);
                        break;
                    }
                    case 18: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR1C2(value);
                        break;
                    }
                    case 26: {
                        Button value = new Button();
                        input.readMessage(value);
                        addR1C4(value);
                        break;
                    }
                    case 34: {
                        R2C1 value = new R2C1();
                        input.readMessage(value);
                        setR2C1(value);
                        break;
                    }
                    case 42: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR2C2(value);
                        break;
                    }
                    case 50: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR3C1(value);
                        break;
                    }
                    case 58: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR3C2(value);
                        break;
                    }
                    case 66: {
                        R5C1 value = new R5C1();
                        input.readMessage(value);
                        setR5C1(value);
                        break;
                    }
                    case 74: {
                        Fatherson value = new Fatherson();
                        input.readMessage(value);
                        setR6C1(value);
                        break;
                    }
                    case 82: {
                        Composit value = new Composit();
                        input.readMessage(value);
                        setR7C1(value);
                        break;
                    }
                    case 90: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        addR4C1(value);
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

        public static final class R2C1 extends MessageMicro {

            // optional int32 val = 1;
            private boolean hasVal;
            private int val_ = 0;

            public boolean hasVal() {
                return hasVal;
            }

            public int getVal() {
                return val_;
            }

            public R2C1 setVal(int value) {
                hasVal = true;
                val_ = value;
                return this;
            }

            // optional RichText text = 2;
            private boolean hasText;
            private RichText text_ = null;

            public boolean hasText() {
                return hasText;
            }

            public RichText getText() {
                return text_;
            }

            public R2C1 setText(RichText value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasText = true;
                text_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasVal()) {
                    output.writeInt32(1, getVal());
                }
                if (hasText()) {
                    output.writeMessage(2, getText());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasVal()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getVal());
                }
                if (hasText()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getText());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public R2C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setVal(input.readInt32());
                            break;
                        case 18: {
                            RichText value = new RichText();
                            input.readMessage(value);
                            setText(value);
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
        }

        public static final class R5C1 extends MessageMicro {

            // optional int32 iconId = 1;
            private boolean hasIconId;
            private int iconId_ = 0;

            public boolean hasIconId() {
                return hasIconId;
            }

            public int getIconId() {
                return iconId_;
            }

            public R5C1 setIconId(int value) {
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

            public R5C1 setIconUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasIconUrl = true;
                iconUrl_ = value;
                return this;
            }

            // optional RichText text = 3;
            private boolean hasText;
            private RichText text_ = null;

            public boolean hasText() {
                return hasText;
            }

            public RichText getText() {
                return text_;
            }

            public R5C1 setText(RichText value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasText = true;
                text_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasIconId()) {
                    output.writeInt32(1, getIconId());
                }
                if (hasIconUrl()) {
                    output.writeString(2, getIconUrl());
                }
                if (hasText()) {
                    output.writeMessage(3, getText());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasIconId()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getIconId());
                }
                if (hasIconUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getIconUrl());
                }
                if (hasText()) {
                    size += CodedOutputStreamMicro.computeMessageSize(3, getText());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public R5C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setIconId(input.readInt32());
                            break;
                        case 18:
                            setIconUrl(input.readString());
                            break;
                        case 26: {
                            RichText value = new RichText();
                            input.readMessage(value);
                            setText(value);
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
        }
    }

    public static final class Image extends MessageMicro {

        // optional int32 oriValue = 1;
        private boolean hasOriValue;
        private int oriValue_ = 0;

        public boolean hasOriValue() {
            return hasOriValue;
        }

        public int getOriValue() {
            return oriValue_;
        }

        public Image setOriValue(int value) {
            hasOriValue = true;
            oriValue_ = value;
            return this;
        }

        // optional string link = 2;
        private boolean hasLink;
        private String link_ = "";

        public boolean hasLink() {
            return hasLink;
        }

        public String getLink() {
            return link_;
        }

        public Image setLink(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLink = true;
            link_ = value;
            return this;
        }

        // optional Image imagel1C1 = 3;
        private boolean hasImagel1C1;
        private Image imagel1C1_ = null;

        public boolean hasImagel1C1() {
            return hasImagel1C1;
        }

        public Image getImagel1C1() {
            return imagel1C1_;
        }

        public Image setImagel1C1(Image value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel1C1 = true;
            imagel1C1_ = value;
            return this;
        }

        // optional RichText imagel1C2 = 4;
        private boolean hasImagel1C2;
        private RichText imagel1C2_ = null;

        public boolean hasImagel1C2() {
            return hasImagel1C2;
        }

        public RichText getImagel1C2() {
            return imagel1C2_;
        }

        public Image setImagel1C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel1C2 = true;
            imagel1C2_ = value;
            return this;
        }

        // optional string imagel2C1 = 5;
        private boolean hasImagel2C1;
        private String imagel2C1_ = "";

        public boolean hasImagel2C1() {
            return hasImagel2C1;
        }

        public String getImagel2C1() {
            return imagel2C1_;
        }

        public Image setImagel2C1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel2C1 = true;
            imagel2C1_ = value;
            return this;
        }

        // optional RichText imagel2C2 = 6;
        private boolean hasImagel2C2;
        private RichText imagel2C2_ = null;

        public boolean hasImagel2C2() {
            return hasImagel2C2;
        }

        public RichText getImagel2C2() {
            return imagel2C2_;
        }

        public Image setImagel2C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel2C2 = true;
            imagel2C2_ = value;
            return this;
        }

        // optional RichText imagel2C3 = 7;
        private boolean hasImagel2C3;
        private RichText imagel2C3_ = null;

        public boolean hasImagel2C3() {
            return hasImagel2C3;
        }

        public RichText getImagel2C3() {
            return imagel2C3_;
        }

        public Image setImagel2C3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel2C3 = true;
            imagel2C3_ = value;
            return this;
        }

        // optional RichText imagel3C1 = 8;
        private boolean hasImagel3C1;
        private RichText imagel3C1_ = null;

        public boolean hasImagel3C1() {
            return hasImagel3C1;
        }

        public RichText getImagel3C1() {
            return imagel3C1_;
        }

        public Image setImagel3C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel3C1 = true;
            imagel3C1_ = value;
            return this;
        }

        // optional RichText imagel3C2 = 9;
        private boolean hasImagel3C2;
        private RichText imagel3C2_ = null;

        public boolean hasImagel3C2() {
            return hasImagel3C2;
        }

        public RichText getImagel3C2() {
            return imagel3C2_;
        }

        public Image setImagel3C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel3C2 = true;
            imagel3C2_ = value;
            return this;
        }

        // optional RichText imagel4 = 10;
        private boolean hasImagel4;
        private RichText imagel4_ = null;

        public boolean hasImagel4() {
            return hasImagel4;
        }

        public RichText getImagel4() {
            return imagel4_;
        }

        public Image setImagel4(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel4 = true;
            imagel4_ = value;
            return this;
        }

        // optional string imagel5 = 11;
        private boolean hasImagel5;
        private String imagel5_ = "";

        public boolean hasImagel5() {
            return hasImagel5;
        }

        public String getImagel5() {
            return imagel5_;
        }

        public Image setImagel5(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagel5 = true;
            imagel5_ = value;
            return this;
        }

        // repeated Resource imagel1C3 = 12;
        private List<Resource> imagel1C3_ = Collections.emptyList();

        public List<Resource> getImagel1C3List() {
            return imagel1C3_;
        }

        public int getImagel1C3Count() {
            return imagel1C3_.size();
        }

        public Resource getImagel1C3(int index) {
            return imagel1C3_.get(index);
        }

        public Image addImagel1C3(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (imagel1C3_.isEmpty()) {
                imagel1C3_ = new ArrayList<Resource>();
            }
            imagel1C3_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasOriValue()) {
                output.writeInt32(1, getOriValue());
            }
            if (hasLink()) {
                output.writeString(2, getLink());
            }
            if (hasImagel1C1()) {
                output.writeMessage(3, getImagel1C1());
            }
            if (hasImagel1C2()) {
                output.writeMessage(4, getImagel1C2());
            }
            if (hasImagel2C1()) {
                output.writeString(5, getImagel2C1());
            }
            if (hasImagel2C2()) {
                output.writeMessage(6, getImagel2C2());
            }
            if (hasImagel2C3()) {
                output.writeMessage(7, getImagel2C3());
            }
            if (hasImagel3C1()) {
                output.writeMessage(8, getImagel3C1());
            }
            if (hasImagel3C2()) {
                output.writeMessage(9, getImagel3C2());
            }
            if (hasImagel4()) {
                output.writeMessage(10, getImagel4());
            }
            if (hasImagel5()) {
                output.writeString(11, getImagel5());
            }
            for (Resource element : getImagel1C3List()) {
                output.writeMessage(12, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasOriValue()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
            }
            if (hasLink()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLink());
            }
            if (hasImagel1C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getImagel1C1());
            }
            if (hasImagel1C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getImagel1C2());
            }
            if (hasImagel2C1()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getImagel2C1());
            }
            if (hasImagel2C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getImagel2C2());
            }
            if (hasImagel2C3()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getImagel2C3());
            }
            if (hasImagel3C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, getImagel3C1());
            }
            if (hasImagel3C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, getImagel3C2());
            }
            if (hasImagel4()) {
                size += CodedOutputStreamMicro.computeMessageSize(10, getImagel4());
            }
            if (hasImagel5()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getImagel5());
            }
            for (Resource element : getImagel1C3List()) {
                size += CodedOutputStreamMicro.computeMessageSize(12, element);
            }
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
                    case 8:
                        setOriValue(input.readInt32());
                        break;
                    case 18:
                        setLink(input.readString());
                        break;
                    case 26: {
                        Image value = new Image();
                        input.readMessage(value);
                        setImagel1C1(value);
                        break;
                    }
                    case 34: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setImagel1C2(value);
                        break;
                    }
                    case 42:
                        setImagel2C1(input.readString());
                        break;
                    case 50: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setImagel2C2(value);
                        break;
                    }
                    case 58: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setImagel2C3(value);
                        break;
                    }
                    case 66: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setImagel3C1(value);
                        break;
                    }
                    case 74: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setImagel3C2(value);
                        break;
                    }
                    case 82: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setImagel4(value);
                        break;
                    }
                    case 90:
                        setImagel5(input.readString());
                        break;
                    case 98: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        addImagel1C3(value);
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

        public static final class Imagel1C1 extends MessageMicro {

            // optional string link = 1;
            private boolean hasLink;
            private String link_ = "";

            public boolean hasLink() {
                return hasLink;
            }

            public String getLink() {
                return link_;
            }

            public Imagel1C1 setLink(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasLink = true;
                link_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasLink()) {
                    output.writeString(1, getLink());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasLink()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getLink());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Imagel1C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setLink(input.readString());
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

        public static final class Imagel1C2 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Imagel1C2 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Imagel1C2 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Imagel2C2 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Imagel2C2 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Imagel2C2 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Imagel2C3 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Imagel2C3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Imagel2C3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Imagel3C1 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Imagel3C1 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Imagel3C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Imagel3C2 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Imagel3C2 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Imagel3C2 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Imagel4 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Imagel4 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Imagel4 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

    public static final class MapSearchaladdinPanelTemplate extends MessageMicro {

        // optional RichText aladdinpanell1C1 = 1;
        private boolean hasAladdinpanell1C1;
        private RichText aladdinpanell1C1_ = null;

        public boolean hasAladdinpanell1C1() {
            return hasAladdinpanell1C1;
        }

        public RichText getAladdinpanell1C1() {
            return aladdinpanell1C1_;
        }

        public MapSearchaladdinPanelTemplate setAladdinpanell1C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAladdinpanell1C1 = true;
            aladdinpanell1C1_ = value;
            return this;
        }

        // optional string aladdinpanell2C1 = 2;
        private boolean hasAladdinpanell2C1;
        private String aladdinpanell2C1_ = "";

        public boolean hasAladdinpanell2C1() {
            return hasAladdinpanell2C1;
        }

        public String getAladdinpanell2C1() {
            return aladdinpanell2C1_;
        }

        public MapSearchaladdinPanelTemplate setAladdinpanell2C1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAladdinpanell2C1 = true;
            aladdinpanell2C1_ = value;
            return this;
        }

        // optional RichText aladdinpanell2C2 = 3;
        private boolean hasAladdinpanell2C2;
        private RichText aladdinpanell2C2_ = null;

        public boolean hasAladdinpanell2C2() {
            return hasAladdinpanell2C2;
        }

        public RichText getAladdinpanell2C2() {
            return aladdinpanell2C2_;
        }

        public MapSearchaladdinPanelTemplate setAladdinpanell2C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAladdinpanell2C2 = true;
            aladdinpanell2C2_ = value;
            return this;
        }

        // optional RichText aladdinpanell2C3 = 4;
        private boolean hasAladdinpanell2C3;
        private RichText aladdinpanell2C3_ = null;

        public boolean hasAladdinpanell2C3() {
            return hasAladdinpanell2C3;
        }

        public RichText getAladdinpanell2C3() {
            return aladdinpanell2C3_;
        }

        public MapSearchaladdinPanelTemplate setAladdinpanell2C3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAladdinpanell2C3 = true;
            aladdinpanell2C3_ = value;
            return this;
        }

        // optional RichText aladdinpanell3 = 5;
        private boolean hasAladdinpanell3;
        private RichText aladdinpanell3_ = null;

        public boolean hasAladdinpanell3() {
            return hasAladdinpanell3;
        }

        public RichText getAladdinpanell3() {
            return aladdinpanell3_;
        }

        public MapSearchaladdinPanelTemplate setAladdinpanell3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAladdinpanell3 = true;
            aladdinpanell3_ = value;
            return this;
        }

        // optional RichText aladdinpanell4 = 6;
        private boolean hasAladdinpanell4;
        private RichText aladdinpanell4_ = null;

        public boolean hasAladdinpanell4() {
            return hasAladdinpanell4;
        }

        public RichText getAladdinpanell4() {
            return aladdinpanell4_;
        }

        public MapSearchaladdinPanelTemplate setAladdinpanell4(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAladdinpanell4 = true;
            aladdinpanell4_ = value;
            return this;
        }

        // repeated ChildrenBtn aladdinpanell5 = 7;
        private List<ChildrenBtn> aladdinpanell5_ = Collections.emptyList();

        public List<ChildrenBtn> getAladdinpanell5List() {
            return aladdinpanell5_;
        }

        public int getAladdinpanell5Count() {
            return aladdinpanell5_.size();
        }

        public ChildrenBtn getAladdinpanell5(int index) {
            return aladdinpanell5_.get(index);
        }

        public MapSearchaladdinPanelTemplate addAladdinpanell5(ChildrenBtn value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (aladdinpanell5_.isEmpty()) {
                aladdinpanell5_ = new ArrayList<ChildrenBtn>();
            }
            aladdinpanell5_.add(value);
            return this;
        }

        // optional RichText aladdinpanell6 = 8;
        private boolean hasAladdinpanell6;
        private RichText aladdinpanell6_ = null;

        public boolean hasAladdinpanell6() {
            return hasAladdinpanell6;
        }

        public RichText getAladdinpanell6() {
            return aladdinpanell6_;
        }

        public MapSearchaladdinPanelTemplate setAladdinpanell6(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAladdinpanell6 = true;
            aladdinpanell6_ = value;
            return this;
        }

        // optional Resource upperleftcorner = 9;
        private boolean hasUpperleftcorner;
        private Resource upperleftcorner_ = null;

        public boolean hasUpperleftcorner() {
            return hasUpperleftcorner;
        }

        public Resource getUpperleftcorner() {
            return upperleftcorner_;
        }

        public MapSearchaladdinPanelTemplate setUpperleftcorner(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUpperleftcorner = true;
            upperleftcorner_ = value;
            return this;
        }

        // repeated Resource aladdinpanell1C2 = 10;
        private List<Resource> aladdinpanell1C2_ = Collections.emptyList();

        public List<Resource> getAladdinpanell1C2List() {
            return aladdinpanell1C2_;
        }

        public int getAladdinpanell1C2Count() {
            return aladdinpanell1C2_.size();
        }

        public Resource getAladdinpanell1C2(int index) {
            return aladdinpanell1C2_.get(index);
        }

        public MapSearchaladdinPanelTemplate addAladdinpanell1C2(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (aladdinpanell1C2_.isEmpty()) {
                aladdinpanell1C2_ = new ArrayList<Resource>();
            }
            aladdinpanell1C2_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAladdinpanell1C1()) {
                output.writeMessage(1, getAladdinpanell1C1());
            }
            if (hasAladdinpanell2C1()) {
                output.writeString(2, getAladdinpanell2C1());
            }
            if (hasAladdinpanell2C2()) {
                output.writeMessage(3, getAladdinpanell2C2());
            }
            if (hasAladdinpanell2C3()) {
                output.writeMessage(4, getAladdinpanell2C3());
            }
            if (hasAladdinpanell3()) {
                output.writeMessage(5, getAladdinpanell3());
            }
            if (hasAladdinpanell4()) {
                output.writeMessage(6, getAladdinpanell4());
            }
            for (ChildrenBtn element : getAladdinpanell5List()) {
                output.writeMessage(7, element);
            }
            if (hasAladdinpanell6()) {
                output.writeMessage(8, getAladdinpanell6());
            }
            if (hasUpperleftcorner()) {
                output.writeMessage(9, getUpperleftcorner());
            }
            for (Resource element : getAladdinpanell1C2List()) {
                output.writeMessage(10, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAladdinpanell1C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getAladdinpanell1C1());
            }
            if (hasAladdinpanell2C1()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getAladdinpanell2C1());
            }
            if (hasAladdinpanell2C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getAladdinpanell2C2());
            }
            if (hasAladdinpanell2C3()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getAladdinpanell2C3());
            }
            if (hasAladdinpanell3()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getAladdinpanell3());
            }
            if (hasAladdinpanell4()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getAladdinpanell4());
            }
            for (ChildrenBtn element : getAladdinpanell5List()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, element);
            }
            if (hasAladdinpanell6()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, getAladdinpanell6());
            }
            if (hasUpperleftcorner()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, getUpperleftcorner());
            }
            for (Resource element : getAladdinpanell1C2List()) {
                size += CodedOutputStreamMicro.computeMessageSize(10, element);
            }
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
                    case 10: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setAladdinpanell1C1(value);
                        break;
                    }
                    case 18:
                        setAladdinpanell2C1(input.readString());
                        break;
                    case 26: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setAladdinpanell2C2(value);
                        break;
                    }
                    case 34: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setAladdinpanell2C3(value);
                        break;
                    }
                    case 42: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setAladdinpanell3(value);
                        break;
                    }
                    case 50: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setAladdinpanell4(value);
                        break;
                    }
                    case 58: {
                        ChildrenBtn value = new ChildrenBtn();
                        input.readMessage(value);
                        addAladdinpanell5(value);
                        break;
                    }
                    case 66: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setAladdinpanell6(value);
                        break;
                    }
                    case 74: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        setUpperleftcorner(value);
                        break;
                    }
                    case 82: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        addAladdinpanell1C2(value);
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

        public static final class Aladdinpanell1C1 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Aladdinpanell1C1 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Aladdinpanell1C1 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Aladdinpanell1C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Aladdinpanell2C2 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Aladdinpanell2C2 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Aladdinpanell2C2 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Aladdinpanell2C2 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Aladdinpanell2C3 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Aladdinpanell2C3 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Aladdinpanell2C3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Aladdinpanell2C3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Aladdinpanell3 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Aladdinpanell3 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Aladdinpanell3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Aladdinpanell3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Aladdinpanell4 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Aladdinpanell4 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Aladdinpanell4 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Aladdinpanell4 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Aladdinpanell6 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Aladdinpanell6 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Aladdinpanell6 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Aladdinpanell6 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Upperleftcorner extends MessageMicro {

            // optional string resourceId = 1;
            private boolean hasResourceId;
            private String resourceId_ = "";

            public boolean hasResourceId() {
                return hasResourceId;
            }

            public String getResourceId() {
                return resourceId_;
            }

            public Upperleftcorner setResourceId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasResourceId = true;
                resourceId_ = value;
                return this;
            }

            // optional string resourceUrl = 2;
            private boolean hasResourceUrl;
            private String resourceUrl_ = "";

            public boolean hasResourceUrl() {
                return hasResourceUrl;
            }

            public String getResourceUrl() {
                return resourceUrl_;
            }

            public Upperleftcorner setResourceUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasResourceUrl = true;
                resourceUrl_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasResourceId()) {
                    output.writeString(1, getResourceId());
                }
                if (hasResourceUrl()) {
                    output.writeString(2, getResourceUrl());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasResourceId()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getResourceId());
                }
                if (hasResourceUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getResourceUrl());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Upperleftcorner mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setResourceId(input.readString());
                            break;
                        case 18:
                            setResourceUrl(input.readString());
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

    public static final class Normal extends MessageMicro {

        // optional RichText normall1C1 = 1;
        private boolean hasNormall1C1;
        private RichText normall1C1_ = null;

        public boolean hasNormall1C1() {
            return hasNormall1C1;
        }

        public RichText getNormall1C1() {
            return normall1C1_;
        }

        public Normal setNormall1C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall1C1 = true;
            normall1C1_ = value;
            return this;
        }

        // optional RichText normall1C3 = 2;
        private boolean hasNormall1C3;
        private RichText normall1C3_ = null;

        public boolean hasNormall1C3() {
            return hasNormall1C3;
        }

        public RichText getNormall1C3() {
            return normall1C3_;
        }

        public Normal setNormall1C3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall1C3 = true;
            normall1C3_ = value;
            return this;
        }

        // optional string normall2C1 = 3;
        private boolean hasNormall2C1;
        private String normall2C1_ = "";

        public boolean hasNormall2C1() {
            return hasNormall2C1;
        }

        public String getNormall2C1() {
            return normall2C1_;
        }

        public Normal setNormall2C1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall2C1 = true;
            normall2C1_ = value;
            return this;
        }

        // optional RichText normall2C2 = 4;
        private boolean hasNormall2C2;
        private RichText normall2C2_ = null;

        public boolean hasNormall2C2() {
            return hasNormall2C2;
        }

        public RichText getNormall2C2() {
            return normall2C2_;
        }

        public Normal setNormall2C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall2C2 = true;
            normall2C2_ = value;
            return this;
        }

        // optional RichText normall2C3 = 5;
        private boolean hasNormall2C3;
        private RichText normall2C3_ = null;

        public boolean hasNormall2C3() {
            return hasNormall2C3;
        }

        public RichText getNormall2C3() {
            return normall2C3_;
        }

        public Normal setNormall2C3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall2C3 = true;
            normall2C3_ = value;
            return this;
        }

        // optional RichText normall3 = 6;
        private boolean hasNormall3;
        private RichText normall3_ = null;

        public boolean hasNormall3() {
            return hasNormall3;
        }

        public RichText getNormall3() {
            return normall3_;
        }

        public Normal setNormall3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall3 = true;
            normall3_ = value;
            return this;
        }

        // optional RichText normall4 = 7;
        private boolean hasNormall4;
        private RichText normall4_ = null;

        public boolean hasNormall4() {
            return hasNormall4;
        }

        public RichText getNormall4() {
            return normall4_;
        }

        public Normal setNormall4(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall4 = true;
            normall4_ = value;
            return this;
        }

        // optional string normall5 = 8;
        private boolean hasNormall5;
        private String normall5_ = "";

        public boolean hasNormall5() {
            return hasNormall5;
        }

        public String getNormall5() {
            return normall5_;
        }

        public Normal setNormall5(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasNormall5 = true;
            normall5_ = value;
            return this;
        }

        // repeated Resource normall1C2 = 9;
        private List<Resource> normall1C2_ = Collections.emptyList();

        public List<Resource> getNormall1C2List() {
            return normall1C2_;
        }

        public int getNormall1C2Count() {
            return normall1C2_.size();
        }

        public Resource getNormall1C2(int index) {
            return normall1C2_.get(index);
        }

        public Normal addNormall1C2(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (normall1C2_.isEmpty()) {
                normall1C2_ = new ArrayList<Resource>();
            }
            normall1C2_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasNormall1C1()) {
                output.writeMessage(1, getNormall1C1());
            }
            if (hasNormall1C3()) {
                output.writeMessage(2, getNormall1C3());
            }
            if (hasNormall2C1()) {
                output.writeString(3, getNormall2C1());
            }
            if (hasNormall2C2()) {
                output.writeMessage(4, getNormall2C2());
            }
            if (hasNormall2C3()) {
                output.writeMessage(5, getNormall2C3());
            }
            if (hasNormall3()) {
                output.writeMessage(6, getNormall3());
            }
            if (hasNormall4()) {
                output.writeMessage(7, getNormall4());
            }
            if (hasNormall5()) {
                output.writeString(8, getNormall5());
            }
            for (Resource element : getNormall1C2List()) {
                output.writeMessage(9, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasNormall1C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getNormall1C1());
            }
            if (hasNormall1C3()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getNormall1C3());
            }
            if (hasNormall2C1()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getNormall2C1());
            }
            if (hasNormall2C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getNormall2C2());
            }
            if (hasNormall2C3()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getNormall2C3());
            }
            if (hasNormall3()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getNormall3());
            }
            if (hasNormall4()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getNormall4());
            }
            if (hasNormall5()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getNormall5());
            }
            for (Resource element : getNormall1C2List()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, element);
            }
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
                    case 10: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setNormall1C1(value);
                        break;
                    }
                    case 18: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setNormall1C3(value);
                        break;
                    }
                    case 26:
                        setNormall2C1(input.readString());
                        break;
                    case 34: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setNormall2C2(value);
                        break;
                    }
                    case 42: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setNormall2C3(value);
                        break;
                    }
                    case 50: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setNormall3(value);
                        break;
                    }
                    case 58: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setNormall4(value);
                        break;
                    }
                    case 66:
                        setNormall5(input.readString());
                        break;
                    case 74: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        addNormall1C2(value);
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

        public static final class Normall1C1 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Normall1C1 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Normall1C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Normall1C3 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Normall1C3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Normall1C3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Normall2C2 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Normall2C2 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Normall2C2 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Normall2C3 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Normall2C3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Normall2C3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Normall3 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Normall3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Normall3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

        public static final class Normall4 extends MessageMicro {

            // optional string value = 1;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Normall4 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasValue()) {
                    output.writeString(1, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Normall4 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setValue(input.readString());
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

    public static final class Panel extends MessageMicro {

        // optional RichText panell1C1 = 1;
        private boolean hasPanell1C1;
        private RichText panell1C1_ = null;

        public boolean hasPanell1C1() {
            return hasPanell1C1;
        }

        public RichText getPanell1C1() {
            return panell1C1_;
        }

        public Panel setPanell1C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPanell1C1 = true;
            panell1C1_ = value;
            return this;
        }

        // optional string panell2C1 = 2;
        private boolean hasPanell2C1;
        private String panell2C1_ = "";

        public boolean hasPanell2C1() {
            return hasPanell2C1;
        }

        public String getPanell2C1() {
            return panell2C1_;
        }

        public Panel setPanell2C1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPanell2C1 = true;
            panell2C1_ = value;
            return this;
        }

        // optional RichText panell2C2 = 3;
        private boolean hasPanell2C2;
        private RichText panell2C2_ = null;

        public boolean hasPanell2C2() {
            return hasPanell2C2;
        }

        public RichText getPanell2C2() {
            return panell2C2_;
        }

        public Panel setPanell2C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPanell2C2 = true;
            panell2C2_ = value;
            return this;
        }

        // optional RichText panell2C3 = 4;
        private boolean hasPanell2C3;
        private RichText panell2C3_ = null;

        public boolean hasPanell2C3() {
            return hasPanell2C3;
        }

        public RichText getPanell2C3() {
            return panell2C3_;
        }

        public Panel setPanell2C3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPanell2C3 = true;
            panell2C3_ = value;
            return this;
        }

        // optional RichText panell3 = 5;
        private boolean hasPanell3;
        private RichText panell3_ = null;

        public boolean hasPanell3() {
            return hasPanell3;
        }

        public RichText getPanell3() {
            return panell3_;
        }

        public Panel setPanell3(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPanell3 = true;
            panell3_ = value;
            return this;
        }

        // optional Resource upperleftcorner = 6;
        private boolean hasUpperleftcorner;
        private Resource upperleftcorner_ = null;

        public boolean hasUpperleftcorner() {
            return hasUpperleftcorner;
        }

        public Resource getUpperleftcorner() {
            return upperleftcorner_;
        }

        public Panel setUpperleftcorner(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUpperleftcorner = true;
            upperleftcorner_ = value;
            return this;
        }

        // repeated Resource panell1C2 = 7;
        private List<Resource> panell1C2_ = Collections.emptyList();

        public List<Resource> getPanell1C2List() {
            return panell1C2_;
        }

        public int getPanell1C2Count() {
            return panell1C2_.size();
        }

        public Resource getPanell1C2(int index) {
            return panell1C2_.get(index);
        }

        public Panel addPanell1C2(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (panell1C2_.isEmpty()) {
                panell1C2_ = new ArrayList<Resource>();
            }
            panell1C2_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasPanell1C1()) {
                output.writeMessage(1, getPanell1C1());
            }
            if (hasPanell2C1()) {
                output.writeString(2, getPanell2C1());
            }
            if (hasPanell2C2()) {
                output.writeMessage(3, getPanell2C2());
            }
            if (hasPanell2C3()) {
                output.writeMessage(4, getPanell2C3());
            }
            if (hasPanell3()) {
                output.writeMessage(5, getPanell3());
            }
            if (hasUpperleftcorner()) {
                output.writeMessage(6, getUpperleftcorner());
            }
            for (Resource element : getPanell1C2List()) {
                output.writeMessage(7, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPanell1C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getPanell1C1());
            }
            if (hasPanell2C1()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getPanell2C1());
            }
            if (hasPanell2C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getPanell2C2());
            }
            if (hasPanell2C3()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getPanell2C3());
            }
            if (hasPanell3()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getPanell3());
            }
            if (hasUpperleftcorner()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getUpperleftcorner());
            }
            for (Resource element : getPanell1C2List()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, element);
            }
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
                    case 10: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setPanell1C1(value);
                        break;
                    }
                    case 18:
                        setPanell2C1(input.readString());
                        break;
                    case 26: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setPanell2C2(value);
                        break;
                    }
                    case 34: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setPanell2C3(value);
                        break;
                    }
                    case 42: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setPanell3(value);
                        break;
                    }
                    case 50: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        setUpperleftcorner(value);
                        break;
                    }
                    case 58: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        addPanell1C2(value);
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

        public static final class Panell1C1 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Panell1C1 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Panell1C1 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Panell1C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Panell2C2 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Panell2C2 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Panell2C2 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Panell2C2 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Panell2C3 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Panell2C3 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Panell2C3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Panell2C3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Panell3 extends MessageMicro {

            // optional int32 oriValue = 1;
            private boolean hasOriValue;
            private int oriValue_ = 0;

            public boolean hasOriValue() {
                return hasOriValue;
            }

            public int getOriValue() {
                return oriValue_;
            }

            public Panell3 setOriValue(int value) {
                hasOriValue = true;
                oriValue_ = value;
                return this;
            }

            // optional string value = 2;
            private boolean hasValue;
            private String value_ = "";

            public boolean hasValue() {
                return hasValue;
            }

            public String getValue() {
                return value_;
            }

            public Panell3 setValue(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasValue = true;
                value_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOriValue()) {
                    output.writeInt32(1, getOriValue());
                }
                if (hasValue()) {
                    output.writeString(2, getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOriValue()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
                }
                if (hasValue()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getValue());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Panell3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setOriValue(input.readInt32());
                            break;
                        case 18:
                            setValue(input.readString());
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

        public static final class Upperleftcorner extends MessageMicro {

            // optional string resourceId = 1;
            private boolean hasResourceId;
            private String resourceId_ = "";

            public boolean hasResourceId() {
                return hasResourceId;
            }

            public String getResourceId() {
                return resourceId_;
            }

            public Upperleftcorner setResourceId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasResourceId = true;
                resourceId_ = value;
                return this;
            }

            // optional string resourceUrl = 2;
            private boolean hasResourceUrl;
            private String resourceUrl_ = "";

            public boolean hasResourceUrl() {
                return hasResourceUrl;
            }

            public String getResourceUrl() {
                return resourceUrl_;
            }

            public Upperleftcorner setResourceUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasResourceUrl = true;
                resourceUrl_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasResourceId()) {
                    output.writeString(1, getResourceId());
                }
                if (hasResourceUrl()) {
                    output.writeString(2, getResourceUrl());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasResourceId()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getResourceId());
                }
                if (hasResourceUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getResourceUrl());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Upperleftcorner mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setResourceId(input.readString());
                            break;
                        case 18:
                            setResourceUrl(input.readString());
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

    public static final class VtableTemplate extends MessageMicro {

        // optional Image r1C1 = 1;
        private boolean hasR1C1;
        private Image r1C1_ = null;

        public boolean hasR1C1() {
            return hasR1C1;
        }

        public Image getR1C1() {
            return r1C1_;
        }

        public VtableTemplate setR1C1(Image value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR1C1 = true;
            r1C1_ = value;
            return this;
        }

        // optional RichText r1C2 = 2;
        private boolean hasR1C2;
        private RichText r1C2_ = null;

        public boolean hasR1C2() {
            return hasR1C2;
        }

        public RichText getR1C2() {
            return r1C2_;
        }

        public VtableTemplate setR1C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR1C2 = true;
            r1C2_ = value;
            return this;
        }

        // optional RichText r2C1 = 3;
        private boolean hasR2C1;
        private RichText r2C1_ = null;

        public boolean hasR2C1() {
            return hasR2C1;
        }

        public RichText getR2C1() {
            return r2C1_;
        }

        public VtableTemplate setR2C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR2C1 = true;
            r2C1_ = value;
            return this;
        }

        // optional R3C1 r3C1 = 4;
        private boolean hasR3C1;
        private R3C1 r3C1_ = null;

        public boolean hasR3C1() {
            return hasR3C1;
        }

        public R3C1 getR3C1() {
            return r3C1_;
        }

        public VtableTemplate setR3C1(R3C1 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR3C1 = true;
            r3C1_ = value;
            return this;
        }

        // optional R3C2 r3C2 = 5;
        private boolean hasR3C2;
        private R3C2 r3C2_ = null;

        public boolean hasR3C2() {
            return hasR3C2;
        }

        public R3C2 getR3C2() {
            return r3C2_;
        }

        public VtableTemplate setR3C2(R3C2 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR3C2 = true;
            r3C2_ = value;
            return this;
        }

        // optional R3C3 r3C3 = 6;
        private boolean hasR3C3;
        private R3C3 r3C3_ = null;

        public boolean hasR3C3() {
            return hasR3C3;
        }

        public R3C3 getR3C3() {
            return r3C3_;
        }

        public VtableTemplate setR3C3(R3C3 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR3C3 = true;
            r3C3_ = value;
            return this;
        }

        // optional RichText r4C1 = 7;
        private boolean hasR4C1;
        private RichText r4C1_ = null;

        public boolean hasR4C1() {
            return hasR4C1;
        }

        public RichText getR4C1() {
            return r4C1_;
        }

        public VtableTemplate setR4C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR4C1 = true;
            r4C1_ = value;
            return this;
        }

        // optional RichText r4C2 = 8;
        private boolean hasR4C2;
        private RichText r4C2_ = null;

        public boolean hasR4C2() {
            return hasR4C2;
        }

        public RichText getR4C2() {
            return r4C2_;
        }

        public VtableTemplate setR4C2(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR4C2 = true;
            r4C2_ = value;
            return this;
        }

        // repeated RichText r5C1 = 9;
        private List<RichText> r5C1_ = Collections.emptyList();

        public List<RichText> getR5C1List() {
            return r5C1_;
        }

        public int getR5C1Count() {
            return r5C1_.size();
        }

        public RichText getR5C1(int index) {
            return r5C1_.get(index);
        }

        public VtableTemplate addR5C1(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (r5C1_.isEmpty()) {
                r5C1_ = new ArrayList<RichText>();
            }
            r5C1_.add(value);
            return this;
        }

        // optional R6C1 r6C1 = 10;
        private boolean hasR6C1;
        private R6C1 r6C1_ = null;

        public boolean hasR6C1() {
            return hasR6C1;
        }

        public R6C1 getR6C1() {
            return r6C1_;
        }

        public VtableTemplate setR6C1(R6C1 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR6C1 = true;
            r6C1_ = value;
            return this;
        }

        // optional Resource upperleftcorner = 11;
        private boolean hasUpperleftcorner;
        private Resource upperleftcorner_ = null;

        public boolean hasUpperleftcorner() {
            return hasUpperleftcorner;
        }

        public Resource getUpperleftcorner() {
            return upperleftcorner_;
        }

        public VtableTemplate setUpperleftcorner(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUpperleftcorner = true;
            upperleftcorner_ = value;
            return this;
        }

        // optional Fatherson r7C1 = 12;
        private boolean hasR7C1;
        private Fatherson r7C1_ = null;

        public boolean hasR7C1() {
            return hasR7C1;
        }

        public Fatherson getR7C1() {
            return r7C1_;
        }

        public VtableTemplate setR7C1(Fatherson value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR7C1 = true;
            r7C1_ = value;
            return this;
        }

        // optional Composit r8C1 = 13;
        private boolean hasR8C1;
        private Composit r8C1_ = null;

        public boolean hasR8C1() {
            return hasR8C1;
        }

        public Composit getR8C1() {
            return r8C1_;
        }

        public VtableTemplate setR8C1(Composit value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasR8C1 = true;
            r8C1_ = value;
            return this;
        }

        // repeated Resource r1C3 = 14;
        private List<Resource> r1C3_ = Collections.emptyList();

        public List<Resource> getR1C3List() {
            return r1C3_;
        }

        public int getR1C3Count() {
            return r1C3_.size();
        }

        public Resource getR1C3(int index) {
            return r1C3_.get(index);
        }

        public VtableTemplate addR1C3(Resource value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (r1C3_.isEmpty()) {
                r1C3_ = new ArrayList<Resource>();
            }
            r1C3_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasR1C1()) {
                output.writeMessage(1, getR1C1());
            }
            if (hasR1C2()) {
                output.writeMessage(2, getR1C2());
            }
            if (hasR2C1()) {
                output.writeMessage(3, getR2C1());
            }
            if (hasR3C1()) {
                output.writeMessage(4, getR3C1());
            }
            if (hasR3C2()) {
                output.writeMessage(5, getR3C2());
            }
            if (hasR3C3()) {
                output.writeMessage(6, getR3C3());
            }
            if (hasR4C1()) {
                output.writeMessage(7, getR4C1());
            }
            if (hasR4C2()) {
                output.writeMessage(8, getR4C2());
            }
            for (RichText element : getR5C1List()) {
                output.writeMessage(9, element);
            }
            if (hasR6C1()) {
                output.writeMessage(10, getR6C1());
            }
            if (hasUpperleftcorner()) {
                output.writeMessage(11, getUpperleftcorner());
            }
            if (hasR7C1()) {
                output.writeMessage(12, getR7C1());
            }
            if (hasR8C1()) {
                output.writeMessage(13, getR8C1());
            }
            for (Resource element : getR1C3List()) {
                output.writeMessage(14, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasR1C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getR1C1());
            }
            if (hasR1C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getR1C2());
            }
            if (hasR2C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getR2C1());
            }
            if (hasR3C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getR3C1());
            }
            if (hasR3C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getR3C2());
            }
            if (hasR3C3()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getR3C3());
            }
            if (hasR4C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, getR4C1());
            }
            if (hasR4C2()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, getR4C2());
            }
            for (RichText element : getR5C1List()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, element);
            }
            if (hasR6C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(10, getR6C1());
            }
            if (hasUpperleftcorner()) {
                size += CodedOutputStreamMicro.computeMessageSize(11, getUpperleftcorner());
            }
            if (hasR7C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(12, getR7C1());
            }
            if (hasR8C1()) {
                size += CodedOutputStreamMicro.computeMessageSize(13, getR8C1());
            }
            for (Resource element : getR1C3List()) {
                size += CodedOutputStreamMicro.computeMessageSize(14, element);
            }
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
                    case 10: {
                        Image value = new Image();
                        input.readMessage(value);
                        setR1C1(value);
                        break;
                    }
                    case 18: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR1C2(value);
                        break;
                    }
                    case 26: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR2C1(value);
                        break;
                    }
                    case 34: {
                        R3C1 value = new R3C1();
                        input.readMessage(value);
                        setR3C1(value);
                        break;
                    }
                    case 42: {
                        R3C2 value = new R3C2();
                        input.readMessage(value);
                        setR3C2(value);
                        break;
                    }
                    case 50: {
                        R3C3 value = new R3C3();
                        input.readMessage(value);
                        setR3C3(value);
                        break;
                    }
                    case 58: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR4C1(value);
                        break;
                    }
                    case 66: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setR4C2(value);
                        break;
                    }
                    case 74: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        addR5C1(value);
                        break;
                    }
                    case 82: {
                        R6C1 value = new R6C1();
                        input.readMessage(value);
                        setR6C1(value);
                        break;
                    }
                    case 90: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        setUpperleftcorner(value);
                        break;
                    }
                    case 98: {
                        Fatherson value = new Fatherson();
                        input.readMessage(value);
                        setR7C1(value);
                        break;
                    }
                    case 106: {
                        Composit value = new Composit();
                        input.readMessage(value);
                        setR8C1(value);
                        break;
                    }
                    case 114: {
                        Resource value = new Resource();
                        input.readMessage(value);
                        addR1C3(value);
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

        public static final class R3C1 extends MessageMicro {

            // optional int32 val = 1;
            private boolean hasVal;
            private int val_ = 0;

            public boolean hasVal() {
                return hasVal;
            }

            public int getVal() {
                return val_;
            }

            public R3C1 setVal(int value) {
                hasVal = true;
                val_ = value;
                return this;
            }

            // optional RichText text = 2;
            private boolean hasText;
            private RichText text_ = null;

            public boolean hasText() {
                return hasText;
            }

            public RichText getText() {
                return text_;
            }

            public R3C1 setText(RichText value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasText = true;
                text_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasVal()) {
                    output.writeInt32(1, getVal());
                }
                if (hasText()) {
                    output.writeMessage(2, getText());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasVal()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getVal());
                }
                if (hasText()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getText());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public R3C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setVal(input.readInt32());
                            break;
                        case 18: {
                            RichText value = new RichText();
                            input.readMessage(value);
                            setText(value);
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
        }

        public static final class R3C2 extends MessageMicro {

            // repeated Resource res = 1;
            private List<Resource> res_ = Collections.emptyList();

            public List<Resource> getResList() {
                return res_;
            }

            public int getResCount() {
                return res_.size();
            }

            public Resource getRes(int index) {
                return res_.get(index);
            }

            public R3C2 addRes(Resource value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (res_.isEmpty()) {
                    res_ = new ArrayList<Resource>();
                }
                res_.add(value);
                return this;
            }

            // optional RichText text = 2;
            private boolean hasText;
            private RichText text_ = null;

            public boolean hasText() {
                return hasText;
            }

            public RichText getText() {
                return text_;
            }

            public R3C2 setText(RichText value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasText = true;
                text_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Resource element : getResList()) {
                    output.writeMessage(1, element);
                }
                if (hasText()) {
                    output.writeMessage(2, getText());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Resource element : getResList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                if (hasText()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getText());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public R3C2 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            Resource value = new Resource();
                            input.readMessage(value);
                            addRes(value);
                            break;
                        }
                        case 18: {
                            RichText value = new RichText();
                            input.readMessage(value);
                            setText(value);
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
        }

        public static final class R3C3 extends MessageMicro {

            // optional RichText ori = 1;
            private boolean hasOri;
            private RichText ori_ = null;

            public boolean hasOri() {
                return hasOri;
            }

            public RichText getOri() {
                return ori_;
            }

            public R3C3 setOri(RichText value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasOri = true;
                ori_ = value;
                return this;
            }

            // optional RichText val = 2;
            private boolean hasVal;
            private RichText val_ = null;

            public boolean hasVal() {
                return hasVal;
            }

            public RichText getVal() {
                return val_;
            }

            public R3C3 setVal(RichText value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasVal = true;
                val_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOri()) {
                    output.writeMessage(1, getOri());
                }
                if (hasVal()) {
                    output.writeMessage(2, getVal());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOri()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, getOri());
                }
                if (hasVal()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getVal());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public R3C3 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            RichText value = new RichText();
                            input.readMessage(value);
                            setOri(value);
                            break;
                        }
                        case 18: {
                            RichText value = new RichText();
                            input.readMessage(value);
                            setVal(value);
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
        }

        public static final class R6C1 extends MessageMicro {

            // optional int32 style = 1;
            private boolean hasStyle;
            private int style_ = 0;

            public boolean hasStyle() {
                return hasStyle;
            }

            public int getStyle() {
                return style_;
            }

            public R6C1 setStyle(int value) {
                hasStyle = true;
                style_ = value;
                return this;
            }

            // optional RichText text = 2;
            private boolean hasText;
            private RichText text_ = null;

            public boolean hasText() {
                return hasText;
            }

            public RichText getText() {
                return text_;
            }

            public R6C1 setText(RichText value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasText = true;
                text_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasStyle()) {
                    output.writeInt32(1, getStyle());
                }
                if (hasText()) {
                    output.writeMessage(2, getText());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasStyle()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getStyle());
                }
                if (hasText()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getText());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public R6C1 mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            setStyle(input.readInt32());
                            break;
                        case 18: {
                            RichText value = new RichText();
                            input.readMessage(value);
                            setText(value);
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
        }

        public static final class Upperleftcorner extends MessageMicro {

            // optional string resourceId = 1;
            private boolean hasResourceId;
            private String resourceId_ = "";

            public boolean hasResourceId() {
                return hasResourceId;
            }

            public String getResourceId() {
                return resourceId_;
            }

            public Upperleftcorner setResourceId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasResourceId = true;
                resourceId_ = value;
                return this;
            }

            // optional string resourceUrl = 2;
            private boolean hasResourceUrl;
            private String resourceUrl_ = "";

            public boolean hasResourceUrl() {
                return hasResourceUrl;
            }

            public String getResourceUrl() {
                return resourceUrl_;
            }

            public Upperleftcorner setResourceUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasResourceUrl = true;
                resourceUrl_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasResourceId()) {
                    output.writeString(1, getResourceId());
                }
                if (hasResourceUrl()) {
                    output.writeString(2, getResourceUrl());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasResourceId()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getResourceId());
                }
                if (hasResourceUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getResourceUrl());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public Upperleftcorner mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setResourceId(input.readString());
                            break;
                        case 18:
                            setResourceUrl(input.readString());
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

    public static final class Resource extends MessageMicro {

        // optional int32 resourceId = 1;
        private boolean hasResourceId;
        private int resourceId_ = 0;

        public boolean hasResourceId() {
            return hasResourceId;
        }

        public int getResourceId() {
            return resourceId_;
        }

        public Resource setResourceId(int value) {
            hasResourceId = true;
            resourceId_ = value;
            return this;
        }

        // optional string resourceUrl = 2;
        private boolean hasResourceUrl;
        private String resourceUrl_ = "";

        public boolean hasResourceUrl() {
            return hasResourceUrl;
        }

        public String getResourceUrl() {
            return resourceUrl_;
        }

        public Resource setResourceUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasResourceUrl = true;
            resourceUrl_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasResourceId()) {
                output.writeInt32(1, getResourceId());
            }
            if (hasResourceUrl()) {
                output.writeString(2, getResourceUrl());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasResourceId()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getResourceId());
            }
            if (hasResourceUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getResourceUrl());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Resource mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setResourceId(input.readInt32());
                        break;
                    case 18:
                        setResourceUrl(input.readString());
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

    public static final class RichText extends MessageMicro {

        // optional int32 oriValue = 1;
        private boolean hasOriValue;
        private int oriValue_ = 0;

        public boolean hasOriValue() {
            return hasOriValue;
        }

        public int getOriValue() {
            return oriValue_;
        }

        public RichText setOriValue(int value) {
            hasOriValue = true;
            oriValue_ = value;
            return this;
        }

        // optional string value = 2;
        private boolean hasValue;
        private String value_ = "";

        public boolean hasValue() {
            return hasValue;
        }

        public String getValue() {
            return value_;
        }

        public RichText setValue(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasValue = true;
            value_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasOriValue()) {
                output.writeInt32(1, getOriValue());
            }
            if (hasValue()) {
                output.writeString(2, getValue());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasOriValue()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getOriValue());
            }
            if (hasValue()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getValue());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public RichText mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setOriValue(input.readInt32());
                        break;
                    case 18:
                        setValue(input.readString());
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

    public static final class Button extends MessageMicro {

        // optional int32 iconId = 1;
        private boolean hasIconId;
        private int iconId_ = 0;

        public boolean hasIconId() {
            return hasIconId;
        }

        public int getIconId() {
            return iconId_;
        }

        public Button setIconId(int value) {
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

        public Button setIconUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIconUrl = true;
            iconUrl_ = value;
            return this;
        }

        // optional RichText text = 3;
        private boolean hasText;
        private RichText text_ = null;

        public boolean hasText() {
            return hasText;
        }

        public RichText getText() {
            return text_;
        }

        public Button setText(RichText value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasText = true;
            text_ = value;
            return this;
        }

        // optional int32 actionId = 4;
        private boolean hasActionId;
        private int actionId_ = 0;

        public boolean hasActionId() {
            return hasActionId;
        }

        public int getActionId() {
            return actionId_;
        }

        public Button setActionId(int value) {
            hasActionId = true;
            actionId_ = value;
            return this;
        }

        // optional string actionOpenapi = 5;
        private boolean hasActionOpenapi;
        private String actionOpenapi_ = "";

        public boolean hasActionOpenapi() {
            return hasActionOpenapi;
        }

        public String getActionOpenapi() {
            return actionOpenapi_;
        }

        public Button setActionOpenapi(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasActionOpenapi = true;
            actionOpenapi_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasIconId()) {
                output.writeInt32(1, getIconId());
            }
            if (hasIconUrl()) {
                output.writeString(2, getIconUrl());
            }
            if (hasText()) {
                output.writeMessage(3, getText());
            }
            if (hasActionId()) {
                output.writeInt32(4, getActionId());
            }
            if (hasActionOpenapi()) {
                output.writeString(5, getActionOpenapi());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasIconId()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getIconId());
            }
            if (hasIconUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getIconUrl());
            }
            if (hasText()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getText());
            }
            if (hasActionId()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getActionId());
            }
            if (hasActionOpenapi()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getActionOpenapi());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Button mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setIconId(input.readInt32());
                        break;
                    case 18:
                        setIconUrl(input.readString());
                        break;
                    case 26: {
                        RichText value = new RichText();
                        input.readMessage(value);
                        setText(value);
                        break;
                    }
                    case 32:
                        setActionId(input.readInt32());
                        break;
                    case 42:
                        setActionOpenapi(input.readString());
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

    public static final class Composit extends MessageMicro {

        // repeated string value = 1;
        private List<String> value_ = Collections.emptyList();

        public List<String> getValueList() {
            return value_;
        }

        public int getValueCount() {
            return value_.size();
        }

        public String getValue(int index) {
            return value_.get(index);
        }

        public Composit addValue(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (value_.isEmpty()) {
                value_ = new ArrayList<String>();
            }
            value_.add(value);
            return this;
        }

        // optional string title = 2;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public Composit setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional int32 tabId = 3;
        private boolean hasTabId;
        private int tabId_ = 0;

        public boolean hasTabId() {
            return hasTabId;
        }

        public int getTabId() {
            return tabId_;
        }

        public Composit setTabId(int value) {
            hasTabId = true;
            tabId_ = value;
            return this;
        }

        // optional int32 iconId = 4;
        private boolean hasIconId;
        private int iconId_ = 0;

        public boolean hasIconId() {
            return hasIconId;
        }

        public int getIconId() {
            return iconId_;
        }

        public Composit setIconId(int value) {
            hasIconId = true;
            iconId_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (String element : getValueList()) {
                output.writeString(1, element);
            }
            if (hasTitle()) {
                output.writeString(2, getTitle());
            }
            if (hasTabId()) {
                output.writeInt32(3, getTabId());
            }
            if (hasIconId()) {
                output.writeInt32(4, getIconId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (String element : getValueList()) {
                size += CodedOutputStreamMicro.computeStringSize(1, element);
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            if (hasTabId()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getTabId());
            }
            if (hasIconId()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getIconId());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public Composit mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        addValue(input.readString());
                        break;
                    case 18:
                        setTitle(input.readString());
                        break;
                    case 24:
                        setTabId(input.readInt32());
                        break;
                    case 32:
                        setIconId(input.readInt32());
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
