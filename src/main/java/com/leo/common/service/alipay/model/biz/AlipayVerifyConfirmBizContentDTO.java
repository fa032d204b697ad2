package com.leo.common.service.alipay.model.biz;

import lombok.Data;

@Data
public class AlipayVerifyConfirmBizContentDTO {
    private String biz_id;
    private String verify_token;
    private String scene_code = "openapi#caifuhao#nanfangassetqueryminiapp#mobileClient";
    private String biz_params = "{\"callBackActionCode\":\"Native_CB_Native\"}";

    public AlipayVerifyConfirmBizContentDTO(String biz_id, String verifyToken) {
        this.biz_id = biz_id;
        this.verify_token = verifyToken;
    }
}
