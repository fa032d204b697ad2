package com.leo.common.service.alipay.service;

import com.alipay.api.AlipayClient;
import com.leo.common.service.alipay.model.AlipayCouponDTO;
import com.leo.common.service.alipay.model.AlipayFundIncListDTO;
import com.leo.common.service.alipay.model.AlipayUserDTO;
import com.leo.common.service.alipay.model.biz.AlipayMiniMessageBizContentDTO;

/**
 * 支付宝服务
 */
public interface AlipayService {

    /**
     * 通过 authCode 获取用户信息
     *
     * @param client    AlipayClient
     * @param authCode  code
     * @return 用户信息
     */
    AlipayUserDTO getUserInfoByAuthCodeQuietly(AlipayClient client, String authCode);

    /**
     * 判断用户是否为当前应用关联的服务窗关注用户
     *
     * @param client    AlipayClient
     * @param userId    用户id
     * @return
     *          true：用户已关注 否则未关注
     */
    boolean isFollower(AlipayClient client, String userId);

    /**
     * 发放现金券
     *
     * @param client        AlipayClient
     * @param campId        活动id
     * @param userId        用户id
     * @return Coupon
     */
    AlipayCouponDTO sendCashCoupon(AlipayClient client, String campId, String userId);

    /**
     * 发放消费券或储值券
     *
     * @param client
     *          AlipayClient
     * @param campId
     *          活动id
     * @param userId
     *          用户id
     * @return
     *          AlipayCouponDTO
     */
    AlipayCouponDTO sendConsumeOrCjyCoupon(AlipayClient client, String campId, String userId);

    /**
     * 查询蚂蚁基金涨幅信息
     *
     * @param client
     *          AlipayClient
     * @param fundCode
     *          基金代码
     * @return
     *          基金涨幅信息
     * @see AlipayFundIncListDTO
     */
    AlipayFundIncListDTO getFundIncInfo(AlipayClient client, String fundCode);

    /**
     * 推送
     * <p>
     * 用于实现开发者将触达内容主动推送给支付宝用户，推送的内容必须是与用户有关的历史或进行中的事件结果。
     * 支付宝侧按照规则优选下发即时、重要的消息，每个用户即使授权了多个消息，也只会接收其中之一的信息以确保触达。
     * </p>
     * <p>
     *     <strong>【优先级】</strong>
     * <table border="1">
     *     <tr>
     *         <td>
     *             信息分类（模板ID）
     *         </td>
     *         <td>
     *             欠费提醒
     *         </td>
     *         <td>
     *             财产感知
     *         </td>
     *         <td>
     *             出行信息
     *         </td>
     *         <td>
     *             生活消息
     *         </td>
     *         <td>
     *             租房通知
     *         </td>
     *         <td>
     *             审核通知
     *         </td>
     *         <td>
     *             信息服务
     *         </td>
     *         <td>
     *             支付通知
     *         </td>
     *         <td>
     *             广告营销
     *         </td>
     *     </tr>
     *     <tr>
     *         <td>
     *              优先级
     *         </td>
     *         <td>
     *              1
     *         </td>
     *         <td>
     *              2
     *         </td>
     *         <td>
     *              3
     *         </td>
     *         <td>
     *             4
     *         </td>
     *         <td>
     *             5
     *         </td>
     *         <td>
     *             6
     *         </td>
     *         <td>
     *             7
     *         </td>
     *         <td>
     *             8
     *         </td>
     *         <td>
     *             9
     *         </td>
     *     </tr>
     * </table>
     * </p>
     *
     * @param client
     *          AlipayClient
     * @param dto
     *          AlipayMiniMessageBizContentDTO
     * @return
     *          true：成功
     *          false：失败
     */
    boolean sendMiniPushMessage(AlipayClient client, AlipayMiniMessageBizContentDTO dto);

    /**
     * 蚂蚁二代身份证服务：身份核实
     *
     * <p>
     * 创建身份核实认证单据，获取认证地址。
     * 使用身份核实产品提供的接口能力，可以取代传统视频认证的方式，通过网证OCR/人证核身识别核对用户是否为身份证预留手机号码本人。
     * 该功能为商家提供，核实用户：身份证上的姓名、生日性别、签发机关信息与当前用户的手机号码，是否为身份证预留手机号码一致。
     * </p>
     *
     * @param client
     *          AlipayClient
     * @param bizId
     *          业务id
     * @param bioMetaInfo
     *          客户端采集的环境信息（metaInfo）
     * @param userId
     *          用户id
     * @return
     *          核验token，失败为空串
     */
    String securityRiskVerifyidentityInitialize(AlipayClient client, String bizId, String bioMetaInfo, String userId);

    /**
     * 蚂蚁二代身份证服务：身份核实
     *
     * <p>
     * 核实用户：身份证上的姓名、生日性别、签发机关信息与当前用户的手机号码，是否为身份证预留手机号码一致。
     * 该接口为商家提供，只进行是否匹配，不返回详细信息处理结果。
     * </p>
     *
     * @param client
     *          AlipayClient
     * @param bizId
     *          业务id
     * @param verifyToken
     *          核验token
     * @return
     *          true：验证成功
     *          false：验证失败
     */
    boolean securityRiskVerifyidentityConfirm(AlipayClient client, String bizId, String verifyToken);

    /**
     * 蚂蚁二代身份证服务：网关用户数据解密
     * <p>用于基于【个人实人认证】的加解密能力及数据解密。
     * 商户调用开放平台API我们用商户私钥进行验签，用支付宝RSA公钥做内容加签，当商户拿到加签后的数据，需要同样使用AES密钥对用户数据进行解密。
     * </p>
     *
     * @param msg
     *          需要解密的数据
     * @param decryptKey
     *          AES 密钥
     * @param alipayPublicKey
     *          支付宝公钥
     */
    AlipayUserDTO decrypt(String msg, String decryptKey, String alipayPublicKey);
}
