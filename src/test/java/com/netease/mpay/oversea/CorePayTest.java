/*
 * Checks pay answers for a signed-in account. Each pay call waits for its one code to be added to
 * the shared codes list, so a test reads all of its answers in order. The tests cover order
 * creation, the store's answer, and failures caused by the request and the login state.
 */
package com.netease.mpay.oversea;

import com.netease.mpay.oversea.billing.StoreBilling;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.testing.SdkServer;
import com.netease.mpay.oversea.testing.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CorePayTest extends SdkTestCase {
    /**
     * Shared by every pay in one test, so each assertion reads the codes of all earlier calls.
     */
    private final List<Integer> codes = new ArrayList<>();

    private MpayOverseaApi signedInApi() throws Exception {
        MpayOverseaApi api = newApi();
        configuredAndSignedIn(api);
        return api;
    }

    /**
     * A complete request; the empty PaymentRequest in payFailuresGiveTheirCodes is what fails with
     * 2001.
     */
    private static PaymentRequest order(String id) {
        PaymentRequest request = new PaymentRequest();
        request.orderId = id;
        request.productId = "gem_10";
        request.productName = "10 gems";
        request.price = "1.99";
        request.currency = "USD";
        return request;
    }

    private void pay(MpayOverseaApi api, PaymentRequest request) throws Exception {
        int before = codes.size();
        // Spaces calls by two seconds so a repeat is not refused, then waits until exactly one
        // more code has arrived.
        afterTwoSeconds();
        api.pay(request, codes::add);
        SdkServer.waitFor(() -> codes.size() > before);
    }

    @Test
    public void payCreatesTheOrderAndTheStoreAnswers() throws Exception {
        MpayOverseaApi api = signedInApi();
        pay(api, order("o1"));
        // The server's order o1 holds the uid of the signed-in account.
        assertEquals(store().getAccountDao().getLastAccount().uid, sdk.server.orders.get("o1").getString("uid"));
        StoreBilling.setPaid(true);
        pay(api, order("o2"));
        // o1 ends 2002 while the store is unpaid; o2 ends 2000 after setPaid(true).
        assertEquals("[2002, 2000]", codes.toString());
    }

    @Test
    public void payFailuresGiveTheirCodes() throws Exception {
        MpayOverseaApi api = signedInApi();
        pay(api, new PaymentRequest());
        store().getLoginStore().save(new com.netease.mpay.oversea.storage.model.LoginResult(null));
        pay(api, order("o0"));
        store().getLoginStore().save(new com.netease.mpay.oversea.storage.model.LoginResult("unknown"));
        pay(api, order("o1"));
        Account account = store().getAccountDao().getLastAccount();
        sdk.server.accounts.get(account.uid).put("token", "renewed elsewhere");
        pay(api, order("o2"));
        assertFalse("an expired login is dropped", store().getAccountDao().getLastAccount().isValid());
        pay(api, order("o3"));
        // Traced, the codes are: empty request 2001; LoginResult(null) 2004;
        // LoginResult("unknown") 2001; token replaced on the server 2004, with the account made
        // invalid; the same invalid account 2004 again.
        assertEquals("[2001, 2004, 2001, 2004, 2004]", codes.toString());
    }

    @Test
    public void afterLogoutTheAccountIsInvalidAndPayAnswers2004() throws Exception {
        MpayOverseaApi api = signedInApi();
        api.logout();
        assertFalse(store().getAccountDao().getLastAccount().isValid());
        pay(api, order("o1"));
        assertEquals("[2004]", codes.toString());
        // After logout, pay answers 2004 without creating any order on the server.
        assertEquals(0, sdk.server.orders.size());
    }
}
