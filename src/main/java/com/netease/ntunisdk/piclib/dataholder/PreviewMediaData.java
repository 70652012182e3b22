/*
 * The list is final but its items change in place; position indexes into it.
 */
package com.netease.ntunisdk.piclib.dataholder;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：预览页展示的媒体和起始位置
 */
public class PreviewMediaData {
    public final List<MediaInfoEntity> list = new ArrayList<>();
    public int position;
}
