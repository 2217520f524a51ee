package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Opnlayer extends MessageMicro {

    // optional string borderlb = 1;
    private boolean hasBorderlb;
    private String borderlb_ = "";

    public boolean hasBorderlb() {
        return hasBorderlb;
    }

    public String getBorderlb() {
        return borderlb_;
    }

    public Opnlayer setBorderlb(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasBorderlb = true;
        borderlb_ = value;
        return this;
    }

    // optional string borderrt = 2;
    private boolean hasBorderrt;
    private String borderrt_ = "";

    public boolean hasBorderrt() {
        return hasBorderrt;
    }

    public String getBorderrt() {
        return borderrt_;
    }

    public Opnlayer setBorderrt(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasBorderrt = true;
        borderrt_ = value;
        return this;
    }

    // optional string bottomicon = 3;
    private boolean hasBottomicon;
    private String bottomicon_ = "";

    public boolean hasBottomicon() {
        return hasBottomicon;
    }

    public String getBottomicon() {
        return bottomicon_;
    }

    public Opnlayer setBottomicon(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasBottomicon = true;
        bottomicon_ = value;
        return this;
    }

    // optional string center = 4;
    private boolean hasCenter;
    private String center_ = "";

    public boolean hasCenter() {
        return hasCenter;
    }

    public String getCenter() {
        return center_;
    }

    public Opnlayer setCenter(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasCenter = true;
        center_ = value;
        return this;
    }

    // optional string eventtitle = 5;
    private boolean hasEventtitle;
    private String eventtitle_ = "";

    public boolean hasEventtitle() {
        return hasEventtitle;
    }

    public String getEventtitle() {
        return eventtitle_;
    }

    public Opnlayer setEventtitle(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasEventtitle = true;
        eventtitle_ = value;
        return this;
    }

    // optional string firstshow = 6;
    private boolean hasFirstshow;
    private String firstshow_ = "";

    public boolean hasFirstshow() {
        return hasFirstshow;
    }

    public String getFirstshow() {
        return firstshow_;
    }

    public Opnlayer setFirstshow(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasFirstshow = true;
        firstshow_ = value;
        return this;
    }

    // optional string icon = 7;
    private boolean hasIcon;
    private String icon_ = "";

    public boolean hasIcon() {
        return hasIcon;
    }

    public String getIcon() {
        return icon_;
    }

    public Opnlayer setIcon(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasIcon = true;
        icon_ = value;
        return this;
    }

    // optional string imagebottom = 8;
    private boolean hasImagebottom;
    private String imagebottom_ = "";

    public boolean hasImagebottom() {
        return hasImagebottom;
    }

    public String getImagebottom() {
        return imagebottom_;
    }

    public Opnlayer setImagebottom(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasImagebottom = true;
        imagebottom_ = value;
        return this;
    }

    // optional string imagebutton = 9;
    private boolean hasImagebutton;
    private String imagebutton_ = "";

    public boolean hasImagebutton() {
        return hasImagebutton;
    }

    public String getImagebutton() {
        return imagebutton_;
    }

    public Opnlayer setImagebutton(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasImagebutton = true;
        imagebutton_ = value;
        return this;
    }

    // optional string imagetop = 10;
    private boolean hasImagetop;
    private String imagetop_ = "";

    public boolean hasImagetop() {
        return hasImagetop;
    }

    public String getImagetop() {
        return imagetop_;
    }

    public Opnlayer setImagetop(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasImagetop = true;
        imagetop_ = value;
        return this;
    }

    // optional string jumpto = 11;
    private boolean hasJumpto;
    private String jumpto_ = "";

    public boolean hasJumpto() {
        return hasJumpto;
    }

    public String getJumpto() {
        return jumpto_;
    }

    public Opnlayer setJumpto(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasJumpto = true;
        jumpto_ = value;
        return this;
    }

    // optional string needlogin = 12;
    private boolean hasNeedlogin;
    private String needlogin_ = "";

    public boolean hasNeedlogin() {
        return hasNeedlogin;
    }

    public String getNeedlogin() {
        return needlogin_;
    }

    public Opnlayer setNeedlogin(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasNeedlogin = true;
        needlogin_ = value;
        return this;
    }

    // optional string notice = 13;
    private boolean hasNotice;
    private String notice_ = "";

    public boolean hasNotice() {
        return hasNotice;
    }

    public String getNotice() {
        return notice_;
    }

    public Opnlayer setNotice(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasNotice = true;
        notice_ = value;
        return this;
    }

    // repeated Pointinfo pointinfo = 14;
    private List<Pointinfo> pointinfo_ = Collections.emptyList();

    public List<Pointinfo> getPointinfoList() {
        return pointinfo_;
    }

    public int getPointinfoCount() {
        return pointinfo_.size();
    }

    public Pointinfo getPointinfo(int index) {
        return pointinfo_.get(index);
    }

    public Opnlayer addPointinfo(Pointinfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (pointinfo_.isEmpty()) {
            pointinfo_ = new ArrayList<Pointinfo>();
        }
        pointinfo_.add(value);
        return this;
    }

    // optional Share share = 15;
    private boolean hasShare;
    private Share share_ = null;

    public boolean hasShare() {
        return hasShare;
    }

    public Share getShare() {
        return share_;
    }

    public Opnlayer setShare(Share value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasShare = true;
        share_ = value;
        return this;
    }

    // optional int32 eventtype = 16;
    private boolean hasEventtype;
    private int eventtype_ = 0;

    public boolean hasEventtype() {
        return hasEventtype;
    }

    public int getEventtype() {
        return eventtype_;
    }

    public Opnlayer setEventtype(int value) {
        hasEventtype = true;
        eventtype_ = value;
        return this;
    }

    // optional float level = 17;
    private boolean hasLevel;
    private float level_ = 0.0f;

    public boolean hasLevel() {
        return hasLevel;
    }

    public float getLevel() {
        return level_;
    }

    public Opnlayer setLevel(float value) {
        hasLevel = true;
        level_ = value;
        return this;
    }

    // optional int32 refershmeters = 18;
    private boolean hasRefershmeters;
    private int refershmeters_ = 0;

    public boolean hasRefershmeters() {
        return hasRefershmeters;
    }

    public int getRefershmeters() {
        return refershmeters_;
    }

    public Opnlayer setRefershmeters(int value) {
        hasRefershmeters = true;
        refershmeters_ = value;
        return this;
    }

    // optional int32 refreshsec = 19;
    private boolean hasRefreshsec;
    private int refreshsec_ = 0;

    public boolean hasRefreshsec() {
        return hasRefreshsec;
    }

    public int getRefreshsec() {
        return refreshsec_;
    }

    public Opnlayer setRefreshsec(int value) {
        hasRefreshsec = true;
        refreshsec_ = value;
        return this;
    }

    private int cachedSize = -1;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasBorderlb()) {
            output.writeString(1, getBorderlb());
        }
        if (hasBorderrt()) {
            output.writeString(2, getBorderrt());
        }
        if (hasBottomicon()) {
            output.writeString(3, getBottomicon());
        }
        if (hasCenter()) {
            output.writeString(4, getCenter());
        }
        if (hasEventtitle()) {
            output.writeString(5, getEventtitle());
        }
        if (hasFirstshow()) {
            output.writeString(6, getFirstshow());
        }
        if (hasIcon()) {
            output.writeString(7, getIcon());
        }
        if (hasImagebottom()) {
            output.writeString(8, getImagebottom());
        }
        if (hasImagebutton()) {
            output.writeString(9, getImagebutton());
        }
        if (hasImagetop()) {
            output.writeString(10, getImagetop());
        }
        if (hasJumpto()) {
            output.writeString(11, getJumpto());
        }
        if (hasNeedlogin()) {
            output.writeString(12, getNeedlogin());
        }
        if (hasNotice()) {
            output.writeString(13, getNotice());
        }
        for (Pointinfo element : getPointinfoList()) {
            output.writeMessage(14, element);
        }
        if (hasShare()) {
            output.writeMessage(15, getShare());
        }
        if (hasEventtype()) {
            output.writeInt32(16, getEventtype());
        }
        if (hasLevel()) {
            output.writeFloat(17, getLevel());
        }
        if (hasRefershmeters()) {
            output.writeInt32(18, getRefershmeters());
        }
        if (hasRefreshsec()) {
            output.writeInt32(19, getRefreshsec());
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
        if (hasBorderlb()) {
            size += CodedOutputStreamMicro.computeStringSize(1, getBorderlb());
        }
        if (hasBorderrt()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getBorderrt());
        }
        if (hasBottomicon()) {
            size += CodedOutputStreamMicro.computeStringSize(3, getBottomicon());
        }
        if (hasCenter()) {
            size += CodedOutputStreamMicro.computeStringSize(4, getCenter());
        }
        if (hasEventtitle()) {
            size += CodedOutputStreamMicro.computeStringSize(5, getEventtitle());
        }
        if (hasFirstshow()) {
            size += CodedOutputStreamMicro.computeStringSize(6, getFirstshow());
        }
        if (hasIcon()) {
            size += CodedOutputStreamMicro.computeStringSize(7, getIcon());
        }
        if (hasImagebottom()) {
            size += CodedOutputStreamMicro.computeStringSize(8, getImagebottom());
        }
        if (hasImagebutton()) {
            size += CodedOutputStreamMicro.computeStringSize(9, getImagebutton());
        }
        if (hasImagetop()) {
            size += CodedOutputStreamMicro.computeStringSize(10, getImagetop());
        }
        if (hasJumpto()) {
            size += CodedOutputStreamMicro.computeStringSize(11, getJumpto());
        }
        if (hasNeedlogin()) {
            size += CodedOutputStreamMicro.computeStringSize(12, getNeedlogin());
        }
        if (hasNotice()) {
            size += CodedOutputStreamMicro.computeStringSize(13, getNotice());
        }
        for (Pointinfo element : getPointinfoList()) {
            size += CodedOutputStreamMicro.computeMessageSize(14, element);
        }
        if (hasShare()) {
            size += CodedOutputStreamMicro.computeMessageSize(15, getShare());
        }
        if (hasEventtype()) {
            size += CodedOutputStreamMicro.computeInt32Size(16, getEventtype());
        }
        if (hasLevel()) {
            size += CodedOutputStreamMicro.computeFloatSize(17, getLevel());
        }
        if (hasRefershmeters()) {
            size += CodedOutputStreamMicro.computeInt32Size(18, getRefershmeters());
        }
        if (hasRefreshsec()) {
            size += CodedOutputStreamMicro.computeInt32Size(19, getRefreshsec());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Opnlayer mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    setBorderlb(input.readString());
                    break;
                case 18:
                    setBorderrt(input.readString());
                    break;
                case 26:
                    setBottomicon(input.readString());
                    break;
                case 34:
                    setCenter(input.readString());
                    break;
                case 42:
                    setEventtitle(input.readString());
                    break;
                case 50:
                    setFirstshow(input.readString());
                    break;
                case 58:
                    setIcon(input.readString());
                    break;
                case 66:
                    setImagebottom(input.readString());
                    break;
                case 74:
                    setImagebutton(input.readString());
                    break;
                case 82:
                    setImagetop(input.readString());
                    break;
                case 90:
                    setJumpto(input.readString());
                    break;
                case 98:
                    setNeedlogin(input.readString());
                    break;
                case 106:
                    setNotice(input.readString());
                    break;
                case 114: {
                    Pointinfo value = new Pointinfo();
                    input.readMessage(value);
                    addPointinfo(value);
                    break;
                }
                case 122: {
                    Share value = new Share();
                    input.readMessage(value);
                    setShare(value);
                    break;
                }
                case 128:
                    setEventtype(input.readInt32());
                    break;
                case 141:
                    setLevel(input.readFloat());
                    break;
                case 144:
                    setRefershmeters(input.readInt32());
                    break;
                case 152:
                    setRefreshsec(input.readInt32());
                    break;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static Opnlayer parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Opnlayer) new Opnlayer().mergeFrom(data);
    }

    public static final class Poi extends MessageMicro {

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
        public Poi mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Poi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Poi) new Poi().mergeFrom(data);
        }
    }

    public static final class Pointinfo extends MessageMicro {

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
        public Pointinfo mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Pointinfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Pointinfo) new Pointinfo().mergeFrom(data);
        }
    }

    public static final class Share extends MessageMicro {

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
        public Share mergeFrom(CodedInputStreamMicro input) throws IOException {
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

        public static Share parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Share) new Share().mergeFrom(data);
        }
    }
}
