/*
 * Wraps a set of Alipay OpenAPI calls behind one Spring service: OAuth code exchange, the
 * public-account follow query, cash and campaign coupon triggers, the fund quotation query,
 * mini-program template messages, identity-verification initialize and confirm, and local
 * verification and decryption of a signed response. Each remote method takes the AlipayClient from
 * its caller, serialises a small DTO to JSON as the request's biz content, and maps the response
 * to a DTO, boolean or string. The campaign coupon method calls execute only when real sending is
 * switched on. Except in getFundIncInfo and decrypt, failures are not thrown: missing input,
 * unsuccessful responses and caught exceptions all end in a fallback value such as null, false, an
 * empty string or a coupon DTO with isSendSuccess false. The injected AlipayProperties supplies
 * the log prefix, the debug-log switch and the real-or-simulated coupon switch.
 */
package com.leo.common.service.alipay.service.impl;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.internal.util.AlipayEncrypt;
import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.api.request.AlipayFinanceFundFundquotationQueryRequest;
import com.alipay.api.request.AlipayMarketingCampaignCashTriggerRequest;
import com.alipay.api.request.AlipayMarketingCampaignDrawcampTriggerRequest;
import com.alipay.api.request.AlipayOpenAppMiniTemplatemessageSendRequest;
import com.alipay.api.request.AlipayOpenPublicUserFollowQueryRequest;
import com.alipay.api.request.AlipaySecurityRiskVerifyidentityConfirmRequest;
import com.alipay.api.request.AlipaySecurityRiskVerifyidentityInitializeRequest;
import com.alipay.api.request.AlipaySystemOauthTokenRequest;
import com.alipay.api.response.AlipayFinanceFundFundquotationQueryResponse;
import com.alipay.api.response.AlipayMarketingCampaignCashTriggerResponse;
import com.alipay.api.response.AlipayMarketingCampaignDrawcampTriggerResponse;
import com.alipay.api.response.AlipayOpenAppMiniTemplatemessageSendResponse;
import com.alipay.api.response.AlipayOpenPublicUserFollowQueryResponse;
import com.alipay.api.response.AlipaySecurityRiskVerifyidentityConfirmResponse;
import com.alipay.api.response.AlipaySecurityRiskVerifyidentityInitializeResponse;
import com.alipay.api.response.AlipaySystemOauthTokenResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leo.common.service.alipay.model.AlipayCouponDTO;
import com.leo.common.service.alipay.model.AlipayFundIncListDTO;
import com.leo.common.service.alipay.model.AlipayUserDTO;
import com.leo.common.service.alipay.model.biz.AlipayBizContentDTO;
import com.leo.common.service.alipay.model.biz.AlipayFundBizContentDTO;
import com.leo.common.service.alipay.model.biz.AlipayMiniMessageBizContentDTO;
import com.leo.common.service.alipay.model.biz.AlipayVerifyConfirmBizContentDTO;
import com.leo.common.service.alipay.model.biz.AlipayVerifyInitializeBizContentDTO;
import com.leo.common.service.alipay.properties.AlipayProperties;
import com.leo.common.service.alipay.service.AlipayService;
import com.leo.common.util.LogUtil;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description 支付宝可重用接口实现
 **/
@Service
public class AlipayServiceImpl implements AlipayService {

    private static final Logger log = LoggerFactory.getLogger(AlipayServiceImpl.class);
    /**
     * Shared, read-only configuration used by every method for the log name prefix and the
     * debug-log flag, and by sendConsumeOrCjyCoupon to choose between a real and a simulated
     * trigger.
     */
    @Autowired
    private AlipayProperties alipayProperties;

    /**
     * Exact value of isFollow that counts as following; any other value, including null or
     * lower-case "t", makes isFollower return false.
     */
    private static String FOLLOW = "T";

    /**
     * Exchanges a one-time auth code for the Alipay user id and returns a DTO carrying only that
     * id. Every failure path returns null instead of throwing, so callers must null-check the
     * result.
     */
    @Override
    public AlipayUserDTO getUserInfoByAuthCodeQuietly(AlipayClient client, String authCode) {

        try {
            // Guard before any remote call; an empty auth code or a missing client never reaches
            // Alipay.
            if (client == null || StringUtils.isEmpty(authCode)) {
                log.warn("{}, 获取用户授权,client参数为空, client:{},或者authCode为空, authCode:{}",
                        alipayProperties.getLogName(), client, authCode);
                return null;
            }
            AlipaySystemOauthTokenRequest request = new AlipaySystemOauthTokenRequest();
            request.setCode(authCode);
            // The OAuth grant type selects the code-exchange flow, so the code field set above is
            // what Alipay reads.
            request.setGrantType("authorization_code");
            AlipaySystemOauthTokenResponse response = client.execute(request);
            if (response.isSuccess()) {
                LogUtil.info(log, alipayProperties.isDebugLogEnable(),"{}, 获取用户授权成功,authCode:{},userId:{}",
                        alipayProperties.getLogName(),authCode, response.getUserId());
                return AlipayUserDTO.builder().userId(response.getUserId()).build();
            }
        } catch (Exception e) {
            log.error("{}, 获取用户授权异常,client:{},authCode:{}",
                    alipayProperties.getLogName(), client, authCode, e);
        }
        // Reached both when the response is unsuccessful and after a caught exception, so the
        // "failed" log also follows every error log.
        LogUtil.info(log, alipayProperties.isDebugLogEnable(),"{}, 获取用户授权失败,authCode:{}",
                alipayProperties.getLogName(),authCode);
        return null;
    }

    /**
     * Asks whether the user follows the public account; false covers both "not following" and any
     * failure, so a false result cannot tell the two apart.
     */
    @Override
    public boolean isFollower(AlipayClient client, String userId) {
        try {
            if (client == null || StringUtils.isEmpty(userId)) {
                log.warn("{}, 是否是生活号关注者,client参数为空, client:{},或者userId为空, userId:{}",
                        alipayProperties.getLogName(),client, userId);
                return false;
            }
            AlipayOpenPublicUserFollowQueryRequest request = new AlipayOpenPublicUserFollowQueryRequest();
            // Only user_id is set on the shared biz-content DTO; its toJson produces the biz
            // content string the request sends.
            AlipayBizContentDTO content = AlipayBizContentDTO.builder().user_id(userId).build();
            request.setBizContent(AlipayBizContentDTO.toJson(content));
            AlipayOpenPublicUserFollowQueryResponse response = client.execute(request);
            if (response != null && response.isSuccess()) {
                LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                        "{}, 调用是否关注生活号成功,userId:{}, 结果：{}",
                        alipayProperties.getLogName(), userId, response.getIsFollow());
                // For example isFollow "T" returns true, while "F" or a missing value returns
                // false.
                if (!FOLLOW.equals(response.getIsFollow())) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            log.error("{}, 调用是否关注生活号失败,userId:{}, 有异常", alipayProperties.getLogName(), userId, e);
        }
        LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                "{}, 调用是否关注生活号失败,userId:{}", alipayProperties.getLogName(), userId);
        return false;
    }

    /**
     * Triggers a cash red-packet campaign for one user and reports only whether Alipay accepted
     * it; campId is sent as the crowd number.
     */
    @Override
    public AlipayCouponDTO sendCashCoupon(AlipayClient client, String campId, String userId) {
        try {
            if (client == null || StringUtils.isAnyEmpty(campId, userId)) {
                log.warn("{}, 发放现金红包参数缺失,client:{},campId:{},userId:{}",
                        alipayProperties.getLogName(), client, campId, userId);
                return AlipayCouponDTO.builder().isSendSuccess(false).build();
            }
            AlipayMarketingCampaignCashTriggerRequest request = new AlipayMarketingCampaignCashTriggerRequest();
            // A random UUID with its four hyphens removed gives a 32-character out_biz_no, so each
            // call, including a retry, is sent as a new business request.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            AlipayBizContentDTO dto = AlipayBizContentDTO.builder().crowd_no(campId).user_id(userId).out_biz_no(uuid).build();
            request.setBizContent(AlipayBizContentDTO.toJson(dto));
            AlipayMarketingCampaignCashTriggerResponse response = client.execute(request);
            // Success needs the response call to succeed and the trigger result to be exactly the
            // string "true"; any other value falls through to the failure result.
            if (response != null && response.isSuccess() && response.getTriggerResult() != null
                    && response.getTriggerResult().equals("true")) {
                LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                        "{}, 发放现金红包成功,userId:{},campId:{}", alipayProperties.getLogName(), userId, campId);
                return AlipayCouponDTO.builder().isSendSuccess(true).build();
            }
        } catch (Exception e) {
            log.error("{}, 发放现金红包异常, campId:{},userId:{}",
                    alipayProperties.getLogName(), campId, userId);
        }
        LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                "{}, 发放现金红包失败,userId:{},campId:{}", alipayProperties.getLogName(),userId, campId);

        return AlipayCouponDTO.builder().isSendSuccess(false).build();
    }

    /**
     * Triggers a consumption red packet or a fortune-gold campaign for one user; on success the
     * returned DTO also carries Alipay's out prize id.
     */
    @Override
    public AlipayCouponDTO sendConsumeOrCjyCoupon(AlipayClient client, String campId, String userId) {
        try {
            if (client == null || StringUtils.isAnyEmpty(campId, userId)) {
                log.warn("{}, 发放消费红包/财运金参数缺失,client:{},campId:{},userId:{}",
                        alipayProperties.getLogName(), client, campId, userId);
                return AlipayCouponDTO.builder().isSendSuccess(false).build();
            }

            AlipayMarketingCampaignDrawcampTriggerRequest request = new AlipayMarketingCampaignDrawcampTriggerRequest();
            AlipayBizContentDTO dto = AlipayBizContentDTO.builder().user_id(userId).camp_id(campId).build();
            request.setBizContent(AlipayBizContentDTO.toJson(dto));
            AlipayMarketingCampaignDrawcampTriggerResponse response = null;
            // When real sending is disabled, the client is not called and a fixed simulated
            // response is used, yet the null-client guard above still applies.
            if (alipayProperties.isRealSendCouponEnables()) {
                response = client.execute(request);
            }else {
                response = fakeConsumeOrCjyResult();
            }
            // Here the trigger result is compared with Boolean.TRUE, while the cash method
            // compares it with the string "true".
            if (response != null && response.isSuccess() && response.getTriggerResult() != null
                    && response.getTriggerResult().equals(Boolean.TRUE)) {
                LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                        "{}, 发放消费红包/财运金成功,userId:{},campId:{}", alipayProperties.getLogName(), userId, campId);
                return AlipayCouponDTO.builder().isSendSuccess(true).outPrizeId(response.getOutPrizeId()).build();
            }
        } catch (Exception e) {
            log.error("{}, 发放消费红包/财运金异常, campId:{},userId:{}",
                    alipayProperties.getLogName(),campId, userId);
        }
        return AlipayCouponDTO.builder().isSendSuccess(false).build();
    }

    /**
     * Queries fund quotation data for one fund code and hands the response to AlipayFundIncListDTO
     * for conversion. There is no input guard, and only AlipayApiException is caught, so other
     * runtime exceptions reach the caller.
     */
    @Override
    public AlipayFundIncListDTO getFundIncInfo(AlipayClient client, String fundCode) {
        try {
            AlipayFinanceFundFundquotationQueryRequest request = new AlipayFinanceFundFundquotationQueryRequest();
            AlipayFundBizContentDTO dto = AlipayFundBizContentDTO.builder().fund_code(fundCode).build();
            // Unlike the other methods, the biz content comes from Gson directly rather than from
            // the DTO's own toJson.
            request.setBizContent(new Gson().toJson(dto));
            AlipayFinanceFundFundquotationQueryResponse response = client.execute(request);
            LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                    "{}, 获取蚂蚁基金涨幅维度数据成功, 返回数据:{}", alipayProperties.getLogName(), new Gson().toJson(response));
            // The full response is logged before this check, so failed queries are also logged.
            if (response == null || !response.isSuccess()) {
                return null;
            }
            // fundCode is passed along with the response so the DTO builder knows which fund the
            // data belongs to.
            return AlipayFundIncListDTO.getFromAlipayResponse(response, fundCode);
        } catch (AlipayApiException e) {
            log.error("{}, 获取基金行情数据异常", alipayProperties.getLogName(), e);
            return null;
        }
    }

    /**
     * Sends a mini-program template message built from the caller's DTO. A null client is not
     * guarded here; the resulting exception is caught and the method returns false.
     */
    @Override
    public boolean sendMiniPushMessage(AlipayClient client, AlipayMiniMessageBizContentDTO dto) {
        try {
            // All four string fields must be non-empty and data must be present, otherwise nothing
            // is sent; a null dto is logged as the JSON text null.
            if (dto == null || StringUtils.isAnyEmpty(dto.getForm_id(), dto.getPage(),dto.getTo_user_id(),
                    dto.getUser_template_id()) || dto.getData() == null) {
                log.warn("{}, 消息推送缺失参数, dto:{}", alipayProperties.getLogName(), new Gson().toJson(dto));
                return false;
            }
            AlipayOpenAppMiniTemplatemessageSendRequest request = new AlipayOpenAppMiniTemplatemessageSendRequest();
            // The DTO itself is serialised as the biz content, so its field names, such as
            // to_user_id and form_id, are the JSON keys Alipay receives.
            request.setBizContent(new Gson().toJson(dto));
            AlipayOpenAppMiniTemplatemessageSendResponse response = client.execute(request);
            if (response.isSuccess()) {
                LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                        "{}, 消息推送成功, dto:{}", alipayProperties.getLogName(), new Gson().toJson(dto));
                return true;
            }
        } catch (Exception e) {
            log.error("{}, 推送小程序消息异常:", alipayProperties.getLogName(), e);
        }
        LogUtil.info(log, alipayProperties.isDebugLogEnable(), "{}, 推送失败, dto:{}", alipayProperties.getLogName(), new Gson().toJson(dto));
        return false;
    }

    /**
     * Starts an identity-verification session and returns the verify token that
     * securityRiskVerifyidentityConfirm later needs together with the same bizId. The failure
     * value is an empty string, not null.
     */
    @Override
    public String securityRiskVerifyidentityInitialize(AlipayClient alipayClient, String bizId, String bioMetaInfo, String userId) {
        String name = "身份核验服务初始化";
        try {
            if (alipayClient == null || StringUtils.isAnyEmpty(bizId, bioMetaInfo, userId)) {
                log.warn("{},{},参数缺失, alipayClient:{},  bizId:{}, bioMetaInfo:{}, userId:{}",
                        alipayProperties.getLogName(), name, alipayClient, bizId, bioMetaInfo, userId);
                // Returning an empty string keeps every failure path consistent, so callers can
                // test the token with an emptiness check.
                return "";
            }
            AlipaySecurityRiskVerifyidentityInitializeRequest request = new AlipaySecurityRiskVerifyidentityInitializeRequest();
            AlipayVerifyInitializeBizContentDTO dto = new AlipayVerifyInitializeBizContentDTO(userId,bizId,bioMetaInfo);
            request.setBizContent(new Gson().toJson(dto));
            AlipaySecurityRiskVerifyidentityInitializeResponse response = alipayClient.execute(request);
            // The success flag is compared case-sensitively with "TRUE"; any other value counts as
            // failure and returns an empty string.
            if (response != null && response.getIsSuccess().equals("TRUE")) {
                LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                        "{},{} 调用成功,userId:{},veritfyToken:{}",
                        alipayProperties.getLogName(), name, userId, response.getVeritfyToken());
                return response.getVeritfyToken();
            }
        } catch (Exception e) {
            log.info("{}, {}异常,alipayClient:{},bizId:{},bioMetaInfo:{},userId:{}",
                    alipayProperties.getLogName(), name, alipayClient, bizId, bioMetaInfo, userId, e);
        }
        LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                "{},{} 调用失败,bizId:{},bioMetaInfo:{},userId:{}",
                alipayProperties.getLogName(), name, bizId, bioMetaInfo, userId);
        return "";
    }

    /**
     * Confirms an identity verification using the bizId and the token from the initialize step,
     * and returns Alipay's verify result.
     */
    @Override
    public boolean securityRiskVerifyidentityConfirm(AlipayClient alipayClient, String bizId, String verifyToken) {
        String name = "身份确认";
        try {
            if (alipayClient == null || StringUtils.isAnyEmpty(bizId, verifyToken)) {
                log.warn("{},{},参数缺失, alipayClient:{}, bizId:{}, verifyToken:{}",
                        alipayProperties.getLogName(), name, alipayClient, bizId, verifyToken);
                return false;
            }
            AlipaySecurityRiskVerifyidentityConfirmRequest request = new AlipaySecurityRiskVerifyidentityConfirmRequest();
            AlipayVerifyConfirmBizContentDTO dto = new AlipayVerifyConfirmBizContentDTO(bizId,verifyToken);
            request.setBizContent(new Gson().toJson(dto));
            AlipaySecurityRiskVerifyidentityConfirmResponse response = alipayClient.execute(request);
            // Any non-null response is treated as a completed call, and its verify result is
            // returned without looking at the response's success flag.
            if (response != null) {
                LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                        "{}, {} 调用成功.bizId:{},verifyToken:{},响应数据:{}",
                        alipayProperties.getLogName(), name, bizId, verifyToken, new Gson().toJson(response.getBody()));
                return response.getVerifyResult();
            }
        } catch (Exception e) {
            log.error("{}, {}异常,alipayClient:{},bizId:{},verifyToken:{}",
                    alipayProperties.getLogName(), name, alipayClient, bizId, verifyToken, e);
        }
        LogUtil.info(log, alipayProperties.isDebugLogEnable(),
                "{}, {} 调用失败.bizId:{},verifyToken:{}",
                alipayProperties.getLogName(), name, bizId, verifyToken);
        return false;
    }

    /**
     * Checks the signature of an Alipay response envelope given as JSON text and, when the content
     * is encrypted, AES-decrypts it into the user's certificate number and name. Unlike the other
     * methods, a failed signature check or decryption throws a RuntimeException, and malformed
     * JSON in msg propagates from the parser.
     */
    @Override
    public AlipayUserDTO decrypt(String msg, String decryptKey, String alipayPublicKey) {
        if (StringUtils.isAnyEmpty(msg, decryptKey, alipayPublicKey)) {
            log.warn("{}, 解密参数缺失,response:{},alipayPublicKey:{}", alipayProperties.getLogName(), msg, alipayPublicKey);
            return null;
        }
        LogUtil.info(log, alipayProperties.isDebugLogEnable(), "{}, 解密数据:{}", alipayProperties.getLogName(), msg);
        JsonObject openapiResult = JsonParser.parseString(msg).getAsJsonObject();
        // Missing envelope fields fall back to defaults: RSA2 for the sign type, UTF-8 for the
        // charset, and an empty string for the sign and the content.
        String signType = openapiResult.get("signType") != null ? openapiResult.get("signType").getAsString() : "RSA2";
        String charset = openapiResult.get("charset") != null ? openapiResult.get("charset").getAsString() : "UTF-8";
        String encryptType = "AES";
        String sign = openapiResult.get("sign") != null ? openapiResult.get("sign").getAsString() : "";
        String content = openapiResult.get("response") != null ? openapiResult.get("response").getAsString() : "";
        //是否是加密数据，加密数据不是以{开头的
        boolean isDataEncrypted = !content.startsWith("{");
        //验签
        boolean signCheckPass = false;
        // Plain JSON content is verified as it is. Encrypted content is verified in its quoted
        // form, so a response value of abc= is checked as "abc=", quotes included.
        String signContent = content;
        if (isDataEncrypted) {
            signContent = "\"" + signContent + "\"";
        }
        try {
            // Verification uses the caller's Alipay public key with the envelope's own charset and
            // sign type.
            signCheckPass = AlipaySignature.rsaCheck(signContent, sign, alipayPublicKey, charset, signType);
        } catch (AlipayApiException e) {
            // The original AlipayApiException is not chained, so only the message reaches the
            // caller.
            throw new RuntimeException("验签异常");
        }
        if (signCheckPass) {
            if (isDataEncrypted) {
                try {
                    // 解密
                    String decryptedContent = AlipayEncrypt.decryptContent(content, encryptType, decryptKey, charset);
                    LogUtil.info(log, alipayProperties.isDebugLogEnable(), "{}, 解密成功, 解密后数据:{}", alipayProperties.getLogName(), decryptedContent);
                    JsonObject result = JsonParser.parseString(decryptedContent).getAsJsonObject();
                    // Without a certNo the result is null; userName is optional and becomes null
                    // when absent.
                    if (result == null || result.get("certNo") == null) {
                        return null;
                    }
                    return AlipayUserDTO.builder()
                            .certNo(result.get("certNo").getAsString())
                            .userName(result.get("userName") != null ? result.get("userName").getAsString():null)
                            .build();
                } catch (AlipayApiException e) {
                    throw new RuntimeException("解密异常");
                }
            }
        } else {
            throw new RuntimeException("验签失败");
        }
        // Reached when the signature passes but the content is plain JSON, so unencrypted content
        // yields null rather than a parsed user.
        return null;
    }

    /**
     * 直接构造模拟的发放返回数据
     */
    private AlipayMarketingCampaignDrawcampTriggerResponse fakeConsumeOrCjyResult() {

        // Deserialises a fixed JSON literal into a response whose success and triggerResult flags
        // are true and whose outPrizeId is "202020", so the simulated path always takes the
        // success branch in sendConsumeOrCjyCoupon.
        return new Gson().fromJson(
                "{\"body\":\"{\\\"alipay_marketing_campaign_drawcamp_trigger_response\\\":{\\\"code\\\":\\\"10000\\\",\\\"msg\\\":\\\"Success\\\",\\\"camp_id\\\":\\\"xxx\\\",\\\"camp_log_id\\\":\\\"xxx\\\",\\\"extend_field\\\":\\\"{\\\\\\\"prize_amount\\\\\\\":\\\\\\\"16.88\\\\\\\",\\\\\\\"prize_type\\\\\\\":\\\\\\\"VOUCHER_PRIZE\\\\\\\"}\\\",\\\"out_prize_id\\\":\\\"xxx\\\",\\\"prize_id\\\":\\\"xxx\\\",\\\"prize_name\\\":\\\"xxx-0503\\\",\\\"trigger_result\\\":true},\\\"sign\\\":\\\"AtfGHnQAZVxCxQfFui4uKE4/nUJAQFhXClMA6ou3RK0A7F/vLQBsfaCEyzlERZ5RM0dqNtpk/W8ZmhcIuwR0TFI5I7I6uJWG+Mdfl3J4HsMDhd8PXaeO71+r0T1wmPdcPqp0DcX+QVXzX5/nrTwtR3cHHUW\\\"}\",\"campId\":\"f444\",\"campLogId\":\"dfds110\",\"code\":\"10000\",\"errorCode\":\"10000\",\"extendField\":\"{\\\"prize_amount\\\":\\\"16.88\\\",\\\"prize_type\\\":\\\"VOUCHER_PRIZE\\\"}\",\"msg\":\"Success\",\"outPrizeId\":\"202020\",\"params\":{\"biz_content\":\"{\\\"user_id\\\":\\\"2011\\\",\\\"camp_id\\\":\\\"CP32742766225\\\" }\"},\"prizeId\":\"PZ30742800275\",\"prizeName\":\"财xx\",\"success\":true,\"triggerResult\":true}",
                AlipayMarketingCampaignDrawcampTriggerResponse.class);
    }


    @Deprecated
    private String getCouponDetailLink(AlipayMarketingCampaignDrawcampTriggerResponse response) {
        try {
            String outPrizeId = response.getOutPrizeId();
            if (!StringUtils.isNotEmpty(outPrizeId)) {
                return null;
            }
            return "alipays://platformapi/startapp?appId=60000148&appClearTop=false&startMultApp=YES" +
                    "&showOptionMenu=NO&url=%2Fwww%2Fluckymoney.html%3FvoucherId%3D" + outPrizeId;
        } catch (Exception e) {
            log.error("转换财运金红包失败", e);
        }
        return null;
    }

}
