/*
 * Wraps an alert dialog around one text field that has a clear icon, a length counter and OK and
 * cancel buttons, and hands confirmed text to an InputConfirmListener. Instances come only from
 * create, which inflates the content and builds the dialog. setText, setHint and setMaxWordCount
 * then adjust the field, and show opens the dialog and raises the keyboard 300ms later. Each text
 * change passes through the watcher, which trims text past maxWordCount, toggles the clear icon
 * and the OK button, and refreshes the counter. The three listener setters all store the same
 * single listener.
 */
package com.baidu.baiduwalknavi.routebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * 公用的基础--用于显示输入框的dialog。
 */
public class SingleInputDialog {

    private Context context;
    private View contentView;
    private EditText editText;
    private TextView countText;
    private ImageView cleanImage;
    private BMAlertDialog dialog;

    /**
     * Measured with RouteBookUtils.getTextLength. Once setMaxWordCount runs, a limit of 15 or less
     * also means a single-line field.
     */
    private int maxWordCount = 15;
    
    /**
     * Read only by the watcher: when true, an emptied field leaves OK clickable.
     */
    private boolean allowEmpty = false;

    private InputConfirmListener listener;

    private SingleInputDialog() {
    }

    /**
     * The watcher is attached before dialog and countText are assigned. It uses them only when the
     * text changes, and that does not happen during construction.
     */
    private SingleInputDialog(Context context) {
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.routebook_single_input, null);

        cleanImage = (ImageView) contentView.findViewById(R.id.iv_clean);
        cleanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
        cleanImage.setVisibility(View.INVISIBLE);
        editText = (EditText) contentView.findViewById(R.id.et_note);
        editText.addTextChangedListener(textWatcher);

        dialog = new BMAlertDialog.Builder(context).setView(contentView).setPositiveButton("确定", confirmClickListener)
                .setNegativeButton("取消", null).create();

        countText = (TextView) contentView.findViewById(R.id.tv_count);
    }

    public void setListener(InputConfirmListener listener) {
        this.listener = listener;
    }

    public static SingleInputDialog create(Context context) {
        SingleInputDialog dialog = new SingleInputDialog(context);
        return dialog;
    }

    /** Same as create(context). */
    public static SingleInputDialog create2(Context context) {
        return create(context);
    }

    public void setConfirmListener(InputConfirmListener listener) {
        setListener(listener);
    }

    public void setOnConfirmListener(InputConfirmListener listener) {
        setListener(listener);
    }

    /**
     * The keyboard request waits 300ms on the content view, so the field takes focus after the
     * dialog has been shown.
     */
    public void show() {
        dialog.show();
        if (contentView != null) {
            contentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showKeyboard();
                }
            }, 300);
        }
    }

    /**
     * Moves the cursor to the end and sets the clear icon from the text length; text must not be
     * null.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(text.length());

        if (text.length() > 0) {
            cleanImage.setVisibility(View.VISIBLE);
        }
        else {
            cleanImage.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public void setHint(int hint) {
        editText.setHint(hint);
    }

    /**
     * The counter is refreshed first with the new limit. Limits up to 15 get a one-line field 46dp
     * tall, centred vertically; above 15 the field wraps over 100dp with the text at the top.
     */
    public void setMaxWordCount(int count) {
        this.maxWordCount = count;
        updateCount();

        if (count <= 15) {
            editText.setSingleLine(true);
            editText.setHeight(DisplayUtil.dipToPx(46, editText.getContext()));
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        else {
            editText.setSingleLine(false);
            editText.setHeight(DisplayUtil.dipToPx(100, editText.getContext()));
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
        }
    }

    /**
     * Shows used/limit, for example 12/15. The toast appears whenever the length is at or above
     * the limit, so exactly 15 of 15 also shows it.
     */
    private void updateCount() {
        long titlelen = RouteBookUtils.getTextLength(editText.getText().toString());
        countText.setText(String.valueOf(titlelen) + "/" + String.valueOf(maxWordCount));

        if (titlelen >= maxWordCount) {
            MToast.show(AppContextHolder.getAppContext(), "已达到最大字数限制");
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager inputMethod = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        inputMethod.showSoftInput(editText, 0);
    }

    /**
     * The keyboard is hidden first. The listener is called only when the text is not empty.
     */
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideKeyboard();

            String title = editText.getText().toString();
            if (!TextUtils.isEmpty(title) && listener != null) {
                listener.onInputConfirmed(title);
            }
        }
    };
    
    
    private TextWatcher textWatcher = new TextWatcher() {
        
        private int selStart, selEnd;
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The selection is saved before any edit so the cursor can be put back where the trim
            // leaves it.
            selStart = editText.getSelectionStart();
            selEnd = editText.getSelectionEnd();
            
            // The watcher detaches itself so that the deletes and setSelection below do not call
            // it again; it re-attaches at the end.
            editText.removeTextChangedListener(textWatcher);
            
            if (!TextUtils.isEmpty(s.toString())) {
                // 超出字数限制时从光标处向前删除
                while (RouteBookUtils.getTextLength(s.toString()) > maxWordCount && selStart > 0
                        && selEnd > 0) {
                    // Each pass removes the character before the cursor, plus any selected text,
                    // and moves both ends back by one. The loop stops once the length fits the
                    // limit or the cursor reaches the start.
                    s.delete(selStart - 1, selEnd);
                    selStart--;
                    selEnd--;
                }
                
                cleanImage.setVisibility(View.VISIBLE);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
            } else {
                cleanImage.setVisibility(View.INVISIBLE);
                // With empty text, OK is clickable only when allowEmpty is true.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                if (allowEmpty) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                }
            }
            
            updateCount();
            // selStart has moved back once for each pass of the trim loop, so the cursor lands
            // where the removed text was.
            editText.setSelection(selStart);
            
            editText.addTextChangedListener(textWatcher);
        }
    };

    /**
     * The dialog calls onInputConfirmed. Its default forwards to onConfirm, whose own default does
     * nothing, so overriding either one receives the text.
     */
    public interface InputConfirmListener {
        // Listeners implement one of the two names; each defaults to the other's handling.
        public default void onInputConfirmed(String content) {
            onConfirm(content);
        }

        public default void onConfirm(String content) {
        }
    }
}
