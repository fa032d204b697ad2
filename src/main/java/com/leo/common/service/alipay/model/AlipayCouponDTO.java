/*
 * Lombok-generated value holder pairing a coupon send-success flag with the outPrizeId string.
 */
package com.leo.common.service.alipay.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AlipayCouponDTO {

    private boolean isSendSuccess;

    private String outPrizeId;
}
