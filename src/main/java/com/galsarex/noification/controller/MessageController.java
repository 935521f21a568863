/*
 * Serves the message API from process memory, so every message, read mark and delete mark is lost
 * on restart. Sending stores an immutable record under an increasing id; queries stream all stored
 * messages through visible, which applies per-tenant delete marks and scope rules, then sort, page
 * and attach the caller's read flag. Single-message calls go through find instead, which checks
 * tenant but not app. Read and delete state are never written into the stored records, only kept
 * as tenant:message keys in two concurrent sets.
 */
package com.galsarex.noification.controller;

import com.galsarex.noification.api.MessageApi;
import com.galsarex.noification.model.BaseResponse;
import com.galsarex.noification.model.MessageDetail;
import com.galsarex.noification.model.MessageInfo;
import com.galsarex.noification.model.MessagePage;
import com.galsarex.noification.model.QueryType;
import com.galsarex.noification.model.Scope;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 消息通知，消息保存在内存中
 *
 */
@RestController
public class MessageController implements MessageApi {

    /**
     * Ids start at 1 and only grow, which queryHasNewMsg relies on to mean newer.
     */
    private final AtomicLong ids = new AtomicLong();

    /**
     * Entries are never removed; deletion only hides a message for one tenant.
     */
    private final Map<Long, MessageDetail> messages = new ConcurrentHashMap<>();

    /**
     * 已读和已删除标记，键为"租户id:消息id"
     */
    private final Set<String> read = ConcurrentHashMap.newKeySet();

    /**
     * A key here hides that message for that tenant only; other tenants still see it.
     */
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();

    @Override
    public BaseResponse queryHasNewMsg(long appId, long tenantId, long lastMsgId, QueryType queryType) {
        // True when any visible message has an id above lastMsgId; with lastMsgId 4 and a visible
        // id 5, the result is true.
        return BaseResponse.success(messages.values().stream()
                .anyMatch(m -> m.getId() > lastMsgId && visible(m, appId, tenantId, queryType)));
    }

    @Override
    public BaseResponse sendMessage(Long appId, Long tenantId, MessageInfo messageInfo) {
        // The id is taken before the put, so the returned id always names a stored message; read
        // starts false and stays false in the map.
        long id = ids.incrementAndGet();
        messages.put(id, new MessageDetail(id, appId, tenantId, messageInfo.getTitle(), messageInfo.getContent(),
                messageInfo.getTag(), messageInfo.getScope(), new Date(), false));
        return BaseResponse.success(id);
    }

    @Override
    public BaseResponse<MessagePage> queryMessages(long appId, long tenantId, QueryType queryType, String tag,
                                                   String sortBy, int page, int size) {
        // Id breaks ties between messages created in the same millisecond, keeping order stable.
        Comparator<MessageDetail> order = Comparator.comparing(MessageDetail::getCreateTime)
                .thenComparingLong(MessageDetail::getId);
        // A null tag means no tag filter; otherwise only an exact match passes.
        List<MessageDetail> found = messages.values().stream()
                .filter(m -> visible(m, appId, tenantId, queryType) && (tag == null || tag.equals(m.getTag())))
                .sorted(sortBy == null || sortBy.startsWith("-") ? order.reversed() : order)
                .collect(Collectors.toList());
        // Total counts all matches before paging; pages are 1-based, so page 2 with size 1 skips
        // one item. Only the returned items get the tenant's read flag.
        return BaseResponse.success(new MessagePage(found.size(), found.stream().skip((long) (page - 1) * size)
                .limit(size).map(m -> withRead(m, tenantId)).collect(Collectors.toList())));
    }

    @Override
    public BaseResponse reStatus(long messageId, long tenantId) {
        if (find(messageId, tenantId) == null) {
            return BaseResponse.fail(404, "消息不存在");
        }
        // The read mark is per tenant, so marking it for tenant 2 leaves tenant 1 unread.
        read.add(key(tenantId, messageId));
        return BaseResponse.success(null);
    }

    @Override
    public BaseResponse<MessageDetail> queryMessage(long messageId, long tenantId) {
        MessageDetail m = find(messageId, tenantId);
        return m == null ? BaseResponse.fail(404, "消息不存在") : BaseResponse.success(withRead(m, tenantId));
    }

    @Override
    public BaseResponse deleteMsg(Long appId, Long tenantId, List<Long> msgIds) {
        // Ids are marked without checking they exist, and repeats are harmless because the set
        // ignores duplicates.
        msgIds.forEach(id -> deleted.add(key(tenantId, id)));
        return BaseResponse.success(null);
    }

    /**
     * Turns constraint violations into HTTP 400 with code 400 and the violation text in the body.
     */
    @ExceptionHandler(ConstraintViolationException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public BaseResponse invalid(ConstraintViolationException e) {
        return BaseResponse.fail(400, e.getMessage());
    }

    private static String key(long tenantId, long messageId) {
        // Tenant first, then message id, e.g. tenant 1 and message 5 give "1:5".
        return tenantId + ":" + messageId;
    }

    private MessageDetail withRead(MessageDetail m, long tenantId) {
        // Goes through the @With method, so the stored record's own read flag is never set.
        return m.withRead(read.contains(key(tenantId, m.getId())));
    }

    private boolean visible(MessageDetail m, long appId, long tenantId, QueryType queryType) {
        if (deleted.contains(key(tenantId, m.getId()))) {
            return false;
        }
        // A SINGLE query sees only SINGLE messages for this app and tenant; any other query type
        // sees GLOBAL messages from every app plus APP_GLOBAL ones from this app.
        return queryType == QueryType.SINGLE
                ? m.getScope() == Scope.SINGLE && m.getAppId() == appId && m.getTenantId() == tenantId
                : m.getScope() == Scope.GLOBAL || m.getScope() == Scope.APP_GLOBAL && m.getAppId() == appId;
    }

    /**
     * Unlike visible, appId is not checked: GLOBAL or APP_GLOBAL messages are found by any tenant;
     * null means missing, deleted for this tenant, or SINGLE for another tenant.
     */
    private MessageDetail find(long messageId, long tenantId) {
        MessageDetail m = messages.get(messageId);
        return m == null || deleted.contains(key(tenantId, messageId))
                || m.getScope() == Scope.SINGLE && m.getTenantId() != tenantId ? null : m;
    }
}
