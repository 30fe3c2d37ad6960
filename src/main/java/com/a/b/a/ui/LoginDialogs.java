/*
 * Builds every screen of a login flow in code as Android views and shows each one in a single
 * shared Dialog: login, registration, password recovery, password change, customer-service info
 * and the service agreement. One lazily created instance holds the caller's context and listener,
 * the screen-scaled unit and spacing, and references to widgets of whichever screen was built
 * last, such as errorText, selectImage and the input fields. Every clickable widget reports to
 * onClick, which switches on the view id. Each case either dismisses the current dialog and opens
 * another screen, or validates input and passes it to a task object as a String array. The public
 * entry points showLoginDialog and showFindPasswordDialog store context and listener first; the
 * other show methods only read those fields, so one entry point must run before them.
 */
package com.a.b.a.ui;

import static android.text.InputType.TYPE_CLASS_NUMBER;
import static android.text.InputType.TYPE_CLASS_PHONE;
import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
import static com.app.sdk.core.util.RequestUtils.loadDrawable;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.c.AccountHistory;
import com.a.c.exception.SdkDetailException;
import com.app.sdk.core.adapter.SimpleTextAdapter;
import com.a.b.a.crypto.CryptoUtil;
import com.app.sdk.core.model.AccountRecord;
import com.sdklib.core.base.config.IconMap;
import com.a.b.a.agreement.UserAgreement;
import com.app.sdk.core.util.AccountStore;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;
import com.app.sdk.core.util.ScreenUtil;
import com.jalrebex.sdk.OnSdkResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.regex.Pattern;

public class LoginDialogs implements View.OnClickListener {

    /**
     * 基本尺寸单位，随屏幕换算
     */
    private int unit = 26;
    /**
     * Gap used for padding and margins. updateUnit resets it to half of unit, so the value 12
     * holds only until the first login or register dialog is shown.
     */
    int spacing = 12;
    /**
     * One checkbox state shared by the remember-password row on the login screen and the agreement
     * checkbox on the register screen. Both builders reset it to true, and attemptRegister refuses
     * to continue while it is false.
     */
    boolean protocolAgreed = true;

    /**
     * 调用者指定的上下文
     */
    Context context;
    /**
     * 调用者指定的回调监听器
     */
    OnSdkResponseListener listener;
    /**
     * 对话框
     */
    Dialog dialog;
    /**
     * 对话框的错误信息提示
     */
    private TextView errorText;

    /**
     * 单例
     */
    private static LoginDialogs instance;
    //存储已经记录的用户名/密码
    AccountHistory database;
    /**
     * 历史账号列表
     */
    private List<AccountRecord> accounts = null;
    /**
     * 宽度填满、高度自适应的布局参数
     */
    LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    /**
     * 用户登录视图,用户名
     */
    EditText userNameText;
    /**
     * 用户登录视图,密码
     */
    EditText passwordText;
    /**
     * History drop-down under the account field. Only one is kept: onClick dismisses the old popup
     * before creating a new one, and does nothing while one is showing.
     */
    PopupWindow popWindow;
    /**
     * Checkbox image of the most recently built login or register view; onClick swaps its drawable
     * whenever protocolAgreed flips.
     */
    private ImageView selectImage;
    /**
     * Input row that carries the history pull-down, set only when such a row is built. onClick
     * uses it as the popup anchor and takes the popup's width and the row height from it.
     */
    private RelativeLayout popHookLayout;
    /**
     * loginBtn 登录
     */
    private TextView loginBtn;
    /**
     * 一键注册
     */
    private TextView quickRegisterBtn;
    /**
     * 找回密码
     */
    private TextView findPasswordView;
    /**
     * 手机号码------找回密码
     */
    private EditText phoneNumText;
    /**
     * 账号-----找回密码
     */
    private EditText accountText;
    /**
     * 账号------注册
     */
    private EditText registerAccountText;
    /**
     * 手机号码--------注册
     */
    private EditText registerPhoneText;
    /**
     * 密码------注册
     */
    private EditText registerPasswordText;
    /**
     * 注册
     */
    private Button registerBtn;
    /**
     * 取消---------注册
     */
    private Button registerCancelBtn;
    /**
     * 确定------找回密码
     */
    private Button findPasswordConfirmBtn;
    /**
     * 取消------找回密码
     */
    private Button cancel;
    /**
     * 打开找回密码界面的来源标记
     */
    private int mode = 0;
    /**
     * Verification code field of the password-change screen, limited by its length filter to six
     * digits.
     */
    EditText securityCode;
    /**
     * 获取验证码按钮
     */
    Button countdownBtn;
    /**
     * 重新设置密码-----确定
     */
    private Button modifyPasswordConfirmBtn;
    /**
     * 重新设置新密码
     */
    private EditText newPasswordText;
    /**
     * 验证码倒计时
     */
    Timer countdownTimer = null;
    /**
     * Task scheduled on countdownTimer; it is created with this object and countdownBtn.
     */
    CountdownTask countdownTimerTask = null;

    /**
     * Private, so the single shared object can only be obtained through getInstance.
     */
    private LoginDialogs() {

    }

    /**
     * Lays out only the first two entries of views, texts and ids, so each array must hold at
     * least two items. Both views get width 0 and weight 1 and so split the row in equal halves.
     * The first gets the red background and a right margin of spacing/2, the second the gray one
     * and a left margin of spacing/2; spacing 12 leaves a 12 px gap (6 + 6). Clicks go to onClick,
     * which tells the two apart by the ids set here.
     */
    private LinearLayout buildButtonRow(Context context, TextView[] views, String[] texts, int[] ids) {
        LinearLayout buttonLayout = new LinearLayout(context);
        // matchWrapParams is one LayoutParams object shared by many views in this class, so
        // changing it affects all of them.
        buttonLayout.setLayoutParams(matchWrapParams);
        for (int i = 0; i < 2; i++) {
            TextView view = views[i];
            view.setText(texts[i]);
            view.setGravity(Gravity.CENTER);
            view.setId(ids[i]);
            view.setTextColor(Color.WHITE);
            view.setTextSize(16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            if (i == 0) {
                params.setMargins(0, 0, spacing / 2, 0);
                view.setLayoutParams(params);
                view.setBackgroundDrawable(loadDrawable("tci_btn_red.9.png", context));
            } else if (1 == i) {
                params.setMargins(spacing / 2, 0, 0, 0);
                view.setLayoutParams(params);
                view.setBackgroundDrawable(loadDrawable("tci_btn_gray.9.png", context));
            }
            view.setPadding(0, spacing, 0, spacing);
            view.setOnClickListener(this);
            buttonLayout.addView(view);
        }
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        return buttonLayout;
    }

    /**
     * Builds the header row used by every screen: an optional icon followed by white text on the
     * title background, padded by unit horizontally and spacing vertically.
     */
    private LinearLayout buildTitleBar(String icon, String text) {
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setBackgroundDrawable(loadDrawable("tci_title_bg.9.png", context));
        titleLayout.setPadding(unit, spacing, unit, spacing);
        ImageView imageView = new ImageView(context);
        // Icon names missing from IconMap.sizes fall back to the logo, and the logo is hidden
        // below, so those callers get a text-only header.
        icon = IconMap.sizes.containsKey(icon) ? icon : "tci_logo.png";
        imageView.setBackgroundDrawable(loadDrawable(icon, context));
        int[] wh = IconMap.sizes.get(icon);
        // Icon sizes are given for the default unit of 26 and scaled to the current unit. An entry
        // of {52, 26} with unit 39 gives 78 x 39 pixels, and integer division drops any fraction.
        int width = unit * wh[0] / 26;
        int height = unit * wh[1] / 26;
        imageView.setLayoutParams(new LayoutParams(width, height));
        if (icon.endsWith("tci_logo.png")) {
            imageView.setVisibility(View.GONE);
        }
        titleLayout.addView(imageView);
        TextView title = new TextView(context);
        title.setLayoutParams(matchWrapParams);
        title.setTextSize(16);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // The leading spaces keep the text clear of the icon.
        title.setText("   " + text);
        titleLayout.addView(title);
        return titleLayout;
    }

    /**
     * 获取单例
     */
    public static LoginDialogs getInstance() {
        // Created on the first call; every later call returns the same object, including whatever
        // screen state it still holds.
        if (instance == null) {
            instance = new LoginDialogs();
        }
        return instance;
    }

    private void updateUnit(Context context) {
        // Derives the base size from the screen; spacing follows as half of it by integer
        // division, so unit 45 gives spacing 22.
        unit = ScreenUtil.getUnit(context);
        spacing = unit / 2;
    }

    private void addInputRows(LinearLayout parent, EditText[] edits, String[] titles, String[] hints, int[] inputTypes) {
        // Delegates with every pull-down flag false, so none of these rows gets the history
        // button.
        boolean[] flags = new boolean[edits.length];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = false;
        }
        addInputRows(parent, edits, titles, hints, inputTypes, flags);
    }

    /**
     * 构建带clear图标的输入框布局，及标题等内容，并加入parent
     *
     * @param pullDownFlags 对应输入框是否带历史账号下拉按钮
     */
    private void addInputRows(LinearLayout parent, EditText[] edits, String[] titles, String[] hints, int[] inputTypes, boolean[] pullDownFlags) {
        // The five arrays are indexed in step, so titles, hints, inputTypes and pullDownFlags each
        // need at least edits.length entries. Each row is a RelativeLayout holding a bordered box:
        // title at the left, clear icon at the right and the field between them. An optional
        // history button sits to the right of the box.
        for (int i = 0; i < edits.length; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout popHookHolder = null;
            boolean showPullDown = false;
            // The pull-down is built only when requested and accounts has been loaded, which also
            // keeps accounts non-null whenever its click handler runs.
            if (pullDownFlags[i]) {
                if (accounts != null) {
                    showPullDown = true;
                }
            }
            if (showPullDown) {
                popHookHolder = new LinearLayout(context);
                // onClick matches this id to open the history list, and the input box below refers
                // to it in its LEFT_OF rule.
                popHookHolder.setId(1000015);
                popHookHolder.setBackgroundDrawable(loadDrawable("tci_pull_down.9.png", context));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                popHookHolder.setLayoutParams(params);
                popHookHolder.setGravity(Gravity.CENTER);
                popHookHolder.setVisibility(showPullDown ? View.VISIBLE : View.GONE);
                popHookHolder.setOnClickListener(this);

                // An invisible EditText still takes layout space, so this empty one gives the
                // holder a text field's height and at least two ems of width without showing
                // anything.
                EditText popHook = new EditText(context);
                popHook.setVisibility(View.INVISIBLE);
                popHook.setTextSize(14);
                popHook.setMinEms(2);
                popHook.setBackgroundDrawable(null);
                popHookHolder.addView(popHook);

                relativeLayout.addView(popHookHolder);
            }
            RelativeLayout inputBoxLayout = new RelativeLayout(context);
            inputBoxLayout.setBackgroundDrawable(loadDrawable("tci_inputbox_bg.9.png", context));
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (showPullDown) {
                relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Keeps the input box from running under the pull-down button at the right edge.
                relParams.addRule(RelativeLayout.LEFT_OF, popHookHolder.getId());
            }
            inputBoxLayout.setLayoutParams(relParams);
            inputBoxLayout.requestLayout();
            inputBoxLayout.setPadding(spacing, 0, spacing, 0);
            relativeLayout.addView(inputBoxLayout);

            TextView titleTextView = new TextView(context);
            // RelativeLayout rules can only point at views that have ids, so the title and clear
            // icon get random ids for the field's RIGHT_OF and LEFT_OF rules.
            titleTextView.setId(new Random().nextInt(Integer.MAX_VALUE));
            titleTextView.setText(titles[i] + "：");
            titleTextView.setTextSize(16);
            RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textLp.addRule(RelativeLayout.CENTER_VERTICAL);
            titleTextView.setLayoutParams(textLp);
            inputBoxLayout.addView(titleTextView);

            ImageView imageView = new ImageView(context);
            imageView.setId(new Random().nextInt(Integer.MAX_VALUE));
            imageView.setBackgroundDrawable(loadDrawable("tci_del_icon.png", context));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(unit, unit);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(layoutParams);
            // The clear icon starts hidden and its visibility is left to the ClearIconWatcher
            // added to the field; a tap on it goes to a ClearTextListener bound to the same field.
            imageView.setVisibility(View.INVISIBLE);
            inputBoxLayout.addView(imageView);

            EditText editText = edits[i];
            imageView.setOnClickListener(new ClearTextListener(editText));
            editText.setBackgroundDrawable(null);
            editText.setSingleLine();
            editText.setInputType(inputTypes[i]);
            editText.addTextChangedListener(new ClearIconWatcher(imageView));
            editText.setHint(hints[i]);
            // Gray hint text keeps the hints, which carry the allowed lengths, apart from typed
            // values.
            editText.setHintTextColor(0xff9fa0a0);
            editText.setTextSize(14);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.LEFT_OF, imageView.getId());
            params.addRule(RelativeLayout.RIGHT_OF, titleTextView.getId());
            editText.setLayoutParams(params);
            inputBoxLayout.addView(editText);
            // Spacers go only between rows, never above the first. With exactly two rows, as on
            // the login and recovery screens, the gap is a full unit. Three rows, as on the
            // register screen, get spacing, and a single row gets no spacer.
            if (i > 0) {
                LinearLayout spacingLayout = new LinearLayout(context);
                spacingLayout.setLayoutParams(matchWrapParams);
                spacingLayout.setPadding(0, 2 == hints.length ? unit : spacing, 0, 0);
                parent.addView(spacingLayout);
            }
            if (showPullDown) {
                // Kept as the popup anchor; if several rows asked for a pull-down, the last one
                // wins.
                popHookLayout = relativeLayout;
            }
            parent.addView(relativeLayout);
        }
    }

    /**
     * 显示错误提示消息
     */
    void showError(String strings) {
        // errorText refers to the label of the last screen built, so the message appears there;
        // before any screen exists it falls back to a short Toast.
        if (errorText != null) {
            errorText.setText(strings);
            errorText.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, strings, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用户登录界面
     */
    private LinearLayout buildLoginView(Context context) {
        // The outer layout is screen-wide. The title bar sits above a padded content area with the
        // two inputs, the remember/recover row, the button row and the error label.
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(new LayoutParams(ScreenUtil.getScreenWidth(context),
                LayoutParams.WRAP_CONTENT));
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = buildTitleBar("", "账号登陆");
        parent.addView(titleLayout);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundDrawable(loadDrawable("tci_dialog_bg.9.png", context));
        contentLayout.setLayoutParams(matchWrapParams);
        contentLayout.setPadding(unit, unit, unit, 0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        String[] titles = new String[]{"账号", "密码"};
        String[] hints = new String[]{"用户名(4-32位)", "密码(6-16位)"};
        userNameText = new EditText(context);
        // The length filters stop typing at 32 and 16 characters, the same upper bounds as the
        // patterns in attemptLogin.
        userNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordText = new EditText(context);
        passwordText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        EditText[] edits = new EditText[]{userNameText, passwordText};
        int[] inputTypes = new int[]{TYPE_CLASS_TEXT, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD};
        // Only the account row asks for the history pull-down.
        boolean[] hooks = new boolean[]{true, false};
        addInputRows(contentLayout, edits, titles, hints, inputTypes, hooks);

        //自动填充用户名
        String name = AccountStore.getUsername(context);
        // An empty or missing stored value leaves the field blank so its hint shows.
        if (!TextUtils.isEmpty(name)) {
            userNameText.setText(name);
        }
        //自动填充密码
        String password = AccountStore.getPassword(context);
        if (!TextUtils.isEmpty(password)) {
            passwordText.setText(password);
        }
        //记住密码
        LinearLayout pswLayout = new LinearLayout(context);
        pswLayout.setLayoutParams(matchWrapParams);
        pswLayout.setOrientation(LinearLayout.HORIZONTAL);
        pswLayout.setGravity(Gravity.CENTER);
        // This one LayoutParams object with weight 1 is shared by the checkbox group, its label
        // and the recovery link, so the group and the link split the row evenly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;

        LinearLayout selectLayout = new LinearLayout(context);
        selectLayout.setLayoutParams(lp);
        // onClick handles id 1000014 together with the agreement checkbox; both toggle
        // protocolAgreed.
        selectLayout.setId(1000014);
        selectLayout.setGravity(Gravity.CENTER_VERTICAL);
        selectLayout.setOnClickListener(this);
        selectLayout.setPadding(0, spacing, 0, spacing);
        // Reset so the flag matches the selected drawable set just below.
        protocolAgreed = true;
        selectImage = new ImageView(context);
        selectImage.setBackgroundDrawable(loadDrawable("tci_chickbox_selected.png", context));
        selectImage.setLayoutParams(new LinearLayout.LayoutParams(unit, unit));
        selectLayout.addView(selectImage);

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setText(" 记住密码");
        textView.setSingleLine(true);
        textView.setTextSize(12);
        selectLayout.addView(textView);
        pswLayout.addView(selectLayout);
        findPasswordView = new TextView(context);
        findPasswordView.setLayoutParams(lp);
        findPasswordView.setText("找回密码?");
        findPasswordView.setId(1000011);
        findPasswordView.setPadding(0, spacing, 0, spacing);
        findPasswordView.setTextSize(12);
        findPasswordView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        findPasswordView.setOnClickListener(this);
        pswLayout.addView(findPasswordView);
        contentLayout.addView(pswLayout);

        loginBtn = new TextView(context);//登录
        quickRegisterBtn = new TextView(context);//一键注册
        // Ids 1000012 and 1000020 route in onClick to attemptLogin and to the register dialog.
        LinearLayout row = buildButtonRow(context, new TextView[]{loginBtn, quickRegisterBtn},
                new String[]{"立即登录", "一键注册"}, new int[]{1000012, 1000020});
        contentLayout.addView(row);

        errorText = new TextView(context);
        errorText.setSingleLine();
        errorText.setTextColor(Color.RED);
        errorText.setGravity(Gravity.CENTER_HORIZONTAL);
        errorText.setTextSize(12);
        errorText.setPadding(0, spacing, 0, spacing);
        errorText.setLayoutParams(matchWrapParams);
        errorText.setText("登录平台失败，请重新登录！");
        // INVISIBLE rather than GONE keeps the label's height reserved, so the dialog does not
        // grow when showError reveals it. showError replaces the preset text.
        errorText.setVisibility(View.INVISIBLE);
        contentLayout.addView(errorText);
        parent.addView(contentLayout);
        return parent;
    }

    /**
     * 修改密码对话框
     */
    final void showModifyPasswordDialog() {
        // Reuses the context from an earlier show call and neither sets listener nor recomputes
        // unit. A new Dialog is built only when none is showing, so a call while another screen is
        // up does nothing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            LinearLayout parent = buildModifyPasswordView(context);
            LayoutParams params = new LayoutParams(ScreenUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            dialog.setContentView(parent, params);
            dialog.show();
            // The window background is set after show(), replacing the default dialog frame with
            // the nine-patch.
            dialog.getWindow().setBackgroundDrawable(loadDrawable("dialog_bg.9.png", context));
        }
    }

    /**
     * 用户注册对话框
     *
     * @param context  上下文
     * @param listener 监听者
     */
    private void showRegisterDialog(Context context, OnSdkResponseListener listener) {
        // Stores context and listener and rescales unit before building, since buildRegisterView
        // sizes everything from it. While a dialog is still showing it does nothing, so onClick
        // dismisses and nulls the field first.
        this.context = context;
        this.listener = listener;
        updateUnit(context);
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // The form is wrapped in a ScrollView, so the content set here can scroll on short
            // screens.
            ScrollView registerLayout = buildRegisterView(context);
            LayoutParams params = new LayoutParams(ScreenUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            dialog.setContentView(registerLayout, params);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(loadDrawable("dialog_bg.9.png", context));
        }
    }

    /**
     * 修改密码界面
     */
    private LinearLayout buildModifyPasswordView(Context context) {
        // The returned view has the title, a code row with the get-code button, one new-password
        // row, confirm and cancel buttons, and an error label.
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(matchWrapParams);
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title = buildTitleBar("tci_icon_psw.png", "修改密码");
        parent.addView(title);

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setBackgroundDrawable(loadDrawable("tci_dialog_bg.9.png", context));
        itemLayout.setLayoutParams(matchWrapParams);
        itemLayout.setPadding(unit, unit, unit, 0);
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout securityLayout = new RelativeLayout(context);
        securityLayout.setBackgroundDrawable(loadDrawable("tci_inputbox_bg.9.png", context));
        securityLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        securityLayout.requestLayout();
        securityLayout.setPadding(spacing, 0, spacing, 0);

        TextView textView = new TextView(context);
        textView.setId(new Random().nextInt(Integer.MAX_VALUE));
        textView.setText("验证码：");
        textView.setTextSize(16);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);
        securityLayout.addView(textView);
        //clear图标
        ImageView clearView = new ImageView(context);
        clearView.setId(new Random().nextInt(Integer.MAX_VALUE));
        clearView.setBackgroundDrawable(loadDrawable("tci_del_icon.png", context));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(unit, unit);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clearView.setLayoutParams(layoutParams);
        clearView.setVisibility(View.INVISIBLE);
        securityLayout.addView(clearView);
        //验证码输入
        securityCode = new EditText(context);
        // Unlike rows from addInputRows, this clear icon's click listener receives the whole
        // dialog object rather than the field.
        clearView.setOnClickListener(new ClearClickListener(this));
        securityCode.setBackgroundDrawable(null);
        securityCode.setSingleLine();
        securityCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        securityCode.setInputType(TYPE_CLASS_NUMBER);
        securityCode.addTextChangedListener(new ClearIconWatcher(clearView));
        securityCode.setHint("验证码");
        securityCode.setHintTextColor(0xff9fa0a0);
        securityCode.setTextSize(14);
        securityCode.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.LEFT_OF, clearView.getId());
        params.addRule(RelativeLayout.RIGHT_OF, textView.getId());
        securityCode.setLayoutParams(params);
        securityLayout.addView(securityCode);
        //获取验证码
        countdownBtn = new Button(context);
        countdownBtn.setBackgroundDrawable(loadDrawable("tci_btn_red.9.png", context));

        countdownBtn.setEms(6);
        countdownBtn.setPadding(0, spacing, 0, spacing);
        countdownBtn.setText("获取验证码");
        countdownBtn.setSingleLine();
        countdownBtn.setTextColor(Color.WHITE);
        // With id 1000041, a tap on this button makes onClick call startCountdown.
        countdownBtn.setId(1000041);
        countdownBtn.setTextSize(14);
        countdownBtn.setOnClickListener(this);
        LinearLayout securityRow = new LinearLayout(context);
        LinearLayout.LayoutParams securityLP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        securityLP.setMargins(0, 0, 0, unit);
        securityRow.setLayoutParams(securityLP);
        securityRow.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.addView(securityRow);
        // The code box and the button share the row by weight 7 to 3, about 210 and 90 px of a 300
        // px row before margins. securityLayout's earlier RelativeLayout params are replaced here
        // because its parent is a LinearLayout.
        LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 7.0f);
        leftLP.setMargins(0, 0, spacing, 0);
        securityLayout.setLayoutParams(leftLP);
        securityRow.addView(securityLayout);
        LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3.0f);
        rightLP.setMargins(spacing, 0, 0, 0);
        countdownBtn.setLayoutParams(rightLP);
        securityRow.addView(countdownBtn);
        //埋入新密码输入框构建
        newPasswordText = new EditText(context);
        newPasswordText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // With a single row, addInputRows adds no spacer; the layout added next supplies the gap
        // of one unit before the buttons.
        addInputRows(itemLayout, new EditText[]{newPasswordText}, new String[]{"新密码"},
                new String[]{"登录密码(6-16位)"}, new int[]{TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD});
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(matchWrapParams);
        layout.setPadding(0, unit, 0, 0);
        itemLayout.addView(layout);
        modifyPasswordConfirmBtn = new Button(context);
        // The cancel field is overwritten by whichever of this view or the recovery view was built
        // last.
        cancel = new Button(context);
        // Id 1000032 is shared with the recovery screen's cancel button, so onClick picks the
        // outcome from mode.
        LinearLayout row = buildButtonRow(context, new Button[]{modifyPasswordConfirmBtn, cancel},
                new String[]{"确认", "取消"}, new int[]{1000042, 1000032});
        itemLayout.addView(row, matchWrapParams);
        //错误提示
        errorText = new TextView(context);
        errorText.setSingleLine();
        errorText.setTextColor(Color.RED);
        errorText.setGravity(Gravity.CENTER_HORIZONTAL);
        errorText.setTextSize(12);
        errorText.setPadding(0, spacing, 0, spacing);
        errorText.setLayoutParams(matchWrapParams);
        errorText.setText("登录平台失败，请重新登录！");
        errorText.setVisibility(View.INVISIBLE);
        itemLayout.addView(errorText);
        parent.addView(itemLayout);
        return parent;
    }

    /**
     * 注册界面
     */
    private ScrollView buildRegisterView(Context context) {
        // Builds the three-field form, an agreement checkbox with a link, register and cancel
        // buttons and an error label, then wraps it all in a ScrollView.
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(matchWrapParams);
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = buildTitleBar("", "账号注册");
        parent.addView(titleLayout);
        LinearLayout registerLayout = new LinearLayout(context);
        registerLayout.setBackgroundDrawable(loadDrawable("tci_dialog_bg.9.png", context));
        registerLayout.setPadding(unit, unit, unit, 0);
        registerLayout.setLayoutParams(matchWrapParams);
        registerLayout.setOrientation(LinearLayout.VERTICAL);
        registerAccountText = new EditText(context);
        registerAccountText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        registerPhoneText = new EditText(context);
        // Eleven characters is also the exact length attemptRegister requires for the phone.
        registerPhoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        registerPasswordText = new EditText(context);
        registerPasswordText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        EditText[] editTexts = new EditText[]{registerAccountText, registerPhoneText, registerPasswordText};
        String[] titles = new String[]{"账号", "手机", "密码"};
        String[] hints = new String[]{"邮箱(4-32位)", "手机号码", "密码(6-16位)"};
        int[] inputTypes = new int[]{TYPE_CLASS_TEXT, TYPE_CLASS_PHONE, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD};
        addInputRows(registerLayout, editTexts, titles, hints, inputTypes);

        LinearLayout protocolLayout = new LinearLayout(context);
        protocolLayout.setGravity(Gravity.CENTER_VERTICAL);
        protocolLayout.setId(1000025);

        protocolAgreed = true;
        selectImage = new ImageView(context);
        selectImage.setBackgroundDrawable(loadDrawable("tci_chickbox_selected.png", context));
        selectImage.setLayoutParams(new LinearLayout.LayoutParams(unit, unit));
        selectImage.setPadding(0, spacing, 0, spacing);
        // The row and this image both carry id 1000025; of the two, only the image has a click
        // listener, so only taps on the checkbox itself toggle protocolAgreed.
        selectImage.setId(1000025);
        selectImage.setOnClickListener(this);
        protocolLayout.addView(selectImage);

        TextView protocolLink = new TextView(context);
        protocolLink.setLayoutParams(matchWrapParams);
        // Html.fromHtml underlines the text so it reads as a link; tapping it (id 1000024) swaps
        // this dialog for the agreement dialog.
        protocolLink.setText(Html.fromHtml("<U>示例游戏服务协议</U>"));
        protocolLink.setPadding(0, spacing, 0, spacing);
        protocolLink.setSingleLine(true);
        protocolLink.setTextSize(12);
        protocolLink.setId(1000024);
        protocolLink.setOnClickListener(this);
        protocolLayout.addView(protocolLink);
        registerLayout.addView(protocolLayout);

        registerBtn = new Button(context);
        registerCancelBtn = new Button(context);
        // Ids 1000022 and 1000023 route in onClick to attemptRegister and back to the login
        // dialog.
        LinearLayout buttonRow = buildButtonRow(context, new Button[]{registerBtn, registerCancelBtn},
                new String[]{"注册", "取消"}, new int[]{1000022, 1000023});
        registerLayout.addView(buttonRow, matchWrapParams);

        errorText = new TextView(context);
        errorText.setSingleLine();
        errorText.setTextColor(Color.RED);
        errorText.setGravity(Gravity.CENTER_HORIZONTAL);
        errorText.setTextSize(12);
        errorText.setPadding(0, spacing, 0, spacing);
        errorText.setLayoutParams(matchWrapParams);
        errorText.setText("登录平台失败，请重新登录！");
        errorText.setVisibility(View.INVISIBLE);
        registerLayout.addView(errorText);
        parent.addView(registerLayout);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(parent);
        return scrollView;
    }

    /**
     * 客服信息对话框
     */
    private void showServiceDialog() {
        // Reads context from an earlier show call and shows the service info view, whose return
        // button leads back to the recovery screen.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            View iconView = buildServiceView(context);
            LayoutParams params = new LayoutParams(ScreenUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            dialog.setContentView(iconView, params);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(loadDrawable("dialog_bg.9.png", context));
        }
    }

    /**
     * 找回密码页面
     */
    private LinearLayout buildFindPasswordView(Context context) {
        // Recovery form: account and phone rows, a help link that opens the service dialog,
        // confirm and cancel buttons, and an error label.
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(matchWrapParams);
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = buildTitleBar("tci_icon_psw.png", "找回密码");
        parent.addView(titleLayout);
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setBackgroundDrawable(loadDrawable("tci_dialog_bg.9.png", context));
        itemLayout.setPadding(unit, unit, unit, 0);
        itemLayout.setLayoutParams(matchWrapParams);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(itemLayout);
        accountText = new EditText(context);
        accountText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        phoneNumText = new EditText(context);
        phoneNumText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        EditText[] edits = new EditText[]{accountText, phoneNumText};
        String[] texts = new String[]{"账号", "手机"};
        String[] hints = new String[]{"账号", "手机号码"};
        // The phone field here gets a number keyboard, while the register form uses
        // TYPE_CLASS_PHONE.
        int[] inputTypes = new int[]{TYPE_CLASS_TEXT, TYPE_CLASS_NUMBER};
        addInputRows(itemLayout, edits, texts, hints, inputTypes);
        TextView helpTextview = new TextView(context);
        // Id 1000033 makes onClick switch to the service dialog.
        helpTextview.setId(1000033);
        helpTextview.setOnClickListener(this);
        helpTextview.setLayoutParams(matchWrapParams);
        helpTextview.setTextSize(12);
        helpTextview.setPadding(spacing, spacing, 0, spacing);
        helpTextview.setText(Html.fromHtml("<u>有疑问？请联系客服</u>"));
        itemLayout.addView(helpTextview);
        findPasswordConfirmBtn = new Button(context);
        cancel = new Button(context);
        // Confirm (1000031) runs attemptFindPassword; cancel (1000032) is resolved by mode in
        // onClick.
        LinearLayout buttonRow = buildButtonRow(context, new Button[]{findPasswordConfirmBtn, cancel},
                new String[]{"确认", "取消"}, new int[]{1000031, 1000032});
        itemLayout.addView(buttonRow, matchWrapParams);
        errorText = new TextView(context);
        errorText.setSingleLine();
        errorText.setTextColor(Color.RED);
        errorText.setGravity(Gravity.CENTER_HORIZONTAL);
        errorText.setTextSize(12);
        errorText.setPadding(0, spacing, 0, spacing);
        errorText.setLayoutParams(matchWrapParams);
        errorText.setText("登录平台失败，请重新登录！");
        errorText.setVisibility(View.INVISIBLE);
        itemLayout.addView(errorText);
        return parent;
    }

    /**
     * 协议对话框
     */
    private void showProtocolDialog() {
        // Opens the agreement screen built by buildProtocolView, again only when no dialog is
        // showing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View protocolView = buildProtocolView(context);
            LayoutParams params = new LayoutParams(ScreenUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            dialog.setContentView(protocolView, params);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(loadDrawable("dialog_bg.9.png", context));
        }
    }

    /**
     * 开始登录
     * 登录校验工作，包括用户名密码的非空与长度检验
     */
    private void attemptLogin() {
        // Both values are trimmed before checking, so surrounding spaces are neither counted nor
        // sent.
        String userName = userNameText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();
        // Because of the ^ and $ anchors, find() must match the whole string. User names are 4 to
        // 32 letters, digits, @, . or _, and passwords are 6 to 16 ASCII letters, digits or
        // underscores. "ab_1" and "pass_12" pass, while "abc" is too short and "pass-12" fails on
        // the hyphen.
        Pattern userNameRegex = Pattern.compile("^([a-zA-Z0-9]|[@._]){4,32}$");
        Pattern passwordRegex = Pattern.compile("^\\w{6,16}$");
        //非空检验
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            showError("输入项不能为空！");
            return;
        }
        // Only a valid pair reaches LoginTask, which receives a two-element array: user name, then
        // password.
        if (userNameRegex.matcher(userName).find() && passwordRegex.matcher(password).find()) {
            LoginTask loginTask = new LoginTask(this);
            loginTask.execute(new String[]{userName, password});
        } else {
            showError("请输入正确的用户名和密码");
        }
    }

    /**
     * 客服信息界面
     */
    private View buildServiceView(Context context) {
        // Info screen with two icon-and-text rows and a return button; its id 1000050 takes the
        // user back to the recovery dialog.
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(matchWrapParams);
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = buildTitleBar("tci_icon_service.png", "联系客服");
        parent.addView(titleLayout);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundDrawable(loadDrawable("tci_dialog_bg.9.png", context));
        contentLayout.setPadding(unit, unit, unit, unit);
        contentLayout.setLayoutParams(matchWrapParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(contentLayout);

        // itemLP is shared by both rows and gives each a bottom margin of one unit.
        LayoutParams itemLP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        itemLP.setMargins(0, 0, 0, unit);
        LinearLayout phoneLayout = new LinearLayout(context);
        phoneLayout.setLayoutParams(itemLP);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(phoneLayout);
        ImageView phoneView = new ImageView(context);
        phoneView.setBackgroundDrawable(loadDrawable("tci_icon_phone.png", context));
        phoneView.setLayoutParams(new LayoutParams(unit, unit));
        phoneLayout.addView(phoneView);
        TextView phoneText = new TextView(context);
        phoneText.setTextSize(16);
        phoneText.setText(" 客服电话：\n  000-12345678");
        phoneText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        phoneLayout.addView(phoneText);
        LinearLayout qqLayout = new LinearLayout(context);
        qqLayout.setLayoutParams(itemLP);
        qqLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(qqLayout);
        ImageView qqView = new ImageView(context);
        qqView.setBackgroundDrawable(loadDrawable("tci_icon_qqgroup.png", context));
        qqView.setLayoutParams(new LayoutParams(unit, unit));
        qqLayout.addView(qqView);
        TextView qqText = new TextView(context);
        qqText.setTextSize(16);
        qqText.setText(" 客服邮箱：\n  support@service.example");
        qqText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        qqLayout.addView(qqText);
        Button btnReturn = new Button(context);
        btnReturn.setId(1000050);
        btnReturn.setOnClickListener(this);
        btnReturn.setLayoutParams(matchWrapParams);
        btnReturn.setText("返回");
        btnReturn.setTextSize(16);
        btnReturn.setTextColor(Color.WHITE);
        btnReturn.setBackgroundDrawable(loadDrawable("tci_btn_gray.9.png", context));
        btnReturn.setPadding(0, spacing, 0, spacing);
        contentLayout.addView(btnReturn);

        return parent;
    }

    /**
     * 注册
     * 注册校验工作，包括用户名密码与手机号码的合法性验证
     */
    private void attemptRegister() {
        // The agreement check runs before any field is read, so a cleared checkbox blocks
        // registration whatever was typed.
        if (!protocolAgreed) {
            showError("请先同意示例游戏协议！");
            return;
        }
        String userName = registerAccountText.getText().toString().trim();
        String phone = registerPhoneText.getText().toString().trim();
        String password = registerPasswordText.getText().toString().trim();
        Pattern userNameRegex = Pattern.compile("^([a-zA-Z0-9]|[@._]){4,32}$");
        Pattern passwordRegex = Pattern.compile("^\\w{6,16}$");
        //非空验证
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showError("输入项不能为空！");
            return;
        }
        // The phone check is by length only: any 11 characters pass, such as "12345678901", while
        // 10 fail. RegisterTask receives user name, phone and password in that order.
        if (userNameRegex.matcher(userName).find() && phone.length() == 11 && passwordRegex.matcher(password).find()) {
            RegisterTask task = new RegisterTask(this);
            task.execute(new String[]{userName, phone, password});
        } else {
            showError("请输入正确的用户名,手机号码和密码");
        }
    }

    /**
     * 协议界面
     */
    private View buildProtocolView(Context context) {
        // Agreement screen: a fixed-size scrolling text box filled from UserAgreement, and a
        // return button with id 1000060.
        LinearLayout parent = new LinearLayout(context);

        parent.setLayoutParams(matchWrapParams);
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = buildTitleBar("tci_icon_protocol.png", "示例游戏服务协议");
        parent.addView(titleLayout);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundDrawable(loadDrawable("tci_dialog_bg.9.png", context));
        contentLayout.setPadding(unit, unit, unit, unit);
        contentLayout.setLayoutParams(matchWrapParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(contentLayout);

        TextView protocolText = new TextView(context);
        protocolText.setBackgroundDrawable(loadDrawable("tci_protocol_bg.9.png", context));
        protocolText.setTextSize(12);
        // The box is as wide as the screen minus one unit of padding on each side. A 720 px screen
        // with unit 40 gives pW 640 and pH 640*217/452 = 307 after integer division.
        int pW = ScreenUtil.getScreenWidth(context) - unit * 2;
        //宽高比 452:217
        int pH = pW * 217 / 452;
        LayoutParams ppLP = new LayoutParams(pW, pH);
        ppLP.setMargins(0, 0, 0, unit);
        protocolText.setLayoutParams(ppLP);
        protocolText.setPadding(spacing, spacing, spacing, spacing);
        protocolText.setText(new UserAgreement().buildAgreement());
        // Lets the fixed-height text scroll when the agreement is longer than the box.
        protocolText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentLayout.addView(protocolText);

        Button btnReturn = new Button(context);
        btnReturn.setId(1000060);
        btnReturn.setOnClickListener(this);
        btnReturn.setLayoutParams(matchWrapParams);
        btnReturn.setText("返回");
        btnReturn.setTextSize(16);
        btnReturn.setTextColor(Color.WHITE);
        btnReturn.setBackgroundDrawable(loadDrawable("tci_btn_gray.9.png", context));
        btnReturn.setPadding(0, spacing, 0, spacing);
        contentLayout.addView(btnReturn);
        return parent;
    }

    /**
     * 找回密码
     * 验证工作，包括用户名和手机号码
     */
    private void attemptFindPassword() {
        // Uses the same trimming and user-name pattern as login; the phone passes on its length
        // alone.
        String userName = accountText.getText().toString().trim();
        String phone = phoneNumText.getText().toString().trim();
        Pattern nameRegex = Pattern.compile("^([a-zA-Z0-9]|[@._]){4,32}$");
        //非空验证
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(phone)) {
            if (nameRegex.matcher(userName).find() && phone.length() == 11) {
                UserVerifyTask userVerifyTask = new UserVerifyTask(this);
                // UserVerifyTask receives user name, then phone.
                userVerifyTask.execute(new String[]{userName, phone});
            } else {
                showError("请输入正确的用户名和手机号码");
            }
        } else {
            showError("输入项不能为空！");
        }
    }

    /**
     * 开始获取验证码的倒计时，并请求验证码
     */
    private void startCountdown() {
        // Each call creates a fresh Timer and CountdownTask and replaces both fields. It then
        // requests a code, passing the stored token as the only argument.
        countdownTimer = new Timer();
        countdownTimerTask = new CountdownTask(this, countdownBtn);
        countdownTimer.schedule(countdownTimerTask, 1000, 1000);//延迟1秒后每秒执行一次
        String token = AccountStore.getToken(context);
        SeedVerifyCodeTask smsTask = new SeedVerifyCodeTask(this);
        smsTask.execute(new String[]{token});
    }

    /**
     * 重新设置新密码
     * <p/>
     * 检验工作，包括密码的合法长度验证以及验证码非空校验
     */
    private void attemptModifyPassword() {
        // Only the new password is checked against a pattern; the code only has to be non-empty,
        // and its six-digit limit comes from the field's length filter.
        String code = securityCode.getText().toString().trim();
        String newPassword = newPasswordText.getText().toString().trim();
        Pattern regex = Pattern.compile("^\\w{6,16}$");
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(code)) {
            showError("输入项不能为空！");
        } else {
            if (!regex.matcher(newPassword).find()) {
                showError("请输入合法的密码！");
                return;
            }
            // The token and account come from AccountStore, not from the form.
            String token = AccountStore.getToken(context);
            String account = AccountStore.getAccount(context);
            EditPasswordTask editPasswordTask = new EditPasswordTask(this);
            // EditPasswordTask receives the arguments in the order code, new password, token,
            // account.
            editPasswordTask.execute(new String[]{code, newPassword, token, account});
        }
    }

    /**
     * Entry point that stores context and listener for every later screen and rescales unit.
     * Unlike the other show methods it keeps an existing Dialog object and only replaces its
     * content. The no-title feature is therefore requested only on a new Dialog, because Android
     * requires requestWindowFeature before content is set.
     */
    public void showLoginDialog(Context context, OnSdkResponseListener listener) {
        this.context = context;
        this.listener = listener;
        updateUnit(this.context);
        if (dialog == null || !dialog.isShowing()) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // Cancelability comes from DebugLog.cancelable; a cancel is reported through a
            // CancelResponseListener that wraps the listener.
            dialog.setCancelable(DebugLog.cancelable);
            dialog.setOnCancelListener(new CancelResponseListener(listener));
            // The history store is opened on every show, so each rebuilt login view reads the
            // current list into accounts.
            database = AccountHistory.open(context, "tci.db");
            try {
                // If this throws SdkDetailException, accounts keeps its previous value. It stays null
                // if it has never loaded, and then no history pull-down is built.
                accounts = database.list();
            } catch (SdkDetailException e) {
                e.printStackTrace();
            }
            // accounts must be set before this call, because addInputRows uses it to decide
            // whether to build the pull-down.
            View loginView = buildLoginView(this.context);
            LayoutParams params = new LayoutParams(ScreenUtil.getScreenWidth(this.context), LayoutParams.WRAP_CONTENT);
            dialog.setContentView(loginView, params);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(loadDrawable(
                    "dialog_bg.9.png", this.context));
        }
    }

    /**
     * 显示找回密码对话框
     *
     * @param mode 为0时对话框可取消
     */
    public void showFindPasswordDialog(Context context, OnSdkResponseListener listener, int mode) {
        // mode records where the screen was opened from: onClick passes 1000011 from the login
        // screen, and the cancel button later uses it to return there or to report a cancel. Unit
        // is not recomputed, so sizes come from the last updateUnit call.
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only mode 0 makes the dialog cancelable with the back key; a screen opened from
            // login (mode 1000011) is not.
            dialog.setCancelable(0 == mode);
            LinearLayout findPasswordView = buildFindPasswordView(context);
            LayoutParams params = new LayoutParams(ScreenUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            dialog.setContentView(findPasswordView, params);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(loadDrawable("dialog_bg.9.png", context));
        }
    }

    /**
     * Handles clicks from every screen by view id. Ids such as 1000032 are shared, so some cases
     * also depend on mode. Screen switches dismiss the dialog and null the field first, because
     * each show method does nothing while a dialog is still showing.
     */
    @Override
    public void onClick(View v) {
        // Every click gets a half-second fade from 10% to full opacity before its action runs.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(500L);
        v.startAnimation(alphaAnimation);
        switch (v.getId()) {
            //立即登录
            case 1000012:
                RequestUtils.hideKeyboard(v);
                attemptLogin();
                break;
            //找回密码
            case 1000011:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Mode 1000011 makes the recovery screen non-cancelable, and its cancel button
                // then returns here.
                showFindPasswordDialog(context, listener, 1000011);//移除登录视图，显示找回密码视图
                break;
            //弹出历史记录
            case 1000015:
                if (popWindow != null && popWindow.isShowing()) {
                    break;
                }
                // accounts is non-null here because the pull-down is built only after it loads.
                // The field itself is replaced by the first 15 entries, so later opens also show
                // at most 15.
                if (accounts.size() > 15) {
                    accounts = accounts.subList(0, 15);
                }
                // The adapter below receives decrypted copies; the saved records stay encrypted, so
                // opening the list again does not decrypt them twice.
                List<AccountRecord> shown = new ArrayList<AccountRecord>();
                for (AccountRecord rd : accounts) {
                    AccountRecord plain = new AccountRecord();
                    plain.setUsername(CryptoUtil.decrypt("USER_NAME", rd.getUsername()));
                    plain.setPassword(CryptoUtil.decrypt("PASSWORD", rd.getPassword()));
                    shown.add(plain);
                }
                // The adapter receives the decrypted copies, the spacing and a DialogHandler bound
                // to this object.
                SimpleTextAdapter contentAdapter = new SimpleTextAdapter(context, shown, spacing, new DialogHandler(this));
                ListView msgListView = new ListView(context);
                msgListView.setAdapter(contentAdapter);
                msgListView.setVerticalScrollBarEnabled(false);

                if (popWindow != null) {
                    popWindow.dismiss();
                }
                // The popup takes the row's width. With more than three accounts its height is
                // three row heights and the list scrolls; 5 accounts and a 60 px row give 180 px.
                // With three or fewer it wraps its content. The final false makes the popup
                // unfocusable, so the input field keeps focus.
                popWindow = new PopupWindow(msgListView, popHookLayout.getWidth(), accounts.size() > 3 ? popHookLayout.getHeight() * 3 : LayoutParams.WRAP_CONTENT, false);
                // A background drawable is needed for setOutsideTouchable to dismiss the popup on
                // outside touches.
                popWindow.setBackgroundDrawable(new BitmapDrawable());
                popWindow.setOutsideTouchable(true);
                // The -1 vertical offset makes the list overlap the row's bottom edge by one
                // pixel.
                popWindow.showAsDropDown(popHookLayout, 0, -1);
                break;
            //注册
            case 1000020:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The register screen is always rebuilt from scratch, so its fields start empty
                // and protocolAgreed is true again.
                showRegisterDialog(context, listener);
                break;
            //返回
            case 1000060:
                //服务协议界面的返回
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Returning from the agreement rebuilds the register form, so anything typed
                // before opening the agreement is not shown.
                showRegisterDialog(context, listener);
                break;
            case 1000022:
                attemptRegister();
                break;
            //取消--------注册界面
            case 1000023:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The login dialog is rebuilt, which reloads the account history and refills the
                // stored name and password.
                showLoginDialog(context, listener);
                break;
            //协议
            case 1000024:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // showProtocolDialog reads context from the field, which the register screen set.
                showProtocolDialog();//移除注册视图显示服务协议视图
                break;
            //找回密码-----确认
            case 1000031:
                attemptFindPassword();
                break;
            //取消-------找回密码/修改密码界面
            case 1000032:
                //取消-----从登录界面进入时，返回登录界面
                if (mode == 1000011) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showLoginDialog(context, listener);//移除找回密码界面，显示登录界面
                }
                //取消----通知调用者
                else {
                    // Any mode other than 1000011 reports a result built from 0 and "cancel" to
                    // listener, then dismisses the dialog without clearing the field.
                    if (listener != null) {
                        listener.onSdkResponse(RequestUtils.buildResult(0, "cancel"));
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                break;
            //有疑问---联系客服
            case 1000033:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The service screen reads context from the field; its return button reopens
                // recovery with the current mode.
                showServiceDialog();
                break;
            //获取验证码
            case 1000041:
                startCountdown();
                break;
            //"修改密码"的确认
            case 1000042:
                attemptModifyPassword();
                break;
            //客服信息页面返回
            case 1000050:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Reopening with the stored mode keeps the cancel behaviour the recovery screen
                // had before the service screen.
                showFindPasswordDialog(context, listener, mode);
                break;
            //记住密码 / 同意协议
            case 1000014:
            case 1000025:
                // Flips the shared flag and swaps the drawable of selectImage, which is the
                // checkbox of the most recently built login or register screen.
                if (protocolAgreed) {
                    protocolAgreed = false;
                    selectImage.setBackgroundDrawable(loadDrawable("tci_chickbox_unselect.png", context));
                } else {
                    protocolAgreed = true;
                    selectImage.setBackgroundDrawable(loadDrawable("tci_chickbox_selected.png", context));
                }
                break;
            default:
                break;
        }
    }

}
