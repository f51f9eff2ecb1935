/*
 * Drives the rebate-order screens against the test server. A buyer is signed in, Taobao is
 * authorised, and a rebate link is requested for a goods id. An order number and creation time are
 * then bound to that buyer, either through UploadOrderActivity or with a direct server call, and
 * the Taobao tab of MyOrderActivity is read. The server clock is moved forward so that one order
 * settles and another is placed after its link. List rows are found by the goods title they show,
 * not by position.
 */
package com.zalredor.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.activity.MyOrderActivity;
import com.zalredor.plant.activity.UploadOrderActivity;
import com.zalredor.plant.fragment.TaobaoOrdersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** J30 claim a Taobao order for rebate, J31 my orders (Taobao tab). */
public class OrderJobsTest extends ShopJobsBase {

    /**
     * One minute in milliseconds. It is used both for server.advanceClock and for offsets added to
     * System.currentTimeMillis.
     */
    private static final long MINUTE = 60_000L;
    /**
     * 24 * 60 is int arithmetic, but multiplying by the long MINUTE makes the product long:
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * MINUTE;

    /** Signs in with Taobao authorised and opens the goods' rebate link, as buying through the app does. */
    private String buyerWhoOpenedRebateLink(String phone, String numIid) throws Exception {
        // The access token that signIn returns is what every later server call for this buyer
        // passes.
        String token = signIn(phone);
        // The open id and Taobao id are built from the phone number, so each buyer in a test gets
        // distinct ids.
        serverCall("taobaoAuth", "accessToken", token, "openId", "open-" + phone, "tbId", "tb" + phone);
        // Requesting the link leaves the record a later bind matches against.
        // j30_emptyNumberOrTime signs in without this call, and its bind is refused.
        serverCall("tbkConvertUrl", "accessToken", token, "numIid", numIid);
        return token;
    }

    /** Picks the moment in the time picker the order-time field opens, and confirms. */
    private static void pickTime(UploadOrderActivity upload, Calendar at) {
        // Tapping the order-time field opens the dialog, and the latest AlertDialog is taken to be
        // that dialog.
        tap(upload.findViewById(R.id.tv_OrderTime));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View content = dialog.getWindow().getDecorView();
        // Calendar.MONTH and DatePicker.updateDate both count months from zero, so the month
        // passes through unchanged.
        find(content, DatePicker.class).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        find(content, TimePicker.class).setHour(at.get(Calendar.HOUR_OF_DAY));
        find(content, TimePicker.class).setMinute(at.get(Calendar.MINUTE));
        // Confirming through tap idles the main looper, so the field already shows the picked time
        // when the caller reads it.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void j30_claimedOrderIsBoundAndShowsAmongRebateOrders() throws Exception {
        buyerWhoOpenedRebateLink("13800000301", "600100000001");
        server.advanceClock(10 * MINUTE); // the order is placed a few minutes after the link was opened
        MainActivity main = open(MainActivity.class, new Intent());

        // The order-find entry starts UploadOrderActivity. follow takes that started intent and
        // opens the screen from it.
        tap(main.findViewById(R.id.fl_OrderFind));
        UploadOrderActivity upload = follow(main, UploadOrderActivity.class);
        ((EditText) upload.findViewById(R.id.et_OrderNo)).setText("2024060112345678");
        // The picked time is five minutes after the device clock's current time.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 5);
        pickTime(upload, at);
        // The pickers set no seconds, so the field shows the minute-precision moment followed by
        // "00". For example, 14:35 ends in "143500".
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(at.getTime()) + "00",
                text(upload, R.id.tv_OrderTime));
        tap(upload.findViewById(R.id.btn_NextStep));
        // The bind goes through the server, so the test polls for the success toast rather than
        // reading it at once.
        waitToast("绑定成功");
        assertTrue(upload.isFinishing());

        tap(main.findViewById(R.id.fl_MyOrder));
        MyOrderActivity orders = follow(main, MyOrderActivity.class);
        // Index 0 takes the first TaobaoOrdersFragment the activity's fragment manager holds.
        RecyclerView list = list(fragment(orders, TaobaoOrdersFragment.class, 0).getView());
        waitRows(list, 1);
        View row = row(list, "碎花雪纺连衣裙 夏季新款");
        // containsAll only needs these texts somewhere in the row, in any order, so other texts in
        // the row do not fail the check.
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("已付款", "预估返利", "花间衣橱")));
    }

    @Test
    public void j30_emptyNumberOrTimeToastsAndAnOrderWithoutRebateLinkIsRefused() throws Exception {
        // No Taobao authorisation and no rebate link here, so the final bind has no record to
        // match.
        signIn("13800000302");
        UploadOrderActivity upload = open(UploadOrderActivity.class, new Intent());
        View submit = upload.findViewById(R.id.btn_NextStep);

        // Both fields are empty, and the number check fires first.
        tap(submit);
        assertEquals("请输入淘宝订单号", toast());
        ((EditText) upload.findViewById(R.id.et_OrderNo)).setText("2024060100000001");
        // With a number but no time, the time check fires next.
        tap(submit);
        assertEquals("请选择订单创建时间", toast());

        pickTime(upload, Calendar.getInstance());
        tap(submit);
        // The refusal arrives from the server, so the test waits for the toast.
        waitToast("没有找到与该订单对应的领券下单记录");
        // A refused bind leaves the screen open.
        assertFalse(upload.isFinishing());
    }

    @Test
    public void j31_rebateOrdersShowStatusAndRebateAndLongPressCopiesNumber() throws Exception {
        // The first order follows the link for goods 600100000003.
        String token = buyerWhoOpenedRebateLink("13800000311", "600100000003");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The order is bound directly on the server with a seconds-precision time 30 s after the
        // device clock.
        serverCall("bindRebateOrder", "accessToken", token, "orderNo", "31000001",
                "orderTime", format.format(System.currentTimeMillis() + 30_000));
        server.advanceClock(8 * DAY); // past the settlement days: the first order settles
        // A second link, for another goods, is opened after the clock jump, so the second order
        // follows it.
        serverCall("tbkConvertUrl", "accessToken", token, "numIid", "600100000001");
        // Its order time adds 8 * DAY to the device clock to match the advanced server clock.
        serverCall("bindRebateOrder", "accessToken", token, "orderNo", "31000002",
                "orderTime", format.format(System.currentTimeMillis() + 8 * DAY + 30_000));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        // INPUT_WHICH_ITEM 0 opens the screen directly on its first tab instead of going through
        // MainActivity.
        MyOrderActivity orders = open(MyOrderActivity.class, intent.putExtra(MyOrderActivity.INPUT_WHICH_ITEM, 0));
        RecyclerView list = list(fragment(orders, TaobaoOrdersFragment.class, 0).getView());
        // The list must hold both orders before rows are searched.
        waitRows(list, 2);

        View settled = row(list, "纯棉宽松T恤 女 短袖");
        assertTrue(texts(settled).toString(), texts(settled).containsAll(java.util.Arrays.asList("已关闭", "结算返利", "素色女装")));
        // The settled order's row shows the tv_IsTaobao marker, while the paid row below shows
        // tv_IsTmail.
        assertEquals(View.VISIBLE, settled.findViewById(R.id.tv_IsTaobao).getVisibility());
        View paid = row(list, "碎花雪纺连衣裙 夏季新款");
        assertTrue(texts(paid).containsAll(java.util.Arrays.asList("已付款", "预估返利")));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_IsTmail).getVisibility());
        // The first entry of the server's rebate list is taken as the paid order's rebate.
        String rebate = serverCall("queryRebateOrder", "accessToken", token, "pageNo", "1", "pageSize", "20",
                "queryType", "0").getAsJsonArray("result").get(0).getAsJsonObject().get("rebate").getAsString();
        // The server value is formatted to two decimals in Locale.US, so "12.5" becomes "12.50".
        // It is compared with the two rebate views joined, so the screen shows the amount split
        // across them.
        assertEquals(String.format(Locale.US, "%.2f", Double.parseDouble(rebate)),
                text(paid, R.id.tv_Rebate1) + text(paid, R.id.tv_Rebate2));

        // performLongClick returns true only if a long-click listener handled the press.
        assertTrue(paid.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        // The long press puts the order number on the clipboard as the first clip item.
        assertEquals("31000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制订单号：31000002", toast());
    }
}
