/*
 * A form fragment collects the optional extra fields of a trip: title, remark, carriage and seat
 * numbers, and, for train and plane trips, how the user gets to the station or airport.
 * prepareData stores a TripInfo's values in fields and reset copies them into the views. The text
 * watchers keep those fields in step with what the user types, within weighted length limits.
 * bindTripInfo writes the fields back into a TripInfo. The watchers are attached at different
 * times in add and edit mode, so that filling the fields at the start does not mark the title as
 * user-edited.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripFormWidget;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripInfo;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as the TripFormWidget for this section of the add/edit trip form; every view click is
 * routed to the single onClick below.
 */
public class AddTripOtherFragment extends Fragment implements View.OnClickListener, TripFormWidget {

    private Context mContext;
    private View rootView;
    private LinearLayout normalOtherLayout;
    private LinearLayout planeTrainOtherLayout;

    private TextView headerTitle;

    private RelativeLayout carLayout, taxiLayout, busLayout;
    private ImageView carIcon, taxiIcon, busIcon;
    private TextView carText, taxiText, busText;

    private RelativeLayout remarkLayout;
    private EditText remarkEdit;
    private View remarkClean;
    private EditText themeEdit;
    private ImageView themeClean;
    private EditText carriageNumEdit;
    private EditText seatNumEdit;

    // 是否为编辑模式
    private boolean isEdit = false;

    /**
     * Read from the TripInfo in prepareData only; reset compares it with 3 (train) and 4 (plane)
     * to choose which layout and numbered headings to show.
     */
    private long tripType;
    // 第二级出行方式类型（飞机和火车）
    private long selectedTripType;

    private TextView selectGoText;//1.选择去火车站的交通方式 1.选择去机场的交通方式
    private LinearLayout viewSelectGoLayout;
    private TextView ticketText;//2.车票 3.车票
    private TextView remakeText;//2.行程备注 3.行程备注 4.行程备注
    private ImageView seatNumClear;
    private ImageView carriageNumClear;
    private RelativeLayout seatNumLayout;
    private TextView themeText;//1.行程主题 2.行程主题
    private View dividerLine;

    /**
     * These four fields hold the form values between prepareData, the text watchers, reset and
     * bindTripInfo, so they are the values submitted even if the views were never shown.
     */
    private String theme = "";
    private String remark;
    private String carriageNum;
    private String seatNum;
    /**
     * Title type taken from the TripInfo; the theme watcher replaces it with "user_edit" as soon
     * as the typed title differs from originalTheme, and bindTripInfo rebuilds the title only
     * while it is "default".
     */
    private String themeSource;

    private String originalTheme = "";// 编辑模式下原始主题

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        // The inflated view is kept and reused if onCreateView runs again, while initViews looks
        // up every child view again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_add_trip_other, container, false);
        }
        initViews();

        // Applies whatever prepareData has stored so far; if prepareData ran before the view
        // existed, its values reach the views here.
        reset();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops focus from the remark area when the fragment pauses, so the remark field does not
        // keep focus while the fragment is not active.
        clearRemarkFocus();
    }

    void clearRemarkFocus() {
        remarkLayout.clearFocus();
    }

    public void initRemarkViews() {
        remarkLayout = (RelativeLayout) rootView.findViewById(R.id.remark_layout);
        remarkClean = rootView.findViewById(R.id.trip_remark_clean);
        remarkClean.setOnClickListener(this);
        remarkEdit = (EditText) rootView.findViewById(R.id.trip_add_remark);
        // Fires on both gaining and losing focus, so a single tap into and out of the remark field
        // logs twice, with the page tag chosen by isEdit.
        remarkEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.notes");
                } else {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.notes");
                }
            }
        });

        themeEdit = (EditText) rootView.findViewById(R.id.trip_theme);
        themeText = (TextView) rootView.findViewById(R.id.trip_theme_text);
        themeClean = (ImageView) rootView.findViewById(R.id.trip_theme_clean);
        themeClean.setOnClickListener(this);
    }

    /**
     * Keeps theme equal to the shown title, cut to 20 weighted units, and updates the clear icon
     * and themeSource after each change.
     */
    private TextWatcher themeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 20 units allow 20 ASCII characters or 10 Chinese ones; the toast in
            // limitEditTextLength then reports 10.
            theme = limitEditTextLength(themeEdit, 20);
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateThemeClean();

            // When the field is filled by reset, the text equals originalTheme, so themeSource
            // keeps the value from prepareData; only a real change marks it as edited.
            if (!TextUtils.equals(originalTheme, theme)) {
                themeSource = "user_edit";
            }
        }
    };

    /**
     * Same scheme as the theme watcher but with a 100-unit limit and no change tracking.
     */
    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            remark = limitEditTextLength(remarkEdit, 100);
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRemarkClean();
        }
    };

    /**
     * Counts weighted units over the trimmed text: characters from 32 to 122 count 1 and all
     * others count 2. At the first character that pushes the total past maxLength, the text is cut
     * just before it. Example with maxLength 20: ten Chinese characters make 20 units, the
     * eleventh makes 22, so the text becomes substring(0, 10) and the toast says 10. It returns
     * the field's current text.
     */
    private String limitEditTextLength(EditText editText, int maxLength) {
        Editable editable = editText.getText();
        // Counting and truncation use the trimmed text, so a truncated result also loses leading
        // and trailing spaces.
        String strSearch = editable.toString().trim();
        // The toast gives the limit as maxLength / 2, that is the count of two-unit characters
        // that fit.
        String tempStr = String.valueOf(maxLength / 2);
        int tempMaxLength = 0;
        String validStr;
        int selEndIndex = Selection.getSelectionEnd(editable);

        for (int i = 0; i < strSearch.length(); ++i) {
            char temp = strSearch.charAt(i);
            if (temp >= 32 && temp <= 122) {
                ++tempMaxLength;
            } else {
                tempMaxLength += 2;
            }

            if (tempMaxLength > maxLength) {
                // substring(0, i) leaves out the character that went past the limit, so the result
                // never exceeds maxLength units.
                validStr = strSearch.substring(0, i);
                // Calling setText inside onTextChanged runs the same watcher again on the shorter
                // text, which now fits and passes through unchanged.
                editText.setText(validStr);
                editable = editText.getText();

                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
                MToast.show(mContext, "最多不超过" + tempStr + "个字");
                break;
            }
        }

        // Without truncation this is the untrimmed text; after truncation it is the trimmed prefix
        // set above.
        return editable.toString();
    }

    public void initHeaderViews() {
        headerTitle = (TextView) rootView.findViewById(R.id.header_title);
        dividerLine = rootView.findViewById(R.id.divider_edit_line);
    }

    /**
     * Every view must be found here before reset runs, because reset uses them without null
     * checks.
     */
    public void initViews() {
        initHeaderViews();

        initTripTypeViews();

        initRemarkViews();

        initTicketViews();
    }

    /**
     * 过滤特殊字符
     */
    public static String filterInvalidChars(String str) {
        // Any character outside this class is removed, and the rest is then trimmed.
        String regEx = "[^a-zA-Z0-9-_\u4e00-\u9fa5]"; // 只保留字母、数字、下划线、减号和中文汉字
        Pattern pattern = Pattern.compile(regEx);

        return pattern.matcher(str).replaceAll("").trim();
    }

    public void initTicketViews() {
        carriageNumEdit = (EditText) rootView.findViewById(R.id.trip_carriage_num);// 车厢号
        seatNumEdit = (EditText) rootView.findViewById(R.id.trip_seat_num);// 座位号
        seatNumLayout = (RelativeLayout)rootView.findViewById(R.id.layout_seat_num);
        ticketText = (TextView) rootView.findViewById(R.id.trip_tv_ticket);
        seatNumClear = (ImageView) rootView.findViewById(R.id.seat_num_clear);
        carriageNumClear = (ImageView) rootView.findViewById(R.id.carriage_num_clear);
        selectGoText = (TextView) rootView.findViewById(R.id.tv_select_go);//选择去机场或火车站的交通方式
        remakeText = (TextView) rootView.findViewById(R.id.tv_remake_txt);//行程备注
        viewSelectGoLayout = (LinearLayout) rootView.findViewById(R.id.view_select_go);
        seatNumClear.setOnClickListener(this);
        carriageNumClear.setOnClickListener(this);

        // 车厢号输入只允许输入大小写字母，数字、下划线、短横线或汉字
        carriageNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = carriageNumEdit.getText();
                String strcarriage = editable.toString().trim();
                String filteredCarriage = filterInvalidChars(strcarriage);

                // The raw text is compared with the filtered and trimmed text, so any stripped
                // character or surrounding space makes the two differ.
                if (!editable.toString().equals(filteredCarriage)) {
                    carriageNumEdit.setText(filteredCarriage);
                    // The setText call has already run this watcher on the filtered text, so that
                    // inner call sets carriageNum; stopping here avoids a second pass on stale
                    // text.
                    return;
                }

                String validStr;
                int tempMaxLength = 0;
                int selEndIndex = Selection.getSelectionEnd(editable);
                // Stored before the length check; if the loop truncates, the line inside it
                // replaces this with the cut value.
                carriageNum = strcarriage;
                // Filtered text holds only one-unit ASCII characters and two-unit Chinese ones, so
                // 18 units fit 9 Chinese characters, as the toast states.
                int maxLength = 18;

                for (int i = 0; i < strcarriage.length(); ++i) {
                    char temp = strcarriage.charAt(i);
                    if (temp >= 32 && temp <= 122) {
                        ++tempMaxLength;
                    } else {
                        tempMaxLength += 2;
                    }

                    if (tempMaxLength > maxLength) {
                        validStr = strcarriage.substring(0, i);
                        carriageNumEdit.setText(validStr);
                        carriageNum = validStr;
                        editable = carriageNumEdit.getText();

                        // 新字符串的长度
                        int newLen = editable.length();
                        // 旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        // 设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                        MToast.show(mContext, "最多不超过9个字");
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCarriageNumClear();
            }
        });

        // 座位号输入限制同车厢号
        seatNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = seatNumEdit.getText();
                String strseat = editable.toString().trim();
                String filteredSeat = filterInvalidChars(strseat);

                if (!editable.toString().equals(filteredSeat)) {
                    seatNumEdit.setText(filteredSeat);
                    return;
                }

                String validStr;
                int tempMaxLength = 0;
                int selEndIndex = Selection.getSelectionEnd(editable);
                seatNum = strseat;
                int maxLength = 18;

                for (int i = 0; i < strseat.length(); ++i) {
                    char temp = strseat.charAt(i);
                    if (temp >= 32 && temp <= 122) {
                        ++tempMaxLength;
                    } else {
                        tempMaxLength += 2;
                    }

                    if (tempMaxLength > maxLength) {
                        validStr = strseat.substring(0, i);
                        seatNumEdit.setText(validStr);
                        seatNum = validStr;
                        editable = seatNumEdit.getText();

                        // 新字符串的长度
                        int newLen = editable.length();
                        // 旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        // 设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                        MToast.show(mContext, "最多不超过9个字");
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSeatNumClear();
            }
        });
    }

    /**
     * Shows the seat clear icon only while the field has text; afterTextChanged calls it after
     * every change, including a clear from onClick.
     */
    private void updateSeatNumClear() {
        String strSeatNum = seatNumEdit.getText().toString();

        if (!TextUtils.isEmpty(strSeatNum)) {
            seatNumClear.setVisibility(View.VISIBLE);
        } else {
            seatNumClear.setVisibility(View.GONE);
        }
    }

    private void updateCarriageNumClear() {
        String strCarriageNum = carriageNumEdit.getText().toString();
        if (!TextUtils.isEmpty(strCarriageNum)) {
            carriageNumClear.setVisibility(View.VISIBLE);
        } else {
            carriageNumClear.setVisibility(View.GONE);
        }
    }

    public void initTripTypeViews() {
        normalOtherLayout = (LinearLayout) rootView.findViewById(R.id.normal_other);
        planeTrainOtherLayout = (LinearLayout)rootView.findViewById(R.id.plane_train_other);

        carLayout = (RelativeLayout) rootView.findViewById(R.id.car_layout);
        carLayout.setOnClickListener(this);
        taxiLayout = (RelativeLayout) rootView.findViewById(R.id.taxi_layout);
        taxiLayout.setOnClickListener(this);
        busLayout = (RelativeLayout) rootView.findViewById(R.id.bus_layout);
        busLayout.setOnClickListener(this);
        carIcon = (ImageView) rootView.findViewById(R.id.icon_car);
        taxiIcon = (ImageView)rootView.findViewById(R.id.icon_taxi);
        busIcon = (ImageView)rootView.findViewById(R.id.icon_bus);
        carText = (TextView)rootView.findViewById(R.id.text_car);
        taxiText = (TextView)rootView.findViewById(R.id.text_taxi);
        busText = (TextView)rootView.findViewById(R.id.text_bus);
    }

    /**
     * Each call adds the watchers again. The null checks mean nothing is attached if the views
     * have not been looked up yet. The clear icons are refreshed at once to match the text already
     * present.
     */
    private void addTextWatchers() {
        if (remarkEdit != null) {
            remarkEdit.addTextChangedListener(remarkWatcher);
            updateRemarkClean();
        }

        if (themeEdit != null) {
            themeEdit.addTextChangedListener(themeWatcher);
            updateThemeClean();
        }
    }

    /**
     * 去火车站,去机场通用：驾车 = 0；包车 = 1；打车 = 2
     */
    public void selectTripType(long type) {
        // Only 0, 1 and 2 are handled: the chosen option's icon and label turn blue and the other
        // two turn grey. Any other value leaves the icons and selectedTripType unchanged.
        if (1 == type) {// 包车
            selectedTripType = 1;
            // The choice is saved in user preferences, and prepareData reads it from there rather
            // than from the TripInfo.
            UserCenterPrefs.getInstance().setFlightTrainSubTripType(1);
            carIcon.setBackgroundResource(R.drawable.trip_edit_driver_gray);
            taxiIcon.setBackgroundResource(R.drawable.trip_edit_taxi_gray);
            busIcon.setBackgroundResource(R.drawable.trip_edit_bus_blue);
            carText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
            taxiText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
            busText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_blue_color));

        } else if (0 == type) {// 驾车
            selectedTripType = 0;
            UserCenterPrefs.getInstance().setFlightTrainSubTripType(0);
            carIcon.setBackgroundResource(R.drawable.trip_edit_driver_blue);
            taxiIcon.setBackgroundResource(R.drawable.trip_edit_taxi_gray);
            busIcon.setBackgroundResource(R.drawable.trip_edit_bus_gray);
            carText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_blue_color));
            taxiText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
            busText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));

        } else if (2 == type) {// 打车
            selectedTripType = 2;
            UserCenterPrefs.getInstance().setFlightTrainSubTripType(2);
            carIcon.setBackgroundResource(R.drawable.trip_edit_driver_gray);
            taxiIcon.setBackgroundResource(R.drawable.trip_edit_taxi_blue);
            busIcon.setBackgroundResource(R.drawable.trip_edit_bus_gray);
            carText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
            taxiText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_blue_color));
            busText.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_default_color));
        }

        // 埋点
        JSONObject object = TravelUtils.createJsonArg("type", selectedTripType);
        // Logged on every call, even for an unhandled type, with whatever selectedTripType
        // currently holds.
        ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.Front", object);
    }

    private void updateRemarkClean() {
        String remark = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(remark)) {
            remarkClean.setVisibility(View.VISIBLE);
        } else {
            remarkClean.setVisibility(View.GONE);
        }
    }

    private void updateThemeClean() {
        String theme = themeEdit.getText().toString();
        if (!TextUtils.isEmpty(theme)) {
            themeClean.setVisibility(View.VISIBLE);
        } else {
            themeClean.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The bus layout stands for value 1, so the click-to-type mapping is car 0, taxi 2, bus 1.
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.car_layout:
                //驾车
                selectTripType(0);
                break;
            case R.id.taxi_layout:
                //打车
                selectTripType(2);
                break;
            case R.id.bus_layout:
                //包车
                selectTripType(1);
                break;
            case R.id.trip_remark_clean:
                // Clearing the text runs the remark watcher, so remark becomes empty as well; the
                // icon is also hidden here directly.
                remarkEdit.setText("");
                remarkClean.setVisibility(View.GONE);
                break;
            case R.id.trip_theme_clean:
                themeEdit.setText("");
                themeClean.setVisibility(View.GONE);
                break;
            case R.id.seat_num_clear:
                // Clearing the Editable fires the seat watcher, which sets seatNum to empty and
                // hides the icon in afterTextChanged.
                seatNumEdit.getText().clear();
                break;
            case R.id.carriage_num_clear:
                carriageNumEdit.getText().clear();
                break;
            // Only logs the tap; the shown code registers no click listener on the title field.
            case R.id.trip_theme:
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.titleClick");
                } else {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.titleClick");
                }
                break;
        }
    }

    @Override
    public void prepareData(@Nullable TripInfo tripInfo, boolean isEdit, TripFormWidget.TripCompleteCallback callback) {
        // Stores values only. The views are filled later by reset, which onCreateView calls, so
        // this may run before the view exists.
        this.isEdit = isEdit;
        // With no TripInfo, title and remark start empty. tripType, carriageNum, seatNum,
        // selectedTripType and originalTheme keep their current values.
        if (tripInfo == null) {
            theme = "";
            remark = "";
            if (!isEdit) {
                addTextWatchers();
            }
        } else {
            themeSource = tripInfo.getTitleType();
            // A "default" title is rebuilt from the trip's places instead of using the stored
            // title text.
            if ("default".equals(themeSource)) {
                theme = buildDefaultTheme(tripInfo);
            } else {
                theme = tripInfo.getTitle();
            }
            remark = tripInfo.getRemark();
            tripType = tripInfo.getTripType();
            carriageNum = tripInfo.getCarriageNum();
            seatNum = tripInfo.getSeatNum();
            // Taken from the saved preference, so the station or airport transfer choice comes
            // from the last selectTripType call.
            selectedTripType = UserCenterPrefs.getInstance().getFlightTrainSubTripType();
            // The starting title serves as the baseline for the theme watcher's change check.
            originalTheme = theme;

            // In add mode the watchers are attached now, so reset's setText passes through them;
            // edit mode attaches them in reset after the fields are filled.
            if (!isEdit) {
                addTextWatchers();
            }
        }
    }

    /**
     * 构建默认主题
     */
    private String buildDefaultTheme(TripInfo tripInfo) {
        final String[] defaultTheme = new String[1];
        // For types that TravelUtils.isRegularTripType accepts, the title is "去" plus the end name
        // cut to 18 units. For type 4 the plane places are joined, and for any other type the
        // train places.
        if (TravelUtils.isRegularTripType(tripInfo.getTripType())) {
            defaultTheme[0] = "去" + truncateToLength(tripInfo.getEndName(), 18);
        } else if (4 == tripInfo.getTripType()) {
            defaultTheme[0] = tripInfo.getPlaneStartPlace() + "飞往" + tripInfo.getPlaneEndPlace();
        } else {
            defaultTheme[0] = tripInfo.getTrainStartPlace() + "开往" + tripInfo.getTrainEndPlace();
        }
        return defaultTheme[0];
    }

    /**
     * 限制字符串长度
     *
     * @param originalStr 源字符串
     * @param length      最大长度，字母占一个单位，汉字和全角符号占两个单位
     */
    private String truncateToLength(String originalStr, int length) {
        // Uses the same weighting as limitEditTextLength but does not trim. Example with length
        // 18: a name of ten Chinese characters passes 18 units at the tenth, so the first nine are
        // kept; a shorter name comes back unchanged.
        String newStr = originalStr;
        int tempMaxLength = 0;
        final int DOUBLE_BYTE = 2;
        for (int i = 0; i < originalStr.length(); ++i) {
            char temp = originalStr.charAt(i);
            if (temp >= 32 && temp <= 122) {
                ++tempMaxLength;
            } else {
                tempMaxLength += DOUBLE_BYTE;
            }

            if (tempMaxLength > length) {
                newStr = originalStr.substring(0, i);
                break;
            }
        }
        return newStr;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void reset() {
        // Without a view there is nothing to fill; the stored fields stay and are applied on the
        // next onCreateView.
        if (rootView != null) {
            // In add mode the watchers are already attached, so these calls recompute remark and
            // theme through the length limits.
            remarkEdit.setText(remark);
            themeEdit.setText(theme);

            // Attached only after the title and remark are filled, so filling them here does not
            // run the watchers or change themeSource.
            if (isEdit) {
                addTextWatchers();
            }

            // Empty values and "--" leave the field as it is, so "--" never shows up as typed
            // text.
            if (!TextUtils.isEmpty(carriageNum) && !carriageNum.equals("--")) {
                carriageNumEdit.setText(carriageNum);
            }
            if (!TextUtils.isEmpty(seatNum) && !seatNum.equals("--")) {
                seatNumEdit.setText(seatNum);
            }

            // In edit mode only train (3) gets the ticket and seat section. Any other type gets
            // the plain layout with two numbered headings and no transport choice.
            if (isEdit) {
                if (tripType == 3) {//火车
                    planeTrainOtherLayout.setVisibility(View.VISIBLE);
                    normalOtherLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.VISIBLE);
                    seatNumLayout.setVisibility(View.VISIBLE);
                    viewSelectGoLayout.setVisibility(View.GONE);
                    themeText.setText("1.行程主题（选填）");
                    ticketText.setText("2.车票（选填）");
                    remakeText.setText("3.行程备注（选填）");
                } else {//非火车
                    planeTrainOtherLayout.setVisibility(View.GONE);
                    normalOtherLayout.setVisibility(View.VISIBLE);
                    ticketText.setVisibility(View.GONE);
                    seatNumLayout.setVisibility(View.GONE);
                    remakeText.setText("2.行程备注");
                    themeText.setText("1.行程主题");
                }
            } else {
                dividerLine.setVisibility(View.GONE);
                ControlLogStatistics.getInstance().addLog("TripAddPG.otherShow");

                // In add mode, types that isRegularTripType rejects get the transfer-mode layout.
                // Train shows ticket and seat and numbers four headings; plane hides ticket and
                // seat and numbers three.
                if (!TravelUtils.isRegularTripType(tripType)) {
                    planeTrainOtherLayout.setVisibility(View.VISIBLE);
                    normalOtherLayout.setVisibility(View.GONE);
                    if (tripType == 3) {
                        ticketText.setVisibility(View.VISIBLE);
                        seatNumLayout.setVisibility(View.VISIBLE);
                        remakeText.setVisibility(View.VISIBLE);
                        ticketText.setText("3.车票（选填）");
                        remakeText.setText("4.行程备注（选填）");
                        themeText.setText("2.行程主题（选填）");
                        selectGoText.setText("1.选择去火车站的交通方式");

                    } else if (tripType == 4) {
                        seatNumLayout.setVisibility(View.GONE);
                        ticketText.setVisibility(View.GONE);
                        remakeText.setVisibility(View.VISIBLE);
                        selectGoText.setText("1.选择去机场的交通方式");
                        themeText.setText("2.行程主题（选填）");
                        remakeText.setText("3.行程备注（选填）");
                    }
                    // 用户选择过驾车、打车、包车才选择，避免第一次时驾车，打车，包车都未突出显示
                    if (TravelUtils.isRegularTripType(selectedTripType)) {
                        // This also saves the value back to preferences and logs it, as every
                        // selectTripType call does.
                        selectTripType(selectedTripType);
                    }
                } else {
                    // Types that isRegularTripType accepts use the plain layout, with title first
                    // and remark second.
                    planeTrainOtherLayout.setVisibility(View.GONE);
                    seatNumLayout.setVisibility(View.GONE);
                    ticketText.setVisibility(View.GONE);
                    planeTrainOtherLayout.setVisibility(View.GONE);
                    normalOtherLayout.setVisibility(View.VISIBLE);
                    remakeText.setText("2.行程备注");
                    themeText.setText("1.行程主题");
                }
            }
        }
    }

    @Override
    public boolean isDataReady() {
        // This section never blocks submission, so it always reports ready; getErrorMessage
        // returns an empty string to match.
        return true;
    }

    @Override
    public void bindTripInfo(@NotNull TripInfo tripInfo) {
        // The title type is copied first, so the check below sees this form's themeSource rather
        // than the TripInfo's earlier value.
        tripInfo.setTitleType(themeSource);
        if ("default".equals(tripInfo.getTitleType())) {
            // A default title is rebuilt from the places in the TripInfo being bound, and the
            // theme field is overwritten with it.
            theme = buildDefaultTheme(tripInfo);
        }
        tripInfo.setTitle(theme);
        tripInfo.setRemark(remark);
        tripInfo.setSubTripType(selectedTripType);

        // Null or empty carriage and seat values are written as "", so the TripInfo never receives
        // null for either.
        if (TextUtils.isEmpty(carriageNum)) {
            carriageNum = "";
        }
        if (TextUtils.isEmpty(seatNum)) {
            seatNum = "";
        }
        tripInfo.setCarriageNum(carriageNum);
        tripInfo.setSeatNum(seatNum);
    }

    @Override
    public String getErrorMessage() {
        return "";
    }
}
