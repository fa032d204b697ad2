package com.leo.common.service.alipay.model.biz;

import com.google.gson.Gson;
import lombok.Data;

import java.util.HashMap;
import java.util.Map;

@Data
public class AlipayVerifyInitializeBizContentDTO {
    private String biz_id;
    private String user_id;
    private String bioMetaInfo;
    private String scene_params;
    private String account_type = "CERT";
    private String[] product_code = {"MIC_FACEVERIFY_LV3_ACCOUNT"};
    private String scene_code = "openapi#caifuhao#nanfangassetqueryminiapp#mobileClient";
    private String biz_params = "{\"callBackActionCode\":\"Native_CB_Native\"}";
    private String account_id = "";

    public AlipayVerifyInitializeBizContentDTO(String user_id, String biz_id, String bioMetaInfo) {
        Map<String, String> sceneParams = new HashMap<>();
        sceneParams.put("bioMetaInfo", bioMetaInfo);
        sceneParams.put("renderGroup", "native");
        this.scene_params = new Gson().toJson(sceneParams);
        this.user_id = user_id;
        this.biz_id = biz_id;
    }
}
