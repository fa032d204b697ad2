package com.leo.common.service.alipay.model.biz;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class AlipayFundBizContentDTO {
    private String fund_code;
}
