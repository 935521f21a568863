/*
 * Drives the message API through MockMvc against the full Spring context, checking sending,
 * new-message polling, listing, read marks, lookup and deletion. The controller's in-memory state
 * is shared across tests in one context, so each test uses its own app id to keep its lists free
 * of others' messages. GLOBAL messages are visible to every app, so only queryMessages sends one;
 * another GLOBAL send would change its expected list. Helpers build the
 * /{tenant}/message/v1/messages paths, and send returns the new id read from the response.
 */
package com.galsarex.noification;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * 消息通知api测试，每个测试用自己的产品线id
 *
 */
@SpringBootTest
@AutoConfigureMockMvc
class MessageApiTest {

    @Autowired
    private MockMvc mvc;

    /**
     * The tenant is a path segment and the app a query parameter.
     */
    private ResultActions post(int app, int tenant, String body) throws Exception {
        return mvc.perform(request(POST, "/" + tenant + "/message/v1/messages?appId=" + app)
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Fails the test unless the send returns 200, then reads the new id from $.data.
     */
    private int send(int app, int tenant, String scope, String tag) throws Exception {
        String body = post(app, tenant, "{\"title\":\"t\",\"content\":\"c\",\"tag\":\"" + tag
                + "\",\"scope\":\"" + scope + "\"}").andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsString();
        return JsonPath.read(body, "$.data");
    }

    private ResultActions call(HttpMethod method, int tenant, String rest) throws Exception {
        return mvc.perform(request(method, "/" + tenant + "/message/v1/messages" + rest));
    }

    @Test
    void sendMessage() throws Exception {
        send(1, 1, "SINGLE", "x");
        // A blank title must be rejected with 400.
        post(1, 1, "{\"title\":\" \",\"content\":\"c\",\"scope\":\"SINGLE\"}").andExpect(status().isBadRequest());
    }

    @Test
    void queryHasNewMsg() throws Exception {
        int id = send(2, 1, "SINGLE", "x");
        send(2, 2, "SINGLE", "x");
        // Tenant 1 sees its own message above id - 1, so true.
        call(GET, 1, "/new-messages?appId=2&queryType=SINGLE&lastMsgId=" + (id - 1)).andExpect(jsonPath("$.data").value(true));
        // The tenant 2 message has a larger id but is SINGLE for another tenant, so tenant 1 gets
        // false.
        call(GET, 1, "/new-messages?appId=2&queryType=SINGLE&lastMsgId=" + id).andExpect(jsonPath("$.data").value(false));
        // The test expects ALL to be rejected as a query type.
        call(GET, 1, "/new-messages?appId=2&queryType=ALL&lastMsgId=0").andExpect(status().isBadRequest());
    }

    @Test
    void queryMessages() throws Exception {
        int a = send(3, 1, "SINGLE", "x");
        int b = send(3, 1, "SINGLE", "y");
        send(3, 2, "SINGLE", "x");
        send(4, 1, "SINGLE", "x");
        send(4, 1, "APP_GLOBAL", "x");
        int g = send(4, 1, "GLOBAL", "x");
        int ag = send(3, 5, "APP_GLOBAL", "x");
        String list = "/my-messages?appId=3&queryType=SINGLE&page=1&size=";
        // Newest first by default, so b before a; app 4 and tenant 2 messages are excluded.
        call(GET, 1, list + 9).andExpect(jsonPath("$.data.list[*].id", contains(b, a)));
        // The sort value does not start with "-", so order is oldest first.
        call(GET, 1, list + "9&sortBy=+createTime").andExpect(jsonPath("$.data.list[*].id", contains(a, b)));
        call(GET, 1, list + "9&tag=x").andExpect(jsonPath("$.data.list[*].id", contains(a)));
        // Tenant 2 with a GLOBAL query for app 3 gets app 3's APP_GLOBAL and app 4's GLOBAL,
        // newest first, but not app 4's APP_GLOBAL.
        call(GET, 2, list.replace("SINGLE", "GLOBAL") + 9).andExpect(jsonPath("$.data.list[*].id", contains(ag, g)));
        // Two matches, page 2 of size 1 skips b and returns a.
        call(GET, 1, list.replace("page=1", "page=2") + 1).andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[*].id", contains(a)));
        // Size 201 must fail with 400 in both status and body code.
        call(GET, 1, list + 201).andExpect(status().isBadRequest()).andExpect(jsonPath("$.code").value(400));
    }

    @Test
    void reStatus() throws Exception {
        int id = send(5, 1, "APP_GLOBAL", "x");
        // Tenant 2 marks the APP_GLOBAL message read; the next lines show the mark is per tenant.
        call(PUT, 2, "/" + id + "/status");
        call(GET, 2, "/" + id).andExpect(jsonPath("$.data.read").value(true));
        call(GET, 1, "/" + id).andExpect(jsonPath("$.data.read").value(false));
        // An id never sent gives code 404.
        call(PUT, 1, "/999999/status").andExpect(jsonPath("$.code").value(404));
    }

    @Test
    void queryMessage() throws Exception {
        int id = send(6, 1, "SINGLE", "x");
        call(GET, 1, "/" + id).andExpect(jsonPath("$.data.appId").value(6)).andExpect(jsonPath("$.data.tag").value("x"));
        // A SINGLE message is hidden from another tenant, giving 404 with the not-found text.
        call(GET, 2, "/" + id).andExpect(jsonPath("$.code").value(404)).andExpect(jsonPath("$.message").value("消息不存在"));
    }

    @Test
    void deleteMsg() throws Exception {
        int a = send(7, 1, "APP_GLOBAL", "x");
        int b = send(7, 1, "APP_GLOBAL", "x");
        // Ids go in one path segment separated by commas and are deleted for tenant 1 only.
        call(DELETE, 1, "/" + a + "," + b + "?appId=7");
        call(GET, 1, "/" + a).andExpect(jsonPath("$.code").value(404));
        // The deleted message must also drop out of tenant 1's listing.
        call(GET, 1, "/my-messages?appId=7&queryType=GLOBAL&page=1&size=200").andExpect(jsonPath("$.data.list[*].id", not(hasItem(b))));
        // Tenant 2 still finds the message, since deletion is per tenant.
        call(GET, 2, "/" + a).andExpect(jsonPath("$.code").value(0));
        // A non-numeric id in the list must give 400.
        call(DELETE, 1, "/1,a?appId=7").andExpect(status().isBadRequest());
    }
}
