/*
 * Runs the client's command helpers against the REST server and checks both their results and the
 * server's refusal codes, logging in through loginAsSeedUser where a session is needed. Each test
 * follows one server rule: the request envelope (1001 for a body that does not decrypt, 1002 for a
 * bad signature, 1003 for no session), ten-item pages, SMS codes that must be checked before
 * register or password reset, a single default address, and message deletion. The asserted counts
 * and names fit only the starting data, since the tests change passwords, addresses, unread flags
 * and messages.
 */
package com.torrotro.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.torrotro.crypto.Encryptor;
import com.torrotro.edm.AppTestBase;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.command.CommandManagerMessage;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.command.CommandManagerShop;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.core.HttpService;
import com.torrotro.rest.core.RestFactory;
import com.torrotro.rest.entity.AddrEntity;
import com.torrotro.rest.entity.UsersEntity;


import org.junit.Test;

public class RestTest extends AppTestBase {
    private final HttpService http = RestFactory.getInstance().getHttpService();

    @Test
    public void profileRoundTripsThroughClientAndServer() {
        loginAsSeedUser();
        ExecuteResult<UsersEntity> result = CommandManagerMy.getUsersInfo();
        assertEquals(0, result.getCode());
        assertEquals("测试用户", result.getRes().getNickname());
        // The server resolves parent_name from the user's parent uid to that parent's nickname.
        assertEquals("推荐人", result.getRes().getParent_name());
        // Built from the province, city and district names plus the street of the address marked
        // default.
        assertEquals("广东省广州市越秀区中山五路1号", result.getRes().getDefault_addr());
    }

    @Test
    public void tamperedUnsignedAndTokenlessRequestsAreRefused() {
        String body = Encryptor.decrypt(CommandManager.getRequestBody(new String[]{"page"}, new String[]{"1"}, false));
        // The sig still belongs to page 1, so the server's MD5 over the args no longer matches it.
        assertEquals(1002, http.goodsList(Encryptor.encrypt(body.replace("\"page\":\"1\"", "\"page\":\"2\""))).getCode());
        // A missing sig is compared as an empty string and never equals the 32-digit digest.
        assertEquals(1002, http.banners(Encryptor.encrypt("{\"args\":{}}")).getCode());
        assertEquals(1001, http.banners("not encrypted").getCode());
        assertEquals(0, http.banners(CommandManager.getRequestBody(null, null, true)).getCode());

        // Until the login below, getCart is refused because it needs a session.
        assertEquals(1003, http.getCart(CommandManager.getRequestBody(null, null, true)).getCode());
        loginAsSeedUser();
        assertEquals(4, CommandManagerShop.getCartNum().getCartNum());
        assertEquals(0, CommandManagerMy.loginOut().getCode());
        // Logout drops the server session, so the same token is refused and getCartNum yields
        // null.
        assertNull(CommandManagerShop.getCartNum());
    }

    @Test
    public void listsComeTenAPageAndPageZeroIsNotSent() {
        // Page n takes items from index (n-1)*10, so 25 items split 10, 10 and 5.
        assertEquals(10, CommandManagerShop.getGoodList(1).size());
        assertEquals(10, CommandManagerShop.getGoodList(2).size());
        assertEquals(5, CommandManagerShop.getGoodList(3).size());
        CommandManager.paramManager.clean();
        assertNull(CommandManagerShop.getGoodList(0));
        // ts is still 0 after clean, which shows that page 0 built no signed request.
        assertEquals(0, CommandManager.paramManager.getTs());

        loginAsSeedUser();
        // Index 2 is the money entry, because the server lists sys, order and money in that order.
        assertEquals(3, CommandManagerMessage.getMessageList().get(2).getHas_no_read_msg());
        assertEquals(10, CommandManagerMessage.getMoneyMessageList(1).size());
        assertEquals(2, CommandManagerMessage.getMoneyMessageList(2).size());
        // Each fetched page clears the unread flag of the messages it returns, so the count drops
        // from 3 to 0.
        assertEquals(0, CommandManagerMessage.getMessageList().get(2).getHas_no_read_msg());
    }

    @Test
    public void registerNeedsNewMobileAndCheckedCode() {
        assertEquals(2015, CommandManagerLogin.sendVeriCode("13800000000", "register").getCode());
        assertEquals(0, CommandManagerLogin.sendVeriCode("13700000000", "register").getCode());
        assertNotEquals(0, CommandManagerLogin.register("13700000000", "abcdef", "10000").getCode());
        // A wrong code fails and leaves the sent code usable.
        assertNotEquals(0, CommandManagerLogin.verifiCode("13700000000", "register", "x").getCode());
        String code = server().lastCode("13700000000");
        assertEquals(0, CommandManagerLogin.verifiCode("13700000000", "register", code).getCode());
        // This register spends the verified mark; invitation 10000 is looked up as a uid first,
        // then as a mobile.
        assertEquals(0, CommandManagerLogin.register("13700000000", "abcdef", "10000").getCode());

        // The new token has to be set on the shared params by hand.
        CommandManager.paramManager.setToken(CommandManagerLogin.login("13700000000", "abcdef").getRes().getToken());
        assertEquals("推荐人", CommandManagerMy.getReferrer().getRes().getNickname());
    }

    @Test
    public void oneAddressStaysDefault() {
        loginAsSeedUser();
        AddrEntity addr = new AddrEntity();
        addr.setConsignee("王五");
        addr.setMobile("13800000002");
        addr.setProvince_id("310000");
        addr.setCity_id("310100");
        addr.setDistrict_id("310104");
        addr.setAddress("衡山路3号");
        addr.setIs_default("1");
        assertEquals(0, CommandManagerMy.saveAddr(addr).getCode());
        assertEquals("徐汇区", defaultAddr().getDistrict_name());

        assertEquals(0, CommandManagerMy.setDefaultAddr("2").getCode());
        assertEquals("2", defaultAddr().getAddress_id());
        // With the default deleted, the server marks the first remaining address, expected to be
        // id 1.
        assertEquals(0, CommandManagerMy.deleteAddr("2").getCode());
        assertEquals("1", defaultAddr().getAddress_id());
    }

    /**
     * Fails the test if two addresses are marked default; returns null when none is.
     */
    private AddrEntity defaultAddr() {
        AddrEntity found = null;
        for (AddrEntity a : CommandManagerMy.getAddrList().getRes().getAddresslist()) {
            if ("1".equals(a.getIs_default())) {
                assertNull(found);
                found = a;
            }
        }
        return found;
    }

    @Test
    public void deletedMessagesAreGone() {
        loginAsSeedUser();
        // Returns a code, and 0 needs only one of the ids to match.
        assertEquals(0, CommandManagerMessage.deleteMessage("1,2"));
        assertEquals(1, CommandManagerMessage.getSystemList(1).size());
        // Id 1 is already gone, so nothing matches and the server answers 1.
        assertEquals(1, CommandManagerMessage.deleteMessage("1"));
    }

    @Test
    public void resetPasswordWithCheckedCodeAndCrowdfundingNews() {
        String m = "13800000000";
        assertEquals(0, CommandManagerLogin.sendVeriCode(m, "resetpwd").getCode());
        // Sending a code alone does not verify the mobile, so the reset is refused.
        assertNotEquals(0, CommandManagerLogin.resetpwd(m, "654321").getCode());
        assertEquals(0, CommandManagerLogin.verifiCode(m, "resetpwd", server().lastCode(m)).getCode());
        // This spends the verified mark and ends the user's sessions on the server.
        assertEquals(0, CommandManagerLogin.resetpwd(m, "654321").getCode());
        assertNotEquals(0, CommandManagerLogin.login(m, "123456").getCode());
        assertEquals(0, CommandManagerLogin.login(m, "654321").getCode());

        assertEquals("众筹资讯", CommandManagerShop.getZC().getTitle());
    }
}
