/*
 * Shows the order confirmation screen for a set of cart entries and submits the order. The cart
 * ids arrive in the launching Intent, and getOrderInfo posts them to the pre-commit endpoint; its
 * response fills the product list, the coupon count and the available learn-card and
 * account-balance funds. The user can pick a coupon through SelectCouponActivity and enter card
 * and balance amounts in a dialog. These are held in three BigDecimal fields, and each handler
 * that sets or clears one calls countNeedPayAndShow, which recomputes the amount due in
 * bigDecimal_yzf and refreshes the labels. submitOrder sends the cart ids, amounts, phone and
 * coupon id, then opens PayActivity and finishes.
 */
package cn.com.telnevan.i.activity.account.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.SelectCouponActivity;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.AgreementBean;
import cn.com.telnevan.i.bean.creadt_order.CreateOrderBean;
import cn.com.telnevan.i.bean.creadt_order.PayOrderBean;
import cn.com.telnevan.i.bean.my_account.Discount;
import cn.com.telnevan.i.bean.my_account.trolley.TrolleyClassItem;
import cn.com.telnevan.i.bean.my_account.trolley.TrolleyCourseItem;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.expandable_recyclerview.adapter.BaseExpandableAdapter;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractAdapterItem;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.rey.material.app.Dialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 提交订单
 */
public class CreateOrderActivity extends BaseActivity {

	private String                 TOOLBAR_TITLE = "提交订单";
	public  TextView               tv_ye_d, tv_x_d, tv_y_d, tv_m;
	public  ArrayList<Discount>    list_yhq;
	public  Discount               discount      = null;// 选择的优惠券
	public  ImageView              iv_y, iv_x, iv_ye;
	public  CreateOrderBean        createOrderBean;
	/**
	 * Deductions from the total: the coupon saving, the learn-card amount and the account-balance
	 * amount. Null or a value not above zero means that source is not applied, and
	 * countNeedPayAndShow skips it.
	 */
	public  BigDecimal             bigDecimal_yhq, bigDecimal_xxk, bigDecimal_zhye;
	/**
	 * Rebuilt from PayTotal on every countNeedPayAndShow call. It can go below zero when
	 * deductions exceed the total; the screen then shows 0.
	 */
	public  BigDecimal             bigDecimal_yzf = new BigDecimal(0);                                                                              // 应支付金额
	public  TextView               tv_a_cxjm, tv_a_yhq, tv_a_xxk, tv_a_zhye;                                                                        // 明细信息
	public  EditText               et_phone;
	public  TextView               tv_ye1;                                                                                                          // 账户余额
	/**
	 * Available account balance as text, taken from the pre-commit response or set to "0.00" when
	 * that response reports failure. onClick_ye and the pay dialog parse it with MathUtils.
	 */
	public  String                 balance;
	public  TextView               tv_y_count;                                                                                                      // 优惠券可用张数
	public  TextView               tv_x1;                                                                                                           // 学习卡到账信息
	/**
	 * Available learn-card balance as text, filled the same way as balance and read by onClick_x
	 * and the pay dialog.
	 */
	public  String                 card_balance;
	public  Button                 button_ok;
	public  RecyclerView           recyclerView_class;                                                                                              // 产品显示
	private BaseExpandableAdapter  mBaseExpandableAdapter;
	/**
	 * Intent extra key under which the caller passes the serializable list of cart entry ids.
	 * getClassId reads it, and both requests send the list as lstOrderCart.
	 */
	public static final String     CLASS_LIST_TAG = "class_list";
	public  TextView               tv_money;
	public  TextView               tv_agreement;
    public  CheckBox               check_agreement;
    /**
     * Agreement entry whose url toWebView opens. toWebView does nothing while it is null.
     */
    AgreementBean.ItemBean itemBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		setTitleAndBackspace(TOOLBAR_TITLE);
		initView();

        // The response arrives asynchronously, so createOrderBean, the coupon list and the balance
        // strings stay null until onSuccess runs.
        getOrderInfo();


		// Prefills the contact phone with the logged-in user's Mobile, or with the application's
		// phone field when no user data is loaded.
		if (BaseApplication.getInstance().getUserData() == null) {
			et_phone.setText(BaseApplication.getInstance().phone);
		} else {
			et_phone.setText(BaseApplication.getInstance().getUserData().Mobile);
		}
        initAgreement();// 隐藏协议
	}

	private void initView() {
		tv_y_d = (TextView) findViewById(R.id.tv_y_d);
		tv_x_d = (TextView) findViewById(R.id.tv_x_d);
		tv_ye_d = (TextView) findViewById(R.id.tv_ye_d);
		tv_m = (TextView) findViewById(R.id.tv_m);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_ye1 = (TextView) findViewById(R.id.tv_ye1);
		tv_y_count = (TextView) findViewById(R.id.tv_y_count);
		tv_x1 = (TextView) findViewById(R.id.tv_x1);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_a_cxjm = (TextView) findViewById(R.id.tv_a_cxjm);
		tv_a_yhq = (TextView) findViewById(R.id.tv_a_yhq);
		tv_a_xxk = (TextView) findViewById(R.id.tv_a_xxk);
		tv_a_zhye = (TextView) findViewById(R.id.tv_a_zhye);
		iv_y = (ImageView) findViewById(R.id.iv_y);
		iv_x = (ImageView) findViewById(R.id.iv_x);
		iv_ye = (ImageView) findViewById(R.id.iv_ye);
		button_ok = (Button) findViewById(R.id.button_ok);
		recyclerView_class = (RecyclerView) findViewById(R.id.recyclerView_class);

        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        check_agreement = (CheckBox) findViewById(R.id.check_agreement);
		findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toWebView();
			}
		});
		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCreateOrderClick();
			}
		});
	}

	@Override
	protected void onDestroy() {
		RxBus.getDefault().unSubscribe(this);
		super.onDestroy();
	}

	/**
	 * Opens coupon selection only when the last response returned at least one coupon. The current
	 * choice is passed along so the picker can show it.
	 */
	public void onClick_y(View view) {
		if (list_yhq != null && list_yhq.size() != 0) {
			Intent intent = new Intent(this, SelectCouponActivity.class);
			intent.putExtra("data", list_yhq);
			intent.putExtra("select", discount);
			// Request code 999 is the one onActivityResult checks before reading the chosen
			// Discount.
			startActivityForResult(intent, 999);
		} else {
			ToastUtils.showToast("无可用优惠券");
		}

	}

	/**
	 * Refuses when the parsed learn-card balance is zero or below; otherwise opens the amount
	 * dialog in learn-card mode (type 1).
	 */
	public void onClick_x(View view) {
		if (MathUtils.formatComma2BigDecimal(card_balance).doubleValue() <= 0) {
			ToastUtils.showToast("学习卡余额为0，不能使用");
			return;
		}
		showPayDialog(1);
	}

	/**
	 * Same as onClick_x, but for the account balance (type 2).
	 */
	public void onClick_ye(View view) {
		if (MathUtils.formatComma2BigDecimal(balance).doubleValue() <= 0) {
			ToastUtils.showToast("账户余额为0，不能使用");
			return;
		}
		showPayDialog(2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
			discount = (Discount) data.getSerializableExtra("data");
			// DiscountType 1 turns ParValue into a saving of PayTotal × (10 − ParValue) / 10. For
			// example, a total of 200 with ParValue 8 saves 200 × 2 / 10 = 40. Any other type
			// takes ParValue itself as the amount off.
			if (discount.DiscountType == 1) {
				bigDecimal_yhq = MathUtils.formatComma2BigDecimal(((createOrderBean.Data.PayTotal * (10 - discount.ParValue)) / 10));
			} else {
				bigDecimal_yhq = MathUtils.formatComma2BigDecimal(discount.ParValue);
			}
			 // The card and balance amounts were capped against the old amount due, so they are
			 // dropped. The user re-enters them against the new total.
			 bigDecimal_xxk=null;
			 bigDecimal_zhye=null;
			countNeedPayAndShow();
			// Switches the coupon icon to the clear mark, with a listener that removes the coupon.
			selectCoupon();
		}
	}

	/**
	 * Cart entry ids from the launching Intent. They are sent unchanged in both the pre-commit and
	 * the create-order request.
	 */
	private List<String> list_createOrder_id;

	private void getOrderInfo() {
		DialogUtils.showLoadingDialog(this);
		// Must run before the body is built; otherwise lstOrderCart would be serialized from a
		// null list.
		getClassId();
		Map<String, Object> map_body = ParamsUtils.getMap();
		map_body.put("lstOrderCart", JSON.toJSON(list_createOrder_id));
		JSONObject jsonObject = new JSONObject(map_body);
		String page_url = "https://api.shop.example/Order/OrderInfo/GetPreCommitInfo";
		PostRequest request = OkGo.<CreateOrderBean> post(page_url).upJson(jsonObject.toString());
		request.execute(new JsonCallback<CreateOrderBean>() {
			@Override public void onSuccess(CreateOrderBean data, Call call, Response response) {
				createOrderBean = data;
				// Recreated on every response, so the coupon count shown reflects only this
				// response. On failure it stays empty and the count reads 0.
				list_yhq = new ArrayList<Discount>();

                if (data != null && data.Success) {
                    balance = "" + data.Data.Balance;
                    card_balance = "" + data.Data.LearnCardBalance;
                    list_yhq.addAll(data.Data.lstCouponRet);
                    // Only a successful response reaches showView, so the product list, the
                    // visibility rules and the first amount-due calculation apply only then.
                    showView();
                } else {
                    balance = "0.00";
                    card_balance = "0.00";
                }

				// Both paths update the balance and coupon labels, so a failed response displays
				// zero funds.
				tv_ye1.setText(getString(R.string.str_d_ye, MathUtils.formatComma2BigDecimal(balance)));

				tv_x1.setText(getString(R.string.str_d_x, MathUtils.formatComma2BigDecimal(card_balance)));
				tv_y_count.setText(getString(R.string.str_d_yh, list_yhq.size() + ""));
				DialogUtils.disMissLoadingDialog();
			}

			@Override public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
				// On a network error, only the loading dialog is dismissed. createOrderBean stays
				// null and the labels keep their layout defaults.
				super.onError(call, response, e); DialogUtils.disMissLoadingDialog();
			}
		});
	}

	private void showView() {
		if(createOrderBean!=null&&createOrderBean.Data!=null) {
			tv_m.setText(MathUtils.formatCommaAnd2Point(createOrderBean.Data.PayTotal));
		}
        showClass();

		// 隐藏部分
		if (createOrderBean.Data.LearnCardBalance <= 0) {
			findViewById(R.id.layout_x).setVisibility(View.GONE);
			findViewById(R.id.view_x).setVisibility(View.GONE);
		}
		// In the ZK flavor, both the learn-card and the account-balance rows are hidden, whatever
		// the balances are.
		if (FlavorUtils.isZK()) {
			findViewById(R.id.layout_x).setVisibility(View.GONE);
			findViewById(R.id.view_x).setVisibility(View.GONE);
			findViewById(R.id.layout_ye).setVisibility(View.GONE);
		}

		// Runs the first amount-due calculation with no deductions, so the amount due starts equal
		// to PayTotal.
		countNeedPayAndShow();
	}

    private void showClass() {

        // Builds the adapter only when the response carries at least one cart entry; an empty or
        // missing list leaves the RecyclerView without an adapter.
        if (createOrderBean.Data != null && createOrderBean.Data.lstOrderCartRet != null && createOrderBean.Data.lstOrderCartRet.size() > 0) {
            initAdapter(createOrderBean.Data.lstOrderCartRet);
        }

    }

	/**
	 * View types that the adapter below returns for cart rows (1) and course rows (2).
	 */
	private final int ITEM_TYPE_CLASS  = 1;
	private final int ITEM_TYPE_COURSE = 2;

	private void initAdapter(List<ProductShoppingCar> mList) {
		// Empties any previous adapter before a new one replaces it.
		if (mBaseExpandableAdapter != null) {
			mBaseExpandableAdapter.clear();
			mBaseExpandableAdapter.notifyDataSetChanged();
		}
		mBaseExpandableAdapter = new BaseExpandableAdapter(mList) {
			@Override public AbstractAdapterItem<Object> getItemView(Object type) {
				// Maps a view type to its item view. A type other than 1 or 2, including the −1
				// returned for unknown objects, yields null.
				switch ((Integer) type) {
					case ITEM_TYPE_CLASS:
						return new TrolleyClassItem(null);
					case ITEM_TYPE_COURSE:
						return new TrolleyCourseItem(R.layout.layout_trolley_course_item, null);
				}
				return null;
			}

			@Override public Object getItemViewType(Object t) {
				if (t instanceof ProductShoppingCar) {
					return ITEM_TYPE_CLASS;
				} else if (t instanceof ProductShoppingCar.CourseShopping) {
					return ITEM_TYPE_COURSE;
				}
				return -1;
			}
		};
		recyclerView_class.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView_class.removeAllViews();
		recyclerView_class.setAdapter(mBaseExpandableAdapter);
	}

	/**
	 * Opens the amount dialog for the learn card (type 1) or the account balance (type 2). The
	 * entered amount is limited both by the funds of that type and by what is still due. On
	 * confirm, the amount is stored in bigDecimal_xxk or bigDecimal_zhye.
	 */
	public void showPayDialog(final int type) {
		String title = "";
		final String edtStr;
		final BigDecimal editBigDecimal;

		// editBigDecimal is the amount already applied for this type, or null; edtStr is the funds
		// available to it.
		if (type == 1) {
			title = "使用学习卡";
			editBigDecimal = bigDecimal_xxk;
			edtStr = card_balance;
		} else if (type == 2) {
			title = "使用账户余额";
			editBigDecimal = bigDecimal_zhye;
			edtStr = balance;
		} else {
			editBigDecimal = null;
			edtStr = "";
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_pay, null);

		final TextView tvDialogMoney = (TextView) dialogView.findViewById(R.id.tv_money);
		final EditText editText = (EditText) dialogView.findViewById(R.id.et_money);
		tvDialogMoney.setText(getString(type == 1 ? R.string.str_d_x : R.string.str_d_ye, "\u00A5" + edtStr));
		// The prefill prefers the amount already applied. Otherwise it uses the smaller of funds
		// and amount due; for example, with 70 due and 50 on the card it shows "50", and with 30
		// due it shows "30".
		if (editBigDecimal != null && editBigDecimal.doubleValue() > 0) {
			editText.setText(MathUtils.formatCommaAnd2Point(editBigDecimal).replace(".00", ""));
		} else {
			if (bigDecimal_yzf.doubleValue() > MathUtils.formatComma2BigDecimal(edtStr).doubleValue()) {
				editText.setText(edtStr.replace(".00", ""));
			} else if (!(MathUtils.formatComma2BigDecimal(bigDecimal_yzf).floatValue() > 0)) {
				showToast("应支付金额为0元");
				return;
			} else {
				editText.setText(MathUtils.formatCommaAnd2Point(bigDecimal_yzf).replace(".00", ""));
			}
		}
		// Puts the cursor after the prefilled text so typing appends to it.
		editText.setSelection(editText.getText().toString().length());
		final BigDecimal fBD = editBigDecimal;
		final String fStr = edtStr;
		editText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.e("test", "beforeTextChanged :" + s.toString());
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Every setText below fires this watcher again with the corrected text. That text
			// passes the checks, so the recursion stops after one extra call.
			@Override public void afterTextChanged(Editable s) {
				Log.e("test", "beforeTextChanged :" + s.toString());
				String temp = s.toString();
				if (temp.contains(".")) {
					// Cuts input to two decimals, for example "12.345" becomes "12.34".
					if ((temp.length() - 1) - temp.indexOf(".") > 2) {
						temp = temp.substring(0, temp.indexOf(".") + 3);
						editText.setText(temp);
						editText.setSelection(temp.length());// 新字符串的长度
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (temp.toString().trim().substring(0).equals(".")) {
					temp = "0" + temp;
					editText.setText(temp);
					editText.setSelection(2);
				}
				// A leading zero not followed by a dot is reduced to "0", for example "05" becomes
				// "0". Returning here skips the caps below.
				if (temp.toString().startsWith("0") && temp.toString().trim().length() > 1
						&& !temp.toString().substring(1, 2).equals(".")) {
					editText.setText(temp.subSequence(0, 1));
					editText.setSelection(1);
					return;
				}
				// With nothing applied yet, input is capped first at the funds and then at the
				// amount due. For example, with 50 on the card and 70 due, typing 80 leaves 50;
				// with 100 on the card, it leaves 70.
				if (fBD == null) {
					if (MathUtils.formatComma2BigDecimal(s.toString()).doubleValue() > MathUtils.formatComma2BigDecimal(fStr).doubleValue()) {
						editText.setText(fStr.replace(".00", ""));
						editText.setSelection(editText.getText().toString().length());
					}
					if (MathUtils.formatComma2BigDecimal(editText.getText().toString()).doubleValue() > bigDecimal_yzf.doubleValue()) {
						editText.setText(MathUtils.formatCommaAnd2Point(bigDecimal_yzf).replace(".00", ""));
						editText.setSelection(editText.getText().toString().length());
					}
				}else{
					// bigDecimal_yzf already has this type's applied amount subtracted, so the cap
					// adds it back. For example, a total of 100 with 30 on the card gives yzf 70
					// and a cap of 100.
					// Like a first entry, it is also capped at this type's funds.
					double max=Math.min(MathUtils.add(bigDecimal_yzf.doubleValue(),fBD.doubleValue()),MathUtils.formatComma2BigDecimal(fStr).doubleValue());

					if(MathUtils.formatComma2BigDecimal(s.toString()).doubleValue()>max){
						editText.setText(MathUtils.formatCommaAnd2Point(max).replace(".00", ""));
						editText.setSelection(editText.getText().toString().length());
					}

				}
			}
		});

		// Back and the cancel button close the dialog, but a tap outside does not, so a half-typed
		// amount is not lost by accident.
		final Dialog                mDialog  = new Dialog(this);
		mDialog.applyStyle(R.style.PaySimpleDialogLight).title(title).contentView(dialogView).contentMargin(50, 0, 50, 20)
				.positiveAction("确定").negativeAction("取消").cancelable(true).canceledOnTouchOutside(false)
				.negativeActionClickListener(new View.OnClickListener() {
					@Override public void onClick(View arg0) {
						mDialog.dismiss();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}).positiveActionClickListener(new View.OnClickListener() {
					@Override public void onClick(View arg0) {
						// The trimmed text is parsed with MathUtils and replaces any earlier
						// amount for this type; countNeedPayAndShow then subtracts it.
						if (type == 1) {
							bigDecimal_xxk = MathUtils.formatComma2BigDecimal(editText.getText().toString().trim());
						} else if (type == 2) {
							bigDecimal_zhye = MathUtils.formatComma2BigDecimal(editText.getText().toString().trim());
						}
						countNeedPayAndShow();
						mDialog.dismiss();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						// This runs after countNeedPayAndShow, which resets the icon when the
						// amount is zero. When an amount is applied, the icon is set to the clear
						// mark with a listener that removes the amount.
						BigDecimal applied = type == 1 ? bigDecimal_xxk : bigDecimal_zhye;
						if (applied != null && applied.doubleValue() > 0) {
							cardAndBalance(type);
						}
					}
				}).show();
	}

	/**
	 * Marks the learn-card (1) or balance (2) row as applied. Its icon becomes the clear mark, and
	 * a click resets the icon, nulls that amount and recomputes the totals.
	 */
	private void cardAndBalance(final int type) {
		ImageView iv;
		if (type == 1) {
			iv = iv_x;
		} else {
			iv = iv_ye;
		}
		iv.setImageResource(R.mipmap.cha);

		final ImageView iv1 = iv;
		iv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				iv1.setImageResource(R.mipmap.ic_action_navigation_chevron_right);
				if (type == 1) {
					bigDecimal_xxk = null;
				} else if (type == 2) {
					bigDecimal_zhye = null;
				}
				countNeedPayAndShow();
			}
		});

	}

	/**
	 * Restores the chevron and removes the click listener, so the icon no longer clears anything.
	 * countNeedPayAndShow calls this for each source that is not applied.
	 */
	private void unCardAndBalance(final int type) {
		ImageView iv;
		if (type == 1) {
			iv = iv_x;
		} else {
			iv = iv_ye;
		}
		iv.setImageResource(R.mipmap.ic_action_navigation_chevron_right);
		iv.setOnClickListener(null);

	}

	/**
	 * 计算剩余付款金额
	 */
	private void countNeedPayAndShow() {
		// Recomputes the amount due from scratch on every call: PayTotal minus the coupon, then
		// the learn card, then the account balance. It also refreshes each detail row, the summary
		// labels and the button text.
		tv_money.setText("\u00A5" + MathUtils.formatCommaAnd2Point(createOrderBean.Data.PayTotal));
		double money_cx = MathUtils.sub(createOrderBean.Data.PayTotal, createOrderBean.Data.PayTotal);
		if (money_cx > 0) {
			findViewById(R.id.layout_cxjm).setVisibility(View.VISIBLE);
			tv_a_cxjm.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(money_cx));
		} else {
			findViewById(R.id.layout_cxjm).setVisibility(View.GONE);
		}

		// Starts again from the full total, so repeated calls never subtract a deduction twice.
		bigDecimal_yzf = new BigDecimal(createOrderBean.Data.PayTotal);
		if (bigDecimal_yhq != null && bigDecimal_yhq.doubleValue() > 0) {
			bigDecimal_yzf = MathUtils.sub(bigDecimal_yzf, bigDecimal_yhq);
			findViewById(R.id.layout_yhq).setVisibility(View.VISIBLE);
			// When the coupon exceeds the total, the detail row shows the total as the discount.
			// For example, a coupon of 50 on a total of 30 shows −¥30 there, while the coupon row
			// still shows −¥50.
			if (bigDecimal_yzf.floatValue() <= 0) {
				tv_a_yhq.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(createOrderBean.Data.PayTotal));
			} else {
				tv_a_yhq.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(bigDecimal_yhq));
			}

			tv_y_d.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(bigDecimal_yhq));
			tv_y_d.setTextColor(getResources().getColor(R.color.text_red));
		} else {
			findViewById(R.id.layout_yhq).setVisibility(View.GONE);

			tv_y_d.setText("未使用");
			tv_y_d.setTextColor(getResources().getColor(R.color.secondary_text));
		}
		// Subtracted after the coupon, so the amount due here already reflects the coupon.
		if (bigDecimal_xxk != null && bigDecimal_xxk.doubleValue() > 0) {
			bigDecimal_yzf = MathUtils.sub(bigDecimal_yzf, bigDecimal_xxk);
			findViewById(R.id.layout_xxk).setVisibility(View.VISIBLE);
			tv_a_xxk.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(bigDecimal_xxk));

			tv_x_d.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(bigDecimal_xxk));
			tv_x_d.setTextColor(getResources().getColor(R.color.text_red));
		} else {
			findViewById(R.id.layout_xxk).setVisibility(View.GONE);
			tv_x_d.setText("未使用");
			tv_x_d.setTextColor(getResources().getColor(R.color.secondary_text));
			// Resets the learn-card icon to its unapplied state, so a later click on it does
			// nothing.
			unCardAndBalance(1);
		}
		if (bigDecimal_zhye != null && bigDecimal_zhye.doubleValue() > 0) {
			bigDecimal_yzf = MathUtils.sub(bigDecimal_yzf, bigDecimal_zhye);
			findViewById(R.id.layout_zhye).setVisibility(View.VISIBLE);
			tv_a_zhye.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(bigDecimal_zhye));

			tv_ye_d.setText("-\u00A5" + MathUtils.formatCommaAnd2Point(bigDecimal_zhye));
			tv_ye_d.setTextColor(getResources().getColor(R.color.text_red));
		} else {
			findViewById(R.id.layout_zhye).setVisibility(View.GONE);
			tv_ye_d.setText("未使用");
			tv_ye_d.setTextColor(getResources().getColor(R.color.secondary_text));
			unCardAndBalance(2);
		}
		// A result of zero or below, after formatting, shows 0 and changes the button to 确认支付. A
		// positive result shows the amount and 提交订单.
		String paySum = MathUtils.formatCommaAnd2Point(bigDecimal_yzf);
		if (MathUtils.formatComma2BigDecimal(paySum).floatValue() > 0) {
			tv_m.setText(paySum);
			button_ok.setText("提交订单");
		} else {
			tv_m.setText("0");
			button_ok.setText("确认支付");
		}
	}

	/**
	 * Marks the coupon row as applied. Clicking its icon drops the coupon and its saving and
	 * recomputes the totals, but leaves the card and balance amounts as they are.
	 */
	private void selectCoupon() {
		final ImageView iv = iv_y;
		iv.setImageResource(R.mipmap.cha);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				iv.setImageResource(R.mipmap.ic_action_navigation_chevron_right);

					discount = null;
					bigDecimal_yhq = null;
					countNeedPayAndShow();
				}
		});

	}

	private void getClassId() {
		// Reads the cart id list passed under CLASS_LIST_TAG. If the extra is absent, the field is
		// null.
		list_createOrder_id = (List<String>) getIntent().getSerializableExtra(CLASS_LIST_TAG);
	}

	/**
	 * Because the checkbox ends up INVISIBLE, onCreateOrderClick skips the agreement check.
	 */
	private void initAgreement(){
		check_agreement.setVisibility(View.INVISIBLE);
		tv_agreement.setVisibility(View.GONE);
	}
	/**
	 * Opens the agreement page in WebViewActivity only when itemBean has been set.
	 */
	public void toWebView(){
		if(itemBean!=null){
			Intent   intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", itemBean.url);
			startActivity(intent);
		}
	}



    public void onCreateOrderClick() {
		// The agreement must be ticked only while its checkbox is visible. Otherwise the order is
		// submitted straight away behind the loading dialog.
		if (check_agreement.getVisibility() == View.VISIBLE && !check_agreement.isChecked()) {
            ToastUtils.showToast(R.string.read_agreement);
        } else {
            DialogUtils.showLoadingDialog(this);
			submitOrder();
        }
    }
    private void submitOrder(){
        PostRequest request = OkGo.<PayOrderBean>post("https://api.shop.example/Order/OrderInfo/CreateOrder");
        List<String> list = new ArrayList<String>();
        if (discount != null) {
            list.add(discount.CouponNo);
        }
        // Null amounts are replaced with zero so that doubleValue can be sent. This leaves the
        // fields non-null, at zero, after submission.
        if (bigDecimal_xxk == null) {
            bigDecimal_xxk = new BigDecimal(0);
        }
        if (bigDecimal_zhye == null) {
            bigDecimal_zhye = new BigDecimal(0);
        }
        Map<String, Object> map_body = ParamsUtils.getMap();
        // The body carries the cart ids, both deduction amounts, the trimmed phone and, when a
        // coupon is chosen, its CouponId. The coupon saving itself is not sent.
        map_body.put("lstOrderCart", JSON.toJSON(list_createOrder_id));
        map_body.put("discountLearnCard", bigDecimal_xxk.doubleValue());
        map_body.put("discountBalance", bigDecimal_zhye.doubleValue());
        map_body.put("phone", et_phone.getText().toString().trim());
        if (discount != null) {
            map_body.put("couponId", discount.CouponId);
        }
        JSONObject jsonObject = new JSONObject(map_body);
        request.upJson(jsonObject.toString());
        request.execute(new JsonCallback<PayOrderBean>() {
            @Override
            public void onSuccess(PayOrderBean data, Call call, Response response) {
                DialogUtils.disMissLoadingDialog();
                // On success, the result is marked RESULT_OK for the caller. OrderState 2 opens
                // PayActivity with FLAG_TYPE_PAY_OK; any other state opens it with FLAG_TYPE_PAY.
                if (data.Success) {
                    setResult(Activity.RESULT_OK);
                    if (data.Data.OrderState != 2) {
                        toPayResultView(data.Data.OrderId, PayActivity.FLAG_TYPE_PAY);
                    } else {
                        toPayResultView(data.Data.OrderId, PayActivity.FLAG_TYPE_PAY_OK);
                    }
                } else {
                    // On a server-side failure, the server's Msg is appended to the retry message
                    // when it is present.
                    if (TextUtils.isEmpty(data.Msg)) {
                        ToastUtils.showToast("提交订单失败，请重试！");
                    } else {
                        ToastUtils.showToast("提交订单失败，请重试！" + data.Msg);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // On a network failure, the loading dialog is dismissed and the generic retry
                // message is shown. The screen stays open, so the user can submit again.
                super.onError(call, response, e);
                DialogUtils.disMissLoadingDialog();
                ToastUtils.showToast("提交订单失败，请重试！");
            }
        });
    }

	/**
	 * 跳转到 支付/提交订单 页面
	 *
	 * @param orderId 订单 Id
	 * @param type    类型：订单状态为 2 时为 1，否则为 0
	 */
	private void toPayResultView(String orderId, int type) {
		// finish() closes this screen, so going back from PayActivity does not return to the
		// submitted order form.
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", type);
		startActivity(intent);
		finish();
	}

	private String getClass_ProductId() {
		return "";
	}
}
