/*
 * Builds a payment screen as a horizontal row of a hidden web view, a collapsible list of payment
 * methods and a panel holding the selected method's page, and sends button clicks to background
 * payment tasks. The constructor reads the order Bundle before building any view, because the view
 * sizes depend on iconWidth and blankWidth. Ids 1000000 to 1000004 switch the panel through
 * showPage, and the action buttons 1000100 to 1000500 start PayRequestTask or CardChargeTask.
 * launchCashier starts an external cashier activity with request code 2003. Its reply reaches
 * onActivityResult, which the host activity has to forward, and is checked against the stored
 * cashierOrder before being posted to the shared handler.
 */
package com.jalrebex.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sdk.core.adapter.PayExpandableAdapter;
import com.a.b.a.ui.ClearIconWatcher;
import com.a.b.a.ui.PayResultDialog;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;
import com.paysdk.security.sign.KeyProvider;
import com.paysdk.security.sign.verify.SignatureVerifier;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayContainer extends LinearLayout implements View.OnClickListener
{
	public static String sharedText = "";

	/**
	 * Built with a reference to this container and shared two ways: the web view client gets it,
	 * and onActivityResult posts the cashier outcome to it as a message with what = 1000400.
	 */
	Handler handler = new PayHandler(this);
	MyWebView webView;
	ProgressDialog progressDialog;
	Activity activity;

	/** 与服务端交互所需的各个参数 */
	String token;
	String orderId;
	String playerId;
	/** 订单名称 subject */
	String subject;
	/** 订单描述 body */
	String body;
	/** 支付金额 total_fee */
	int totalFee;
	/**
	 * Passed to PayResultDialog with the parsed result; it defaults to 0 when the Bundle has no
	 * "callback_id".
	 */
	long callbackId;
	/** 发给收银台的订单信息，收银台返回的签名内容须与之相同 */
	String cashierOrder;
	
	/** 图标的宽度,单位是像素 */
	private int iconWidth = 24;
	/** 空白的宽度,单位是像素 */
	private int blankWidth = 12;
	
	public PayContainer(Context context) {
		this(context, null, null);
	}
	
	public PayContainer(Context context, Bundle extras) {
		this(context, null, extras);
	}

	public PayContainer(Context context, AttributeSet attrs, Bundle extras) {
		super(context, attrs);
		
		// The cast requires the Context to be an Activity, otherwise construction throws
		// ClassCastException; the activity is later used to build every child view and to call
		// startActivityForResult.
		activity = (Activity) context;
		
		// Must come before initViews, since initViews and the page builders read iconWidth,
		// blankWidth, subject and totalFee when sizing and filling views.
		readArguments(extras);
		initViews(context);
	}
	
	// 各个支付子页面
	private LinearLayout payLayout;
	PayExpandableAdapter adapter;
	/**
	 * Starts at 0, which matches no page id, so the first showPage call from setupList always
	 * builds a page.
	 */
	private int currentPage;
	private ExpandableListView expandableList;
	private EditText cardNumberInput;
	private EditText passwordInput;
	TextView balanceView;
	/** 为0时支付子页面左右边距为图标宽度的两倍,否则为一倍 */
	private int mode = 0; 
	
	/**
	 * Swaps the content of payLayout for the page whose id is mark. Calling it again with the
	 * current page does nothing, so a page is not rebuilt when its list entry is tapped twice. An
	 * unknown mark still records currentPage and empties the panel.
	 */
	void showPage(int mark) {		
		if (currentPage == mark)
			return;
		currentPage = mark;
		// Clearing first keeps one page in the panel at a time; each page builder returns a fresh
		// root view.
		payLayout.removeAllViews();
		switch (mark)
		{
		case 1000000: // 支付宝
			payLayout.addView(buildAlipayPage());
			break;
		case 1000001: // 卡号支付
			payLayout.addView(buildCardPage());
			break;
		case 1000002: // 网页支付
			payLayout.addView(buildWebPayPage());
			break;
		case 1000003: // 新浪微博支付
			payLayout.addView(buildSinaPage());
			break;
		case 1000004: // 平台币余额
			// A new BalanceThread is started each time the balance page is shown, not only the first
			// time.
			payLayout.addView(buildBalancePage());
			new BalanceThread(this).start();
			break;
		default:break;
		}
	}
			
	public void onResume()
	{
	}

	/**
	 * 根据返回结果中的Flag判断是否成功,并显示支付结果
	 * 
	 * @param callbackId
	 * @param result
	 */
	void handlePayResult(long callbackId, String result) {
			// Stays false when the result is not valid JSON or Flag is missing or not 1. For
			// example {"Flag":1} yields true, while {"Flag":0} or "abc" yields false.
			boolean isOK = false;
		try {
			JSONObject json = new JSONObject(result);
			int flag = json.optInt("Flag");
			if (1 == flag) {
				isOK = true;
			}
		} catch (JSONException e) {
		}
		// Any open progress dialog is closed before the result dialog appears.
		if (progressDialog != null)
			progressDialog.dismiss();
		new PayResultDialog().show(activity, isOK, callbackId, result);
	}

	/**
	 * 设置一个线性布局，从左到右三个部分。
	 * <br>第一部分是网页<br>
	 * 第二部分是可折叠列表<br>
	 * 第三部分是支付子页；<br>
	 * 
	 * @param context
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(Context context){
		// 这是包含全部东西的容器
		LinearLayout llContainer = new LinearLayout(context);
		// LinearLayout defaults to horizontal orientation, so the web view, the list and the pay
		// panel sit side by side. The same params object is reused for payLayout below.
		LinearLayout.LayoutParams llContainer_LP =
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llContainer.setLayoutParams(llContainer_LP);
		
		/**
		 * 第一部分 网页
		 */
		webView = new MyWebView(context, null);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The web view starts hidden; onBackPressed only acts on it while it is shown.
		webView.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(handler));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		llContainer.addView(webView);
		
		/**
		 * 第二部分 可折叠列表
		 */
		expandableList = new ExpandableListView(context);
		// The list is iconWidth * 7 pixels wide, 168 with the default 24, and the adapter gets the
		// same width.
		adapter = new PayExpandableAdapter(context, iconWidth*7, 0, 3);
		expandableList.setAdapter(adapter);
		expandableList.setGroupIndicator(null);// 去掉indicator项
		expandableList.setBackgroundColor(0xffc3c3c3);
		expandableList.setDividerHeight(0);
		expandableList.setLayoutParams(new LinearLayout.LayoutParams(
				iconWidth*7, LayoutParams.MATCH_PARENT));
		// A transparent selector keeps pressed rows from drawing the default highlight.
		expandableList.setSelector(new ColorDrawable(0));
		llContainer.addView(expandableList);
		
		/**
		 *  第三部分 支付子页面
		 */
		payLayout = new LinearLayout(context);
		payLayout.setLayoutParams(llContainer_LP);
		payLayout.setBackgroundColor(0xfff1f1f1);
		int padding = iconWidth;// pixels
		// With the default iconWidth of 24 this gives 48 pixels on the left and right and 24 on
		// the top and bottom.
		if (mode == 0){ // 根据模式决定边距的大小
			padding = iconWidth*2;
		}
		payLayout.setPadding(padding, iconWidth, padding, iconWidth);
		llContainer.addView(payLayout);
		
		// 建立整个列表同时显示第一张页面
		setupList(context);
		addView(llContainer);
		DebugLog.log("addView(llContainerer, llContainer_LP)");
	}
			
	/**
	 * 加载需要显示的值
	 * 
	 * @param extras
	 */
	private void readArguments(Bundle extras) {
		if (extras != null) {
			token = extras.getString("Token"); // 玩家令牌
			orderId = extras.getString("orderid"); // 订单编号
			playerId = extras.getString("playerid"); // 玩家id
			subject = extras.getString("subject"); // 产品名称
			body = extras.getString("body"); // 产品描述
			totalFee = extras.getInt("total_fee", 0); // 总金额，单位为分
			callbackId = extras.getLong("callback_id", 0); // 回调id
			// The Bundle key is "iconWith"; when it is absent the default of 24 pixels stays.
			iconWidth = extras.getInt("iconWith", iconWidth);
			blankWidth = extras.getInt("blankWidth", blankWidth);
		}
	}
	
	/**
	 * 为每个输入框建立一行并添加到layout中
	 * 
	 * @param parent 被添加到的布局
	 * @param texts 每行的输入框
	 * @param names 每行的标签文字
	 * @param tips 输入框为空时的提示
	 * @param inputTypes 输入类型
	 * @param hasMenus 是否有下拉列表
	 */
	private void addInputRows(LinearLayout parent, EditText[] texts, String[] names, 
			String[] tips, int[] inputTypes, boolean[] hasMenus){
		for (int i = 0; i < texts.length; i++)
		{
			// ====== 本行的总布局 ======
			RelativeLayout inputRow = new RelativeLayout(activity);
			RelativeLayout.LayoutParams inputRowParams =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			inputRow.setLayoutParams(inputRowParams);
			
			// ====== 首先添加是否需要的下拉列表框 ======
			LinearLayout selectTrigger = null;
			if (hasMenus[i])
			{
				selectTrigger = new LinearLayout(activity);
				selectTrigger.setBackgroundDrawable(
						RequestUtils.loadDrawable("tci_pull_down.9.png", activity));
				RelativeLayout.LayoutParams selectBoxParams = 
						new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// 放在最右边
				selectBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// 垂直居中
				selectBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
				selectTrigger.setLayoutParams(selectBoxParams);
				selectTrigger.setGravity(Gravity.CENTER);
				// Always VISIBLE here, because this block only runs when hasMenus[i] is true.
				selectTrigger.setVisibility(hasMenus[i] ? View.VISIBLE : View.GONE);
				// Clicks on the trigger reach onClick, whose switch ignores ids outside the known
				// page and action ids.
				selectTrigger.setOnClickListener(this);
				
				EditText selectTV = new EditText(activity);
				selectTV.setVisibility(View.INVISIBLE);
				selectTV.setTextSize(14);
				selectTV.setMinEms(2);
				selectTV.setBackgroundDrawable(null);
				selectTrigger.addView(selectTV);
				
				inputRow.addView(selectTrigger);
			}
			
			// ====== 包住输入框 ======
			RelativeLayout inputBoxContainer = new RelativeLayout(activity);
			inputBoxContainer.setBackgroundDrawable(
					RequestUtils.loadDrawable("tci_inputbox_bg.9.png",activity));
			RelativeLayout.LayoutParams inputBoxParams = 
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (hasMenus[i])
			{
				inputBoxParams.addRule(RelativeLayout.LEFT_OF, selectTrigger.getId());
				inputBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			inputBoxContainer.setLayoutParams(inputBoxParams);
			inputBoxContainer.requestLayout();
			// blankWidth pixels of inner padding on both sides keep the label and the clear icon
			// off the box border.
			inputBoxContainer.setPadding(blankWidth, 0, blankWidth, 0);
			inputRow.addView(inputBoxContainer);
			
			// ====== 标识的文字TextView ======
			Random rand = new Random();
			TextView textLabel = new TextView(activity);
			textLabel.setId(rand.nextInt(Integer.MAX_VALUE));
			textLabel.setText(names[i] + "：");
			textLabel.setTextSize(16);
			RelativeLayout.LayoutParams textLabelParams = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textLabel.setLayoutParams(textLabelParams);
			inputBoxContainer.addView(textLabel);
			
			// ====== 叉叉ImageView ======
			ImageView clearButton = new ImageView(activity);
			clearButton.setId(rand.nextInt(Integer.MAX_VALUE));
			clearButton.setBackgroundDrawable(
					RequestUtils.loadDrawable("tci_del_icon.png", activity));
			RelativeLayout.LayoutParams clearButtonParams = 
					new RelativeLayout.LayoutParams(iconWidth, iconWidth);
			clearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			clearButton.setLayoutParams(clearButtonParams);
			// The clear icon starts hidden; a ClearIconWatcher is attached to the input below with
			// this icon.
			clearButton.setVisibility(View.INVISIBLE);
			inputBoxContainer.addView(clearButton);
				
			// ====== 输入框EditText ======
			EditText inputBox = texts[i];

			// 点击叉叉清空输入框
			clearButton.setOnClickListener(new ClearTextListener(inputBox));

			// 对输入框的设置
			inputBox.setBackgroundDrawable(null);
			inputBox.setSingleLine();
			// Input is capped at 30 characters.
			inputBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			inputBox.setInputType(inputTypes[i]);
			inputBox.addTextChangedListener(new ClearIconWatcher(clearButton));
				
			// = 输入框EditText的具体设置 =
			inputBox.setHint(tips[i]);	
			inputBox.setHintTextColor(0xff9fa0a0);
			inputBox.setTextSize(14);
			inputBox.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams inputBoxParams2 = 
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			inputBoxParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Placing the input right of the label and left of the icon lets it fill the space
			// between them without overlap.
			inputBoxParams2.addRule(RelativeLayout.LEFT_OF ,clearButton.getId());
			inputBoxParams2.addRule(RelativeLayout.RIGHT_OF, textLabel.getId());
			inputBox.setLayoutParams(inputBoxParams2);
						
			// 将输入框加入到inputBoxContainer中
			inputBoxContainer.addView(inputBox);
						
			// ====== 将这些设置放到总布局中 ======
			if (i > 0){ // 在每行输入框之间空开一些位置，避免互相挤到
				LinearLayout blankSpaceBelow = new LinearLayout(activity);
				blankSpaceBelow.setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
				int paddingBottom = blankWidth;
				// 只有两行时留出较大的空白
				if (tips.length == 2)
					paddingBottom = iconWidth;
				blankSpaceBelow.setPadding(0, paddingBottom, 0, 0);
				parent.addView(blankSpaceBelow);
			}
			parent.addView(inputRow);
		}
	}
	
	/**
	 * Shows the text inline in the card page's error line when mark is 1000200 and that line has
	 * been built; any other mark, or no card page yet, falls back to a short Toast.
	 */
	void showError(String tip, int mark) {
		if (errorView != null && mark == 1000200){ // 在当前页面显示错误信息
			errorView.setText(tip);
			errorView.setVisibility(VISIBLE);
		} else { // 否则用Toast提示
			Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 新浪微博支付时启动收银台并等待返回结果
	 * 
	 * @param orderString
	 * @param signString
	 */
	void launchCashier(String orderString, String signString)
	{
		// Opens the external cashier by intent action and waits for its reply under request code
		// 2003, which onActivityResult handles.
		Intent intent = new Intent();
		intent.setAction("com.valnolor.wqb.cashier.desk");
		Bundle bundle = new Bundle();
		// The order string plus the signature is kept in cashierOrder, because onActivityResult
		// only accepts a success whose signContent equals this exact string.
		cashierOrder = orderString + "&signMsg=" + signString;
		bundle.putString("order_info", cashierOrder);
		bundle.putInt("mode", 0);
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,
				2003);
	}
	
	/**
	 * 各个按钮点击事件的处理
	 * 
	 * 支付使用 PayRequestTask，以第一个参数2,3,4,5区分不同的支付方式
	 * 
	 * 卡号支付使用 CardChargeTask,参数为令牌、订单号以及输入的卡号和密码
	 */
	@Override
	public void onClick(View v){
		/** 设置点击效果 */
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(500);
		v.startAnimation(alphaAnimation);
		RequestUtils.playClickEffect(v);
		
		// Page ids 1000000 to 1000004 come from the list items and switch the panel; ids 1000100
		// to 1000500 are the action buttons of the five pages.
		switch (v.getId()){
		case 1000000:
		case 1000001:
		case 1000002:
		case 1000003:
		case 1000004:
			showPage(v.getId()); // 将v.getId()直接作为mark值
			break;
		case 1000100:
			// The first task argument chooses the payment kind: "2" here, "3", "4" and "5" for the
			// other buttons, each followed by its own extra values.
			new PayRequestTask(this).execute(new String[]{"2",orderId});
			break;
		case 1000200:
			// 首先确保卡号和密码都成功输入了
			String card = cardNumberInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty and
			// shows the inline error.
			if (!TextUtils.isEmpty(card) && !TextUtils.isEmpty(password)) {
				new CardChargeTask(this).execute(new String[]{token, orderId, card, password});
			} else {
				showError("请输入卡号和密码！", 1000200);
			}
			break;
		case 1000300:
			// totalFee is in cents and is sent as yuan: 1250 becomes 12.5, and 100 becomes 1.0.
			new PayRequestTask(this).execute(new String[]{"3",orderId,Double.toString(totalFee/
					100.00),playerId});
			break;
		case 1000400:
			new PayRequestTask(this).execute(new String[]{"4",orderId});
			break;
		case 1000500:
			new PayRequestTask(this).execute(new String[]{"5",orderId,token});
			break;
		default:break;
		}
	}

	// 构造分页列表
	private void setupList(Context context) {
		// Shows the page of the adapter item at (0, 3) and opens the first group, so a page is
		// visible before any click.
		showPage(adapter.getPayItem(0, 3).getId());
		expandableList.expandGroup(0); // 展开一个列表项
		expandableList.setOnChildClickListener(new ChildClickListener(this));
	}

	/**
	 * Builds the page for id 1000000: a bottom button with id 1000100, a top line with the order
	 * subject, and a price line below it.
	 */
	private View buildAlipayPage(){
		// 本分区的布局
		RelativeLayout rlRoot = new RelativeLayout(activity);
		rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		Button actionButton = new Button(activity);
		RelativeLayout.LayoutParams actionButtonParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, blankWidth*5);
		actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		actionButton.setLayoutParams(actionButtonParams);
		actionButton.setTextSize(16);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_btn_red.9.png", activity));
		actionButton.setText("确认后前往支付宝支付");
		actionButton.setId(1000100);
		actionButton.setOnClickListener(this);
		rlRoot.addView(actionButton);

		LinearLayout config = new LinearLayout(activity);
		RelativeLayout.LayoutParams configParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		configParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		config.setLayoutParams(configParams);
		// The random id exists only so the price line can be placed BELOW this line.
		config.setId(new Random().nextInt(Integer.MAX_VALUE));
		config.setPadding(0, 0, 0, blankWidth);
		rlRoot.addView(config);

		TextView subjectLabel =
				new TextView(activity);
		subjectLabel.setTextSize(14);
		subjectLabel.setText("名称：");
		config.addView(subjectLabel);

		TextView subjectValue = new TextView(activity);
		subjectValue.setTextSize(14);
		subjectValue.setTextColor(0xff999999);
		subjectValue.setText(subject);
		config.addView(subjectValue);

		LinearLayout priceLine = new LinearLayout(activity);
		priceLine.setId(config.getId() + 1);
		RelativeLayout.LayoutParams priceLineParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		priceLineParams.addRule(RelativeLayout.BELOW,config.getId());
		priceLine.setLayoutParams(priceLineParams);
		rlRoot.addView(priceLine);

		TextView priceLiteral = new TextView(activity);
		priceLiteral.setTextSize(14);
		priceLiteral.setText("金额：");
		priceLine.addView(priceLiteral);

		TextView priceValue = new TextView(activity);
		priceValue.setTextSize(14);
		priceValue.setPadding(blankWidth, 0, blankWidth, 0);
		priceValue.setTextColor(Color.BLACK);
		// Shows the amount in yuan from cents with spaces on each side; for example 999 shows as "
		// 9.99  ".
		priceValue.setText("  " + Double.toString(totalFee/100.00)+"  ");
		priceValue.setBackgroundDrawable(RequestUtils.loadDrawable("tci_price_bg.9.png", activity));
		priceLine.addView(priceValue);

		TextView yuanLabel =new TextView(activity);
		yuanLabel.setTextSize(14);
		yuanLabel.setText(" 元");
		priceLine.addView(yuanLabel);

		return rlRoot;
	}
	
	/**
	 * Holds the error line of the card page built most recently; it stays null until buildCardPage
	 * runs, which showError checks.
	 */
	private TextView errorView;

	/**
	 * Builds the page for id 1000001: a title line, two input rows for card number and password,
	 * an error line, and a bottom button with id 1000200.
	 */
	private View buildCardPage(){
		RelativeLayout rlRoot = new RelativeLayout(activity);
		rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		Button payButton = new Button(activity);
		RelativeLayout.LayoutParams payButtonParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, blankWidth*5);
		payButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		payButton.setLayoutParams(payButtonParams);
		payButton.setTextSize(16);
		payButton.setTextColor(Color.WHITE);
		payButton.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_btn_red.9.png", activity));
		payButton.setText("确认支付");
		payButton.setId(1000200);
		payButton.setOnClickListener(this);
		rlRoot.addView(payButton);

		LinearLayout config = new LinearLayout(activity);
		RelativeLayout.LayoutParams configParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		configParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		config.setLayoutParams(configParams);
		config.setId(new Random().nextInt(Integer.MAX_VALUE));
		config.setPadding(0, 0, 0, blankWidth);
		rlRoot.addView(config);

		TextView textHint =
				new TextView(activity);
		textHint.setTextSize(18);
		textHint.setTextColor(Color.BLACK);
		textHint.setText("请输入卡号和密码");
		config.addView(textHint);

		LinearLayout accountInfo = new LinearLayout(activity);
		// accountInfo takes config's id plus one, and errorView is placed below it and above the
		// pay button.
		accountInfo.setId(config.getId() + 1);
		accountInfo.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams accountInfoParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		accountInfoParams.addRule(RelativeLayout.BELOW,config.getId());
		// An iconWidth top margin (24 by default) separates the input rows from the title line.
		accountInfoParams.setMargins(0, iconWidth, 0, 0);
		accountInfo.setLayoutParams(accountInfoParams);

		cardNumberInput = new EditText(activity);
		passwordInput = new EditText(activity);
		addInputRows(accountInfo, new EditText[] { cardNumberInput, passwordInput },
				new String[] { "卡号", "密码" }, new String[] { "卡号", "密码" },
				new int[] { InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD },
				new boolean[] { false, false });
		rlRoot.addView(accountInfo);

		errorView = new TextView(activity);
		errorView.setSingleLine();
		errorView.setTextColor(Color.RED);
		errorView.setTextSize(12);
		errorView.setPadding(0, blankWidth, 0, blankWidth);
		errorView.setText("登录平台失败，请重新登录！");
		// INVISIBLE rather than GONE keeps the line's space reserved, so showing an error does not
		// move the rows or the button.
		errorView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		errorViewParams.addRule(RelativeLayout.BELOW, accountInfo.getId());
		// The error line is placed between the input block and the pay button, which is why both
		// need ids.
		errorViewParams.addRule(RelativeLayout.ABOVE, payButton.getId());
		errorView.setLayoutParams(errorViewParams);
		rlRoot.addView(errorView);

		return rlRoot;
	}
	
	/**
	 * Builds the page for id 1000002, with the same subject and price layout as the page for
	 * 1000000; its button id 1000300 makes onClick send the amount and playerId along with the
	 * order.
	 */
	private View buildWebPayPage(){
		RelativeLayout rlRoot = new RelativeLayout(activity);
		rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		Button actionButton = new Button(activity);
		RelativeLayout.LayoutParams actionButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, blankWidth*5);
		actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		actionButton.setLayoutParams(actionButtonParams);
		actionButton.setTextSize(16);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_btn_red.9.png", activity));
		actionButton.setText("确认后前往支付页面");
		actionButton.setId(1000300);
		actionButton.setOnClickListener(this);
		rlRoot.addView(actionButton);

		LinearLayout config = new LinearLayout(activity);
		RelativeLayout.LayoutParams configParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		configParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		config.setLayoutParams(configParams);
		config.setId(new Random().nextInt(Integer.MAX_VALUE));
		config.setPadding(0, 0, 0, blankWidth);
		rlRoot.addView(config);

		TextView subjectLabel = new TextView(activity);
		subjectLabel.setTextSize(14);
		subjectLabel.setText("名称：");
		config.addView(subjectLabel);

		TextView subjectValue = new TextView(activity);
		subjectValue.setTextSize(14);
		subjectValue.setTextColor(0xff999999);
		subjectValue.setText(subject);
		config.addView(subjectValue);

		LinearLayout priceLine = new LinearLayout(activity);
		priceLine.setId(config.getId() + 1);
		RelativeLayout.LayoutParams priceLineParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		priceLineParams.addRule(RelativeLayout.BELOW, config.getId());
		priceLine.setLayoutParams(priceLineParams);
		// nextInt(config.getId() + 1) returns a value from 0 up to config's id, replacing the id
		// set a few lines above; the BELOW rule for this line only refers to config.
		priceLine.setId(new Random().nextInt(config.getId() + 1));
		rlRoot.addView(priceLine);

		TextView priceLiteral = new TextView(activity);
		priceLiteral.setTextSize(14);
		priceLiteral.setText("金额：");
		priceLine.addView(priceLiteral);

		TextView priceValue = new TextView(activity);
		priceValue.setTextSize(14);
		priceValue.setPadding(blankWidth, 0, blankWidth, 0);
		priceValue.setTextColor(Color.BLACK);
		priceValue.setText("  " + Double.toString(totalFee/100.00) + "  ");
		priceValue.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_price_bg.9.png", activity));
		priceLine.addView(priceValue);

		TextView yuanLabel =new TextView(activity);
		yuanLabel.setTextSize(14);
		yuanLabel.setText(" 元");
		priceLine.addView(yuanLabel);

		return rlRoot;
	}
	
	/**
	 * Builds the page for id 1000003 with a bottom button id 1000400; onClick answers that id by
	 * starting PayRequestTask with kind "4".
	 */
	private View buildSinaPage(){
		RelativeLayout rlRoot = new RelativeLayout(activity);
		rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		Button actionButton = new Button(activity);
		RelativeLayout.LayoutParams actionButtonParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, blankWidth*5);
		actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		actionButton.setLayoutParams(actionButtonParams);
		actionButton.setTextSize(16);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_btn_red.9.png", activity));
		actionButton.setText("确认后前往新浪微博支付");
		actionButton.setId(1000400);
		actionButton.setOnClickListener(this);
		rlRoot.addView(actionButton);

		LinearLayout config = new LinearLayout(activity);
		RelativeLayout.LayoutParams configParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		configParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		config.setLayoutParams(configParams);
		config.setId(new Random().nextInt(Integer.MAX_VALUE));
		config.setPadding(0, 0, 0, blankWidth);
		rlRoot.addView(config);

		TextView subjectLiteral = new TextView(activity);
		subjectLiteral.setTextSize(14);
		subjectLiteral.setText("名称：");
		config.addView(subjectLiteral);

		TextView subjectValue = new TextView(activity);
		subjectValue.setTextSize(14);
		subjectValue.setTextColor(0xff999999);
		subjectValue.setText(subject);
		config.addView(subjectValue);

		LinearLayout priceLine = new LinearLayout(activity);
		priceLine.setId(config.getId() + 1);
		RelativeLayout.LayoutParams priceLineParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		priceLineParams.addRule(RelativeLayout.BELOW, config.getId());
		priceLine.setLayoutParams(priceLineParams);
		priceLine.setId(new Random().nextInt(config.getId() + 1));
		rlRoot.addView(priceLine);

		TextView priceLiteral = new TextView(activity);
		priceLiteral.setTextSize(14);
		priceLiteral.setText("金额：");
		priceLine.addView(priceLiteral);

		TextView priceValue = new TextView(activity);
		priceValue.setTextSize(14);
		priceValue.setPadding(blankWidth, 0, blankWidth, 0);
		priceValue.setTextColor(Color.BLACK);
		priceValue.setText("  " + Double.toString(totalFee/100.00) + "  ");
		priceValue.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_price_bg.9.png",activity));
		priceLine.addView(priceValue);

		TextView yuanLabel =new TextView(activity);
		yuanLabel.setTextSize(14);
		yuanLabel.setText(" 元");
		priceLine.addView(yuanLabel);

		return rlRoot;
	}
	
	/**
	 * Builds the page for id 1000004: a balance line at the top, the subject below it, then the
	 * price in platform coins and a bottom button with id 1000500.
	 */
	private View buildBalancePage(){
		RelativeLayout rlRoot = new RelativeLayout(activity);
		rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		Button actionButton = new Button(activity);
		RelativeLayout.LayoutParams actionButtonParams = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, blankWidth*5);
		actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		actionButton.setLayoutParams(actionButtonParams);
		actionButton.setTextSize(16);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_btn_red.9.png", activity));
		actionButton.setText("确认支付");
		actionButton.setId(1000500);
		actionButton.setOnClickListener(this);
		rlRoot.addView(actionButton);

		// Stored in a field for other code to reach; it is replaced each time this page is built,
		// and showPage starts a BalanceThread right after this builder returns.
		balanceView = new TextView(activity);
		RelativeLayout.LayoutParams balanceViewParams = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		balanceViewParams.setMargins(0, 0, 0, blankWidth);
		balanceViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		balanceView.setLayoutParams(balanceViewParams);
		balanceView.setId(new Random().nextInt(Integer.MAX_VALUE));
		// Shows a balance of 0 until something replaces the text.
		balanceView.setText("平台币余额：0 ");
		balanceView.setTextColor(Color.DKGRAY);
		balanceView.setTextSize(16);
		rlRoot.addView(balanceView);

		LinearLayout config = new LinearLayout(activity);
		RelativeLayout.LayoutParams configParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		configParams.addRule(RelativeLayout.BELOW,balanceView.getId());
		config.setLayoutParams(configParams);
		// The subject line is placed below the balance line through the balance line's random id.
		config.setId(new Random().nextInt(balanceView.getId() + 1));
		config.setPadding(0, 0, 0, blankWidth);
		rlRoot.addView(config);

		TextView subjectLabel = new TextView(activity);
		subjectLabel.setTextSize(16);
		subjectLabel.setText("名称：");
		config.addView(subjectLabel);

		TextView subjectValue =new TextView(activity);
		subjectValue.setTextSize(14);
		subjectValue.setTextColor(0xff999999);
		subjectValue.setText(subject);
		config.addView(subjectValue);

		LinearLayout priceLine = new LinearLayout(activity);
		priceLine.setId(config.getId() + 1);
		RelativeLayout.LayoutParams priceLineParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		priceLineParams.addRule(RelativeLayout.BELOW,config.getId());
		priceLine.setLayoutParams(priceLineParams);
		priceLine.setId(new Random().nextInt(config.getId() + 1));
		rlRoot.addView(priceLine);

		TextView priceLiteral = new TextView(activity);
		priceLiteral.setTextSize(14);
		priceLiteral.setText("金额：");
		priceLine.addView(priceLiteral);

		TextView priceValue = new TextView(activity);
		priceValue.setTextSize(14);
		priceValue.setPadding(blankWidth, 0, blankWidth, 0);
		priceValue.setTextColor(Color.BLACK);
		// Unlike the other pages, the amount here is the raw totalFee with no division by 100,
		// followed by a platform coin label.
		priceValue.setText("  " + totalFee + "  ");
		priceValue.setBackgroundDrawable(
				RequestUtils.loadDrawable("tci_price_bg.9.png", activity));
		priceLine.addView(priceValue);
		
		TextView platCoin = new TextView(activity);
		platCoin.setTextSize(14);
		platCoin.setText(" 平台币");
		priceLine.addView(platCoin);

		return rlRoot;
	}

	/**
	 * Asks the user to install the security payment plug-in; the negative button uses a no-op
	 * listener and the positive one gets this container.
	 */
	final void showSecurityDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("安全提示")
				.setMessage("请先安装安全支付插件！")
				.setNegativeButton("取消", new NoOpClickListener())
				.setPositiveButton("确认", new ConfirmClickListener(this));
		builder.show();
	}	

	/**
	 * Must be forwarded by the host activity; only request code 2003, from launchCashier, is
	 * handled, and every call closes the progress dialog first.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log(requestCode + " -- " + resultCode + " " + (data != null ? data.getAction() : null));
		if (progressDialog != null)
			progressDialog.dismiss();
		switch (requestCode) {
		case 2003: // 新浪微博支付返回
			Message msg = new Message();
			// Every outcome for this request, including failures, is posted to the handler under
			// what = 1000400.
			msg.what = 1000400;
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
					Bundle bundle = data.getExtras();
						// These defaults stand when the result is missing or fails to parse, and
						// code 0 then falls into the final else.
						String msgStr = "";
					String signContent = "";
					String signature = "";
					int code = 0;
					// Reads head.msg, head.code, signContent and signature. A parse error stops at
					// the first missing key, and the values read before it are kept.
					if (!TextUtils.isEmpty(bundle.getString("result")))
					{
						try
						{
							JSONObject json = new JSONObject(
									bundle.getString("result"));
							msgStr = json.getJSONObject("head").getString(
									"msg");
							code = json.getJSONObject("head").getInt("code");
							signContent = json.getString("signContent");
							signature = json.getString("signature");
						} catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
					// Code 100000 counts as success only if signContent is the order sent to this
					// cashier and verifies against signature with the public key from KeyProvider.
					// A failed check is reported as failure with result code 0.
					if (code == 100000)
					{
						// 校验返回内容的签名
						boolean verified = signContent.equals(cashierOrder) && SignatureVerifier
								.verify(signContent, signature, KeyProvider
								.getPublicKey());
						if (verified)
							msg.obj = RequestUtils.buildResult(1, msgStr);
						else
							msg.obj = RequestUtils.buildResult(0, "信息来源不明");
					}
					else if (code == 200000)
					{
						msg.obj = RequestUtils.buildResult(3, "支付中...");
					} else if (code == 200002)
					{
						msg.obj = RequestUtils.buildResult(2, "取消支付");
					} else if (code == 200004)
					{
						msg.obj = RequestUtils.buildResult(0, "支付失败");
					} else
						msg.obj = RequestUtils.buildResult(0,
								TextUtils.isEmpty(msgStr) ? "支付失败" : msgStr);
			} else {
				// A non-OK result code, missing data or missing extras gives -1.
				msg.obj = RequestUtils.buildResult(-1, "支付失败");
			}
			handler.sendMessage(msg);
			break;
		}
	}

	public void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public void destroyWebView() {
		// There is no null check, but webView is assigned in initViews, which every constructor
		// runs.
		webView.destroy();
	}
	
	/**
	 * Returns true when the back press was used: while the web view is shown it goes back one page
	 * in history, or hides the view when there is none. It returns false otherwise, so the caller
	 * can handle back itself.
	 */
	public boolean onBackPressed() {
		if (webView != null && webView.isShown()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				webView.setVisibility(View.GONE);
				webView.clearFocus();
			}
			return true;
		}
		return false;
	}
	
}
