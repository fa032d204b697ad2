package com.leo.common.service.alipay.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AlipayUserDTO {

    private String userId;

    private String certNo;

    private String userName;
}
