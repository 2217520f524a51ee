/*
 * Base list adapter for the map's vertical bar: it holds the list of Barinfo entries that
 * subclasses turn into rows, along with settings those subclasses read while binding (uid, type,
 * ext, the scroll flag and the up/down flag). getCount and getItem accept a null list and
 * out-of-range positions. addItemStyle picks a row background by where the row sits in the list.
 * getAlphaBitmap recolors an image through its alpha mask. Subclasses override getView to build
 * the actual rows.
 */
package com.baidu.mapframework.common.mapview.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.entity.pb.PoiBarinfo.Barinfo;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.ArrayList;

public class BMBarAdapter extends BaseAdapter {
    /**
     * Built from the application context when the adapter is created; subclasses reuse it to
     * inflate their row layouts.
     */
    public  LayoutInflater inflater = (LayoutInflater) BaiduMapApplication.getInstance().getApplicationContext()
            .getSystemService("layout_inflater");
    public ArrayList<Barinfo> items;
    public String uid;
    public String type;
    public String ext;
    public boolean scrollble;
    /**
     * When this and scrollble are both true, the first and last rows get the middle background
     * instead of the rounded end pieces.
     */
    public boolean uPDOWNFiled ;
    
    private ViewHolder holder;

    private static final float TEXT_SIZE = 9;         //字体大小
    private static final int TEXT_COLOR_NORMAL = 0xFF32302F;   //未选中状态下字体颜色
       
    private static final int ITEM_HEIGHT = 24;
    private static final int NONE = -1;
    
    
    private  int lastPosition = -1 ;
    
    public BMBarAdapter(final ArrayList<Barinfo> items) {
        this.items = items;
        
    }
    
    public void setUPDOWNFiled (boolean uPDOWNfiled){
    	this.uPDOWNFiled = uPDOWNfiled ; 
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Barinfo getItem(int position) {
        // Returns null instead of throwing. For example, with three items, position 3 or -1 gives
        // null.
        return (items == null || position < 0 || items.size() <= position) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return null ;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setExt(String ext) {
        this.ext = ext;
    }
    
    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    
    /**
     * Worked example with four rows: position 0 gets the up background, 3 gets down, and 1 and 2
     * get middle. A single row gets the all background. convertView is not used here.
     */
    public void addItemStyle(int position, View convertView, ViewHolder holder) {
        if (getCount()== 1) {  //判断是不是只有一个时区分颜色
        	holder.barItem.setBackgroundResource(R.drawable.bmbar_item_all_bac);
        }else{
        	if (position == 0) { //判断是不是第一个，区分颜色
        		if(scrollble && this.uPDOWNFiled){
        			holder.barItem.setBackgroundResource(R.drawable.bmbar_item_middle_bac);
        		}else{
        			holder.barItem.setBackgroundResource(R.drawable.bmbar_item_up_bac);
        		}
        	} else if (position == getCount()-1) {
        		if(scrollble && this.uPDOWNFiled){
        			holder.barItem.setBackgroundResource(R.drawable.bmbar_item_middle_bac);
        		}else{
        			holder.barItem.setBackgroundResource(R.drawable.bmbar_item_down_bac);	
        		}
        	}
        	
        	else {
        		holder.barItem.setBackgroundResource(R.drawable.bmbar_item_middle_bac);
        	}
        }
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }
    
    /**
     * extractAlpha keeps only the transparency of the source. Drawing that mask with a paint set
     * to mColor fills every non-transparent pixel with mColor, and transparent areas stay clear.
     * The result is a new ARGB_8888 bitmap the same size as the source.
     */
    public Bitmap getAlphaBitmap(Bitmap mBitmap, int mColor) {
        Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mAlphaBitmap);
        Paint mPaint = new Paint();

        mPaint.setColor(mColor);

        Bitmap alphaBitmap = mBitmap.extractAlpha();
        mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
        return mAlphaBitmap;
    }
    
    
    /**
     * Caches a row's child views. It also carries the row's action and actionType, so a click
     * listener can read them back from a view's tag and pass them to the redirector.
     */
    public static class ViewHolder {
        public TextView mName;
        public AsyncImageView mIcon;
        public String action;
        public String actionType;
        public View barItem;
        public View barItemLayout;
        public ImageView locPeople;
    }

    
}
