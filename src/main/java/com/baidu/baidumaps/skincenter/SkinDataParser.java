package com.baidu.baidumaps.skincenter;

/**
 * Parses the skin-centre materials (themes, tools, groups, layer tips); the same as
 * SkinMaterialParser under the name the skin data cache uses.
 */
public class SkinDataParser extends SkinMaterialParser {
}
