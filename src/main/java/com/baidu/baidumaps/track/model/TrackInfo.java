/*
 * Holds a track's summary attributes, each paired with a flag so callers can tell an explicit
 * value from its default, plus a list of Item entries. Setters raise the flag and return this for
 * chaining. Clearers restore 0 or "" and lower the flag. The item list starts as the shared
 * immutable empty list and becomes an ArrayList on the first addItem. clearAll returns every field
 * to this starting state.
 */
package com.baidu.baidumaps.track.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackInfo {

    /**
     * Each value comes with a set flag that only its setter raises and its clearer lowers, so a
     * count of 0 can still read as set.
     */
    private int count = 0;
    private boolean countSet;

    private String title = "";
    private boolean titleSet;

    private int level = 0;
    private boolean levelSet;

    private String address = "";
    private boolean addressSet;

    private int rank = 0;
    private boolean rankSet;

    private String label = "";
    private boolean labelSet;
    
    private int index = 0;
    private boolean indexSet;

    private String note = "";
    private boolean noteSet;

    /**
     * Starts immutable, so setItem or any change made through getItems before the first addItem
     * throws.
     */
    private List<Item> items = Collections.emptyList();

    private int offset = 0;
    private boolean offsetSet;

    private String author = "";
    private boolean authorSet;

    private int pageSize = 0;
    private boolean pageSizeSet;

    private int startIndex = 0;
    private boolean startIndexSet;

    private int total = 0;
    private boolean totalSet;

    public int getCount() {
        return count;
    }

    public boolean hasCount() {
        return countSet;
    }

    public TrackInfo setCount(int value) {
        countSet = true;
        count = value;
        return this;
    }

    public TrackInfo clearCount() {
        countSet = false;
        count = 0;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasTitle() {
        return titleSet;
    }

    public TrackInfo setTitle(String value) {
        titleSet = true;
        title = value;
        return this;
    }
    
    public TrackInfo setLabel(String value) {
        labelSet = true;
        label = value;
        return this;
    }

    public String getLabel() {
    	return label;
    }
    
    public TrackInfo clearLabel() {
    	labelSet = false;
    	label = "";
    	return this;
    }

    /**
     * Index has has, set and get methods; its reset is done inline in clearAll.
     */
    public boolean hasIndex() {
        return indexSet;
    }

    public TrackInfo setIndex(int value) {
        indexSet = true;
        index = value;
        return this;
    }
    
    public TrackInfo clearTitle() {
        titleSet = false;
        title = "";
        return this;
    }

    public int getLevel() {
        return level;
    }

    public boolean hasLevel() {
        return levelSet;
    }

    public TrackInfo setLevel(int value) {
        levelSet = true;
        level = value;
        return this;
    }

    public TrackInfo clearLevel() {
        levelSet = false;
        level = 0;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public boolean hasAddress() {
        return addressSet;
    }

    public TrackInfo setAddress(String value) {
        addressSet = true;
        address = value;
        return this;
    }

    public TrackInfo clearAddress() {
        addressSet = false;
        address = "";
        return this;
    }

    public int getRank() {
        return rank;
    }

    public boolean hasRank() {
        return rankSet;
    }

    public TrackInfo setRank(int value) {
        rankSet = true;
        rank = value;
        return this;
    }

    public TrackInfo clearRank() {
        rankSet = false;
        rank = 0;
        return this;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the same flag as hasTitle.
     */
    public boolean isTitleSet() {
        return titleSet;
    }

    public TrackInfo setNote(String value) {
        noteSet = true;
        note = value;
        return this;
    }

    public TrackInfo clearNote() {
        noteSet = false;
        note = "";
        return this;
    }

    /**
     * Returns the live list, which may be the immutable empty one.
     */
    public List<Item> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    public Item getItem(int index) {
        return items.get(index);
    }

    /**
     * A null item is ignored; otherwise the index must already exist in a list built by addItem.
     */
    public TrackInfo setItem(int index, Item item) {
        if (item == null) {
            return this;
        }
        items.set(index, item);
        return this;
    }

    /**
     * A null item is ignored. An empty list is swapped for a new ArrayList first, so adding works
     * after construction or clearItems.
     */
    public TrackInfo addItem(Item item) {
        if (item == null) {
            return this;
        }
        if (items.isEmpty()) {
            items = new ArrayList<Item>();
        }
        items.add(item);
        return this;
    }

    /**
     * Replaces the list rather than emptying it, so a list returned earlier by getItems keeps its
     * contents.
     */
    public TrackInfo clearItems() {
        items = Collections.emptyList();
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public boolean hasOffset() {
        return offsetSet;
    }

    public TrackInfo setOffset(int value) {
        offsetSet = true;
        offset = value;
        return this;
    }

    public TrackInfo clearOffset() {
        offsetSet = false;
        offset = 0;
        return this;
    }

    public String getAuthor() {
        return author;
    }

    public boolean hasAuthor() {
        return authorSet;
    }

    public TrackInfo setAuthor(String value) {
        authorSet = true;
        author = value;
        return this;
    }

    public TrackInfo clearAuthor() {
        authorSet = false;
        author = "";
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean hasPageSize() {
        return pageSizeSet;
    }

    public TrackInfo setPageSize(int value) {
        pageSizeSet = true;
        pageSize = value;
        return this;
    }

    public TrackInfo clearPageSize() {
        pageSizeSet = false;
        pageSize = 0;
        return this;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public boolean hasStartIndex() {
        return startIndexSet;
    }

    public TrackInfo setStartIndex(int value) {
        startIndexSet = true;
        startIndex = value;
        return this;
    }

    public TrackInfo clearStartIndex() {
        startIndexSet = false;
        startIndex = 0;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public boolean hasTotal() {
        return totalSet;
    }

    public TrackInfo setTotal(int value) {
        totalSet = true;
        total = value;
        return this;
    }

    public TrackInfo clearTotal() {
        totalSet = false;
        total = 0;
        return this;
    }

    /**
     * Resets every field and flag; index is reset inline because it has no clear method.
     */
    public final TrackInfo clearAll() {
        clearCount();
        clearTitle();
        clearLevel();
        clearAddress();
        clearRank();
        clearLabel();
        clearNote();
        indexSet = false;
        index = 0;
        clearItems();
        clearOffset();
        clearAuthor();
        clearPageSize();
        clearStartIndex();
        clearTotal();
        return this;
    }

    /**
     * A named entry with an amount and a weight, each flagged when set. It is a non-static inner
     * class, so each Item is created through an enclosing TrackInfo, as info.new Item().
     */
    public class Item {

        private String name = "";
        private boolean nameSet;

        private int amount = 0;
        private boolean amountSet;

        private int weight = 0;
        private boolean weightSet;

        public String getName() {
            return name;
        }

        public boolean hasName() {
            return nameSet;
        }

        public Item setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }

        public Item clearName() {
            nameSet = false;
            name = "";
            return this;
        }

        public int getAmount() {
            return amount;
        }

        public boolean hasAmount() {
            return amountSet;
        }

        public Item setAmount(int value) {
            amountSet = true;
            amount = value;
            return this;
        }

        public Item clearAmount() {
            amountSet = false;
            amount = 0;
            return this;
        }

        public int getWeight() {
            return weight;
        }

        public boolean hasWeight() {
            return weightSet;
        }

        public Item setWeight(int value) {
            weightSet = true;
            weight = value;
            return this;
        }

        public Item clearWeight() {
            weightSet = false;
            weight = 0;
            return this;
        }

        /**
         * Resets the name, amount and weight together with their flags; it is final, so subclasses
         * cannot change it.
         */
        public final Item clearAll() {
            clearName();
            clearAmount();
            clearWeight();
            return this;
        }
    }

    /**
     * Returns 0 until setIndex is called, and again after clearAll.
     */
    public int getIndex() {
        return index;
    }
}
