/*
 * Exercises the personal-centre screens end to end against BackendServer's Store. @Before loads
 * Retrofit's Platform as on Android, then signs in the seeded account 13800000001 by turning the
 * Store's login answer into a saved UserInfoModel. Each test opens screens with Robolectric,
 * drives their views, and polls with idleUntil while the app's threads talk to the server. It then
 * checks both the UI and the Store's Gson objects, which the server changes in place. smsCode
 * captures what the server prints to System.out to obtain verification codes, and two nested
 * ContentProviders serve the device's pictures and contacts.
 */
package com.melrador.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.content.Calls;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.QueryReceiveAddressRequest;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.service.push.PushMessageHandler;
import com.melrador.ui.activity.CashDetailActivity;
import com.melrador.ui.activity.MoreCaseCollectionActivity;
import com.melrador.ui.activity.QuestionActivity;
import com.melrador.account.activity.AccountOtherActivity;
import com.melrador.ui.activity.SendVerifyCodeActivity;
import com.melrador.ui.activity.SettingActivity;
import com.melrador.ui.activity.setting.PersonalSettingActivity;
import com.melrador.ui.activity.verify.RegisterActivity;
import com.melrador.ui.activity.verify.VerifyCodeActivity;
import com.melrador.ui.activity.SingleCollectActivity;
import com.melrador.model.UserInfoModel;
import com.melrador.repository.user.UserResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import backend.Store;

/** The personal jobs against the backend stand-in, signed in as the seeded 13800000001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalJobsTest {
    private Application app;
    /**
     * The backend's data, shared by reference with the server, so the tests can seed it and read
     * its writes.
     */
    private Store store;
    /**
     * The Store's own object for 13800000001, so reads of nickName, sex or avatar see what the
     * server wrote.
     */
    private JsonObject account;

    @Before
    public void signIn() throws Exception {
        // Platform is loaded before getApplication(), because with LazyApplication on, that call
        // creates the app, and the app must find Retrofit already set up.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a phone
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        app = RuntimeEnvironment.getApplication();
        // Each test reuses the one running server and its Store; seeds added by earlier tests in
        // the class may remain.
        store = BackendServer.start().store();
        account = store.account("13800000001");
        // The login answer's JSON fields map onto UserInfoModel, so the saved tokens are the
        // server's own session.
        UserInfoModel user = new com.google.gson.Gson().fromJson(store.login(account), UserInfoModel.class);
        UserResource.saveUserInfo(user);
    }

    /**
     * Unlike the plain polling elsewhere, each round advances the main looper's clock 50 ms, so
     * postDelayed work also runs. It stops after 100 rounds, about 5 s, and returns silently,
     * leaving the failure to the assertions that follow.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the clock goes on, as on a phone
        }
    }

    /**
     * Builds the screen with an explicit Intent and takes it through setup() to resumed and
     * visible.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    @Test
    public void profileShowsTheUserAndTheAddressSavedAsTheOrderScreensReadIt() throws Exception {
        // Removing through the iterator edits the Store's collection in place without breaking the
        // loop.
        for (java.util.Iterator<com.google.gson.JsonElement> it = store.collection("addresses").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("mobile").equals(account.get("mobile"))) {
                it.remove(); // the test begins with a user who has no address
            }
        }
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        TextView address = info.findViewById(R.id.tv_receive_address);
        // The placeholder appears only after the address request has answered, so this waits for
        // the request and not for layout.
        idleUntil(() -> "尚未填写".contentEquals(address.getText()));
        assertEquals(account.get("nickName").getAsString(), ((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("尚未填写", address.getText().toString());

        info.findViewById(R.id.layout_address_manage).performClick();
        com.melrador.ui.activity.setting.FillAddressInfoActivity form = Robolectric.buildActivity(
                com.melrador.ui.activity.setting.FillAddressInfoActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("佳佳");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000001");
        EditText street = form.findViewById(R.id.et_fill_certain_address);
        street.setText("江北路");
        // The click repeats each round, so a click made before the tree arrived does not end the
        // wait; the first popup does.
        idleUntil(() -> { // the area opens its picker once the province tree has come
            form.findViewById(R.id.tv_add_address).performClick();
            return shadowOf(app).getLatestPopupWindow() != null;
        });
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        View cities = picker.findViewById(R.id.city);
        // Three touch events at x 40: down at y 90, a move to 50, and up at 50, a 40-pixel upward
        // drag on the city wheel.
        for (int[] touch : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 90}, {android.view.MotionEvent.ACTION_MOVE, 50}, {android.view.MotionEvent.ACTION_UP, 50}}) {
            cities.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, touch[0], 40, touch[1], 0)); // the city wheel up one row
        }
        picker.findViewById(R.id.confirm).performClick();
        // The picker's confirm writes province, city and district joined by single spaces.
        assertEquals("浙江省 宁波市 海曙区", ((TextView) form.findViewById(R.id.tv_add_address)).getText().toString());
        form.findViewById(R.id.bt_certain_address_info).performClick();
        // "江北路" is three characters, under the five-character minimum, so the form refuses before
        // sending.
        assertEquals(app.getString(R.string.input_address), ShadowToast.getTextOfLatestToast()); // under 5 characters
        street.setText("江北路88号");
        form.findViewById(R.id.bt_certain_address_info).performClick();
        idleUntil(form::isFinishing);
        // The saved address is read back through Calls.send with the signed-in session rather than
        // through the UI, so the check is on what the server stored.
        TReceiveAddress saved = (TReceiveAddress) Calls.send(HttpRequestURL.SUBMIT_QUERY_ADDRESS, new QueryReceiveAddressRequest(), TReceiveAddress.class, false);
        assertEquals("浙江省 宁波市 海曙区", saved.getPcdAddress());
        // The area id is checked as well, so the picker sent an id and not only the text.
        assertEquals(Integer.valueOf(330203), saved.getAreaId());

        PersonalInfoActivity again = open(PersonalInfoActivity.class);
        View hint = again.findViewById(R.id.iv_address_hint);
        TextView shown = again.findViewById(R.id.tv_receive_address);
        shown.setText("…"); // the screen clears it when the saved address has come
        // Both signs are required: the hint hides and the cleared text shows that the saved
        // address arrived.
        idleUntil(() -> hint.getVisibility() == View.GONE && shown.length() == 0);
        assertEquals(View.GONE, hint.getVisibility());

        again.findViewById(R.id.layout_address_manage).performClick(); // the saved address is edited
        com.melrador.ui.activity.setting.FillAddressInfoActivity edit = Robolectric.buildActivity(
                com.melrador.ui.activity.setting.FillAddressInfoActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        EditText savedStreet = edit.findViewById(R.id.et_fill_certain_address);
        // The edit form is prefilled from the saved address, both the street and the area text.
        assertEquals("江北路88号", savedStreet.getText().toString());
        assertEquals("浙江省 宁波市 海曙区", ((TextView) edit.findViewById(R.id.tv_add_address)).getText().toString());
        savedStreet.setText("中山西路12号");
        edit.findViewById(R.id.bt_certain_address_info).performClick();
        idleUntil(edit::isFinishing);
        saved = (TReceiveAddress) Calls.send(HttpRequestURL.SUBMIT_QUERY_ADDRESS, new QueryReceiveAddressRequest(), TReceiveAddress.class, false);
        assertEquals("中山西路12号", saved.getStreet());
        // Editing changes the street and keeps the area id.
        assertEquals(Integer.valueOf(330203), saved.getAreaId());
    }

    @Test
    public void feedbackIsKeptAndABadPhoneNumberIsRefused() throws Exception {
        QuestionActivity screen = open(QuestionActivity.class);
        ((EditText) screen.findViewById(R.id.et_content)).setText("希望增加更多北欧风沙发");
        EditText phone = screen.findViewById(R.id.et_mobile);
        // Seven digits, short of eleven, so the screen refuses without sending.
        phone.setText("1380000");
        screen.findViewById(R.id.right_text).performClick();
        assertEquals(app.getString(R.string.input_phone_number), ShadowToast.getTextOfLatestToast());

        phone.setText("13800000001");
        screen.findViewById(R.id.right_text).performClick();
        // On a valid number, the screen sends the feedback and finishes after the success toast.
        idleUntil(screen::isFinishing);
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // Index 0 is read, so this expects the feedback collection to be empty before the test.
        JsonObject kept = store.collection("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加更多北欧风沙发", kept.get("content").getAsString());
    }

    @Test
    public void favouriteCasesAndCoinHelpAreListed() throws Exception {
        MoreCaseCollectionActivity cases = open(MoreCaseCollectionActivity.class);
        ListView list = ((PullToRefreshListView) cases.findViewById(R.id.lv_more_case)).getRefreshableView();
        // The pull-to-refresh list counts its header row, so headers are subtracted before
        // comparing with two cases.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        CashDetailActivity help = open(CashDetailActivity.class);
        ListView rules = help.findViewById(R.id.lv_coupon_detail);
        idleUntil(() -> rules.getAdapter() != null && rules.getAdapter().getCount() > 0);
        // The coin help list has no header, so the adapter count is compared directly.
        assertEquals(2, rules.getAdapter().getCount());
    }

    @Test
    public void pushedMessagesAreMarkedReadOnTheBackendAndListedWithTheSystemNoticesGrouped() throws Exception {
        // The Store's message object, held by reference, so its read flag can be polled after the
        // push.
        JsonObject message = store.find("messages", "msgId", "M1002");
        // A push of type 5 with saveInMsgCenter 1; the handler reports it read to the server and
        // keeps it on the phone.
        PushMessageHandler.onMessageReceived(app, "{\"msgId\":\"M1002\",\"msgType\":5,\"msgTitle\":\"您有一张新券\",\"createTime\":1592000000000,\"saveInMsgCenter\":1}");
        idleUntil(() -> message.get("read").getAsBoolean());
        assertTrue(message.get("read").getAsBoolean());

        for (int type : new int[] {21, 22}) { // order notices, grouped as one system notification
            PushMessageHandler.onMessageReceived(app, "{\"msgId\":\"S" + type + "\",\"msgType\":" + type + ",\"msgTitle\":\"订单通知\",\"msgContent\":\"您的订单已发货\",\"createTime\":1592000000000,\"unReadCount\":1,\"saveInMsgCenter\":1}");
        }
        // Three local rows: the first push plus the two notices.
        idleUntil(() -> new com.melrador.db.DBHelper(app).loadAllMessage("13800000001").size() == 3); // kept on the phone
        // The IM observer's callback list is counted before the screen opens, so after destroy the
        // test can show the screen removed the callback it added.
        java.util.List<?> receivers = com.melrador.imcore.IMClient.getService(com.melrador.imcore.MsgServiceObserver.class).callBackArrayList;
        int listening = receivers.size();
        org.robolectric.android.controller.ActivityController<com.melrador.ui.activity.AllMessageActivity> screen = Robolectric.buildActivity(
                com.melrador.ui.activity.AllMessageActivity.class, new Intent(app, com.melrador.ui.activity.AllMessageActivity.class)).setup();
        com.melrador.ui.activity.AllMessageActivity all = screen.get();
        ListView messages = all.findViewById(R.id.lv_all_message);
        // Waits for three rows in all, header included.
        idleUntil(() -> messages.getAdapter().getCount() >= 3);
        // Two rows under the header: the pushed message and a single group for both notices, so
        // types 21 and 22 collapse into one row.
        assertEquals(2, messages.getAdapter().getCount() - messages.getHeaderViewsCount()); // under the customer-service row
        com.melrador.model.jpush.Message notice = (com.melrador.model.jpush.Message) messages.getAdapter().getItem(2);
        // The group carries the time its messages were pushed with, 1592000000000 ms.
        assertEquals(1592000000000L, (long) notice.getMsgExtra().getCreateTime()); // its messages' time
        messages.performItemClick(null, 2, 2); // the system notification, listed last
        com.melrador.ui.activity.SystemNotificationActivity notices = Robolectric.buildActivity(
                com.melrador.ui.activity.SystemNotificationActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        ListView list = notices.findViewById(R.id.list);
        // The opened notification screen lists both grouped notices.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        // swiped away, the notice takes its messages off the phone; the closed screen stops listening to the IM
        android.view.ViewGroup row = (android.view.ViewGroup) messages.getAdapter().getView(2, null, messages);
        ((android.view.ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        // Deleting the group removes both notices from the local database and leaves the first
        // push alone.
        idleUntil(() -> new com.melrador.db.DBHelper(app).loadAllMessage("13800000001").size() == 1);
        assertEquals(1, new com.melrador.db.DBHelper(app).loadAllMessage("13800000001").size());
        // The lifecycle is run in order, so the screen's cleanup on destroy has happened before
        // the count is compared.
        screen.pause().stop().destroy();
        assertEquals(listening, receivers.size());
    }

    @Test
    public void logOutEndsTheSessionOnTheBackendAndSignsTheAppOut() throws Exception {
        // The token is kept before logout so the Store can be asked about it afterwards.
        String token = UserResource.getAccessToken();
        SettingActivity screen = open(SettingActivity.class);
        screen.findViewById(R.id.layout_logout).performClick();
        // Logout goes through the server before the screen finishes.
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(UserResource.getAccessToken()));
        // checkToken throws a RuntimeException with the server's expiry text for an ended session.
        // AssertionError is an Error, not a RuntimeException, so the catch cannot swallow it.
        try {
            store.checkToken(token);
            throw new AssertionError("the old token still signs in");
        } catch (RuntimeException expected) {
            assertEquals("登录已失效，请重新登录", expected.getMessage());
        }
    }

    @Test
    public void nicknameChangesOnTheBackendAndAnEmptyOneIsRefused() throws Exception {
        ChangeNickActivity screen = open(ChangeNickActivity.class);
        EditText nick = screen.findViewById(R.id.et_nick);
        // Whitespace only counts as empty, and no request is sent.
        nick.setText("  ");
        screen.findViewById(R.id.right_text).performClick();
        assertEquals(app.getString(R.string.empty_nick), ShadowToast.getTextOfLatestToast());

        nick.setText("北欧小屋");
        screen.findViewById(R.id.right_text).performClick();
        idleUntil(screen::isFinishing);
        // account is the Store's object, so the new nickname is checked on the server as well as
        // in the saved user.
        assertEquals("北欧小屋", account.get("nickName").getAsString());
        assertEquals("北欧小屋", UserResource.getUserInfo().getNickName());
    }

    @Test
    public void aCouponReceivedInTheCouponCentreBecomesTheUsersVoucher() throws Exception {
        CouponCenterActivity centre = open(CouponCenterActivity.class);
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.lv_coupon)).getRefreshableView();
        // More than one row means the header plus at least one coupon.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The first coupon row sits just after the headers.
        int first = list.getHeaderViewsCount();
        TextView status = list.getAdapter().getView(first, null, list).findViewById(R.id.tv_status);
        status.performClick();
        // The row view is rebuilt from the adapter on each call, so the polled text reflects the
        // adapter's current data and not the view clicked earlier.
        java.util.function.Supplier<String> shown = () -> ((TextView) list.getAdapter().getView(first, null, list)
                .findViewById(R.id.tv_status)).getText().toString();
        idleUntil(() -> shown.get().equals(app.getString(R.string.receive_already)));
        // Two coupons are listed after the headers.
        assertEquals(2, list.getAdapter().getCount() - first);
        assertEquals(app.getString(R.string.receive_already), shown.get());
        // Receiving coupon C100 stores a voucher owned by the signed-in number.
        assertEquals("13800000001", store.find("vouchers", "couponId", "C100").get("mobile").getAsString());
        status.performClick(); // received once: the server refuses a second, and the app shows its message
        // The second attempt ends with the server's refusal text shown as a toast.
        idleUntil(() -> "您已领取过该券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已领取过该券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCofferShareEntriesWaitForThePageAndAContactIsInvited() throws Exception {
        // 小金库's QQ entry, tapped as the screen opens, before the page's share texts arrive
        Robolectric.buildActivity(com.melrador.ui.activity.LittleCofferActivity.class).create().get()
                .findViewById(R.id.layout_qq_friend).performClick();

        // the contact picked in the address book is sent the invitation
        Robolectric.setupContentProvider(AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        // AddressBook is registered under the contacts authority first, so the contact lookup this
        // screen makes reaches it.
        com.melrador.ui.activity.LittleCofferActivity coffer = open(com.melrador.ui.activity.LittleCofferActivity.class);
        coffer.findViewById(R.id.layout_phone_address_list).performClick();
        // Feeds back the result of the picker the screen started: a contact URI ending in 7, the
        // id for which AddressBook answers with one number.
        shadowOf(coffer).receiveResult(shadowOf(coffer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "7")));
        // The success toast comes after the invitation request has been answered.
        idleUntil(() -> "发送成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("发送成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productFavouritesAreListedAndCleared() throws Exception {
        SingleCollectActivity singles = open(SingleCollectActivity.class);
        ListView list = ((PullToRefreshListView) singles.findViewById(R.id.lv_my_order)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);
        // Both header and footer rows are taken off the count, leaving the two listed products.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        singles.findViewById(R.id.right_text).performClick();
        // Confirms in the app's own dialog, which sends the clear request.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // the screen tells the server's answer; the store is read after it, not while the server writes it
        String done = singles.getString(R.string.clear_favorites_success);
        // The condition checks for the dialog's text view before reading it, because the latest
        // dialog may not yet be the answer dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog) != null
                && done.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText()));
        // No favourite of this account with type 3 or lower remains; favourites of higher types
        // are not checked.
        assertTrue(java.util.stream.StreamSupport.stream(store.collection("favourites").spliterator(), false)
                .map(f -> f.getAsJsonObject()).noneMatch(f -> f.get("mobile").equals(account.get("mobile")) && f.get("type").getAsInt() <= 3));
    }

    @Test
    public void anAdviserAddsACustomerWhoIsListedAndAnExpiredSessionGoesToSignIn() throws Exception {
        AddCustomerActivity add = open(AddCustomerActivity.class);
        ((EditText) add.findViewById(R.id.et_customer_mobile)).setText("13900000031");
        add.findViewById(R.id.btn_confirm_add).performClick();
        idleUntil(add::isFinishing);
        // The new customer's stored record names the signed-in adviser.
        assertEquals("13800000001", store.find("customers", "mobile", "13900000031").get("adviser").getAsString());
        AddCustomerActivity again = open(AddCustomerActivity.class); // one already bound: the app shows the server's message
        ((EditText) again.findViewById(R.id.et_customer_mobile)).setText("13900000031");
        again.findViewById(R.id.btn_confirm_add).performClick();
        java.util.function.Supplier<String> tip = () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText().toString();
        // The dialog shows the server's own message text.
        idleUntil(() -> "该客户已被绑定".equals(tip.get()));
        assertEquals("该客户已被绑定", tip.get());

        CustomerListActivity customers = open(CustomerListActivity.class);
        ListView list = ((PullToRefreshListView) customers.findViewById(R.id.lv_invite_customer)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);
        // Two customers listed after headers and footers are removed.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Ending the session in the Store with the saved refresh token makes the next request fail
        // as expired.
        store.logout("13800000001", UserResource.getUserInfo().getRefreshToken()); // the session ended elsewhere
        CustomerListActivity expired = open(CustomerListActivity.class);
        idleUntil(expired::isFinishing);
        assertTrue(expired.isFinishing());
        // The expired screen finishes and starts the LoginActivity in the verify package, not the
        // one in ui.activity used further down.
        assertEquals(com.melrador.ui.activity.verify.LoginActivity.class.getName(),
                shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the step and answers the code the stand-in's SMS gateway prints for the phone. */
    private static String smsCode(String phone, Runnable step) throws InterruptedException {
        // System.out is swapped for a buffer while the step runs and always restored in finally,
        // even if the step or the wait throws.
        PrintStream out = System.out;
        ByteArrayOutputStream gateway = new ByteArrayOutputStream();
        System.setOut(new PrintStream(gateway, true));
        try {
            step.run();
            // The wait lets the app's request reach the server, which prints its SMS line to the
            // captured stream.
            idleUntil(() -> gateway.toString().contains("[sms] to " + phone));
        } finally {
            System.setOut(out);
        }
        // Takes the first six-digit run after the phone's gateway marker on the same line. For
        // example, "[sms] to 13800000002 code 123456" gives 123456. The phone number is inserted
        // into the pattern as it is, which is fine for digits.
        Matcher code = Pattern.compile("\\[sms] to " + phone + "[^\\n]*?(\\d{6})").matcher(gateway.toString());
        // The captured output is the failure message, so a miss shows what was printed.
        assertTrue(gateway.toString(), code.find());
        return code.group(1);
    }

    /**
     * Asks the Store which account the app's current access token belongs to, so each sign-in is
     * checked on the server side.
     */
    private String signedInPhone() {
        return store.checkToken(UserResource.getAccessToken()).get("mobile").getAsString();
    }

    @Test
    public void olderSignInScreensSignInByPasswordAndBySmsCodeButNotWithAWrongCode() throws Exception {
        // The test starts signed in as 13800000003, so each later sign-in can be told apart by
        // signedInPhone.
        UserResource.saveUserInfo(new com.google.gson.Gson().fromJson(store.login(store.account("13800000003")), UserInfoModel.class));
        com.melrador.ui.activity.LoginActivity login = open(com.melrador.ui.activity.LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800000001");
        EditText password = login.findViewById(R.id.password);
        password.setText("wrong-pass");
        // A wrong password is rejected by the server, not the screen.
        login.findViewById(R.id.login).performClick();
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())); // the server's message, through HttpManager
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        password.setText("abc12345");
        login.findViewById(R.id.login).performClick();
        // The correct password signs in and the screen finishes.
        idleUntil(login::isFinishing);
        assertEquals("13800000001", signedInPhone());

        SendVerifyCodeActivity send = Robolectric.buildActivity(SendVerifyCodeActivity.class, new Intent(app, SendVerifyCodeActivity.class)
                .putExtra("extra_int", SendVerifyCodeActivity.ACTION_LOGIN)).setup().get();
        EditText number = send.findViewById(R.id.phone_number);
        number.setText("1380000");
        send.findViewById(R.id.next).performClick();
        // Seven digits are refused on the screen, with a message about the missing digits.
        assertEquals("手机号码不足11位", ShadowToast.getTextOfLatestToast());
        number.setText("13800000002");
        String code = smsCode("13800000002", () -> send.findViewById(R.id.next).performClick());
        // The code screen is built from the Intent the send screen started after the code was
        // sent.
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
        EditText field = verify.findViewById(R.id.verify_code);
        // Picks a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        field.setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.login).performClick();
        idleUntil(() -> app.getString(R.string.wrong_verifycode).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.wrong_verifycode), ShadowToast.getTextOfLatestToast());
        // After the wrong-code toast, the loading dialog has to be dismissed as well.
        assertFalse("the loading dialog is left over the screen", ShadowDialog.getLatestDialog().isShowing());
        // The wrong code leaves the session on 13800000001 from the password sign-in.
        assertEquals("13800000001", signedInPhone());

        field.setText(code);
        verify.findViewById(R.id.login).performClick();
        idleUntil(verify::isFinishing);
        // The right code switches the session to 13800000002.
        assertEquals("13800000002", signedInPhone());
    }

    @Test
    public void aNewPhoneRegistersWithTheSmsCodeAndAPassword() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.phone_number)).setText("13900000041");
        String code = smsCode("13900000041", () -> register.findViewById(R.id.tv_get_verification).performClick());
        ((EditText) register.findViewById(R.id.verify_code)).setText(code);
        ((EditText) register.findViewById(R.id.password)).setText("pass1234");
        // Registration sends phone, code and password together.
        register.findViewById(R.id.btn_register).performClick();
        idleUntil(register::isFinishing);
        // The new account's password is read back from the Store and matches what was typed.
        assertEquals("pass1234", store.account("13900000041").get("password").getAsString());
        // Registering also signs the new account in.
        assertEquals("13900000041", signedInPhone());
    }

    @Test
    public void thePasswordChangedFromTheSettingsWithTheSmsCodeSignsIn() throws Exception {
        // A fresh account, so the password change leaves the seeded accounts untouched.
        JsonObject user = store.createAccount("13900000051");
        UserResource.saveUserInfo(new com.google.gson.Gson().fromJson(store.login(user), UserInfoModel.class));
        PersonalSettingActivity settings = open(PersonalSettingActivity.class);
        settings.findViewById(R.id.layout_password_manage).performClick();
        // The password screen is built from the Intent the settings screen started.
        AccountOtherActivity change = Robolectric.buildActivity(AccountOtherActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        String code = smsCode("13900000051", () -> change.findViewById(R.id.btn_reget_code).performClick());
        ((EditText) change.findViewById(R.id.edit_mobile_code)).setText(code);
        ((EditText) change.findViewById(R.id.edit_password_1)).setText("new-pass2");
        ((EditText) change.findViewById(R.id.edit_password_2)).setText("new-pass2");
        change.findViewById(R.id.btn_change_pwd).performClick();
        idleUntil(change::isFinishing);
        // user is the Store's object, so the new password is read on the server side.
        assertEquals("new-pass2", user.get("password").getAsString());
    }

    @Test
    public void theSettingsClearTheCacheAndOfferTheAppToShareAndAboutSharesItToQq() throws Exception {
        java.io.File cached = new java.io.File(app.getCacheDir(), "page.json");
        // A 2048-byte file in the cache dir, so clearing has something to remove.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        PersonalSettingActivity settings = open(PersonalSettingActivity.class);
        settings.findViewById(R.id.layout_clear_cache).performClick();
        // Clearing runs on the click, with no looper wait before the check.
        assertTrue(!cached.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.layout_recommend_other).performClick();
        // Recommending the app opens a popup menu.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // A package with the QQ package name is installed on the device, so the share can target
        // it.
        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.tencent.mobileqq"; }});
        com.melrador.ui.activity.setting.AboutActivity about = open(com.melrador.ui.activity.setting.AboutActivity.class);
        // The version is shown through the app_version string with 5.5.0.
        assertEquals(app.getString(R.string.app_version, "5.5.0"), ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        about.findViewById(R.id.rl_opinion).performClick();
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.iv_qq).performClick();
        idleUntil(() -> !menu.isShowing()); // the menu closes after its animation
        Intent shared = shadowOf(about).getNextStartedActivity(); // to the QQ app on the device
        // The share Intent names the installed package as its target.
        assertEquals("com.tencent.mobileqq", shared.getComponent().getPackageName());
        assertEquals("悦居生活", shared.getStringExtra(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE));
    }

    @Test
    public void sexAndANewAvatarCutFromAPictureOnTheDeviceChangeOnTheBackend() throws Exception {
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        info.findViewById(R.id.layout_choose_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_id_title_bar_ok).performClick(); // 女, the wheel's first item
        TextView sex = info.findViewById(R.id.personal_sex_type);
        idleUntil(() -> sex.getText().toString().equals(app.getString(R.string.sex_woman)));
        assertEquals(app.getString(R.string.sex_woman), sex.getText().toString());
        // The server stores "2" for the choice the screen shows as woman.
        assertEquals("2", account.get("sex").getAsString());

        java.io.File picture = new java.io.File(app.getExternalFilesDir(null), "IMG_1.png"); // the device's camera roll
        // A 400x300 PNG written to the external files dir; PictureStore points at this file.
        android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        // The static field is read by the provider instance Robolectric creates, so it is set
        // before registration.
        PictureStore.path = picture.getPath();
        // Registered under "media", the MediaStore authority, so the album screen's query reaches
        // PictureStore.
        Robolectric.setupContentProvider(PictureStore.class, "media");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.layout_head_portrait).performClick();
        com.melrador.ui.activity.setting.ChooseLocalImageActivity albums = Robolectric.buildActivity(
                com.melrador.ui.activity.setting.ChooseLocalImageActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        android.widget.GridView folders = albums.findViewById(R.id.fileGridView);
        idleUntil(() -> folders.getAdapter() != null);
        // The first folder is Camera, PictureStore's only bucket.
        folders.getAdapter().getView(0, null, folders).findViewById(R.id.file_image).performClick();
        com.melrador.ui.activity.LocalHeadAlbumDetailActivity album = Robolectric.buildActivity(
                com.melrador.ui.activity.LocalHeadAlbumDetailActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        android.widget.GridView pictures = album.findViewById(R.id.gv_album);
        idleUntil(() -> pictures.getAdapter() != null);
        pictures.performItemClick(null, 0, 0);
        com.melrador.ui.activity.CutHeadPortraitActivity cut = Robolectric.buildActivity(
                com.melrador.ui.activity.CutHeadPortraitActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // Waits until the picture is decoded into the clip view, then idles once more so layout
        // uses its size before the crop.
        idleUntil(() -> ((com.melrador.util.album.ClipImageLayout) cut.findViewById(R.id.cli_layout)).getZoomImageView().getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle(); // laid out with the picture
        cut.findViewById(R.id.right_btn).performClick();
        idleUntil(cut::isFinishing);
        String avatar = account.get("avatar").getAsString();
        // The stored avatar is a URL under the server's upload path, and the saved user holds the
        // same value.
        assertTrue(avatar, avatar.startsWith(com.melrador.constant.Config.SERVER + "upload/"));
        assertEquals(avatar, UserResource.getUserInfo().getAvatar());
        // The crop finishes both album screens as well as itself.
        assertTrue(albums.isFinishing() && album.isFinishing());
        android.widget.ImageView shown = open(PersonalInfoActivity.class).findViewById(R.id.cir_head);
        BooleanSupplier loaded = () -> shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); // not the placeholder
        idleUntil(loaded);
        assertTrue(loaded.getAsBoolean());

        // a man who confirms the wheel unturned stays a man
        account.addProperty("sex", "1");
        // Signing in again saves sex "1" in the user. Clearing it in the Store afterwards means
        // any value seen later must have been sent by the app.
        UserResource.saveUserInfo(new com.google.gson.Gson().fromJson(store.login(account), UserInfoModel.class));
        account.addProperty("sex", ""); // until the app sends it
        open(PersonalInfoActivity.class).findViewById(R.id.layout_choose_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_id_title_bar_ok).performClick(); // 男, preselected
        // Waits for the app's write rather than for any UI change.
        idleUntil(() -> account.get("sex").getAsString().length() > 0);
        assertEquals("1", account.get("sex").getAsString());
    }

    @Test
    public void historyListsTheViewedSuitsSinglesAndSpacesAndATabIsCleared() throws Exception {
        // The three preference keys, in the same order as tabs and lists below.
        String[] keys = {"suit_history", "single_history", "space_history"};
        String[] viewed = {"[3001,3002]", "[2001,2002]", "[4001,4002]"}; // as the detail screens keep them
        for (int i = 0; i < 3; i++) {
            // Each key holds JSON with a productIds array of two ids.
            com.melrador.util.SharedPreferenceUtils.setSharedPreferences(keys[i], "{\"productIds\":" + viewed[i] + "}", app);
        }
        com.melrador.ui.activity.HistoryActivity history = open(com.melrador.ui.activity.HistoryActivity.class);
        int[] tabs = {R.id.tv_suit_history, R.id.tv_single_history, R.id.tv_space_history};
        int[] lists = {R.id.lv_suit_history, R.id.lv_single_history, R.id.lv_space_history};
        ListView list = null;
        for (int i = 0; i < 3; i++) {
            history.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the tab's fragment is added
            ListView shown = ((PullToRefreshListView) history.findViewById(lists[i])).getRefreshableView();
            // Each tab must list two items after headers and footers.
            idleUntil(() -> shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount() >= 2);
            assertEquals(keys[i], 2, shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());
            list = shown;
        }
        // After the loop, the space tab is current and list holds its ListView, so clearing
        // applies to that tab only.
        history.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        ListView spaces = list;
        idleUntil(() -> spaces.getAdapter().getCount() - spaces.getHeaderViewsCount() - spaces.getFooterViewsCount() == 0);
        assertEquals(0, spaces.getAdapter().getCount() - spaces.getHeaderViewsCount() - spaces.getFooterViewsCount());
        // The cleared tab's key reads as empty text.
        assertEquals("", com.melrador.util.SharedPreferenceUtils.getSharedPreferences("space_history", app));
        // Another tab's history is left in place.
        assertTrue(!com.melrador.util.SharedPreferenceUtils.getSharedPreferences("single_history", app).isEmpty());
    }

    @Test
    public void aUserWithoutVouchersSeesOnlyTheEmptyPage() throws Exception {
        // Signs in as 13800000003, for whom the screen expects no vouchers.
        UserResource.saveUserInfo(new com.google.gson.Gson().fromJson(store.login(store.account("13800000003")), UserInfoModel.class));
        MyVoucherActivity vouchers = open(MyVoucherActivity.class);
        idleUntil(() -> vouchers.findViewById(R.id.layout_empty_page).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, vouchers.findViewById(R.id.layout_empty_page).getVisibility());
        // With no vouchers, the root layout is hidden and only the empty page shows.
        assertEquals(View.GONE, vouchers.findViewById(R.id.layout_root).getVisibility());
    }

    @Test
    public void coinsAreSummedAndAFriendsInviteCodeAddsAVoucher() throws Exception {
        MyAijiaCoinActivity coins = open(MyAijiaCoinActivity.class);
        TextView amount = coins.findViewById(R.id.tv_money);
        ListView records = ((PullToRefreshListView) coins.findViewById(R.id.lv_coin_record)).getRefreshableView();
        // Waits for at least one record beyond headers and footers and for the total to appear.
        idleUntil(() -> records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount() && amount.length() > 0);
        TextView worth = open(com.melrador.ui.activity.ShoppingCartActivity.class).findViewById(R.id.tv_aijiabi_count);
        // The cart text is the coin total divided by 100.0; for example, 1500 coins shown gives
        // "15.0元".
        idleUntil(() -> worth.length() > 0);
        // the cart tells the same balance in yuan, at the seed's 100 coins a yuan
        assertEquals("当前积分可兑换的人民币金额为" + Integer.parseInt(amount.getText().toString()) / 100.0 + "元", worth.getText().toString());

        JsonObject friend = new JsonObject(); // the code a friend was given after paying
        friend.addProperty("mobile", "13800000003");
        friend.addProperty("inviteCode", "FRIEND7");
        friend.addProperty("used", 0);
        // An unused code owned by another account, added to the Store so the server can find it.
        store.add("inviteCodes", friend);
        org.robolectric.android.controller.ActivityController<MyVoucherActivity> screen =
                Robolectric.buildActivity(MyVoucherActivity.class, new Intent(app, MyVoucherActivity.class)).setup();
        ListView vouchers = screen.get().findViewById(R.id.lv_voucher);
        idleUntil(() -> vouchers.getAdapter().getCount() > 0);
        // The user starts with one voucher.
        assertEquals(1, vouchers.getAdapter().getCount());
        // Shows the invite-code dialog directly over the voucher screen.
        com.melrador.ui.dialog.ScreenSaleCouponDialog dialog = com.melrador.ui.dialog.ScreenSaleCouponDialog.show(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = dialog.getView().findViewById(R.id.edt_code);
        code.setText("NOSUCH1");
        dialog.getView().findViewById(R.id.btn_obtain).performClick();
        // An unknown code gets the server's refusal text.
        idleUntil(() -> "邀请码不存在，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码不存在，请重新输入", ShadowToast.getTextOfLatestToast());
        // The lower-case entry is accepted for FRIEND7, so the code match ignores case.
        code.setText("friend7");
        dialog.getView().findViewById(R.id.btn_obtain).performClick();
        idleUntil(() -> !dialog.isAdded());
        // Pausing and resuming the screen makes it reload its vouchers.
        screen.pause().resume();
        idleUntil(() -> vouchers.getAdapter().getCount() == 2);
        assertEquals(2, vouchers.getAdapter().getCount());
        // The stored code's used flag is set to 1.
        assertEquals(1, friend.get("used").getAsInt());

        // A package with the WeChat package name is installed, so the share can target it.
        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.tencent.mm"; }});
        Intent paid = new Intent(app, com.melrador.ui.activity.order.PaySuccessActivity.class) // as the payment opens it
                .putExtra("extra_string", "9001").putExtra(com.melrador.ui.activity.order.PaySuccessActivity.INTENT_ORDER_TYPE, 17);
        com.melrador.ui.activity.order.PaySuccessActivity done = Robolectric.buildActivity(
                com.melrador.ui.activity.order.PaySuccessActivity.class, paid).setup().get();
        done.findViewById(R.id.btn_share).performClick();
        // The share button adds the share dialog fragment under the tag ScreenSaleShareDialog.
        idleUntil(() -> done.getSupportFragmentManager().findFragmentByTag("ScreenSaleShareDialog") != null);
        View share = ((androidx.fragment.app.DialogFragment) done.getSupportFragmentManager().findFragmentByTag("ScreenSaleShareDialog")).getView();
        android.widget.ImageView picture = share.findViewById(R.id.img_for_share);
        idleUntil(() -> picture.getDrawable() != null); // the code is drawn on the picture
        share.findViewById(R.id.img_wechat_friend).performClick();
        Intent shared = shadowOf(app).getNextStartedActivity(); // to the WeChat app on the device
        // The share Intent names the installed package as its target.
        assertEquals("com.tencent.mm", shared.getComponent().getPackageName());
    }

    /** The device's picture store, holding one picture in the folder Camera. */
    public static class PictureStore extends android.content.ContentProvider {
        /**
         * Set by the avatar test before registration; static because the provider instance is
         * created by Robolectric.
         */
        static String path;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // Columns follow the caller's projection: each requested column gets its value from
            // the fixed row, and any name the row lacks gets null from Map.get.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // One row: id 1, bucket Camera, orientation 0 and the file path set by the test.
            java.util.Map<String, Object> row = java.util.Map.of("_id", 1L, "bucket_display_name", "Camera", "orientation", 0, "_data", path);
            cursor.addRow(java.util.Arrays.stream(columns).map(row::get).toArray());
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        /**
         * Writes are ignored: insert returns null, and delete and update report zero rows.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /** The device's address book, where contact 7 has one number. */
    public static class AddressBook extends PictureStore {
        /**
         * Reuses PictureStore's no-op writes and replaces only the query.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // Always one column, data1. A row exists only when the first selection argument is
            // "7"; any other id gives an empty cursor.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"data1"});
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[]{"139-0013-9002"});
            }
            return cursor;
        }
    }
}
