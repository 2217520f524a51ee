package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Operation (campaign) map layer: its points, images, share texts and refresh rules. */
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

    // repeated Poi pointinfo = 14;
    private List<Poi> pointinfo_ = Collections.emptyList();

    public List<Poi> getPointinfoList() {
        return pointinfo_;
    }

    public int getPointinfoCount() {
        return pointinfo_.size();
    }

    public Poi getPointinfo(int index) {
        return pointinfo_.get(index);
    }

    public Opnlayer addPointinfo(Poi value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (pointinfo_.isEmpty()) {
            pointinfo_ = new ArrayList<Poi>();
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
        for (Poi element : getPointinfoList()) {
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
        for (Poi element : getPointinfoList()) {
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
                    Poi value = new Poi();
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

        // optional string location = 1;
        private boolean hasLocation;
        private String location_ = "";

        public boolean hasLocation() {
            return hasLocation;
        }

        public String getLocation() {
            return location_;
        }

        public Poi setLocation(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLocation = true;
            location_ = value;
            return this;
        }

        // optional string icon = 2;
        private boolean hasIcon;
        private String icon_ = "";

        public boolean hasIcon() {
            return hasIcon;
        }

        public String getIcon() {
            return icon_;
        }

        public Poi setIcon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasIcon = true;
            icon_ = value;
            return this;
        }

        // optional int32 topicontype = 3;
        private boolean hasTopicontype;
        private int topicontype_ = 0;

        public boolean hasTopicontype() {
            return hasTopicontype;
        }

        public int getTopicontype() {
            return topicontype_;
        }

        public Poi setTopicontype(int value) {
            hasTopicontype = true;
            topicontype_ = value;
            return this;
        }

        // optional string imagetop = 4;
        private boolean hasImagetop;
        private String imagetop_ = "";

        public boolean hasImagetop() {
            return hasImagetop;
        }

        public String getImagetop() {
            return imagetop_;
        }

        public Poi setImagetop(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagetop = true;
            imagetop_ = value;
            return this;
        }

        // optional string topcolor = 5;
        private boolean hasTopcolor;
        private String topcolor_ = "";

        public boolean hasTopcolor() {
            return hasTopcolor;
        }

        public String getTopcolor() {
            return topcolor_;
        }

        public Poi setTopcolor(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTopcolor = true;
            topcolor_ = value;
            return this;
        }

        // optional string imagebottom = 6;
        private boolean hasImagebottom;
        private String imagebottom_ = "";

        public boolean hasImagebottom() {
            return hasImagebottom;
        }

        public String getImagebottom() {
            return imagebottom_;
        }

        public Poi setImagebottom(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasImagebottom = true;
            imagebottom_ = value;
            return this;
        }

        // optional int32 showtype = 7;
        private boolean hasShowtype;
        private int showtype_ = 0;

        public boolean hasShowtype() {
            return hasShowtype;
        }

        public int getShowtype() {
            return showtype_;
        }

        public Poi setShowtype(int value) {
            hasShowtype = true;
            showtype_ = value;
            return this;
        }

        // optional string titlecolor = 8;
        private boolean hasTitlecolor;
        private String titlecolor_ = "";

        public boolean hasTitlecolor() {
            return hasTitlecolor;
        }

        public String getTitlecolor() {
            return titlecolor_;
        }

        public Poi setTitlecolor(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitlecolor = true;
            titlecolor_ = value;
            return this;
        }

        // optional string addresscolor = 9;
        private boolean hasAddresscolor;
        private String addresscolor_ = "";

        public boolean hasAddresscolor() {
            return hasAddresscolor;
        }

        public String getAddresscolor() {
            return addresscolor_;
        }

        public Poi setAddresscolor(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAddresscolor = true;
            addresscolor_ = value;
            return this;
        }

        // optional string title = 10;
        private boolean hasTitle;
        private String title_ = "";

        public boolean hasTitle() {
            return hasTitle;
        }

        public String getTitle() {
            return title_;
        }

        public Poi setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string address = 11;
        private boolean hasAddress;
        private String address_ = "";

        public boolean hasAddress() {
            return hasAddress;
        }

        public String getAddress() {
            return address_;
        }

        public Poi setAddress(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAddress = true;
            address_ = value;
            return this;
        }

        // optional string destitle = 12;
        private boolean hasDestitle;
        private String destitle_ = "";

        public boolean hasDestitle() {
            return hasDestitle;
        }

        public String getDestitle() {
            return destitle_;
        }

        public Poi setDestitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDestitle = true;
            destitle_ = value;
            return this;
        }

        // optional string desbrief = 13;
        private boolean hasDesbrief;
        private String desbrief_ = "";

        public boolean hasDesbrief() {
            return hasDesbrief;
        }

        public String getDesbrief() {
            return desbrief_;
        }

        public Poi setDesbrief(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasDesbrief = true;
            desbrief_ = value;
            return this;
        }

        // optional string linecolor = 14;
        private boolean hasLinecolor;
        private String linecolor_ = "";

        public boolean hasLinecolor() {
            return hasLinecolor;
        }

        public String getLinecolor() {
            return linecolor_;
        }

        public Poi setLinecolor(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLinecolor = true;
            linecolor_ = value;
            return this;
        }

        // optional string url = 15;
        private boolean hasUrl;
        private String url_ = "";

        public boolean hasUrl() {
            return hasUrl;
        }

        public String getUrl() {
            return url_;
        }

        public Poi setUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUrl = true;
            url_ = value;
            return this;
        }

        // repeated Button buttons = 16;
        private List<Button> buttons_ = Collections.emptyList();

        public List<Button> getButtonsList() {
            return buttons_;
        }

        public int getButtonsCount() {
            return buttons_.size();
        }

        public Button getButtons(int index) {
            return buttons_.get(index);
        }

        public Poi addButtons(Button value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (buttons_.isEmpty()) {
                buttons_ = new ArrayList<Button>();
            }
            buttons_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLocation()) {
                output.writeString(1, getLocation());
            }
            if (hasIcon()) {
                output.writeString(2, getIcon());
            }
            if (hasTopicontype()) {
                output.writeInt32(3, getTopicontype());
            }
            if (hasImagetop()) {
                output.writeString(4, getImagetop());
            }
            if (hasTopcolor()) {
                output.writeString(5, getTopcolor());
            }
            if (hasImagebottom()) {
                output.writeString(6, getImagebottom());
            }
            if (hasShowtype()) {
                output.writeInt32(7, getShowtype());
            }
            if (hasTitlecolor()) {
                output.writeString(8, getTitlecolor());
            }
            if (hasAddresscolor()) {
                output.writeString(9, getAddresscolor());
            }
            if (hasTitle()) {
                output.writeString(10, getTitle());
            }
            if (hasAddress()) {
                output.writeString(11, getAddress());
            }
            if (hasDestitle()) {
                output.writeString(12, getDestitle());
            }
            if (hasDesbrief()) {
                output.writeString(13, getDesbrief());
            }
            if (hasLinecolor()) {
                output.writeString(14, getLinecolor());
            }
            if (hasUrl()) {
                output.writeString(15, getUrl());
            }
            for (Button element : getButtonsList()) {
                output.writeMessage(16, element);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLocation()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getLocation());
            }
            if (hasIcon()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getIcon());
            }
            if (hasTopicontype()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getTopicontype());
            }
            if (hasImagetop()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getImagetop());
            }
            if (hasTopcolor()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getTopcolor());
            }
            if (hasImagebottom()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getImagebottom());
            }
            if (hasShowtype()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getShowtype());
            }
            if (hasTitlecolor()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getTitlecolor());
            }
            if (hasAddresscolor()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getAddresscolor());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getTitle());
            }
            if (hasAddress()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getAddress());
            }
            if (hasDestitle()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getDestitle());
            }
            if (hasDesbrief()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getDesbrief());
            }
            if (hasLinecolor()) {
                size += CodedOutputStreamMicro.computeStringSize(14, getLinecolor());
            }
            if (hasUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(15, getUrl());
            }
            for (Button element : getButtonsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(16, element);
            }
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
                    case 10:
                        setLocation(input.readString());
                        break;
                    case 18:
                        setIcon(input.readString());
                        break;
                    case 24:
                        setTopicontype(input.readInt32());
                        break;
                    case 34:
                        setImagetop(input.readString());
                        break;
                    case 42:
                        setTopcolor(input.readString());
                        break;
                    case 50:
                        setImagebottom(input.readString());
                        break;
                    case 56:
                        setShowtype(input.readInt32());
                        break;
                    case 66:
                        setTitlecolor(input.readString());
                        break;
                    case 74:
                        setAddresscolor(input.readString());
                        break;
                    case 82:
                        setTitle(input.readString());
                        break;
                    case 90:
                        setAddress(input.readString());
                        break;
                    case 98:
                        setDestitle(input.readString());
                        break;
                    case 106:
                        setDesbrief(input.readString());
                        break;
                    case 114:
                        setLinecolor(input.readString());
                        break;
                    case 122:
                        setUrl(input.readString());
                        break;
                    case 130: {
                        Button value = new Button();
                        input.readMessage(value);
                        addButtons(value);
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

        public static final class Button extends MessageMicro {

            // optional int32 type = 1;
            private boolean hasType;
            private int type_ = 0;

            public boolean hasType() {
                return hasType;
            }

            public int getType() {
                return type_;
            }

            public Button setType(int value) {
                hasType = true;
                type_ = value;
                return this;
            }

            // optional string buttonicon = 2;
            private boolean hasButtonicon;
            private String buttonicon_ = "";

            public boolean hasButtonicon() {
                return hasButtonicon;
            }

            public String getButtonicon() {
                return buttonicon_;
            }

            public Button setButtonicon(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasButtonicon = true;
                buttonicon_ = value;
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

            public Button setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasTitle = true;
                title_ = value;
                return this;
            }

            // optional string url = 4;
            private boolean hasUrl;
            private String url_ = "";

            public boolean hasUrl() {
                return hasUrl;
            }

            public String getUrl() {
                return url_;
            }

            public Button setUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                hasUrl = true;
                url_ = value;
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasType()) {
                    output.writeInt32(1, getType());
                }
                if (hasButtonicon()) {
                    output.writeString(2, getButtonicon());
                }
                if (hasTitle()) {
                    output.writeString(3, getTitle());
                }
                if (hasUrl()) {
                    output.writeString(4, getUrl());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasType()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getType());
                }
                if (hasButtonicon()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getButtonicon());
                }
                if (hasTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getTitle());
                }
                if (hasUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getUrl());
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
                            setType(input.readInt32());
                            break;
                        case 18:
                            setButtonicon(input.readString());
                            break;
                        case 26:
                            setTitle(input.readString());
                            break;
                        case 34:
                            setUrl(input.readString());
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

    public static final class Share extends MessageMicro {

        // optional string url = 1;
        private boolean hasUrl;
        private String url_ = "";

        public boolean hasUrl() {
            return hasUrl;
        }

        public String getUrl() {
            return url_;
        }

        public Share setUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasUrl = true;
            url_ = value;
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

        public Share setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        // optional string shortcontent = 3;
        private boolean hasShortcontent;
        private String shortcontent_ = "";

        public boolean hasShortcontent() {
            return hasShortcontent;
        }

        public String getShortcontent() {
            return shortcontent_;
        }

        public Share setShortcontent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasShortcontent = true;
            shortcontent_ = value;
            return this;
        }

        // optional string smallicon = 4;
        private boolean hasSmallicon;
        private String smallicon_ = "";

        public boolean hasSmallicon() {
            return hasSmallicon;
        }

        public String getSmallicon() {
            return smallicon_;
        }

        public Share setSmallicon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSmallicon = true;
            smallicon_ = value;
            return this;
        }

        // optional string longcontent = 5;
        private boolean hasLongcontent;
        private String longcontent_ = "";

        public boolean hasLongcontent() {
            return hasLongcontent;
        }

        public String getLongcontent() {
            return longcontent_;
        }

        public Share setLongcontent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasLongcontent = true;
            longcontent_ = value;
            return this;
        }

        // optional string bigicon = 6;
        private boolean hasBigicon;
        private String bigicon_ = "";

        public boolean hasBigicon() {
            return hasBigicon;
        }

        public String getBigicon() {
            return bigicon_;
        }

        public Share setBigicon(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBigicon = true;
            bigicon_ = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasUrl()) {
                output.writeString(1, getUrl());
            }
            if (hasTitle()) {
                output.writeString(2, getTitle());
            }
            if (hasShortcontent()) {
                output.writeString(3, getShortcontent());
            }
            if (hasSmallicon()) {
                output.writeString(4, getSmallicon());
            }
            if (hasLongcontent()) {
                output.writeString(5, getLongcontent());
            }
            if (hasBigicon()) {
                output.writeString(6, getBigicon());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getUrl());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            if (hasShortcontent()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getShortcontent());
            }
            if (hasSmallicon()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getSmallicon());
            }
            if (hasLongcontent()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getLongcontent());
            }
            if (hasBigicon()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getBigicon());
            }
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
                    case 10:
                        setUrl(input.readString());
                        break;
                    case 18:
                        setTitle(input.readString());
                        break;
                    case 26:
                        setShortcontent(input.readString());
                        break;
                    case 34:
                        setSmallicon(input.readString());
                        break;
                    case 42:
                        setLongcontent(input.readString());
                        break;
                    case 50:
                        setBigicon(input.readString());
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
