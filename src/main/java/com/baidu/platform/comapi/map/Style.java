package com.baidu.platform.comapi.map;

/** Drawing style of a geometry: colour, width, fill colour, texture. */
public class Style {
    public int color;
    public int width;
    public int fillcolor;
    public int textureId;

    public Style() {
    }

    public Style setColor(int color) {
        this.color = color;
        return this;
    }

    public Style setWidth(int width) {
        this.width = width;
        return this;
    }

    public Style setFillColor(int color) {
        this.fillcolor = color;
        return this;
    }

    public Style setTextureId(int id) {
        this.textureId = id;
        return this;
    }
}
