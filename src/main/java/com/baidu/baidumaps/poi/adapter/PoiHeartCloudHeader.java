/*
 * Fills a card-style header from a template's Mapsearchaladdinpanel, including a row of up to
 * three child buttons whose clicks are posted as events. For card type 2, isPanorama resolves each
 * panel entry into a text or list field. refresh then calls updateThirdButton to write those
 * fields into the views found by findViews, hiding each view whose data is empty. Each panel entry
 * picks its source by oriValue: 0 uses the literal value, above 100 uses a lookup on the whole
 * template, and anything else uses a lookup on contents. findViews has to run before refresh, and
 * both do nothing while cloudTemplate is null.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.utils.HtmlImageGetter;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.common.beans.ChildPoiClickEvent;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.mapframework.place.PoiResultMapToListMapping;
import com.baidu.mapframework.place.PoiResultMapping;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.List;

public class PoiHeartCloudHeader extends PoiDetailHolder {

	TextView nameView, titleView;
    PoiListIcons iconsView;
    RatingBar ratingBar;
    TextView detailView1, detailView2, detailView3, detailView4;
	LinearLayout childContainer;
    TextView childLeftView, childCenterView, childRightView;
	TextView extraView;

    /**
     * Text fields persist across refreshes. A load overwrites only the entries it finds, so fields
     * for missing entries keep their earlier values.
     */
    String poiName, titleText, ratingText;
    String detailText1, detailText2, detailText3, detailText4, extraText;
    List<Template.Resource> iconResources;
	/**
	 * These are the child buttons from panel l5. The row is shown only for two or more buttons,
	 * and at most the first three are displayed.
	 */
	List<Template.ChildrenBtn> childButtons;
    TextView distanceView;
    AsyncImageView flagImageView;
    int leftIconRes;
    private String leftIconUrl;
    /**
     * This is passed as the tag handler in setHtmlText. Child button titles are parsed without it.
     */
    HtmlImageGetter htmlTagHandler = new HtmlImageGetter();

    public PoiHeartCloudHeader(Object data, int pos, PoiStateHolder stateHolder) {
        bindData(data, pos, stateHolder);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        return super.inflateView(inflater, R.layout.poidetail_heart_header_cloud);
    }

    @Override
    public void findViews(View m_contentView) {
        // With no template the view fields stay null, which matches the early return in refresh.
        if (m_contentView == null || cloudTemplate == null)
            return;
        super.bindProgressBar(m_contentView);
		nameView = (TextView) m_contentView.findViewById(R.id.poi_name);
        titleView = (TextView) m_contentView.findViewById(R.id.l1c1);
        // If the view under l1c2 is not a PoiListIcons, the cast throws and the catch leaves
        // iconsView null. Later code checks for that.
        try {
            iconsView = (PoiListIcons) m_contentView.findViewById(R.id.l1c2);
        } catch (Exception e) {
            iconsView = null;
        }

        this.ratingBar = (RatingBar) m_contentView.findViewById(R.id.l2c1);
        detailView1 = (TextView) m_contentView.findViewById(R.id.l2c2);
        detailView2 = (TextView) m_contentView.findViewById(R.id.l2c3);
        detailView3 = (TextView) m_contentView.findViewById(R.id.l3);
        detailView4 = (TextView) m_contentView.findViewById(R.id.l4);

	    childContainer = (LinearLayout)m_contentView.findViewById(R.id.poichild);
		childLeftView = (TextView)m_contentView.findViewById(R.id.sub_item_left);
	    childCenterView = (TextView)m_contentView.findViewById(R.id.sub_item_center);
	    childRightView = (TextView)m_contentView.findViewById(R.id.sub_item_right);

	    extraView = (TextView) m_contentView.findViewById(R.id.l6);

        distanceView = (TextView) m_contentView.findViewById(R.id.tv_poidetail_distance);
        flagImageView = (AsyncImageView) m_contentView.findViewById(R.id.flag_on_left_img);
    }

    /**
     * showRankButton has to fill the fields through isPanorama before updateThirdButton displays
     * them.
     */
    @Override
    public void refresh() {
        if (cloudTemplate == null)
            return;
	    showRankButton();
	    updateThirdButton();
    }

    /**
     * A null or empty string hides the view without clearing its text. Otherwise the view is shown
     * and the string is parsed as HTML, with htmlTagHandler handling tags and no image getter.
     */
    public void setHtmlText(TextView textView, String strHtml) {
        if (!TextUtils.isEmpty(strHtml)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(strHtml, null, htmlTagHandler));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

	private void updateThirdButton() {
		// The name is written with no emptiness check, so a null or empty poiName leaves the name
		// view blank.
		nameView.setText(poiName);

		// The title line is shown only for non-empty titleText, which is parsed as HTML.
		if (!TextUtils.isEmpty(titleText)) {
			setHtmlText(titleView, titleText);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (iconsView != null && iconResources != null && !iconResources.isEmpty()) {
			iconsView.setVisibility(View.VISIBLE);
			iconsView.setIcons(iconResources);
		} else if (iconsView!= null){
			iconsView.setVisibility(View.GONE);
		}

		// The distance appears only when isWithinRange accepts geoPoint, and the distance is cast
		// to int before formatting.
		if (isWithinRange(geoPoint)) {
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(formatDistance((int) distance));
		} else {
			distanceView.setVisibility(View.GONE);
		}

		// The rating text is parsed as a float. "3.5" shows 3.5 stars, while "0", a negative value
		// or unparsable text such as "n/a" leaves rating at 0 and hides the bar, because the parse
		// exception is swallowed.
		if (!TextUtils.isEmpty(ratingText)) {
			float rating = 0;
			try {
				rating = Float.parseFloat(ratingText);
			} catch (Exception e) {}
			if (rating > 0) {
				this.ratingBar.setVisibility(View.VISIBLE);
				this.ratingBar.setRating(rating);
			} else {
				this.ratingBar.setVisibility(View.GONE);
			}
		} else {
			this.ratingBar.setVisibility(View.GONE);
		}

		// All four detail lines follow one rule: empty text hides the line, and otherwise
		// setHtmlText fills it and the line is shown.
		if (!TextUtils.isEmpty(detailText1)) {
			setHtmlText(detailView1, detailText1);
			detailView1.setVisibility(View.VISIBLE);
		} else {
			detailView1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(detailText2)) {
			setHtmlText(detailView2, detailText2);
			detailView2.setVisibility(View.VISIBLE);
		} else {
			detailView2.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(detailText3)) {
			setHtmlText(detailView3, detailText3);
			detailView3.setVisibility(View.VISIBLE);
		} else {
			detailView3.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(detailText4)) {
			setHtmlText(detailView4, detailText4);
			detailView4.setVisibility(View.VISIBLE);
		} else {
			detailView4.setVisibility(View.GONE);
		}

		//子按钮布局加载
		if (childButtons == null || childButtons.size() <= 1) {
			// A list that is null, empty or holds one button hides the whole child row, so a lone
			// child is never shown on its own.
			childContainer.setVisibility(View.GONE);
		} else {
			childContainer.setVisibility(View.VISIBLE);
			// Index 0 fills the left slot, 1 the center and 2 the right, in list order. A fourth
			// or later button is ignored. Each filled slot gets a fresh listener carrying that
			// button's uid and title, which replaces any listener from an earlier refresh.
			for (int i = 0; i < 3 && i < childButtons.size(); i++) {
				if (i == 0) {
					childLeftView.setText(Html.fromHtml(childButtons.get(i).getTitle()));
					childLeftView.setVisibility(View.VISIBLE);
					childLeftView.setOnClickListener(new ChildClickListener(childButtons.get(i).getUid(), childButtons.get(i).getTitle()));
				}
				if (i == 1) {
					childCenterView.setText(Html.fromHtml(childButtons.get(i).getTitle()));
					childCenterView.setVisibility(View.VISIBLE);
					childCenterView.setOnClickListener(new ChildClickListener(childButtons.get(i).getUid(), childButtons.get(i).getTitle()));
				}
				if (i == 2) {
					childRightView.setText(Html.fromHtml(childButtons.get(i).getTitle()));
					childRightView.setVisibility(View.VISIBLE);
					childRightView.setOnClickListener(new ChildClickListener(childButtons.get(i).getUid(), childButtons.get(i).getTitle()));
				}
			}
		}

		//extra信息加载
		if (!TextUtils.isEmpty(extraText)) {
			setHtmlText(extraView, extraText);
			extraView.setVisibility(View.VISIBLE);
		} else {
			extraView.setVisibility(View.GONE);
		}
		//标签界面加载
		flagImageView.enableRequest = false;
		// Requests are disabled and the image is cleared first, so a flag from an earlier binding
		// is not left showing. A positive leftIconRes wins over the URL, and with neither the flag
		// is hidden.
		flagImageView.setImageResNull();
		if (leftIconRes > 0) {
			flagImageView.setVisibility(View.VISIBLE);
			flagImageView.setImageRes(leftIconRes);
		} else if (!TextUtils.isEmpty(leftIconUrl)) {
			flagImageView.setVisibility(View.VISIBLE);
			flagImageView.setImageUrl(leftIconUrl);
		} else {
			flagImageView.setVisibility(View.GONE);
		}
    }

    /**
     * Only card type 2 loads fields here. For other card types refresh redisplays whatever the
     * fields already hold.
     */
    private void showRankButton() {
        switch (cardType) {
            case 2:
                isPanorama();
                break;
        }
    }

    /**
     * Loads the fields for card type 2. poiName always comes from contents, so contents must be
     * bound. The other text and list fields are loaded only when the template has its
     * Mapsearchaladdinpanel; otherwise they keep earlier values. Each entry is resolved by
     * oriValue: 0 keeps the literal value, and above 100 asks PoiResultMapToListMapping with the
     * template. Anything else asks PoiResultMapping with contents. A null or non-String answer
     * becomes "". For example, 101 goes to the list mapping, while 100 goes to the result mapping.
     */
    private void isPanorama() {
        if (cloudTemplate != null) {
            int oriValue;
            //panell1c1的数据源
            poiName = contents.getName();
            if (cloudTemplate.hasMapsearchaladdinpanel() && cloudTemplate.getMapsearchaladdinpanel() != null) {
	            Template.MapSearchaladdinPanelTemplate panel = cloudTemplate.getMapsearchaladdinpanel();
                if (panel.hasAladdinpanell1C1() && panel.getAladdinpanell1C1() != null) {
                    oriValue = panel.getAladdinpanell1C1().getOriValue();
                    if (oriValue == 0) {
	                    titleText = panel.getAladdinpanell1C1().getValue();
                    } else if (oriValue > 100) {
                        Object resultObj = PoiResultMapToListMapping.getInstance().getValue(oriValue, cloudTemplate);
                        if (resultObj != null && resultObj instanceof String) {
	                        titleText = (String) resultObj;
                        } else {
	                        titleText = "";
                        }
                    } else {
                        Object resultObj = PoiResultMapping.getInstance().getValue(oriValue, contents);
                        if (resultObj != null && resultObj instanceof String) {
	                        titleText = (String) resultObj;
                        } else {
	                        titleText = "";
                        }
                    }
                }

	            // The icon list and the rating text are copied with no presence check.
	            // updateThirdButton hides the icon row for a null or empty list and hides the bar
	            // for empty or non-positive ratings.
	            iconResources = panel.getAladdinpanell1C2List();
                //panel2 c1 星级评分
	            ratingText = panel.getAladdinpanell2C1();

                //panel2c2的数据源
                if (panel.hasAladdinpanell2C2() && panel.getAladdinpanell2C2() != null) {
                    oriValue = panel.getAladdinpanell2C2().getOriValue();
                    if (oriValue == 0) {
	                    detailText1 = panel.getAladdinpanell2C2().getValue();
                    } else if (oriValue > 100) {
                        Object resultObj = PoiResultMapToListMapping.getInstance().getValue(oriValue, cloudTemplate);
                        if (resultObj != null && resultObj instanceof String) {
	                        detailText1 = (String) resultObj;
                        } else {
	                        detailText1 = "";
                        }
                    } else {
                        Object resultObj = PoiResultMapping.getInstance().getValue(oriValue, contents);
                        if (resultObj != null && resultObj instanceof String) {
	                        detailText1 = (String) resultObj;
                        } else {
	                        detailText1 = "";
                        }
                    }
                }

                //panel2c3的数据源
                if (panel.hasAladdinpanell2C3() && panel.getAladdinpanell2C3() != null) {
                    oriValue = panel.getAladdinpanell2C3().getOriValue();
                    if (oriValue == 0) {
	                    detailText2 = panel.getAladdinpanell2C3().getValue();
                    } else if (oriValue > 100) {
                        Object resultObj = PoiResultMapToListMapping.getInstance().getValue(oriValue, cloudTemplate);
                        if (resultObj != null && resultObj instanceof String) {
	                        detailText2 = (String) resultObj;
                        } else {
	                        detailText2 = "";
                        }
                    } else {
                        Object resultObj = PoiResultMapping.getInstance().getValue(oriValue, contents);
                        if (resultObj != null && resultObj instanceof String) {
	                        detailText2 = (String) resultObj;
                        } else {
	                        detailText2 = "";
                        }
                    }
                }

                //panel3的数据源
                if (panel.hasAladdinpanell3() && panel.getAladdinpanell3() != null) {
                    oriValue = panel.getAladdinpanell3().getOriValue();
                    if (oriValue == 0) {
	                    detailText3 = panel.getAladdinpanell3().getValue();
                    } else if (oriValue > 100) {
                        Object resultObj = PoiResultMapToListMapping.getInstance().getValue(oriValue, cloudTemplate);
                        if (resultObj != null && resultObj instanceof String) {
	                        detailText3 = (String) resultObj;
                        } else {
	                        detailText3 = "";
                        }
                    } else {
                        Object resultObj = PoiResultMapping.getInstance().getValue(oriValue, contents);
                        if (resultObj != null && resultObj instanceof String) {
	                        detailText3 = (String) resultObj;
                        } else {
	                        detailText3 = "";
                        }
                    }
                }

                //panel4的数据源
	            if (panel.hasAladdinpanell4() && panel.getAladdinpanell4() != null) {
		            oriValue = panel.getAladdinpanell4().getOriValue();
		            if (oriValue == 0) {
			            detailText4 = panel.getAladdinpanell4().getValue();
		            } else if (oriValue > 100) {
			            Object resultObj = PoiResultMapToListMapping.getInstance().getValue(oriValue, cloudTemplate);
			            if (resultObj != null && resultObj instanceof String) {
				            detailText4 = (String) resultObj;
			            } else {
				            detailText4 = "";
			            }
		            } else {
			            Object resultObj = PoiResultMapping.getInstance().getValue(oriValue, contents);
			            if (resultObj != null && resultObj instanceof String) {
				            detailText4 = (String) resultObj;
			            } else {
				            detailText4 = "";
			            }
		            }
	            }

                //panel5, 下方子数据
	            childButtons = panel.getAladdinpanell5List();

                //panel6的数据源
	            if (panel.hasAladdinpanell6() && panel.getAladdinpanell6() != null) {
		            // Panel l6 feeds extraText through the same three-way oriValue choice.
		            oriValue = panel.getAladdinpanell6().getOriValue();
		            if (oriValue == 0) {
			            extraText = panel.getAladdinpanell6().getValue();
		            } else if (oriValue > 100) {
			            Object resultObj = PoiResultMapToListMapping.getInstance().getValue(oriValue, cloudTemplate);
			            if (resultObj != null && resultObj instanceof String) {
				            extraText = (String) resultObj;
			            } else {
				            extraText = "";
			            }
		            } else {
			            Object resultObj = PoiResultMapping.getInstance().getValue(oriValue, contents);
			            if (resultObj != null && resultObj instanceof String) {
				            extraText = (String) resultObj;
			            } else {
				            extraText = "";
			            }
		            }
	            }
            }
            //标签界面
            if (cloudTemplate.hasMapsearchaladdinpanel() && cloudTemplate.getMapsearchaladdinpanel().hasUpperleftcorner()) {
                // The corner flag is read from the same panel. updateThirdButton prefers
                // leftIconRes from PoiResultIconMapping when it is positive, and otherwise uses
                // the stored URL.
                leftIconRes = PoiResultIconMapping.getInstance().getLeftIcon(cloudTemplate.getMapsearchaladdinpanel().getUpperleftcorner().getResourceId());
                leftIconUrl = cloudTemplate.getMapsearchaladdinpanel().getUpperleftcorner().getResourceUrl();
            } else {
                // -1 fails the leftIconRes > 0 test, and with no URL no flag is shown.
                leftIconRes = -1;
                leftIconUrl = null;
            }
            flagList = stateHolder.at;
        }
    }

	/**
	 * Holds one child button's uid and title, fixed when the listener is created. A click posts
	 * them as a ChildPoiClickEvent on BMEventBus, so the response is left to the event's
	 * subscribers.
	 */
	class ChildClickListener implements View.OnClickListener {
		String childUid;
		String childTitle;

		public ChildClickListener(String uid, String title) {
			childUid = uid;
			childTitle = title;
		}

		@Override
		public void onClick(View v) {
			BMEventBus.getInstance().post(new ChildPoiClickEvent(childUid, childTitle));
		}
	}
}
