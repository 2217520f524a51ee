/*
 * Fills a detail-page header from the panel fields of a cloud template. showRankButton picks a
 * loader by card type, and that loader resolves panel entries into the text, rating, icon-list and
 * corner-flag fields. Card type 1 reads each entry literally or through InfMapping against
 * poiDetail, and card type 2 reads it literally or through one of two mapping tables.
 * updateThirdButton then writes those fields into the views that findViews located, hiding each
 * view whose data is empty. findViews has to run before refresh, and both do nothing while
 * cloudTemplate is null.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.utils.HtmlImageGetter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.place.InfMapping;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.mapframework.place.PoiResultMapToListMapping;
import com.baidu.mapframework.place.PoiResultMapping;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.List;

public class PoiDetailCloudHeader extends PoiDetailHolder {
    TextView titleView;
    PoiListIcons iconsView;
    TextView typeView;
    RatingBar ratingBar;
    TextView detailView1, detailView2, detailView3;
    String poiName, ratingText, typeText;
    String detailText1, detailText2, detailText3; //暂时默认为3个信息
    List<Template.Resource> iconResources;
    TextView distanceView;
    AsyncImageView flagImageView;
    int leftIconRes;
    private String leftIconUrl;
    private TextView signinView;
    /**
     * Html.fromHtml receives this as its tag handler, not its image getter, and one instance
     * serves every HTML line this header renders.
     */
    HtmlImageGetter htmlTagHandler = new HtmlImageGetter();

    /**
     * This path takes the contents through bindContents, which is given no state holder, so the
     * holder is assigned by hand before binding.
     */
    public PoiDetailCloudHeader(PoiResult.Contents poiDetail, PoiStateHolder stateHolder) {
        this.stateHolder = stateHolder;
        bindContents(poiDetail);
    }

    public PoiDetailCloudHeader(Object data, int pos, PoiStateHolder stateHolder) {
        bindData(data, pos, stateHolder);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        return super.inflateView(inflater, R.layout.poidetail_header_clound);
    }

    @Override
    void findViews(View m_contentView) {
        // With no template the view fields stay null, which matches refresh returning early on the
        // same condition.
        if (m_contentView == null || cloudTemplate == null)
            return;
        super.bindProgressBar(m_contentView);
        titleView = (TextView) m_contentView.findViewById(R.id.l1c1);
        typeView = (TextView) m_contentView.findViewById(R.id.l1c1_poitype);
        // If the view under this id is not a PoiListIcons, the failed cast is caught and iconsView
        // stays null. Every later use of iconsView checks for that.
        try {
            iconsView = (PoiListIcons) m_contentView.findViewById(R.id.l1c2);
        } catch (Exception e) {
            iconsView = null;
        }
        this.signinView = (TextView) m_contentView.findViewById(R.id.user_sys_signin_text);
        this.ratingBar = (RatingBar) m_contentView.findViewById(R.id.l2c1);
        detailView1 = (TextView) m_contentView.findViewById(R.id.l2c2);
        detailView2 = (TextView) m_contentView.findViewById(R.id.l2c3);
        detailView3 = (TextView) m_contentView.findViewById(R.id.l3);
        distanceView = (TextView) m_contentView.findViewById(R.id.tv_poidetail_distance);
        flagImageView = (AsyncImageView) m_contentView.findViewById(R.id.flag_on_left_img);
    }

    /**
     * The order is required: showRankButton fills the fields from the template first, and
     * updateThirdButton then copies them into the views.
     */
    @Override
    public void refresh() {
        if (cloudTemplate == null)
            return;
        showRankButton();
        updateThirdButton();
    }

    /**
     * The sign-in view is shown only when the state type is 21 and an account is logged in. A null
     * state holder hides it.
     */
    private void updateThirdButton() {
        //添加签到按钮
        if (stateHolder != null && stateHolder.stateType == 21 && AccountManager2.getInstance().isLogin()) {
            signinView.setVisibility(View.VISIBLE);
        } else {
            signinView.setVisibility(View.GONE);
        }

        // The distance line appears only when isWithinRange accepts geoPoint, and the distance is
        // cast to int before formatting.
        if (isWithinRange(geoPoint)) {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(formatDistance((int) distance));
        } else {
            distanceView.setVisibility(View.GONE);
        }

        // An empty name leaves the title's earlier text in place rather than clearing it.
        if (!TextUtils.isEmpty(poiName)) {
            titleView.setText(poiName);
        }

        setHtmlText(typeView, typeText);

        // A null or empty icon list hides the icon row. If the icon view was never found, neither
        // branch touches it.
        if (iconsView != null && iconResources != null && !iconResources.isEmpty()) {
            iconsView.setVisibility(View.VISIBLE);
            iconsView.setIcons(iconResources);
        } else if (iconsView != null) {
            iconsView.setVisibility(View.GONE);
        }

        // The rating text is parsed as a float. "4.5" shows 4.5 stars, while "0", a negative
        // number or unparsable text such as "abc" leaves rating at 0 and hides the bar, because
        // the parse exception is swallowed.
        if (!TextUtils.isEmpty(ratingText)) {
            float rating = 0;
            try {
                rating = Float.parseFloat(ratingText);
            } catch (Exception e) {
            }
            if (rating > 0) {
                this.ratingBar.setVisibility(View.VISIBLE);
                this.ratingBar.setRating(rating);
            } else {
                this.ratingBar.setVisibility(View.GONE);
            }

        } else {
            this.ratingBar.setVisibility(View.GONE);
        }


        // Each detail line hides itself when its text is empty. detailText3 is set to an empty
        // string whenever the template lacks panel3, so that line is hidden then.
        setHtmlText(detailView1, detailText1);
        setHtmlText(detailView2, detailText2);
        setHtmlText(detailView3, detailText3);
        //标签界面加载

        flagImageView.enableRequest = false;
        // Requests are disabled and the image is cleared first, so an image from an earlier
        // binding is not left in the flag view. A positive leftIconRes wins, and the URL is used
        // only when the resource value is not positive.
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
     * Card type 1 loads the fields with isPanorama and card type 2 with setThirdButtonListener.
     * Any other card type changes no field, so updateThirdButton shows whatever an earlier load
     * left.
     */
    private void showRankButton() {
        switch (cardType) {
            case 1:
                isPanorama();
                break;
            case 2:
                setThirdButtonListener();
                break;
        }
    }

    /**
     * Loads the header fields for card type 1. A panel entry whose oriValue is 0 uses its literal
     * value. Any other oriValue is looked up through InfMapping against poiDetail, and a null or
     * non-String result becomes an empty string. For example, oriValue 0 sets typeText to the
     * entry's own value, and oriValue 7 sets it to InfMapping's String for 7, or to "" otherwise.
     */
    private void isPanorama() {
        if (cloudTemplate != null) {
            int oriValue;
            //panell1c1的数据源
            if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasPanell1C1() && cloudTemplate.getPanel().getPanell1C1() != null) {
                oriValue = cloudTemplate.getPanel().getPanell1C1().getOriValue();
                if (oriValue == 0) {
                    typeText = cloudTemplate.getPanel().getPanell1C1().getValue();
                } else {
                    Object resultObj = InfMapping.getInstance().getValue(oriValue, poiDetail);
                    if (resultObj != null && resultObj instanceof String) {
                        typeText = (String) resultObj;
                    } else {
                        typeText = "";
                    }
                }
            }

            // The name is replaced only when poiDetail carries content; otherwise poiName keeps
            // its earlier value.
            if (poiDetail != null && poiDetail.hasContent() && poiDetail.getContent() != null) {
                poiName = poiDetail.getContent().getName();
            }
            if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null) {
                iconResources = cloudTemplate.getPanel().getPanell1C2List();
            }

            //panel2c1的数据源
            if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasPanell2C1() && cloudTemplate.getPanel().getPanell2C1() != null) {
                // The rating is stored as raw text here and is parsed only in updateThirdButton.
                ratingText = cloudTemplate.getPanel().getPanell2C1();
            }

            //panel2c2的数据源
            if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasPanell2C2() && cloudTemplate.getPanel().getPanell2C2() != null) {
                oriValue = cloudTemplate.getPanel().getPanell2C2().getOriValue();
                if (oriValue == 0) {
                    detailText1 = cloudTemplate.getPanel().getPanell2C2().getValue();
                } else {
                    Object resultObj = InfMapping.getInstance().getValue(oriValue, poiDetail);
                    if (resultObj != null && resultObj instanceof String) {
                        detailText1 = (String) resultObj;
                    } else {
                        detailText1 = "";
                    }
                }
            }

            //panel2c3的数据源
            if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasPanell2C3() && cloudTemplate.getPanel().getPanell2C3() != null) {
                oriValue = cloudTemplate.getPanel().getPanell2C3().getOriValue();
                if (oriValue == 0) {
                    detailText2 = cloudTemplate.getPanel().getPanell2C3().getValue();
                } else {
                    Object resultObj = InfMapping.getInstance().getValue(oriValue, poiDetail);
                    if (resultObj != null && resultObj instanceof String) {
                        detailText2 = (String) resultObj;
                    } else {
                        detailText2 = "";
                    }
                }
            }

            //panel3的数据源
            if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasPanell3() && cloudTemplate.getPanel().getPanell3() != null) {
                oriValue = cloudTemplate.getPanel().getPanell3().getOriValue();
                if (oriValue == 0) {
                    detailText3 = cloudTemplate.getPanel().getPanell3().getValue();
                } else {
                    Object resultObj = InfMapping.getInstance().getValue(oriValue, poiDetail);
                    if (resultObj != null && resultObj instanceof String) {
                        detailText3 = (String) resultObj;
                    } else {
                        detailText3 = "";
                    }
                }

            } else {
                // When panel3 is absent, detailText3 is cleared, while the title and the first two
                // detail texts keep whatever an earlier load set.
                detailText3 = "";
            }

            //标签界面
            if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasUpperleftcorner()) {
                // The corner's resource id goes through PoiResultIconMapping to give leftIconRes.
                // The URL is stored alongside it, and updateThirdButton uses the URL only if
                // leftIconRes is not positive.
                leftIconRes = PoiResultIconMapping.getInstance().getLeftIcon(cloudTemplate.getPanel().getUpperleftcorner().getResourceId());
                leftIconUrl = cloudTemplate.getPanel().getUpperleftcorner().getResourceUrl();
            } else {
                // -1 fails the leftIconRes > 0 test, and with no URL no flag is shown.
                leftIconRes = -1;
                leftIconUrl = null;
            }
            flagList = stateHolder.at;
        }
    }

    /**
     * Loads the header fields for card type 2, choosing each entry's source by its oriValue. A
     * value of 0 takes the literal value, and a value above 100 asks PoiResultMapToListMapping
     * with the whole template. Anything else, negatives included, asks PoiResultMapping with
     * contents. A null or non-String answer becomes "". For example, 150 goes to the list mapping
     * and 42 to the result mapping.
     */
    private void setThirdButtonListener() {
        if (cloudTemplate == null)
            return;
        int oriValue;

        if (cloudTemplate != null && cloudTemplate.getPanel() != null && cloudTemplate.getPanel().getPanell1C1() != null) {
            oriValue = cloudTemplate.getPanel().getPanell1C1().getOriValue();
            if (oriValue == 0) {
                typeText = cloudTemplate.getPanel().getPanell1C1().getValue();
            } else if (oriValue > 100) {
                Object resultObj = PoiResultMapToListMapping.getInstance().getValue(oriValue, cloudTemplate);
                if (resultObj != null && resultObj instanceof String) {
                    typeText = (String) resultObj;
                } else {
                    typeText = "";
                }
            } else {
                Object resultObj = PoiResultMapping.getInstance().getValue(oriValue, contents);
                if (resultObj != null && resultObj instanceof String) {
                    typeText = (String) resultObj;
                } else {
                    typeText = "";
                }
            }
        }
        // contents is dereferenced unconditionally here, so it has to be bound before a card type
        // 2 load runs.
        if (stateHolder.isPlaceMode) {
            poiName = contents.getName();
        } else {
            poiName = contents.getName();
        }
        if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null) {
            iconResources = cloudTemplate.getPanel().getPanell1C2List();
        }
        if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null && cloudTemplate.getPanel().hasPanell2C1()) {
            ratingText = cloudTemplate.getPanel().getPanell2C1();
        }
        if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null && cloudTemplate.getPanel().hasPanell2C2() && cloudTemplate.getPanel().getPanell2C2() != null) {
            oriValue = cloudTemplate.getPanel().getPanell2C2().getOriValue();

            if (oriValue == 0) {
                detailText1 = cloudTemplate.getPanel().getPanell2C2().getValue();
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
        if (cloudTemplate.hasPanel() && cloudTemplate.getPanel() != null && cloudTemplate.getPanel().hasPanell2C3() && cloudTemplate.getPanel().getPanell2C3() != null) {
            oriValue = cloudTemplate.getPanel().getPanell2C3().getOriValue();
            if (oriValue == 0) {
                detailText2 = cloudTemplate.getPanel().getPanell2C3().getValue();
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
        // Panel3 is read after only a hasPanell3 check. When panel3 is absent, detailText3 is
        // cleared below, while the other detail texts keep their earlier values.
        if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasPanell3()) {
            oriValue = cloudTemplate.getPanel().getPanell3().getOriValue();
            if (oriValue == 0) {
                detailText3 = cloudTemplate.getPanel().getPanell3().getValue();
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
        } else {
            detailText3 = "";
        }

        // This uses the same corner-flag rule as isPanorama: a missing upper-left corner resets
        // the icon to -1 and the URL to null.
        if (cloudTemplate.hasPanel() && cloudTemplate.getPanel().hasUpperleftcorner()) {
            leftIconRes = PoiResultIconMapping.getInstance().getLeftIcon(cloudTemplate.getPanel().getUpperleftcorner().getResourceId());
            leftIconUrl = cloudTemplate.getPanel().getUpperleftcorner().getResourceUrl();
        } else {
            leftIconRes = -1;
            leftIconUrl = null;
        }
        flagList = stateHolder.at;
    }

    /**
     * A null or empty string hides the view without clearing its old text. Otherwise the view is
     * shown and the string is parsed as HTML, with htmlTagHandler as the tag handler and no image
     * getter.
     */
    public void setHtmlText(TextView textView, String strHtml) {
        if (!TextUtils.isEmpty(strHtml)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(strHtml, null, htmlTagHandler));
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
