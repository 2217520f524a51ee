/*
 * Binds one search-result POI that carries a Btable template into a fixed layout: up to two action
 * buttons, text rows, a rating, a label strip, an icon row, a child-POI section and a grid of
 * extra values. createView inflates the layout, and bindViews looks up the child views of that
 * root. bindPoi reads the two click listeners while wiring buttons, so set them before binding.
 * Each text field goes through setRichText, which takes either the literal HTML or a value looked
 * up in the POI data, and hides the view when nothing results. Label views are cached per holder,
 * so a reused holder does not rebuild them.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.poi.utils.HtmlImageGetter;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.mapframework.place.PoiResultMapping;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BtableViewHolder extends PoiListAdapter{

	private static String TAG="BtableViewHolder";
	/**
	 * Template of the POI bound last; bindPoi replaces it whenever the POI has a Btable.
	 */
	Template.BtableTemplate btable;
	
	TextView r1c1View;
	TextView r1c2View;
	
	ViewGroup r2Container;
	RatingBar r2c1Rating;
	TextView r2c1Text;
	TextView r2c2View;
	
	ViewGroup r3Container;
	TextView r3c1View;
	TextView r3c2View;
	
	ViewGroup r4Container;
	/**
	 * Label views reused across binds, keyed by the RichText each was built for. The map is
	 * created on first use and never cleared, so it grows with each distinct label seen.
	 */
	HashMap<Template.RichText, View> labelViews;
	
	ViewGroup r5Container;
	AsyncImageView r5c1Icon;
	TextView r5c1Text;
	
	/** Adapter that created this holder; its activity builds the label views. */
	PoiListAdapter2 parentAdapter;
	/**
	 * Shared listeners for buttons whose action id is 1 (call) or 2 (go there). If they are not
	 * set before bindPoi, those buttons get a null listener.
	 */
	OnClickListener goThereClickListener;
	OnClickListener callClickListener;
	
	/**
	 * Two button slots, index 0 and 1; bindButton ignores any further buttons.
	 */
	LinearLayout[] buttonContainers = new LinearLayout[2];
	AsyncImageView[] buttonImages = new AsyncImageView[2];
	TextView[] buttonTexts = new TextView[2];
	
	/**
	 * Created lazily by bindSubPoi.
	 */
	SubPoiViewHolder subPoiHelper;
	HtmlImageGetter htmlImageGetter;
	
	/**
	 * Number of value cells per inflated row in bindExPoi's grid, matching the three content views
	 * that each row layout provides.
	 */
	private static int ITEMS_PER_ROW = 3;
	
	/**
	 * Only records the adapter and the view type; the child views are not looked up until
	 * bindViews runs.
	 */
	public BtableViewHolder(PoiListAdapter2 adapter){
		viewType = ViewType.BTABLE_VIEW;
		parentAdapter = adapter;
		htmlImageGetter = new HtmlImageGetter();
		
	}
	
	public void setCallClickListener(OnClickListener callListener){
		this.callClickListener = callListener;
	}
	
	public void setGoThereClickListener(OnClickListener goThereListener){
		this.goThereClickListener = goThereListener;
	}
	
	@Override
	public View createView(LayoutInflater inflater){
		return super.createView(inflater, R.layout.poi_result_btable_template);
	}
	
	@Override
	void bindViews(View rootView){
		buttonContainers[0] = (LinearLayout)rootView.findViewById(R.id.first_button);
		buttonImages[0] = (AsyncImageView)rootView.findViewById(R.id.first_button_image);
		buttonTexts[0] = (TextView)rootView.findViewById(R.id.first_button_text);
		
		buttonContainers[1] = (LinearLayout)rootView.findViewById(R.id.second_button);
		buttonImages[1] = (AsyncImageView)rootView.findViewById(R.id.second_button_image);
		buttonTexts[1] = (TextView)rootView.findViewById(R.id.second_button_text);
		
		r1c1View = (TextView)rootView.findViewById(R.id.r1c1);
		r1c2View = (TextView)rootView.findViewById(R.id.r1c2);
		
		r2Container = (ViewGroup)rootView.findViewById(R.id.r2);
		r2c1Rating = (RatingBar)rootView.findViewById(R.id.r2c1_star);
		r2c1Text = (TextView)rootView.findViewById(R.id.r2c1_text);
		r2c2View = (TextView)rootView.findViewById(R.id.r2c2);
		
		r3Container = (ViewGroup)rootView.findViewById(R.id.r3);
		r3c1View = (TextView)rootView.findViewById(R.id.r3c1);
		r3c2View = (TextView)rootView.findViewById(R.id.r3c2);
		
		r4Container = (ViewGroup)rootView.findViewById(R.id.r4);
		
		r5Container = (ViewGroup)rootView.findViewById(R.id.r5);
		r5c1Icon = (AsyncImageView)rootView.findViewById(R.id.r5c1_icon);
		r5c1Text = (TextView)rootView.findViewById(R.id.r5c1_text);
		
	}

	/**
	 * Measures a view at its natural size: the UNSPECIFIED specs impose no bound, and the
	 * WRAP_CONTENT params replace whatever params it had. It is called after the view's text is
	 * set, so the width reflects that text.
	 */
	private int measureWidth(View label) {
		int widthSpec = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		label.measure(widthSpec, heightSpec);
		return label.getMeasuredWidth();
	}
	
	/**
	 * Fills button slot pos with an icon, text and click action. The icon comes from the local
	 * icon mapping when the mapping knows the id (any result other than -1), otherwise from the
	 * icon URL. The image is hidden when neither exists.
	 */
	private void bindButton(int pos, final Template.Button button, final PoiItem poi){
		if(pos > 1){
			return;
		}
		
		int id = PoiResultIconMapping.getInstance().getIcon(button.getIconId());
		if(id != -1){
			buttonImages[pos].setVisibility(View.VISIBLE);
			buttonImages[pos].setImage(id);
		}else{
			String url = null;
			if(button.getIconUrl() != null){
				url = button.getIconUrl();
			}

			if (!TextUtils.isEmpty(url)) {
				buttonImages[pos].setVisibility(View.VISIBLE);
				buttonImages[pos].setImageUrl(url);
			} else {
				buttonImages[pos].setVisibility(View.GONE);
			}
		}
		
		if(button.hasText()){
			setRichText(buttonTexts[pos], button.getText(), poi.poiData);
		}else{
			buttonTexts[pos].setVisibility(View.GONE);
		}
		buttonContainers[pos].setVisibility(View.VISIBLE);

		// Tags the container with this POI, so a click handler that receives only the view can
		// reach the POI from its tag.
		buttonContainers[pos].setTag(poi);
		
		// Action id 1 wires the call listener and 2 the go-there listener. Other ids fall back to
		// the open-API URL, and with no URL the listener left over from a reused row is removed.
		if(button.getActionId() == 1){
			//bind call 
			buttonContainers[pos].setOnClickListener(callClickListener);
		}else if(button.getActionId() == 2){
			//bind go and from
			buttonContainers[pos].setOnClickListener(goThereClickListener);
		}else if(!TextUtils.isEmpty(button.getActionOpenapi())){
			buttonContainers[pos].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					String url = button.getActionOpenapi();
					// URLs with either map scheme are handled inside the app by the URL handler;
					// any other URL opens as a web page in the container activity.
					if(url.startsWith("bdapp://map") || url.startsWith("baidumap://map")){
						OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager()
								.getContainerActivity()));
						parser.handleUrl(url);
					}else{
						PoiPageNavigator.openWebPage(url,null,TaskManagerFactory.getTaskManager()
								.getContainerActivity());
					}
					// The click is logged after navigation, with the button text as its type; a
					// JSON failure only skips the log.
					try {
						final JSONObject args = new JSONObject();
						args.put("type",button.getText().getValue());
						ControlLogStatistics.getInstance().addLogWithArgs("PoiListPG.serviceBtn", args);
					} catch (JSONException e) {
					}
				}
			});
		}else{
			buttonContainers[pos].setOnClickListener(null);
		}
	}
	

	
	/**
	 * Ignores POIs without a Btable template, leaving the views as they were. Rows are bound top
	 * to bottom, and most are hidden when their data is absent, because holders are reused for
	 * other POIs.
	 */
	public void bindPoi(PoiItem poi, final int position){
		if(poi.template == null || !poi.template.hasBtable()){
			return;
		}
		
		btable = poi.template.getBtable();
		
		
		if(btable.hasR1C1()){
			setRichText(r1c1View,btable.getR1C1(), poi.poiData);
		}
		if(btable.hasR1C2()){
			setRichText(r1c2View,btable.getR1C2(), poi.poiData);
			// r1c1 gets whatever width is left after a fixed 145-dip margin and r1c2's measured
			// width. Example: a 1080 px screen, a margin that converts to 435 px and an r1c2
			// measuring 200 px leave r1c1 at most 445 px.
			int maxWidth = DisplayUtil.getScreenWidth(AppContextHolder.getContext())
					- DisplayUtil.dipToPxDefault(145) - measureWidth(r1c2View);
			r1c1View.setMaxWidth(maxWidth);
		}else{
			// Without r1c2, the cap from an earlier bind is lifted.
			r1c1View.setMaxWidth(Integer.MAX_VALUE);
			r1c2View.setVisibility(View.GONE);
		}
		
		// Both slots start INVISIBLE, not GONE, so an unused slot keeps its space; bindButton
		// makes the used ones visible.
		buttonContainers[0].setVisibility(View.INVISIBLE);
		buttonContainers[1].setVisibility(View.INVISIBLE);
		for(int i = 0; i < btable.getR1C4Count(); i ++){
			bindButton(i, btable.getR1C4(i), poi);
		}
		

		
		// hasR2 becomes true once any part of the row shows: the rating (only when a value
		// exists), its text, or r2c2. If none shows, the whole container is hidden.
		boolean hasR2 = false;
		if(btable.hasR2C1()){
			if(btable.getR2C1().hasVal() || btable.getR2C1().hasText()){
				if(btable.getR2C1().hasVal()){
					r2c1Rating.setRating( btable.getR2C1().getVal());
					hasR2 = true;
					r2c1Rating.setVisibility(View.VISIBLE);
				}else{
					r2c1Rating.setVisibility(View.GONE);
				}
				if(btable.getR2C1().hasText()){
					setRichText(r2c1Text,btable.getR2C1().getText(), poi.poiData);
					hasR2 = true;
				}else{
					r2c1Text.setVisibility(View.GONE);
				}
			}else{
				r2c1Rating.setVisibility(View.GONE);
				r2c1Text.setVisibility(View.GONE);
			}
		}else{
			r2c1Rating.setVisibility(View.GONE);
			r2c1Text.setVisibility(View.GONE);
		}
		if(btable.hasR2C2()){
			setRichText(r2c2View,btable.getR2C2(), poi.poiData);
			hasR2 = true;
		}else{
			r2c2View.setVisibility(View.GONE);
		}
		if(hasR2){
			r2Container.setVisibility(View.VISIBLE);
		}else{
			r2Container.setVisibility(View.GONE);
		}
		
		boolean hasR3 = false;
		if(btable.hasR3C1()){
			setRichText(r3c1View,btable.getR3C1(),poi.poiData);
			hasR3 = true;
		}else{
			r3c1View.setVisibility(View.GONE);
		}
		if(btable.hasR3C2()){
			setRichText(r3c2View,btable.getR3C2(),poi.poiData);
			hasR3 = true;
		}else{
			r3c2View.setVisibility(View.GONE);
		}
		if(hasR3){
			r3Container.setVisibility(View.VISIBLE);
		}else{
			
			r3Container.setVisibility(View.GONE);
		}
		
		//bind tags
		if(btable.getR4C1Count() > 0){
			// Removing all children detaches every cached label view, so bindLabels re-adds each
			// label it shows, in list order.
			r4Container.removeAllViews();
			r4Container.setVisibility(View.VISIBLE);
			bindLabels(btable.getR4C1List(), poi);
		}else{
			r4Container.setVisibility(View.GONE);
		}
		
		if(btable.hasR5C1()){
			// Same icon choice as bindButton, but if neither the mapping nor the URL gives an
			// icon, the previous image stays.
			int id = PoiResultIconMapping.getInstance().getIcon(btable.getR5C1().getIconId());
			if(id != -1){
				r5c1Icon.setImageRes(id);
			}else{
				String url = btable.getR5C1().getIconUrl();
				if (!TextUtils.isEmpty(url)) {
					r5c1Icon.setImageUrl(url);
				}
			}
			
			setRichText(r5c1Text, btable.getR5C1().getText(), poi.poiData);
			
			r5Container.setVisibility(View.VISIBLE);
		}else{
			r5Container.setVisibility(View.GONE);
		}
		
		// The sub-POI and extra sections look up their views from rootView directly, and run last
		// on the same inflated view.
		bindSubPoi(poi, position, btable);
		bindExPoi(poi, position, btable);
		
	}
	
	/**
	 * Hides every cached label, then shows and attaches one view per list entry. A duplicate entry
	 * maps to the same view, which is attached only once because it already has a parent the
	 * second time.
	 */
	private void bindLabels(List<Template.RichText> labelList, PoiItem poi){
		if(labelViews == null){
			labelViews = new HashMap<Template.RichText, View>();
		}else{
			Iterator<Template.RichText> keyIte = labelViews.keySet().iterator();
			while(keyIte.hasNext()){
				labelViews.get(keyIte.next()).setVisibility(View.GONE);
			}
		}
		
		for(int pos = 0; pos < labelList.size(); pos ++){
			Template.RichText content = labelList.get(pos);
			View yellowLabelView = this.getLabelView(labelViews, content, poi);
			if(null == yellowLabelView){
				continue;
			}
			yellowLabelView.setVisibility(View.VISIBLE);
			labelViews.put(content, yellowLabelView);
			
			// Only detached views are added; the right margin spaces the labels 6 dip apart.
			if(yellowLabelView.getParent()==null){
				LinearLayout.LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layout.setMargins(0, 0, DisplayUtil.dipToPx(6, parentAdapter.activity), 0);
				r4Container.addView(yellowLabelView,layout);
			}
		}
	}
	
	/**
	 * Returns null when the map or content is null. A cached view is returned with its text
	 * re-applied for this POI. A new view is styled and filled but not yet cached or attached.
	 */
	private View getLabelView(HashMap<Template.RichText,View> yellowLabels, Template.RichText content, PoiItem poi) {
		if (yellowLabels == null || content == null) {
			return null;
		}
		
		View yellowLabel = yellowLabels.get( content);

		if ( yellowLabel == null ) {
			TextView tmp = new TextView(parentAdapter.activity);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tmp.setMaxLines(1);
			tmp.setEllipsize(TruncateAt.END);
			tmp.setGravity(Gravity.CENTER);
			tmp.setBackgroundResource(R.drawable.search_label);
			tmp.setPadding(DisplayUtil.dipToPxDefault(7), DisplayUtil.dipToPxDefault(1), DisplayUtil.dipToPxDefault(7), DisplayUtil.dipToPxDefault(1));
			setRichText(tmp, content, poi.poiData);
			LinearLayout.LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.setMargins(0, 0, DisplayUtil.dipToPx(6, parentAdapter.activity), 0);
			yellowLabel = tmp;
		} else {
			setRichText((TextView) yellowLabel, content, poi.poiData);
		}
		
		return yellowLabel;
	}
	
	/**
	 * Hides the view when the rich text is null or yields an empty string, so callers need no
	 * visibility handling of their own.
	 */
	private void setRichText(TextView tv, Template.RichText richText, PoiResult.Contents poi) {
		if (richText == null) {
			tv.setVisibility(View.GONE);
			return;
		}

		// A positive oriValue is a key into the POI data through the result mapping, and the
		// result is cast to String. Zero or less means the literal value is shown.
		if (richText.getOriValue() > 0) {
			String value = (String) (PoiResultMapping.getInstance()
					.getValue(richText.getOriValue(), poi));
			if (!TextUtils.isEmpty(value)) {
				// Parsed as HTML; embedded images are loaded through the holder's image getter.
				tv.setText(Html.fromHtml(value, null,htmlImageGetter));
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		} else {
			if (TextUtils.isEmpty(richText.getValue())) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(Html.fromHtml(richText.getValue(), null,htmlImageGetter));
				tv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds the child-POI section from r6c1; poiIndex is not read.
	 */
	private void bindSubPoi(PoiItem poi, int poiIndex,
			Template.BtableTemplate template) {

		String uid = poi.uid;

		// The helper is created only for a POI with a uid, then kept for later binds. Until it
		// exists, the section's views are left untouched.
		if (subPoiHelper == null && !TextUtils.isEmpty(uid)) {
			subPoiHelper = new SubPoiViewHolder();
		}

		if (subPoiHelper != null) {

			subPoiHelper.bindChildItems(uid, poi, template.getR6C1());

			LinearLayout subPoiContainer = (LinearLayout) rootView
					.findViewById(R.id.sub_poi_container);

			ImageView subDividerLine = (ImageView) subPoiContainer
					.findViewById(R.id.sub_divider_child);

			View paddingView = rootView
					.findViewById(R.id.sub_poi_padding);

			// The section shows only when the template has r6c1 and the helper reports child
			// items. Action defaults to 1 and title to empty when r6c1 lacks them. The padding
			// view is made visible in both branches.
			if (template.hasR6C1() && subPoiHelper.hasChildItems()) {

				subPoiContainer.setVisibility(View.VISIBLE);
				subDividerLine.setVisibility(View.GONE);
				int action = 1;
				String title = "";
				Template.Fatherson rc = template.getR6C1();
				if (rc != null && rc.hasAct()) {
					action = rc.getAct();
				}
				if (rc != null && rc.hasTitle()) {
					title = rc.getTitle();
				}
				subPoiHelper.bindExpandable(subPoiContainer, poi, action, title);

				paddingView.setVisibility(View.VISIBLE);

			} else {
				subPoiContainer.setVisibility(View.GONE);
				paddingView.setVisibility(View.VISIBLE);
			}

		}
	}
	
	/**
	 * Builds the extra-value grid from r7c1, and hides the whole container when r7c1 is missing or
	 * has no values; poiIndex is not read.
	 */
	private void bindExPoi(PoiItem poi, int poiIndex,
			Template.BtableTemplate template) {
		
		LinearLayout subExPoiContainer = (LinearLayout) rootView
				.findViewById(R.id.sub_ex_poi_container);

		if (template.hasR7C1() && template.getR7C1().getValueCount() > 0) {

			TextView titleTextView = (TextView) subExPoiContainer
					.findViewById(R.id.ex_title);
			ImageView imageView = (ImageView) subExPoiContainer
					.findViewById(R.id.ex_image);
			LinearLayout listLayout = (LinearLayout) subExPoiContainer
					.findViewById(R.id.ex_poi_list_layout);
			subExPoiContainer.setVisibility(View.VISIBLE);

			final Template.Composit composit = template.getR7C1();

			if (composit.hasTitle())
				titleTextView.setText(composit.getTitle());
			else
				titleTextView.setText("");

			{
				int image = PoiResultIconMapping.getInstance()
						.getGouwuViewIcon(composit.getIconId());
				// Without a mapped icon, the image view is cleared.
				if(image > -1)
                    imageView.setImageResource(image);
				else
					imageView.setImageDrawable(null);

			}

			// Rows are rebuilt on every bind, so rows left from a reused view are removed first.
			if (listLayout != null)
				listLayout.removeAllViews();

			if (composit.getValueCount() > 0) {
				// The row count is the ceiling of count / 3. For 7 values, (7-1)/3+1 = 3 rows; the
				// last row gets only offset 6, and its other two cells are hidden.
				for (int i = 0; i < (composit.getValueCount() - 1)
						/ ITEMS_PER_ROW + 1; i++) {

					LayoutInflater inflater = parentAdapter.activity
							.getLayoutInflater();
					LinearLayout itemView = (LinearLayout) inflater.inflate(
							R.layout.expandable_ex_poi_item_view, null);

					if (itemView != null) {
						TextView iv1 = (TextView) itemView
								.findViewById(R.id.sub_item_content_1);
						TextView iv2 = (TextView) itemView
								.findViewById(R.id.sub_item_content_2);
						TextView iv3 = (TextView) itemView
								.findViewById(R.id.sub_item_content_3);

						int curOff = i * ITEMS_PER_ROW;
						if (curOff < composit.getValueCount()) {
							iv1.setText(composit.getValue(curOff));
						} else {
							iv1.setVisibility(View.GONE);
						}

						curOff++;
						if (curOff < composit.getValueCount()) {
							iv2.setText(composit.getValue(curOff));
						} else {
							iv2.setVisibility(View.GONE);
						}

						curOff++;
						if (curOff < composit.getValueCount()) {
							iv3.setText(composit.getValue(curOff));
						} else {
							iv3.setVisibility(View.GONE);
						}
						listLayout.addView(itemView);
					}
				}
			}

			// Clicking the section passes the POI's result indices and the tab id (0 when absent)
			// to the sub-item listener, if one is set.
			subExPoiContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (onSubItemActionListener != null) {
						int tabId = 0;
						if (composit.hasTabId()) {
							tabId = composit.getTabId();
						}
						onSubItemActionListener.onSubItemAction(poi.indexToPoiResult,
								poi.indexToPoiResultArr, tabId);
					}
				}
			});

		} else {
			subExPoiContainer.setVisibility(View.GONE);
		}

	}
}
