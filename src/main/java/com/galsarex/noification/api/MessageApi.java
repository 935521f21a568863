/*
 * Declares the REST contract for tenant-scoped message notifications: polling for new messages,
 * sending one, listing a page, marking one read, fetching its detail and deleting several at once.
 * Every path starts with the tenant id segment, and four of the six operations also take the
 * product-line appId as a query parameter. @Validated on the interface makes Spring enforce
 * method-level constraints such as the @Min/@Max bounds on paging before an implementation runs.
 * Each result is wrapped in BaseResponse, and the Swagger annotations only document parameters
 * without changing binding.
 */
package com.galsarex.noification.api;

import com.galsarex.noification.model.BaseResponse;
import com.galsarex.noification.model.MessageDetail;
import com.galsarex.noification.model.MessageInfo;
import com.galsarex.noification.model.MessagePage;
import com.galsarex.noification.model.QueryType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 消息通知
 * </pre>
 *
 */
@Validated
@Api("消息通知api")
public interface MessageApi {

    /**
     * Polling check against lastMsgId, the newest id the client already holds; queryType is bound
     * from its enum name, so only SINGLE or GLOBAL convert and any other text fails binding. All
     * four parameters are primitive or required, so a request missing one is rejected before the
     * method is called. The literal new-messages segment outranks the {messageId} pattern of
     * queryMessage in Spring's path matching, so these GETs do not collide.
     */
    @RequestMapping(method = RequestMethod.GET,
            path = "{tenantId}/message/v1/messages/new-messages")
    @ApiOperation("轮询是否有新消息")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "appId", value = "产品线id", required = true),
            @ApiImplicitParam(name = "tenantId", value = "租户id", required = true),
            @ApiImplicitParam(name = "lastMsgId", value = "最新消息id", required = true),
            @ApiImplicitParam(name = "queryType", value = "查询类型，SINGLE=个人是否有最新消息，GLOBAL=全局是否有新消息", required = true)
    })
    BaseResponse queryHasNewMsg(@RequestParam(name = "appId") long appId,
                                @PathVariable(name = "tenantId") long tenantId,
                                @RequestParam(name = "lastMsgId") long lastMsgId,
                                @RequestParam(name = "queryType") QueryType queryType);


    @RequestMapping(method = RequestMethod.POST,
            path = "{tenantId}/message/v1/messages",
            consumes = MediaType.APPLICATION_JSON_UTF8_VALUE,
            produces = MediaType.APPLICATION_JSON_UTF8_VALUE)
    @ApiOperation("发送消息通知")
    BaseResponse sendMessage(@ApiParam(value = "产品线id", required = true) @RequestParam Long appId,
                             @ApiParam(value = "租户id", required = true) @PathVariable Long tenantId,
                             @ApiParam(value = "消息信息", required = true) @RequestBody @Valid MessageInfo messageInfo);

    /**
     * Paged listing: page counts from 1 and size must lie in 1..200, so page=0 or size=500 fails
     * validation. tag and sortBy are optional and arrive as null when absent; sortBy uses a sign
     * prefix, e.g. -createTime for newest first.
     */
    @RequestMapping(method = RequestMethod.GET,
            path = "{tenantId}/message/v1/messages/my-messages",
            produces = MediaType.APPLICATION_JSON_UTF8_VALUE)
    @ApiOperation("查询消息列表")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "appId", value = "产品线id", required = true),
            @ApiImplicitParam(name = "tenantId", value = "租户id", required = true),
            @ApiImplicitParam(name = "queryType", value = "查询类型，SINGLE=个人消息，GLOBAL=全局消息", required = true),
            @ApiImplicitParam(name = "tag", value = "消息标签"),
            @ApiImplicitParam(name = "sortBy", value = "排序字段，例如+createTime表示按时间升序，-createTime标识按时间降序"),
            @ApiImplicitParam(name = "page", value = "页码，从1开始", required = true),
            @ApiImplicitParam(name = "size", value = "每页数量，不能超过200", required = true)

    })
    BaseResponse<MessagePage> queryMessages(
            @RequestParam(name = "appId") long appId,
            @PathVariable(name = "tenantId") long tenantId,
            @RequestParam(name = "queryType") QueryType queryType,
            @RequestParam(name = "tag", required = false) String tag,
            @RequestParam(name = "sortBy", required = false) String sortBy,
            @Min(1) @RequestParam(name = "page") int page,
            @Min(1) @Max(200) @RequestParam(name = "size") int size);

    /**
     * Marks one message read; the request has no body and no appId, only the tenant and message
     * ids from the path.
     */
    @RequestMapping(method = RequestMethod.PUT,
            path = "{tenantId}/message/v1/messages/{messageId}/status",
            produces = MediaType.APPLICATION_JSON_UTF8_VALUE)
    @ApiOperation("更新消息为已读状态")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "tenantId", value = "租户id", required = true),
            @ApiImplicitParam(name = "messageId", value = "消息id", required = true)
    })
    BaseResponse reStatus(@PathVariable(name = "messageId") long messageId,
                          @PathVariable(name = "tenantId") long tenantId);

    /**
     * Shares its path template with deleteMsg and is told apart from it only by the HTTP method.
     */
    @RequestMapping(method = RequestMethod.GET,
            path = "{tenantId}/message/v1/messages/{messageId}",
            produces = MediaType.APPLICATION_JSON_UTF8_VALUE)
    @ApiOperation("查询消息详情")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "tenantId", value = "租户id", required = true),
            @ApiImplicitParam(name = "messageId", value = "消息id", required = true)
    })
    BaseResponse<MessageDetail> queryMessage(@PathVariable(name = "messageId") long messageId,
                                             @PathVariable(name = "tenantId") long tenantId);


    /**
     * msgIds is a comma-separated path segment that Spring converts to a list, so
     * /7/message/v1/messages/3,5,9 deletes ids 3, 5 and 9 for tenant 7.
     */
    @RequestMapping(method = RequestMethod.DELETE,
            path = "{tenantId}/message/v1/messages/{msgIds}",
            produces = MediaType.APPLICATION_JSON_UTF8_VALUE)
    @ApiOperation(value = "批量删除消息")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "appId", value = "产品线id", required = true),
            @ApiImplicitParam(name = "tenantId", value = "租户id", required = true),
            @ApiImplicitParam(name = "msgIds", value = "消息id,多个用逗号隔开", required = true)
    })
    BaseResponse deleteMsg(@RequestParam Long appId,
                           @PathVariable  Long tenantId,
                           @PathVariable  List<Long> msgIds);

}
