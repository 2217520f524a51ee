package com.baidu.baidumaps.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several named adapters (sections) one after another as one list, and maps a list
 * position back to its section and the position inside it.
 */
public class SectionAdapter extends BaseAdapter {
    private final List<String> names = new ArrayList<String>();
    private final List<Adapter> adapters = new ArrayList<Adapter>();

    public void addSection(String name, Adapter adapter) {
        names.add(name);
        adapters.add(adapter);
        notifyDataSetChanged();
    }

    /** The adapter of the section with the name, or null. */
    public Adapter getSection(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : adapters.get(index);
    }

    /** Index of the section holding the list position, or -1. */
    private int sectionIndexOf(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int size = adapters.get(i).getCount();
            if (position < size) {
                return i;
            }
            position -= size;
        }
        return -1;
    }

    /** Name of the section holding the list position, or null. */
    public String getSectionName(int position) {
        int index = sectionIndexOf(position);
        return index < 0 ? null : names.get(index);
    }

    /** Position inside its section of the list position, or -1. */
    public int getPositionInSection(int position) {
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return position;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : adapters) {
            total += adapter.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int index = sectionIndexOf(position);
        return index < 0 ? null : adapters.get(index).getItem(getPositionInSection(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (Adapter adapter : adapters) {
            total += adapter.getViewTypeCount();
        }
        return Math.max(1, total);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return offset + adapter.getItemViewType(position);
            }
            position -= size;
            offset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = sectionIndexOf(position);
        return adapters.get(index).getView(getPositionInSection(position), convertView, parent);
    }
}
